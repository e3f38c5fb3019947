/*
 * Counts activity resumes and pauses across the whole app through lifecycle callbacks and ignores
 * every other callback; the foreground check compares the two counts.
 */
package com.nordera.android.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether one of the app's activities is in the foreground.
 */
public class CLALifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Static so the check works without a reference to the registered instance; both counters only
     * ever grow.
     */
    private static int mResumed;
    private static int mPaused;

    public static boolean isApplicationInForeground() {
        // Every resume is later matched by a pause, so resumed exceeds paused only while some
        // activity is between onResume and onPause. For example, 3 resumes and 2 pauses gives
        // true. During a switch between activities, the old one pauses before the new one resumes,
        // which briefly makes the counts equal and the result false.
        return mResumed > mPaused;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++mResumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++mPaused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
