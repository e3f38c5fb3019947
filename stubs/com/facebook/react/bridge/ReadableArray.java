// Stand-in for the React Native runtime (not served): a JS array as native code reads it.
package com.facebook.react.bridge;

public interface ReadableArray {

    int size();

    ReadableMap getMap(int index);
}
