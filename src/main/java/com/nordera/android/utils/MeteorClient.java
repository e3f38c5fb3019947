/*
 * Adds account login and logout on top of DDPClient's remote-method calls, keeping the user id and
 * session token the server returns. A username-or-email login builds a nested parameter map
 * holding a SHA-256 hex digest of the password and passes it to loginWithParameters. That method
 * invokes the remote "login" method and stores the id and token before handing the reply to the
 * caller's callback. logout calls "logout" and clears both fields on success, while setLogAsUser
 * sets the user id directly and asks Session to refresh.
 */
package com.nordera.android.utils;

import com.nordera.android.managers.Session;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class MeteorClient extends DDPClient {
    /**
     * Null until a login succeeds; then set from the reply's "id" field, cleared by a successful
     * logout, or overwritten by setLogAsUser.
     */
    protected String mUserId;
    protected String mSessionToken;

    public MeteorClient(String url) throws URISyntaxException {
        super(url);
    }

    public String getUserId() {
        return mUserId;
    }

    public String getSessionToken() {
        return mSessionToken;
    }

    public void loginWithUsernameOrEmail(final String usernameOrEmail, final String password, final Callback callback) {
        final HashMap<String, Object> userParameters = buildUserParametersWithUsernameOrEmail(usernameOrEmail, password);
        loginWithParameters(userParameters, callback);
    }

    public void loginWithParameters(final HashMap<String, Object> params, final Callback callback) {
        // The params map is wrapped in a one-element array, so the server receives it as the
        // single argument of "login".
        call("login", new Object[] { params }, new Callback() {
            @Override
            public void onSuccess(Object data) {
                final JsonNode node = (JsonNode) data;
                // Both fields are assigned before the caller's callback runs, so getUserId and
                // getSessionToken already return the new values inside that callback; a reply
                // without "id" or "token" makes node.get return null and the asText call throw.
                mUserId = node.get("id").asText();
                mSessionToken = node.get("token").asText();
                if(callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Error error) {
                // On failure the stored id and token keep their previous values.
                if(callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void logout(final Callback callback) {
        call("logout", null, new Callback() {
            @Override
            public void onSuccess(Object data) {
                mUserId = null;
                mSessionToken = null;
                if(callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Error error) {
                if(callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void setLogAsUser(String userid) {
        // Only the user id changes here; the session token stays as it was.
        mUserId = userid;
        Session.getInstance().refreshUserAndForceUserChanged();
    }

    private HashMap<String, Object> buildUserParametersWithUsernameOrEmail(final String usernameOrEmail, final String psw) {
        final HashMap<String, Object> result = new HashMap<>();
        final HashMap<String, String> pswMap = new HashMap<>();
        final HashMap<String, String> usernameOrEmailMap = new HashMap<>();
        result.put("user", usernameOrEmailMap);
        result.put("password", pswMap);
        // Only the hex digest and the algorithm name go into the map, not the plain password; if
        // sha256Hash returned null, null is stored as the digest.
        pswMap.put("digest", sha256Hash(psw));
        pswMap.put("algorithm", "sha-256");
        // Any input containing "@" is sent as an email: "a@b" goes under "email", while "alice"
        // goes under "username".
        if(usernameOrEmail.contains("@")) {
            // Email
            usernameOrEmailMap.put("email", usernameOrEmail);
        }
        else {
            // Username
            usernameOrEmailMap.put("username", usernameOrEmail);
        }

        return result;
    }

    private String sha256Hash(final String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] messageDigest = md.digest(input.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps a negative byte into 0..255, so byte -1 gives "ff" rather
                // than "ffffffff"; a one-digit result such as "a" gets a leading zero, so each of
                // the 32 bytes yields two characters and the string is 64 long.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() == 1){
                    sb.append('0');
                }
                sb.append(h);
            }

            return sb.toString();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
