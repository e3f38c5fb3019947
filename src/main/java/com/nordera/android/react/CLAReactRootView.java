/*
 * Root view that gives each instance a random UUID and tags its React application with it. Later
 * property updates carry the same UUID, so JavaScript can route them to this root.
 */
package com.nordera.android.react;

import android.content.Context;
import android.os.Bundle;

import com.nordera.android.managers.CLAReactModulesManager;
import com.nordera.android.react.modules.JsContextApiModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.UUID;

public class CLAReactRootView extends ReactRootView {

    String mUuid;

    public void generateUuid(){
        mUuid = UUID.randomUUID().toString();
    }
    public CLAReactRootView(Context context) {
        super(context);
        generateUuid();
    }

    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        // Wraps the caller's properties under appProperties, beside handlerId and moduleName; with
        // null properties only the two strings are sent.
        Bundle b = new Bundle();
        if(initialProperties != null){
            b.putBundle("appProperties", initialProperties);
        }
        b.putString("handlerId", mUuid);
        b.putString("moduleName", moduleName);
        super.startReactApplication(reactInstanceManager, moduleName, b);
    }

    /**
     * Does not restart the app: it emits a reRenderComponent event through the shared
     * JsContextApiModule, carrying this root's handlerId so JavaScript can match it.
     */
    public void setAppProperties(WritableMap map){
        WritableMap newAppProperties = Arguments.createMap();
        newAppProperties.putMap("appProperties", map);
        newAppProperties.putString("handlerId", mUuid);
        JsContextApiModule jsContextApiModule = (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);
        jsContextApiModule.reRenderComponent(newAppProperties);
    }
}
