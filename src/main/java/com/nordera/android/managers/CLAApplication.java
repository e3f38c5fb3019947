/*
 * Application entry point that starts app-wide services when the process starts and keeps a static
 * handle to itself for code without a Context. onCreate stores the instance first, then plants the
 * logging tree, starts push notifications with an open handler, registers the foreground tracker,
 * creates the session, and finally starts the React context, whose readiness triggers the Meteor
 * connection.
 */
package com.nordera.android.managers;

import android.app.Application;
import android.content.Context;

import com.nordera.android.MainActivity;
import com.nordera.android.utils.TimberReleaseTree;
import com.facebook.react.ReactInstanceManager;
import com.onesignal.OneSignal;

import timber.log.Timber;

public class CLAApplication extends Application {
    public static MainActivity mainActivity;

    private static CLAApplication mInstance;

    public static CLAApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has stored the instance.
        return mInstance.getApplicationContext();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return CLAReactInstanceManager.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before everything else so getAppContext already works for the services started
        // below.
        mInstance = this;
        Timber.plant(new TimberReleaseTree());
        OneSignal.startInit(this).setNotificationOpenedHandler(new OneSignalNotificationOpener()).init();
        registerActivityLifecycleCallbacks(new CLALifecycleHandler());
        // The session listens to the client's bus before the socket comes up
        Session.getInstance();

        // The DDP socket lives in the JS context: ask it to connect once it is loaded
        CLAReactInstanceManager.init(this).addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(com.facebook.react.bridge.ReactContext context) {
                CLAMeteorClient.getInstance().connect();
            }
        });
    }
}
