// Stand-in for the React Native runtime (not served): a JS object that native code fills.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);

    void putMap(String key, WritableMap value);
}
