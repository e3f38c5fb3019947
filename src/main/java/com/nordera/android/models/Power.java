/*
 * Holds one power, filled from JSON by Jackson through the annotated setters. Its getters work out
 * what to show. A default power gets its name and description from I18n translation keys built
 * from its key and version. Other powers use the name and description stored from JSON. Image URLs
 * join the CDN base with the key, and the numeric "class" field is turned into a Player.ClassType.
 */
package com.nordera.android.models;

import com.nordera.android.utils.Environment;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class Power {

    private String mId;
    private String mKey;
    private boolean mUseOnDeath;
    private boolean mPlayerSelect;
    private boolean mUseOnDmg;
    private int mApCost;
    private int mTier;
    private int mDisplayPosition;
    private String mDescription;
    private int mVersion;
    private String mName;
    private Player.ClassType mClassType;
    private boolean mIsDefault;
    private boolean mIsCollab;
    private ArrayList<String> mPreReqs;
    /**
     * Boxed so that a flag missing from the JSON stays null, which getDescription treats the same
     * as false.
     */
    private Boolean mIsEditable;
    /**
     * Boxed so that a missing value stays null and getXpGainMultiplier can fall back to 1.
     */
    private Integer mXpGainMultiplier;

    public String getId() {
        return mId;
    }

    public String getKey() {
        return mKey;
    }

    public boolean isUsableOnDeath() { return mUseOnDeath; }

    public boolean isCollab() { return mIsCollab; }

    public Player.ClassType getCharacterClassType() {
        return mClassType;
    }

    public int getApCost() {
        return mApCost;
    }

    public int getDisplayPosition() {
        return mDisplayPosition;
    }

    public String getImageURL() {
        // The URL has the shape CDN base + "/nordera-assets/powers/medium/" + key + ".jpg", so a
        // key of "fireball" ends in "medium/fireball.jpg"; getBigImageURL uses the "big" folder
        // the same way.
        return Environment.getCdnURL() + "/nordera-assets/powers/medium/" + getKey() + ".jpg";
    }

    public String getBigImageURL() {
        return Environment.getCdnURL() + "/nordera-assets/powers/big/" + getKey() + ".jpg";
    }

    public String getName() {
        // Default powers show the translation of the bare key; all others return the name exactly
        // as stored.
        if (mIsDefault) {
            return I18n.translateKey(mKey);
        }
        return mName;
    }

    public String getDescription() {
        // A stored description is used only for a non-default power whose isEditable is exactly
        // true; otherwise the translation key is key + "_description_" + version. Versions of 1 or
        // less become 1, so version 0 gives "_description_1" and version 3 gives "_description_3".
        if (mIsDefault || !Boolean.TRUE.equals(mIsEditable)) {
            return I18n.translateKey(mKey + "_description_" + Integer.toString((mVersion > 1 ? mVersion : 1)));
        }
        return mDescription;
    }

    public Integer getXpGainMultiplier() {
        // A null multiplier gives 1, which leaves XP unchanged when the JSON omits the field.
        return mXpGainMultiplier != null ? mXpGainMultiplier : 1;
    }

    @JsonProperty("_id")
    public void setId(String mId) {
        this.mId = mId;
    }

    @JsonProperty("key")
    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    @JsonProperty("useOnDmg")
    public void setUseOnDamage(boolean mUseOnDmg) {
        this.mUseOnDmg = mUseOnDmg;
    }

    @JsonProperty("useOnDeath")
    public void setUseOnDeath(boolean mUseOnDeath) {
        this.mUseOnDeath = mUseOnDeath;
    }

    @JsonProperty("playerSelect")
    public void setPlayerSelect(boolean mPlayerSelect) {
        this.mPlayerSelect = mPlayerSelect;
    }

    @JsonProperty("apCost")
    public void setApCost(int mApCost) {
        this.mApCost = mApCost;
    }

    @JsonProperty("tier")
    public void setTier(int mTier) {
        this.mTier = mTier;
    }

    @JsonProperty("description")
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    @JsonProperty("name")
    public void setName(String mName) {
        this.mName = mName;
    }

    @JsonProperty("version")
    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

    @JsonProperty("displayPosition")
    public void setDisplayPosition(int mDisplayPosition) {
        this.mDisplayPosition = mDisplayPosition;
    }

    @JsonProperty("class")
    public void setClassType(int classIndex) {
        // Only 1, 2 and 3 map to a class. Any other index leaves mClassType as it was, which is
        // null if it was never set.
        switch(classIndex) {
            case 1:
                mClassType = Player.ClassType.Mage;
                break;
            case 2:
                mClassType = Player.ClassType.Warrior;
                break;
            case 3:
                mClassType = Player.ClassType.Healer;
                break;
        }
    }

    @JsonProperty("isDefault")
    public void setIsDefault(boolean mIsDefault) {
        this.mIsDefault = mIsDefault;
    }

    @JsonProperty("isCollab")
    public void setIsCollab(boolean mIsCollab) {
        this.mIsCollab = mIsCollab;
    }

    @JsonProperty("preReqs")
    public void setPreReqs(ArrayList<String> mPreReqs) {
        this.mPreReqs = mPreReqs;
    }

    @JsonProperty("isEditable")
    public void setIsEditable(Boolean mIsEditable) {
        this.mIsEditable = mIsEditable;
    }

    @JsonProperty("_xpGainMultiplier")
    public void setXpGainMultiplier(Integer mXpGainMultiplier) {
        this.mXpGainMultiplier = mXpGainMultiplier;
    }
}
