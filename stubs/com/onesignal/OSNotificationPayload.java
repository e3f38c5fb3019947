// Stand-in for the OneSignal SDK 3.x (not served): a push's content, read from the payload JSON a run or test
// hands in: {"title": String, "body": String, "additionalData": {...}} (each key optional).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public JSONObject additionalData;

    public OSNotificationPayload(JSONObject json) {
        title = json.optString("title", null);
        body = json.optString("body", null);
        additionalData = json.optJSONObject("additionalData");
    }
}
