/*
 * Holds the six display strings for one student setup page: image URL, title, HP/AP/XP pill values
 * and body text. It implements Parcelable so items can be packed into Intents or Bundles.
 * writeToParcel and the protected Parcel constructor use the same field order, and CREATOR links
 * the two.
 */
package com.nordera.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentSetupPageItem implements Parcelable {

    private String mImageUrl;
    private String mTitle;
    private String mHpPillValue;
    private String mApPillValue;
    private String mXpPillValue;
    private String mText;

    /**
     * Android requires this static CREATOR to rebuild instances from a Parcel. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<StudentSetupPageItem> CREATOR = new Parcelable.Creator<StudentSetupPageItem>() {
        @Override
        public StudentSetupPageItem createFromParcel(Parcel parcel) {
            return new StudentSetupPageItem(parcel);
        }

        @Override
        public StudentSetupPageItem[] newArray(int i) {
            return new StudentSetupPageItem[i];
        }
    };

    public StudentSetupPageItem(String imageUrl, String title, String hp, String ap, String xp, String text) {
        mImageUrl = imageUrl;
        mTitle = title;
        mHpPillValue = hp;
        mApPillValue = ap;
        mXpPillValue = xp;
        mText = text;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. If one side is reordered
     * or gains a field without the other, the values land in the wrong fields.
     */
    protected StudentSetupPageItem(Parcel in) {
        mImageUrl = in.readString();
        mTitle = in.readString();
        mHpPillValue = in.readString();
        mApPillValue = in.readString();
        mXpPillValue = in.readString();
        mText = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the six strings in a fixed order that the Parcel constructor mirrors; writeString
        // accepts null values.
        parcel.writeString(mImageUrl);
        parcel.writeString(mTitle);
        parcel.writeString(mHpPillValue);
        parcel.writeString(mApPillValue);
        parcel.writeString(mXpPillValue);
        parcel.writeString(mText);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getHpPillValue() {
        return mHpPillValue;
    }

    public String getApPillValue() {
        return mApPillValue;
    }

    public String getXpPillValue() {
        return mXpPillValue;
    }

    public String getText() {
        return mText;
    }
}
