/*
 * Handles taps on OneSignal notifications by starting or bringing forward the main activity with
 * the notification's additional data as a JSON string.
 */
package com.nordera.android.managers;

import android.content.Intent;

import com.nordera.android.MainActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Opens the main activity when a push notification is tapped.
 */
public class OneSignalNotificationOpener implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotification notification = result.notification;

        JSONObject data = notification.payload.additionalData;
        Intent intent = new Intent(CLAApplication.getAppContext(), MainActivity.class);
        // NEW_TASK is required when starting an activity from the application context.
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("loadFromNotification", true);
        // Notifications without additional data carry no payload
        intent.putExtra("notificationPayload", data != null ? data.toString() : null);
        CLAApplication.getAppContext().startActivity(intent);
    }
}
