// Stand-in for Firebase App Indexing (not served): user actions are logged to android.util.Log, nothing is sent.
package com.google.firebase.appindexing;

import android.util.Log;

public class FirebaseUserActions {
    private static final FirebaseUserActions sInstance = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return sInstance;
    }

    public void start(Action action) {
        Log.i("FirebaseUserActions", "start " + action);
    }

    public void end(Action action) {
        Log.i("FirebaseUserActions", "end " + action);
    }
}
