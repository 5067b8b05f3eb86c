/*
 * Stand-in for the analytics service's client: no hits leave the device; each tracker writes its
 * hits to the log.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        // The context is ignored, unlike the real client, which is built from it.
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackerId) {
        return new Tracker(trackerId);
    }
}
