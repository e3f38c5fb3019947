/*
 * Supplies the socket, CDN and OAuth token endpoints and the client ids. Each is looked up from a
 * Java system property on every call, with a local-machine default, so setting the property before
 * the call redirects the app.
 */
package com.nordera.android.utils;

/**
 * Configuration. The URLs in use come from settings (Java system properties) that point at this machine by default.
 */
public final class Environment {
    public static final String PRODUCTION_APP_URL = "wss://app.nordera.com/websocket";
    public static final String STAGING_APP_URL = "wss://staging.nordera.com/websocket";

    private Environment() {
    }

    public static String getAppURL() {
        return System.getProperty("nordera.appURL", "ws://localhost:3000/websocket");
    }

    public static String getCdnURL() {
        return System.getProperty("nordera.cdnURL", "http://localhost:3000");
    }

    public static String getCleverTokenURL() {
        return System.getProperty("nordera.cleverTokenURL", "http://localhost:3001/oauth/tokens");
    }

    public static String getCleverClientId() {
        return System.getProperty("nordera.cleverClientId", "nordera");
    }

    public static String getGoogleClientId() {
        return System.getProperty("nordera.googleClientId", "nordera.apps.googleusercontent.com");
    }

    /**
     * Unlike the getters above, this value is fixed and no property overrides it.
     */
    public static String getSupportEmail() {
        return "support@nordera.com";
    }
}
