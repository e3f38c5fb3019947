/*
 * Tells JavaScript which server environment the app points at, through the constant environment of
 * CLAEnvironment.
 */
package com.nordera.android.react.modules;

import com.nordera.android.utils.Environment;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class CLAEnvironmentModule extends ReactContextBaseJavaModule {


    public CLAEnvironmentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Any URL other than the production or staging one falls through to development;
        // getAppURL's value is the argument to equals, so a null value simply matches neither.
        String environment = "development";
        if(Environment.PRODUCTION_APP_URL.equals(Environment.getAppURL())) {
            environment = "production";
        }
        else if(Environment.STAGING_APP_URL.equals(Environment.getAppURL())) {
            environment = "staging";
        }
        final Map<String, Object> constants = new HashMap<>();
        constants.put("environment", environment);
        return constants;
    }

    @Override
    public String getName() {
        return "CLAEnvironment";
    }

}
