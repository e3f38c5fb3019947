/*
 * Entry screen for signing in or signing up by username, Google, Facebook or Clever;
 * mIsCreateStudent, flipped by the toggle button, picks the mode. Each external provider yields a
 * token that goes to Session.loginWithService. In create mode a failure callback then opens
 * SignUpWithServiceActivity with the provider name and token; in sign-in mode null is passed.
 * Tokens arrive through onActivityResult, the Facebook callback registered in setupData, or a
 * Clever deep link checked in onResume. Success is seen only through the loggedIn subscriber,
 * registered between onResume and onPause, which restarts at MainActivity. Failures clear
 * CLAServicesAuth caches and cookies and show one generic dialog.
 */
package com.nordera.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nordera.android.MainActivity;
import com.nordera.android.R;
import com.nordera.android.managers.CLAAzureAD;
import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.CLAServicesAuth;
import com.nordera.android.managers.Session;
import com.nordera.android.utils.CleverCallback;
import com.nordera.android.utils.Environment;
import com.nordera.android.views.widgets.CLATextView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public class SigninActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.title_label) CLATextView titleLabel;
    @BindView(R.id.toggle_button) CLATextView toggleButton;

    private GoogleApiClient mGoogleApiClient;
    private CallbackManager mFacebookCallbackManager;
    /**
     * Starts false, which is sign-in mode. It is read when a provider result arrives rather than
     * when the flow starts, so toggling during a flow changes which callback is used.
     */
    private boolean mIsCreateStudent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        ButterKnife.bind(this);

        mHasToolbar = false;

        // setupData builds the Google client and registers the Facebook callback; setupView then
        // sets the labels for the starting mode.
        setupData();
        setupView();
    }

    // region Activity Lifecycle
    @Override
    protected void onResume() {
        super.onResume(!CLAMeteorClient.getInstance().isConnectedAndReady());
        Session.getInstance().getEventbus().register(this);

        // Checked on every resume, so a Clever redirect delivered through onNewIntent to an
        // existing instance is still handled.
        checkIfOpenFromDeepLink();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Session.getInstance().getEventbus().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets checkIfOpenFromDeepLink in the next onResume see the
        // redirect URI. Without it, getIntent would still return the launching intent.
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 666 is the request code that withGoogleClicked uses to start Google sign-in.
        if (requestCode == 666) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            Timber.d("onActivityResult(): %s", result.isSuccess());
            Timber.d(Boolean.toString(result.isSuccess()));
            Timber.d(result.getStatus().getStatusMessage());
            Timber.d(result.getStatus().toString());

            if (result.isSuccess()) {
                final GoogleSignInAccount account = result.getSignInAccount();
                // Google's ID token is what gets sent; requestIdToken in setupData is what makes
                // the account carry one.
                if (account != null) {
                    Session.ServiceLoginFailureCallback callback = null;
                    // The callback is chosen from the mode at this moment. In create mode, a
                    // failed service login becomes a sign-up screen seeded with the same token.
                    if (mIsCreateStudent) {
                        callback = new Session.ServiceLoginFailureCallback() {
                            @Override
                            public void failure() {
                                startActivityOpenFromBottomAnimation(SignUpWithServiceActivity.newIntent(SigninActivity.this, "google", account.getIdToken()));
                            }
                        };
                    }
                    Session.getInstance().loginWithService("google", account.getIdToken(), null, callback);
                }
                else {
                    // loginFailed does not read its event, so it is called directly with null.
                    loginFailed(null);
                }
            }
            else {
                loginFailed(null);
            }
        }
        else if (requestCode == 1001) {
            // Results with this code are handed to the auth context from CLAAzureAD.
            CLAAzureAD.getAuthContext().onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == 64206) {
            // Results with this code go to the Facebook CallbackManager, which then invokes the
            // callback registered in setupData.
            if (mFacebookCallbackManager != null) {
                mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Google client connection failures are only logged; no dialog is shown.
        Timber.d("onConnectionFailed(): %s", connectionResult.getErrorMessage());
    }

    @Subscribe
    public void loggedIn(final Session.LoggedInEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SigninActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("withLoading", false);
                startActivity(intent);

                finishActivityCloseFromTopAnimation();
            }
        });
    }

    @Subscribe
    public void loginFailed(final Session.LoginFailedEvent event) {
        // Clears cached provider credentials on every failure, including the direct calls with a
        // null event, before the dialog is posted to the UI thread.
        CLAServicesAuth.clearCacheAndCookies();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MaterialDialog.Builder(SigninActivity.this)
                        .title(R.string.signin_failed_title)
                        .content(R.string.signin_failed_message)
                        .positiveText(R.string.signin_dialog_ok)
                        .show();
            }
        });
    }
    // endregion

    // region Actions
    @OnClick(R.id.username_button)
    public void withUsernameClicked() {
        // The username button opens either the sign-up form or the sign-in form, depending on the
        // current mode.
        if (mIsCreateStudent) {
            startActivityOpenFromBottomAnimation(new Intent(this, SignUpWithUsernameActivity.class));
        }
        else {
            startActivityOpenFromBottomAnimation(new Intent(this, SignInWithUsernameActivity.class));
        }
    }

    @OnClick(R.id.google_button)
    public void withGoogleClicked() {
        // Relies on mGoogleApiClient, which setupData built in onCreate. The result comes back to
        // onActivityResult under code 666.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, 666);
    }

    @OnClick(R.id.clever_button)
    public void withCleverClicked() {
        // The Clever client id appears twice: as client_id and inside the percent-encoded redirect
        // URI clever-<id>://oauth. checkIfOpenFromDeepLink matches that scheme when the browser
        // returns.
        Intent cleverIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://clever.com/oauth/authorize?response_type=code&redirect_uri=clever-" + Environment.getCleverClientId() + "%3A%2F%2Foauth&client_id=" + Environment.getCleverClientId()));
        startActivity(cleverIntent);
    }

    @OnClick(R.id.toggle_button)
    public void toggleClicked() {
        // Only the labels change; no provider flow in progress is cancelled.
        mIsCreateStudent = !mIsCreateStudent;

        setupLabels();
    }
    // endregion

    // region Helpers
    private void setupData() {
        Timber.d("GOOGLE ID %s", Environment.getGoogleClientId());
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Environment.getGoogleClientId())
                .requestEmail()
                .requestProfile()
                .build();
        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // A missing result, a missing token or an empty token is treated as a failed
                // login.
                if (loginResult != null && loginResult.getAccessToken() != null && !loginResult.getAccessToken().getToken().isEmpty()) {
                    Session.ServiceLoginFailureCallback callback = null;
                    if (mIsCreateStudent) {
                        callback = new Session.ServiceLoginFailureCallback() {
                            @Override
                            public void failure() {
                                Intent intent = SignUpWithServiceActivity.newIntent(SigninActivity.this, "facebook", loginResult.getAccessToken().getToken());
                                startActivityOpenFromBottomAnimation(intent);
                            }
                        };
                    }
                    Session.getInstance().loginWithService("facebook", loginResult.getAccessToken().getToken(), null, callback);
                }
                else {
                    loginFailed(null);
                }
            }

            // A cancelled Facebook login shows nothing and leaves the mode unchanged.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                loginFailed(null);
            }
        });
    }

    private void setupView() {
        setupLabels();
    }

    private void setupLabels() {
        if (mIsCreateStudent) {
            titleLabel.setText(getString(R.string.signin_title_create_mode));
            toggleButton.setText(getString(R.string.signin_toggle_create_mode));
            toggleButton.setTextColor(ContextCompat.getColor(this, R.color.signin_toggle_create_mode));
        }
        else {
            titleLabel.setText(getString(R.string.signin_title_signin_mode));
            toggleButton.setText(getString(R.string.signin_toggle_signin_mode));
            toggleButton.setTextColor(ContextCompat.getColor(this, R.color.signin_toggle_signin_mode));
        }
    }

    private void checkIfOpenFromDeepLink() {
        Uri data = getIntent().getData();
        // The data is cleared before the login starts, so a later onResume does not handle the
        // same redirect twice.
        if (data != null && data.getScheme().contains("clever")) {
            getIntent().setData(null);
            loginWithClever(data);
        }
    }

    private void loginWithClever(Uri uri) {
        // The Clever callback delivers an access token, which then takes the same loginWithService
        // path as Google and Facebook, with the same create-mode fallback.
        Session.getInstance().loginWithClever(uri, new CleverCallback<String>() {
            @Override
            public void onSuccess(final String accessToken) {
                if (accessToken != null && !accessToken.isEmpty()) {
                    Session.ServiceLoginFailureCallback callback = null;
                    if (mIsCreateStudent) {
                        callback = new Session.ServiceLoginFailureCallback() {
                            @Override
                            public void failure() {
                                Intent intent = SignUpWithServiceActivity.newIntent(SigninActivity.this, "clever", accessToken);
                                startActivityOpenFromBottomAnimation(intent);
                            }
                        };
                    }
                    Session.getInstance().loginWithService("clever", accessToken, null, callback);
                }
                else {
                    loginFailed(null);
                }
            }

            @Override
            public void onError(Exception exception) {
                loginFailed(null);
            }
        });
    }
    // endregion
}
