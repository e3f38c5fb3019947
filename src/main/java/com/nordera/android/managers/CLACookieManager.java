/*
 * Removes every WebView cookie, then flushes so the removal is also written to persistent storage.
 */
package com.nordera.android.managers;

import android.webkit.CookieManager;

public class CLACookieManager {

    /**
     * Clears the WebView cookies (web sign-ins).
     */
    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
