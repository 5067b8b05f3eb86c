package hu.fenravo.vorsten.communication.tagging;

import hu.fenravo.vorsten.communication.tagging.google.GoogleAnalytics;

public class TagManager {

    /**
     * tag must be non-null. A null or empty id sends nothing.
     */
    public static void tagPageVisit(Tag tag) {
        GoogleAnalytics.send(tag.googleAnalytics);
    }

    /**
     * The Tag's id becomes the event category.
     */
    public static void tagEvent(Tag tag, String action, String label, long value) {
        GoogleAnalytics.send(tag.googleAnalytics, action, label, value);
    }

}
