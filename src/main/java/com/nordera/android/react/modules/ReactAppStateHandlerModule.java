package com.nordera.android.react.modules;

import com.nordera.android.managers.CLAMeteorClient;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Receives the JS app state: back to "active" with the socket down, the JS context is asked to reconnect.
 */
public class ReactAppStateHandlerModule extends ReactContextBaseJavaModule {

    public ReactAppStateHandlerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void onAppStateChanged(String appState) {
        CLAMeteorClient client = CLAMeteorClient.getInstance();
        if ("active".equals(appState) && !client.isConnectedAndReady()) {
            client.reconnect();
        }
    }

    @Override
    public String getName() {
        return "ReactAppStateHandler";
    }
}
