/*
 * Wraps one private SharedPreferences file with typed getters, savers and removers for the session
 * token, stored credentials, selected group and player, login statistics, and whether feedback was
 * shown. Each write uses apply, so it takes effect in memory at once and reaches disk in the
 * background without reporting failure.
 */
package com.nordera.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved preferences.
 */
public class AppPreferences {
    /**
     * These key strings are the stored format; renaming one orphans the values already saved under
     * it.
     */
    private static final String SESSION_TOKEN = "sessionToken";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String GROUP_ID = "groupId";
    private static final String PLAYER_ID = "playerId";
    private static final String LOGIN_COUNT = "loginCount";
    private static final String LOGIN_LAST_TIME = "loginLastTime";
    private static final String FEEDBACK_SHOWN = "feedbackShown";

    private final SharedPreferences mPreferences;

    public AppPreferences(Context context) {
        // The file name is fixed, so every instance reads and writes the same store.
        mPreferences = context.getSharedPreferences("nordera", Context.MODE_PRIVATE);
    }

    public String getSavedSessionToken() {
        // A missing token reads as an empty string, unlike the group and player ids, which read as
        // null.
        return mPreferences.getString(SESSION_TOKEN, "");
    }

    public void saveSessionToken(String token) {
        mPreferences.edit().putString(SESSION_TOKEN, token).apply();
    }

    public void clearSessionToken() {
        mPreferences.edit().remove(SESSION_TOKEN).apply();
    }

    /**
     * Username and password can only be read or removed here; no method in this class saves them.
     */
    public String getSavedUsername() {
        return mPreferences.getString(USERNAME, "");
    }

    public void clearUsername() {
        mPreferences.edit().remove(USERNAME).apply();
    }

    public String getSavedPassword() {
        return mPreferences.getString(PASSWORD, "");
    }

    public void clearPassword() {
        mPreferences.edit().remove(PASSWORD).apply();
    }

    public String getSavedGroupId() {
        // null means no group has been saved yet.
        return mPreferences.getString(GROUP_ID, null);
    }

    public void saveGroupId(String groupId) {
        mPreferences.edit().putString(GROUP_ID, groupId).apply();
    }

    public String getSavedPlayerId() {
        return mPreferences.getString(PLAYER_ID, null);
    }

    public void savePlayerId(String playerId) {
        mPreferences.edit().putString(PLAYER_ID, playerId).apply();
    }

    /**
     * A count never saved reads as 0.
     */
    public int getLoginCount() {
        return mPreferences.getInt(LOGIN_COUNT, 0);
    }

    public void saveLoginCount(int count) {
        mPreferences.edit().putInt(LOGIN_COUNT, count).apply();
    }

    public long getLoginLastTime() {
        // 0 means no time was saved; the unit is whatever saveLoginLastTime was given.
        return mPreferences.getLong(LOGIN_LAST_TIME, 0);
    }

    public void saveLoginLastTime(long time) {
        mPreferences.edit().putLong(LOGIN_LAST_TIME, time).apply();
    }

    public boolean feedbackShown() {
        return mPreferences.getBoolean(FEEDBACK_SHOWN, false);
    }

    public void saveFeedbackShown(boolean shown) {
        mPreferences.edit().putBoolean(FEEDBACK_SHOWN, shown).apply();
    }
}
