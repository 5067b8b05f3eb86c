/*
 * Holds the analytics screen name; the array constructor takes the first element, so ids needs at
 * least one.
 */
package hu.fenravo.vorsten.communication.tagging;

public class Tag {

    public String googleAnalytics;

    public Tag() { }

    public Tag(final String[] ids) {
        googleAnalytics = ids[0];
    }
}
