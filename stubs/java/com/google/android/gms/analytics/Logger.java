/*
 * Stand-in for the analytics service's logger: it only keeps the level asked for.
 */
package com.google.android.gms.analytics;

public class Logger {
    public enum LogLevel { VERBOSE }

    private LogLevel level;

    public void setLogLevel(LogLevel level) {
        // Only stored, unlike the real logger, which filters output by it.
        this.level = level;
    }
}
