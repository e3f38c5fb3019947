// Stand-in for the OneSignal SDK 3.x (not served): what OneSignal.NotificationOpenedHandler receives.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
