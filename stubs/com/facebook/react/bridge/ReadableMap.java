// Stand-in for the React Native runtime (not served): a JS object as native code reads it.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    String getString(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    ReadableArray getArray(String name);

    HashMap<String, Object> toHashMap();
}
