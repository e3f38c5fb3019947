/*
 * Immutable pair of an image URL and a display name, such as one image list row.
 */
package com.nordera.android.models;

public class ImageListItem {

    private String mImageUrl;
    private String mName;

    public ImageListItem(String imageUrl, String name) {
        mImageUrl = imageUrl;
        mName = name;
    }

    public String getImageUrl() { return mImageUrl; }

    public String getName() { return mName; }
}
