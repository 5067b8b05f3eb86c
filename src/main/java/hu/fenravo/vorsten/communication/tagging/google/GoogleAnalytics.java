/*
 * Thin front over TrackerManager that sends screen views and events to TRACKER_1; screen views
 * with a null or empty name are dropped, while events go through as given.
 */
package hu.fenravo.vorsten.communication.tagging.google;

import android.text.TextUtils;

public class GoogleAnalytics {

    public static void send(String screenName) {
        if(!TextUtils.isEmpty(screenName)) {
            TrackerManager.getInstance().send(TrackerManager.TRACKER_TYPE.TRACKER_1, screenName);
        }
    }

    public static void send(String category, String action, String label, long value) {
        TrackerManager.getInstance().send(TrackerManager.TRACKER_TYPE.TRACKER_1, category, action, label, value);
    }

}
