// Stand-in for the React Native runtime (not served): an interface whose calls go to the JS bundle.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
