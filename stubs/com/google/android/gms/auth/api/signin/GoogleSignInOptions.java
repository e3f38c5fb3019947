// Stand-in for Google Play services Sign-In (not served): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, true);

    final String mServerClientId;
    final boolean mRequestEmail;
    final boolean mRequestProfile;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail, boolean requestProfile) {
        mServerClientId = serverClientId;
        mRequestEmail = requestEmail;
        mRequestProfile = requestProfile;
    }

    public static final class Builder {
        private String mServerClientId;
        private boolean mRequestEmail;
        private boolean mRequestProfile;

        public Builder(GoogleSignInOptions options) {
            mServerClientId = options.mServerClientId;
            mRequestEmail = options.mRequestEmail;
            mRequestProfile = options.mRequestProfile;
        }

        /**
         * Any server client id is stored here, null or empty included, unlike Google Play
         * services, whose builder rejects an empty id.
         */
        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            mRequestEmail = true;
            return this;
        }

        public Builder requestProfile() {
            mRequestProfile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mServerClientId, mRequestEmail, mRequestProfile);
        }
    }
}
