/*
 * Intercepts each incoming OneSignal push and displays it with a custom look. A tap opens the main
 * activity with the push's extra data as a JSON string. The extras match those the opener handler
 * sets. Building the notification also records in the session that a pending intent now exists.
 */
package com.nordera.android.managers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.nordera.android.MainActivity;
import com.nordera.android.R;
import com.nordera.android.models.OneSignalNotification;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

public class OneSignalNotificationExtender extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // Overrides passed to displayNotification; only the extender is customised here.
        OverrideSettings overrideSettings = new OverrideSettings();
        // Runs when OneSignal builds the system notification, letting this code change the builder
        // before it is shown.
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {

                // Wrapping the intent in a task stack gives the launched activity a proper back
                // stack when opened from the notification.
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getApplicationContext());

                final String title = receivedResult.payload.title;
                final String body = receivedResult.payload.body;
                final JSONObject content = receivedResult.payload.additionalData;

                OneSignalNotification notification = new OneSignalNotification();
                notification.setTitle(title);
                notification.setDescription(body);
                notification.setContent(content);

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("loadFromNotification", true);
                // A push with no additional data puts a null payload extra, not an empty JSON
                // string.
                intent.putExtra("notificationPayload", content != null ? content.toString() : null);

                taskStackBuilder.addNextIntent(intent);

                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent. Each new push overwrites the extras, so tapping an older
                // notification delivers the newest payload.
                PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                Session.getInstance().setHasPendingIntent(true);

                // The light blinks yellow for 2000 ms on and 2000 ms off. setAutoCancel removes
                // the notification once it is tapped.
                return builder.setSmallIcon(R.drawable.launcher_icon)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setLights(Color.YELLOW, 2000, 2000)
                        .setColor(getApplicationContext().getResources().getColor(R.color.background))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }
        };

        // Displays a notification with the given overrides.
        displayNotification(overrideSettings);

        // Returning true tells OneSignal the push was handled here, so it does not show its own
        // default notification as well.
        return true;
    }

}
