// Stand-in for Google Play services Sign-In (not served): no Google account service runs here.
// getSignInIntent returns a component-less Intent, action "com.google.android.gms.auth.GOOGLE_SIGN_IN", with extras
// "serverClientId" (String, from requestIdToken), "requestEmail" and "requestProfile" (boolean).
// A run or test plays the sign-in service by handing back (onActivityResult, request code 666) an Intent with:
//   "idToken" (String): present and not empty -> successful result whose account carries that id token;
//   "statusCode" (int): the failure's status code when there is no id token (default 12501, sign-in cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        if (options != null) {
            intent.putExtra("serverClientId", options.mServerClientId);
            intent.putExtra("requestEmail", options.mRequestEmail);
            intent.putExtra("requestProfile", options.mRequestProfile);
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String idToken = data != null ? data.getStringExtra("idToken") : null;
        if (idToken != null && !idToken.isEmpty()) {
            return new GoogleSignInResult(new GoogleSignInAccount(idToken), new Status(0, null));
        }
        int statusCode = data != null ? data.getIntExtra("statusCode", 12501) : 12501;
        return new GoogleSignInResult(null, new Status(statusCode, "no id token in the sign-in result"));
    }
}
