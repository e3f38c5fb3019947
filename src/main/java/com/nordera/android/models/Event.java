/*
 * Maps an event definition document through annotated Jackson setters. Default events build their
 * name and effect from translation keys made of the key and version, while custom events return
 * the stored text. The numeric "event_random" field is turned into an EventRandomType.
 */
package com.nordera.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Event {

    public enum EventRandomType {
        None,
        Team,
        Player
    }

    private String mId;
    private String mKey;
    private String mName;
    private String mDescription;
    private String mEffect;
    private String mLang;
    private boolean mIsDefault;
    private int mVersion;
    private EventRandomType mEventRandomType;

    @SuppressWarnings("unused")
    public Event() {}

    public String getId() {
        return mId;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        if (isDefault()) {
            // Example: key "storm" at version 2 looks up "storm_name_2"; a document with no
            // version gives "storm_name_0", because the int defaults to 0.
            return I18n.translateKey(getKey() + "_name_" + mVersion);
        }
        return mName;
    }

    @SuppressWarnings("unused")
    public String getEffect() {
        if (isDefault()) {
            return I18n.translateKey(getKey() + "_effect_" + mVersion);
        }
        return mEffect;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    @SuppressWarnings("unused")
    @JsonProperty("_id")
    public void setId(String id) {
        mId = id;
    }

    @SuppressWarnings("unused")
    @JsonProperty("key")
    public void setKey(String key) {
        mKey = key;
    }

    @SuppressWarnings("unused")
    @JsonProperty("event_name")
    public void setName(String name) {
        mName = name;
    }

    @SuppressWarnings("unused")
    @JsonProperty("event_description")
    public void setDescription(String description) {
        mDescription = description;
    }

    @SuppressWarnings("unused")
    @JsonProperty("event_effect")
    public void setEffect(String effect) {
        mEffect = effect;
    }

    @SuppressWarnings("unused")
    @JsonProperty("lang")
    public void setLang(String lang) {
        mLang = lang;
    }

    @SuppressWarnings("unused")
    @JsonProperty("isDefault")
    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    @SuppressWarnings("unused")
    @JsonProperty("version")
    public void setVersion(int version) {
        mVersion = version;
    }

    @SuppressWarnings("unused")
    @JsonProperty("event_random")
    public void setRandomType(int type) {
        // 0, 1 and 2 map to None, Team and Player, and any other value, negative ones included,
        // falls back to None; if the field is absent, the type stays null.
        switch (type) {
            case 0:
                mEventRandomType = EventRandomType.None;
                break;
            case 1:
                mEventRandomType = EventRandomType.Team;
                break;
            case 2:
                mEventRandomType = EventRandomType.Player;
                break;
            default:
                mEventRandomType = EventRandomType.None;
        }
    }
}
