/*
 * Publishes theme font sizes to JavaScript as constants of CLAConstants. getConstants reads ten
 * dimension resources and nests them under fontSize, so JavaScript reads, for example,
 * fontSize.small.
 */
package com.nordera.android.react.modules;

import com.nordera.android.R;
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
            // getDimension returns a float already scaled for the screen density, and the int cast
            // drops the fraction, so 13.5 becomes 13.
            put("xxsmall", (int) getReactApplicationContext().getResources().getDimension(R.dimen.font_size_xxsmall));
            put("xsmall", (int) getReactApplicationContext().getResources().getDimension(R.dimen.font_size_xsmall));
            put("small", (int) getReactApplicationContext().getResources().getDimension(R.dimen.font_size_small));
            put("normal", (int) getReactApplicationContext().getResources().getDimension(R.dimen.font_size_normal));
            put("medium", (int) getReactApplicationContext().getResources().getDimension(R.dimen.font_size_medium));
            put("mediumLarge", (int) getReactApplicationContext().getResources().getDimension(R.dimen.font_size_medium_large));
            put("large", (int) getReactApplicationContext().getResources().getDimension(R.dimen.font_size_large));
            put("xlarge", (int) getReactApplicationContext().getResources().getDimension(R.dimen.font_size_xlarge));
            put("xxlarge", (int) getReactApplicationContext().getResources().getDimension(R.dimen.font_size_xxlarge));
            put("xxxlarge", (int) getReactApplicationContext().getResources().getDimension(R.dimen.font_size_xxxlarge));
        }};
        // Only the fontSize key is published at the top level, holding the ten sizes keyed xxsmall
        // through xxxlarge.
        constants.put("fontSize", fontSize);
        return constants;
    }
}
