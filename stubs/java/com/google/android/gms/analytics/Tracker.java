/*
 * Stand-in for the analytics service's tracker: send writes the hit, with the tracker id and the
 * screen name set, to the log instead of the network.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackerId;
    private String screenName;

    Tracker(String trackerId) {
        this.trackerId = trackerId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Sorted by key so the logged line has a fixed order.
        Map<String, String> fields = new TreeMap<String, String>(hit);
        if (screenName != null) {
            fields.put("screenName", screenName);
        }
        Log.i("Tracker", trackerId + " " + fields);
    }
}
