// Stand-in for the OneSignal SDK 3.x (not served): a notification as handed to the opened handler.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
