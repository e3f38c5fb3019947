/*
 * Upper-cases the first character of a string; null or empty input comes back unchanged.
 */
package com.nordera.android.utils;

public final class TextUtils {

    private TextUtils() {}

    /**
     * "female" becomes "Female".
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
