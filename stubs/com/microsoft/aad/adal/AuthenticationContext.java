// Stand-in for Azure AD ADAL 1.x (not served): no Azure AD sign-in runs here, so no token is ever cached and no
// request is pending when an activity result comes back.
package com.microsoft.aad.adal;

import android.content.Context;
import android.content.Intent;

public class AuthenticationContext {
    private final ITokenCacheStore mCache = () -> { };

    public AuthenticationContext(Context appContext, String authority, boolean validateAuthority) {
    }

    public ITokenCacheStore getCache() {
        return mCache;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
