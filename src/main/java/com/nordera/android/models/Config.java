/*
 * Builds, on first request, a singleton of game configuration from the first document of the
 * "config" collection, with Jackson calling the annotated setters. Several setters unpack nested
 * maps into typed fields: protect, heal and mana figures come from "power_values", version limits
 * and messages from "minMobileVersion", and a gear limit level and start time from
 * "freeAccountGearLimit". Once built, the instance is kept, so later changes to the collection are
 * not seen through getInstance.
 */
package com.nordera.android.models;

import com.nordera.android.managers.CLAMeteorClient;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

public class Config {
    private static Config instance;

    private HashMap<String, String> mDefaultSets;
    private HashMap<String, Object> mPowerValues;

    private int mMaxGp;

    private int mProtect1ProtectAmount;
    private int mProtect2ProtectAmount;
    private int mProtect3ProtectAmount;
    private double mProtect1ProtectPercent;
    private double mProtect2ProtectPercent;
    private double mProtect3ProtectPercent;
    private int mHeal1Amount;
    private int mHeal2Amount;
    private int mHeal3Amount;
    private int mHealingCircleAmount;
    private int mManaTransferAmount;
    private int mManaShieldAmount;

    private String mMinAndroidVersion;
    private String mMinAndroidVersionErrorTitle;
    private String mMinAndroidVersionErrorMessage;

    private int mFreeAccountGearLimitLevel;
    private DateTime mFreeAccountGearLimitStartDate;

    private ArrayList<String> mUnequipableGearTypes;

    public static Config getInstance() {
        if (instance == null) {
            // Retrieving config object from collection
            instance = CLAMeteorClient.getInstance().getJsonMapper().convertValue(CLAMeteorClient.getInstance().getCollection("config").get(0), Config.class);
        }
        return instance;
    }

    public int getProtect1ProtectAmount() {
        return mProtect1ProtectAmount;
    }

    public int getProtect2ProtectAmount() {
        return mProtect2ProtectAmount;
    }

    public int getProtect3ProtectAmount() {
        return mProtect3ProtectAmount;
    }

    public double getProtect1ProtectPercent() {
        return mProtect1ProtectPercent;
    }

    public double getProtect2ProtectPercent() {
        return mProtect2ProtectPercent;
    }

    public double getProtect3ProtectPercent() {
        return mProtect3ProtectPercent;
    }

    public int getHeal1Amount() {
        return mHeal1Amount;
    }

    public int getHeal2Amount() {
        return mHeal2Amount;
    }

    public int getHeal3Amount() {
        return mHeal3Amount;
    }

    public int getHealingCircleAmount() {
        return mHealingCircleAmount;
    }

    public int getManaTransferAmount() {
        return mManaTransferAmount;
    }

    public int getManaShieldAmount() {
        return mManaShieldAmount;
    }

    public String getMinAndroidVersion() {
        return mMinAndroidVersion;
    }

    public String getMinAndroidVersionErrorTitle() {
        return mMinAndroidVersionErrorTitle;
    }

    public String getMinAndroidVersionErrorMessage() {
        return mMinAndroidVersionErrorMessage;
    }

    @JsonProperty("power_values")
    public void setPowerValues(HashMap<String, Object> powerValues) {
        mPowerValues = powerValues;

        // Every key must be present, or unboxing throws NullPointerException. Jackson reads
        // untyped JSON integers as Integer and decimals as Double, so protect_1 to protect_3 must
        // be written with a fraction, such as 0.25; a whole number like 1 would fail the Double
        // cast, and the other keys must be whole numbers.
        mProtect1ProtectAmount = (Integer) mPowerValues.get("protect_1_max");
        mProtect2ProtectAmount = (Integer) mPowerValues.get("protect_2_max");
        mProtect3ProtectAmount = (Integer) mPowerValues.get("protect_3_max");
        mProtect1ProtectPercent = (Double) mPowerValues.get("protect_1");
        mProtect2ProtectPercent = (Double) mPowerValues.get("protect_2");
        mProtect3ProtectPercent = (Double) mPowerValues.get("protect_3");
        mHeal1Amount = (Integer) mPowerValues.get("heal_1");
        mHeal2Amount = (Integer) mPowerValues.get("heal_2");
        mHeal3Amount = (Integer) mPowerValues.get("heal_3");
        mHealingCircleAmount = (Integer) mPowerValues.get("healing_circle");
        mManaTransferAmount = (Integer) mPowerValues.get("mana_transfer");
        mManaShieldAmount = (Integer) mPowerValues.get("mana_shield");
    }

    @JsonProperty("defaultSets")
    public void setDefaultSets(HashMap<String, String> defaultSets) {
        this.mDefaultSets = defaultSets;
    }

    @JsonProperty("max_gp")
    public void setMaxGp(int maxGp) {
        this.mMaxGp = maxGp;
    }

    @JsonProperty("minMobileVersion")
    public void setMinMobileVersion(HashMap<String, String> minMobileVersion) {
        // Missing keys leave the matching field null rather than failing.
        mMinAndroidVersion = minMobileVersion.get("android");
        mMinAndroidVersionErrorTitle = minMobileVersion.get("title_android");
        mMinAndroidVersionErrorMessage = minMobileVersion.get("message_android");
    }

    @JsonProperty("freeAccountGearLimit")
    public void setFreeAccountGearLimit(HashMap<String, Object> freeAccountGearLimit) {
        @SuppressWarnings("unchecked")
        long dateMillis = (Long) ((HashMap<String, Object>) freeAccountGearLimit.get("startDate")).get("$date");

        mFreeAccountGearLimitLevel = (Integer) freeAccountGearLimit.get("level");
        // The DateTime(long) constructor places the instant in the JVM's default time zone.
        mFreeAccountGearLimitStartDate = new DateTime(dateMillis);
    }

    @SuppressWarnings("unused")
    @JsonProperty("unequipableGearTypes")
    public void setUnequipableGearTypes(ArrayList<String> gearTypes) {
        mUnequipableGearTypes = gearTypes;
    }
}
