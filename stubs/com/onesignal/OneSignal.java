// Stand-in for the OneSignal SDK 3.x (not served): keeps the tags in memory, hands opened notifications to the
// registered handler and clears the notifications its extender posted. No push service is reached.
// A run or test plays an opened push with OneSignal.openNotification(payload), the payload being
// {"title": String, "body": String, "additionalData": {...}} (see OSNotificationPayload); tags are read with getTags().
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private final Context mContext;
        private NotificationOpenedHandler mOpenedHandler;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public void init() {
            sContext = mContext.getApplicationContext();
            sOpenedHandler = mOpenedHandler;
        }
    }

    private static Context sContext;
    private static NotificationOpenedHandler sOpenedHandler;
    private static final Map<String, String> sTags = new LinkedHashMap<>();
    private static final List<Integer> sShownIds = new ArrayList<>();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static synchronized void sendTags(JSONObject keyValues) {
        for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
            String key = keys.next();
            sendTag(key, keyValues.opt(key).toString());
        }
    }

    public static synchronized void sendTag(String key, String value) {
        // An empty value deletes the tag, as the OneSignal API does
        if (value.isEmpty()) {
            sTags.remove(key);
        } else {
            sTags.put(key, value);
        }
    }

    public static synchronized void deleteTag(String key) {
        sTags.remove(key);
    }

    public static synchronized void deleteTags(Collection<String> keys) {
        sTags.keySet().removeAll(keys);
    }

    /** The tags sent and not deleted so far. */
    public static synchronized Map<String, String> getTags() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(sTags));
    }

    public static synchronized void clearOneSignalNotifications() {
        if (sContext != null) {
            NotificationManager manager = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
            for (int id : sShownIds) {
                manager.cancel(id);
            }
        }
        sShownIds.clear();
    }

    /** Plays the user opening a push with this payload: the handler registered at init gets it. */
    public static void openNotification(JSONObject payload) {
        if (sOpenedHandler != null) {
            sOpenedHandler.notificationOpened(new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload(payload))));
        }
    }

    static synchronized int notificationShown(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
        int id = sShownIds.size() + 1;
        sShownIds.add(id);
        return id;
    }
}
