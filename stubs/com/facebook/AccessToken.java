// Stand-in for the Facebook Android SDK 4.x (not served): a Facebook access token.
package com.facebook;

public final class AccessToken {
    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
