/*
 * Lazily creates one shared ADAL authentication context against the multi-tenant common authority.
 */
package com.nordera.android.managers;

import com.microsoft.aad.adal.AuthenticationContext;

/**
 * Holds the app's Azure AD (ADAL) authentication context.
 */
public class CLAAzureAD {

    private static final String AUTHORITY = "https://login.microsoftonline.com/common";

    private static AuthenticationContext sAuthContext;

    /**
     * Synchronized so concurrent first calls build only one context; it needs
     * CLAApplication.onCreate to have run, since it uses the application context.
     */
    public static synchronized AuthenticationContext getAuthContext() {
        if (sAuthContext == null) {
            sAuthContext = new AuthenticationContext(CLAApplication.getAppContext(), AUTHORITY, true);
        }
        return sAuthContext;
    }
}
