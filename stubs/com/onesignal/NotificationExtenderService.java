// Stand-in for the OneSignal SDK 3.x (not served): the extender service a received push goes through.
// A run or test plays the push service with processNotification(context, payload), the payload being
// {"title": String, "body": String, "additionalData": {...}}; displayNotification posts through NotificationManager.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    private static final String CHANNEL_ID = "onesignal_default";

    private OSNotificationReceivedResult mCurrentResult;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    /** Plays a received push: attaches the context if the service has none yet, then runs onNotificationProcessing. */
    public boolean processNotification(Context context, JSONObject payload) {
        if (getBaseContext() == null) {
            attachBaseContext(context);
        }
        mCurrentResult = new OSNotificationReceivedResult(new OSNotificationPayload(payload));
        return onNotificationProcessing(mCurrentResult);
    }

    protected final OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(mCurrentResult.payload.title)
                .setContentText(mCurrentResult.payload.body);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }
        int id = OneSignal.notificationShown(this);
        manager.notify(id, builder.build());
        return new OSNotificationDisplayedResult(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
