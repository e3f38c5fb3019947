package com.nordera.android.react.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class CLAConstantsModule extends ReactContextBaseJavaModule {

    public CLAConstantsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CLAConstants";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Font size dimension resources, in pixels
        final Map<String, Integer> fontSize = new HashMap<String, Integer>(){{
            put("xxsmall", (int) getReactApplicationContext().getResources().getDimension(2131099796));
            put("xsmall", (int) getReactApplicationContext().getResources().getDimension(2131099794));
            put("small", (int) getReactApplicationContext().getResources().getDimension(2131099791));
            put("normal", (int) getReactApplicationContext().getResources().getDimension(2131099790));
            put("medium", (int) getReactApplicationContext().getResources().getDimension(2131099788));
            put("mediumLarge", (int) getReactApplicationContext().getResources().getDimension(2131099789));
            put("large", (int) getReactApplicationContext().getResources().getDimension(2131099787));
            put("xlarge", (int) getReactApplicationContext().getResources().getDimension(2131099793));
            put("xxlarge", (int) getReactApplicationContext().getResources().getDimension(2131099795));
            put("xxxlarge", (int) getReactApplicationContext().getResources().getDimension(2131099797));
        }};
        constants.put("fontSize", fontSize);
        return constants;
    }
}
