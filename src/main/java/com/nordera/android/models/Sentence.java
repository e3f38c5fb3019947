/*
 * Holds a sentence loaded from JSON. Default sentences return translated text looked up by key and
 * version, and all others return their stored text.
 */
package com.nordera.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Sentence {

    private String mId;
    private String mText;
    private String mKey;
    private String mLang;
    private int mVersion;
    private boolean mIsDefault;

    public String getId() {
        return mId;
    }

    public String getText() {
        // The lookup key is key + "_" + version, so key "k" with version 2 gives "k_2". Unlike
        // Power descriptions, version 0 is not raised to 1 and gives "k_0".
        if (isDefault()) {
            return I18n.translateKey(getKey() + "_" + getVersion());
        }
        return mText;
    }

    public String getKey() {
        return mKey;
    }

    public int getVersion() {
        return mVersion;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    @JsonProperty("_id")
    public void setId(String mId) {
        this.mId = mId;
    }

    @JsonProperty("lang")
    public void setLang(String mLang) {
        this.mLang = mLang;
    }

    @JsonProperty("text")
    public void setText(String mText) {
        this.mText = mText;
    }

    @JsonProperty("key")
    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    @JsonProperty("version")
    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

    @JsonProperty("isDefault")
    public void setIsDefault(boolean mIsDefault) {
        this.mIsDefault = mIsDefault;
    }
}
