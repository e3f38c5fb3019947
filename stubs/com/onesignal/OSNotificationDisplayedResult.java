// Stand-in for the OneSignal SDK 3.x (not served): the id of a notification NotificationExtenderService posted.
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;

    OSNotificationDisplayedResult(int androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }
}
