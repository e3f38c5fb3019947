/*
 * Holds a push notification read by Jackson and turns its content object into a notification type
 * and a flattened parameter map. setContent drives both steps. It maps the content's type string
 * onto the NotificationType enum shared with ParseNotification, then calls setParams to keep the
 * type plus the params object serialized as JSON text.
 */
package com.nordera.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalNotification {

    private String mTitle;
    private String mDescription;
    private HashMap<String, String> mParams;
    private ParseNotification.NotificationType mType;

    @JsonProperty("title")
    public void setTitle(String title) {
        mTitle = title;
    }

    @JsonProperty("alert")
    public void setDescription(String description) {
        mDescription = description;
    }

    @JsonProperty("content")
    public void setContent(JSONObject content) {
        // Null content leaves the type and params unset.
        if (content == null) return;
        // If "type" is absent, getString throws before either field is set, and the error is only
        // printed.
        try {
            setNotificationType(content.getString("type"));
            setParams(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Server names map onto enum values, with "coins" becoming GP; any name not listed becomes
     * General.
     */
    public void setNotificationType(String type) {
        switch (type) {
            case "level_up":
                mType = ParseNotification.NotificationType.LevelUp;
                break;
            case "death":
                mType = ParseNotification.NotificationType.Death;
                break;
            case "xp":
                mType = ParseNotification.NotificationType.XP;
                break;
            case "hp":
                mType = ParseNotification.NotificationType.HP;
                break;
            case "ap":
                mType = ParseNotification.NotificationType.AP;
                break;
            case "coins":
                mType = ParseNotification.NotificationType.GP;
                break;
            case "power":
                mType = ParseNotification.NotificationType.Power;
                break;
            case "message":
                mType = ParseNotification.NotificationType.Message;
                break;
            default:
                mType = ParseNotification.NotificationType.General;
                break;
        }
    }

    public void setParams(JSONObject content) {
        HashMap<String, String> params = new HashMap<>();
        // The map is assigned only after both entries succeed, so a missing "params" object keeps
        // the earlier value; {"type":"xp","params":{"n":1}} stores "xp" and the text {"n":1}.
        try {
            params.put("type", content.get("type").toString());
            params.put("params", content.getJSONObject("params").toString());
            mParams = params;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
