/*
 * Sends release-build log calls to Crashlytics: VERBOSE, DEBUG and INFO are filtered out, an ERROR
 * with a throwable is reported as an exception, and a WARN is recorded as a log line.
 */
package com.nordera.android.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

public class TimberReleaseTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (!isLoggable(priority)) {
            return;
        }

        // An ERROR without a throwable matches neither branch and is dropped, and so is ASSERT.
        if (priority == Log.ERROR && t != null) {
            Crashlytics.logException(t);
        } else if (priority == Log.WARN) {
            Crashlytics.log(priority, tag, message);
        }
    }

    @Override
    protected boolean isLoggable(int priority) {
        return priority != Log.VERBOSE && priority != Log.INFO && priority != Log.DEBUG;
    }
}
