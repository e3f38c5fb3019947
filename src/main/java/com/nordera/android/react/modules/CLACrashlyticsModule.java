/*
 * Lets JavaScript, through the CLACrashlytics module name, send log lines and error text to the
 * native CLACrashlytics helper.
 */
package com.nordera.android.react.modules;

import com.nordera.android.utils.CLACrashlytics;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CLACrashlyticsModule extends ReactContextBaseJavaModule {


    public CLACrashlyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void log(String message){
        CLACrashlytics.log(message);
    }

    /**
     * The error arrives as a string, not a Throwable, and is passed on unchanged.
     */
    @ReactMethod
    public void logException(String throwableString){
        CLACrashlytics.logException(throwableString);
    }


    @Override
    public String getName() {
        return "CLACrashlytics";
    }
}
