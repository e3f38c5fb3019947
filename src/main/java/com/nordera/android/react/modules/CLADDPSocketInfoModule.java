/*
 * Lets JavaScript tell the native Meteor client which DDP socket it is currently using.
 */
package com.nordera.android.react.modules;

import com.nordera.android.managers.CLAMeteorClient;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CLADDPSocketInfoModule extends ReactContextBaseJavaModule {

    public CLADDPSocketInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The boxed Integer from the bridge is passed as is to the shared CLAMeteorClient instance.
     */
    @ReactMethod
    public void setCurrentSocketId(Integer socketId) {
        CLAMeteorClient.getInstance().setDDPSocketId(socketId);
    }


    @Override
    public String getName() {
        return "CLADDPSocketInfo";
    }
}
