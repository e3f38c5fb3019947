/*
 * Receives loaded translations from JavaScript, stores them natively, and signals readiness to
 * both the session and JavaScript.
 */
package com.nordera.android.react.modules;

import com.nordera.android.managers.CLAReactModulesManager;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class CLAI18nextStateModule extends ReactContextBaseJavaModule {

    public CLAI18nextStateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @ReactMethod
    public void ready(ReadableMap translations){
        // A null or empty map returns early, so neither Session nor JavaScript is told that
        // i18next is ready.
        if(translations == null || translations.toHashMap().isEmpty()) return;
        // Translations are stored before either ready signal, so anything reacting to those
        // signals finds them in I18n.
        I18n.setTranslations(translations.toHashMap());
        Session.getInstance().i18nextReady();
        JsContextApiModule jsContextApiModule = (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);
        jsContextApiModule.i18nextIsReady();
    }

    @Override
    public String getName() {
        return "CLAI18nextState";
    }
}
