package com.nordera.android.managers;

import com.facebook.login.LoginManager;

/**
 * Clears provided caches, as well as EXTERNAL ones, like Facebook.
 *
 */
public class CLAServicesAuth {

    /**
     * Clear all caches and cookies, specifically, from our services.
     */
    public static void clearCacheAndCookies() {
        // Clear Azure AD token cache
        CLAAzureAD.getAuthContext().getCache().removeAll();

        // Clear Facebook cache
        LoginManager.getInstance().logOut();

        // Clear cookies
        CLACookieManager.clearCookies();
    }

}
