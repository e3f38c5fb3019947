/*
 * Non-instantiable static facade over Crashlytics logging, custom keys and non-fatal reports.
 */
package com.nordera.android.utils;

import com.crashlytics.android.Crashlytics;

/**
 * Static wrapper around Crashlytics.
 */
public final class CLACrashlytics {

    private CLACrashlytics() {}

    public static void log(String message) {
        Crashlytics.log(message);
    }

    public static void logException(String throwableString) {
        // Wraps the text in a new Throwable so it is reported as a non-fatal; its stack trace
        // points here rather than at the caller.
        Crashlytics.logException(new Throwable(throwableString));
    }

    public static void setInt(String key, int value) {
        Crashlytics.setInt(key, value);
    }

    public static void setString(String key, String value) {
        Crashlytics.setString(key, value);
    }
}
