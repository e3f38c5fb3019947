/*
 * Runs tasks passed to run on a single background thread, created on first use, one at a time in
 * submission order.
 */
package com.nordera.android.react;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CLADDPReactMethodCallExecutor {

    private static ExecutorService mExecutor;

    public static void run(final Runnable runnable) {
        if(mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        mExecutor.execute(runnable);
    }

}
