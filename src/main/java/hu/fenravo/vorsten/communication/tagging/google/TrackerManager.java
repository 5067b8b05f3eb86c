/*
 * Lazily creates one manager that wraps the Google Analytics instance for the app context, with
 * verbose SDK logging. It caches one Tracker per TRACKER_TYPE, built on first use from a string
 * resource id. Screen views and events both hold LOCK_OBJ, which also guards instance creation.
 * Tracker creation and the set, send and clear sequence on the shared screen name therefore never
 * interleave across threads. Every screen name is prefixed with PREFIX.
 */
package hu.fenravo.vorsten.communication.tagging.google;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import hu.fenravo.vorsten.R;
import hu.fenravo.vorsten.StaticContextApplication;

import java.util.EnumMap;
import java.util.Map;

public class TrackerManager {

    public enum TRACKER_TYPE {
        TRACKER_1;

        /**
         * Maps each constant to its tracker id resource; a constant added without a case here gets
         * 0.
         */
        private int getTrackerIdRes() {
            int id = 0;
            switch (this) {
                case TRACKER_1:
                    id = R.string.GA_trackerid;
                    break;
            }
            return id;
        }

        public String getTrackerId() {
            return StaticContextApplication.getStaticString(getTrackerIdRes());
        }

    }

    /**
     * Read at class load, so resources must be reachable through StaticContextApplication before
     * TrackerManager is first used.
     */
    public static final String PREFIX = StaticContextApplication.getStaticString(R.string.prefix);

    private static final Object LOCK_OBJ = new Object();

    private static TrackerManager sInstance;

    private Map<TRACKER_TYPE, Tracker> mTrackerMap;
    private com.google.android.gms.analytics.GoogleAnalytics mAnalytics;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each constructing one.
     */
    public static TrackerManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK_OBJ) {
                if (sInstance == null) {
                    sInstance = new TrackerManager();
                }
            }
        }
        return sInstance;
    }

    private TrackerManager() {

        Context context = StaticContextApplication.getAppContext();

        mAnalytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);
        Logger logger = mAnalytics.getLogger();
        logger.setLogLevel(Logger.LogLevel.VERBOSE);
        mTrackerMap = new EnumMap<TRACKER_TYPE, Tracker>(TRACKER_TYPE.class);

    }

    /**
     * Callers hold LOCK_OBJ, which the unsynchronized EnumMap relies on for check-then-put.
     */
    private Tracker getTracker(final TRACKER_TYPE type) {

        Tracker tracker;
        if (!mTrackerMap.containsKey(type)) {
            tracker = mAnalytics.newTracker(type.getTrackerId());
            mTrackerMap.put(type, tracker);
        } else {
            tracker = mTrackerMap.get(type);
        }

        return tracker;
    }

    void send(final TRACKER_TYPE type, String screenName) {

        synchronized (LOCK_OBJ) {

            final Tracker tracker = getTracker(type);

            // The screen name is shared tracker state, so it is cleared after the hit; with PREFIX
            // p, screen "home" is sent as p followed by "home".
            tracker.setScreenName(PREFIX + screenName);
            tracker.send(new HitBuilders.AppViewBuilder().build());
            tracker.setScreenName(null);

        }

    }

    void send(final TRACKER_TYPE type, String category, String action, String label, long value) {

        synchronized (LOCK_OBJ) {

            final Tracker tracker = getTracker(type);

            // Event hits carry no screen name here, because screen-view sends clear it after each
            // hit.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());

        }

    }

}
