// Stand-in for the React Native runtime (not served): the host's own back handling, used when JS does not take back.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
