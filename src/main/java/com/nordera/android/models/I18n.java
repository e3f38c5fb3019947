/*
 * Translates keys through one static map shared by all callers, which setTranslations replaces as
 * a whole. A lookup lowercases the key's first letter, joins list values with spaces, and
 * re-capitalizes the result when the key began with a capital. The overload first adds a context
 * suffix to the key, then fills "__name__" placeholders from the same map.
 */
package com.nordera.android.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class I18n {

    /**
     * Until set to a non-empty map, translateKey returns each key unchanged.
     */
    private static HashMap<String, Object> mTranslations;

    public static void setTranslations(HashMap<String, Object> translations){
        mTranslations = translations;
    }

    /**
     * The key must hold at least one character, since its first one is split off. Example: "Hello"
     * is looked up as "hello"; a value "bonjour" becomes "Bonjour". A missing key gives back the
     * lowercased key, re-capitalized.
     */
    public static String translateKey(String key) {
        String firstChar = key.substring(0, 1);
        String rest = key.substring(1, key.length());

        String translateKey = firstChar.toLowerCase() + rest;
        String result = null;

        if(mTranslations == null || mTranslations.isEmpty())
            return key;

        Object object = mTranslations.get(translateKey);
        if(object != null)
            result = object.getClass() == ArrayList.class ? TextUtils.join(" ", (ArrayList) object) : (String) object;
        else
            result = translateKey;

        if(Character.isUpperCase(key.charAt(0)) && result.length() > 0) {
            String rFirstChar = result.substring(0, 1);
            String rRest = result.substring(1, result.length());

            result = rFirstChar.toUpperCase() + rRest;
        }

        return result;
    }

    /**
     * Context "male" or no context leaves the key as is; "female" turns "greet" into
     * "greet_female". Every map entry, including "context", then fills "__key__": {name: "Ann"}
     * turns "Hi __name__" into "Hi Ann". Entries with null values are skipped.
     */
    public static String translateKey(String key, Map<String, String> ctx) {
        String context = ctx.get("context");
        if(context != null && !context.equals("male")) {
            key = key + "_" + context;
        }

        String translation = translateKey(key);
        if(translation != null) {
            for (Map.Entry<String, String> entry : ctx.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                String placeholder = "__" + k + "__";
                if(v != null)
                    translation = translation.replace(placeholder, v);
            }
        }

        return translation;
    }
}
