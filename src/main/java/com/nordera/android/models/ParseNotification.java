/*
 * Holds a push notification whose content arrives as a plain map. setContent splits that map into
 * a NotificationType and the raw params map. OneSignalNotification also uses the nested
 * NotificationType enum.
 */
package com.nordera.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class ParseNotification {

    /**
     * Kinds of notification; General covers any type string that setNotificationType does not
     * list.
     */
    public enum NotificationType {
        General,
        LevelUp,
        Death,
        XP,
        HP,
        AP,
        GP,
        Power,
        Message,
    }

    private String mTitle;
    private String mDescription;
    private HashMap<String, Object> mParams;
    private NotificationType mType;

    @JsonProperty("title")
    public void setTitle(String title) {
        mTitle = title;
    }

    @JsonProperty("alert")
    public void setDescription(String description) {
        mDescription = description;
    }

    @JsonProperty("content")
    public void setContent(HashMap<String, Object> content) {
        // String.valueOf turns a missing type into the text "null", which the switch then maps to
        // General.
        setNotificationType(String.valueOf(content.get("type")));
        // The nested params map is stored as given, without copying.
        setParams((HashMap<String, Object>)content.get("params"));
    }

    public void setNotificationType(String type) {
        // The mapping matches OneSignalNotification: "level_up" becomes LevelUp and "coins"
        // becomes GP.
        switch (type) {
            case "level_up":
                mType = NotificationType.LevelUp;
                break;
            case "death":
                mType = NotificationType.Death;
                break;
            case "xp":
                mType = NotificationType.XP;
                break;
            case "hp":
                mType = NotificationType.HP;
                break;
            case "ap":
                mType = NotificationType.AP;
                break;
            case "coins":
                mType = NotificationType.GP;
                break;
            case "power":
                mType = NotificationType.Power;
                break;
            case "message":
                mType = NotificationType.Message;
                break;
            default:
                mType = NotificationType.General;
                break;
        }
    }

    public void setParams(HashMap<String, Object> params) {
        mParams = params;
    }
}
