/*
 * Holds the signed-in account from JSON. Name, language, picture and terms acceptance are copied
 * out of the nested profile map, and only the first email address is kept. Role checks and the
 * student-player flags are derived values: missing fields fall back to defaults instead of staying
 * null.
 */
package com.nordera.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class User {

    private String mId;
    private String mRole;
    private String mEmail;
    private String mFirstName;
    private String mLastName;
    private String mClassroomName;
    private String mPicturePath;
    private String mLanguage;
    private AccountType mAccountType;
    private ArrayList<String> mPlayerIds;
    private LinkedHashMap<String, Object> mProfile;
    private boolean mTermsAccepted;
    private Integer mStudentMustCreatePlayer;
    private Boolean mStudentHasPlayer;
    private Parent mParent;

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getFullName() {
        // A non-empty classroom name wins; otherwise the first and last names are joined with one
        // space.
        if (mClassroomName != null && !mClassroomName.equals("")) {
            return mClassroomName;
        }
        return mFirstName + " " + mLastName;
    }

    public boolean hasAcceptedTerms() { return mTermsAccepted; }

    public Integer getStudentMustCreatePlayer() {
        // An explicit server value wins. Otherwise it is 1 when the student has no player and 0
        // when they do. If both fields are missing, getStudentHasPlayer defaults to true, so the
        // result is 0.
        return mStudentMustCreatePlayer != null ? mStudentMustCreatePlayer : (!getStudentHasPlayer() ? 1 : 0);
    }

    public Boolean getStudentHasPlayer() {
        return mStudentHasPlayer != null ? mStudentHasPlayer : true;
    }

    public void acceptTerms() {
        mTermsAccepted = true;
    }

    public void resetParent() { mParent = null; }

    @JsonProperty("_id")
    public void setId(String mId) {
        this.mId = mId;
    }

    @JsonProperty("accountType")
    public void setAccountType(String accountType) {
        // The match is exact and case-sensitive: only "premium" gives Premium, and every other
        // string gives Free.
        if (accountType.equals("premium")) {
            mAccountType = AccountType.Premium;
        }
        else {
            mAccountType = AccountType.Free;
        }
    }

    @JsonProperty("emails")
    public void setEmails(ArrayList<LinkedHashMap<String, String>> mEmails) {
        // Only the first entry's "address" is kept. An empty list leaves mEmail unchanged.
        if (mEmails.size() > 0) {
            mEmail = mEmails.get(0).get("address");
        }
    }

    @JsonProperty("profile")
    public void setProfile(LinkedHashMap<String, Object> mProfile) {
        // Each profile field is cast from the map, so a missing key leaves the field null.
        // termsAccepted counts as false when absent.
        this.mProfile = mProfile;
        mFirstName = (String) mProfile.get("fname");
        mLastName = (String) mProfile.get("lname");
        mClassroomName = (String) mProfile.get("classroomName");
        mLanguage = (String) mProfile.get("lang");
        mPicturePath = (String) mProfile.get("picture");
        mTermsAccepted = mProfile.get("termsAccepted") != null && (Boolean) mProfile.get("termsAccepted");
    }

    @JsonProperty("role")
    public void setRole(String mRole) {
        this.mRole = mRole;
    }

    @JsonProperty("students")
    public void setPlayerIds(ArrayList<String> mPlayerIds) { this.mPlayerIds = mPlayerIds; }

    @JsonProperty("studentMustCreatePlayer")
    public void setStudentMustCreatePlayer(Integer mustCreatePlayer) {
        this.mStudentMustCreatePlayer = mustCreatePlayer;
    }

    @JsonProperty("studentHasPlayer")
    public void setStudentHasPlayer(Boolean hasPlayer) {
        this.mStudentHasPlayer = hasPlayer;
    }

    public boolean isStudent() {
        // The role is matched exactly and case-sensitively against "student", "teacher" or
        // "parent". The role must have been set, or these checks throw.
        return mRole.equals("student");
    }

    public boolean isTeacher() {
        return mRole.equals("teacher");
    }

    public boolean isParent() {
        return mRole.equals("parent");
    }

    public enum AccountType {
        Free,
        Premium,
    }

}
