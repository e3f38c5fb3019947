// Stand-in for Firebase App Indexing (not served): a user action (its type, name and url).
package com.google.firebase.appindexing;

public class Action {
    private final String mType;
    private final String mName;
    private final String mUrl;

    public Action(String type, String name, String url) {
        mType = type;
        mName = name;
        mUrl = url;
    }

    @Override
    public String toString() {
        return mType + " " + mName + " " + mUrl;
    }
}
