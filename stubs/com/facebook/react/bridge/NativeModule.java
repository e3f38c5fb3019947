// Stand-in for the React Native runtime (not served): a Java module that the JS bundle reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
