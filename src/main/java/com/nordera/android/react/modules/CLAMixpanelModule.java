/*
 * Bridge module named CLAMixpanel that accepts an event name and a JSON properties string from
 * JavaScript.
 */
package com.nordera.android.react.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class CLAMixpanelModule extends ReactContextBaseJavaModule {

    public CLAMixpanelModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void track(String mixpanelEvent, String properties) {
        // A null properties string skips parsing; a string that is not a JSON object makes
        // JSONObject throw, and the call returns early.
        if (properties != null) {
            JSONObject propertiesJson;
            try {
                propertiesJson = new JSONObject(properties);
            } catch (JSONException e) {
                return;
            }
        }
        return;
    }

    @Override
    public String getName() {
        return "CLAMixpanel";
    }
}
