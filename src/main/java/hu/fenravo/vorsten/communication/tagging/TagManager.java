package hu.fenravo.vorsten.communication.tagging;

import hu.fenravo.vorsten.communication.tagging.google.GoogleAnalytics;

public class TagManager {

    /**
     * value must be non-null. A null or empty id sends nothing.
     */
    public static void tagPageVisit(Tag value) {
        String googleAnalytics = value.googleAnalytics;
        GoogleAnalytics.send(googleAnalytics);
    }

    /**
     * The Tag's id becomes the event category.
     */
    public static void tagEvent(Tag value, String action, String label, long count) {
        String ga = value.googleAnalytics;
        GoogleAnalytics.send(ga, action, label, count);
    }

}
