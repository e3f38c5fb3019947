// Stand-in for the React Native runtime (not served): base of the native modules; no constants unless overridden.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {

    public Map<String, Object> getConstants() {
        return null;
    }
}
