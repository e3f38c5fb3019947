// Stand-in for the Facebook Android SDK 4.x (not served): no Facebook login screen runs here.
// A run or test plays the login by handing back (onActivityResult, request code 64206) a result code and an Intent:
//   RESULT_OK with a not empty "token" (String) extra -> onSuccess(LoginResult whose AccessToken holds that token);
//   RESULT_CANCELED -> onCancel(); anything else -> onError(FacebookException).
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String token = data != null ? data.getStringExtra("token") : null;
            if (resultCode == Activity.RESULT_OK && token != null && !token.isEmpty()) {
                callback.onSuccess(new LoginResult(new AccessToken(token)));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Facebook login failed with result code " + resultCode));
            }
            return true;
        });
    }

    public void logOut() {
        // No Facebook session is kept here: nothing to drop
    }
}
