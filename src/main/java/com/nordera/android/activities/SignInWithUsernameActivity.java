/*
 * Signs a user in with a username or email and a password. login collects and checks the fields,
 * shows a spinner and hands the credentials to Session. The result comes back asynchronously on
 * the Session event bus: loggedIn opens MainActivity as a fresh task, and loginFailed restores the
 * form and shows an error. The activity listens on the bus only between onResume and onPause, so
 * results posted while it is paused are not delivered to it.
 */
package com.nordera.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nordera.android.MainActivity;
import com.nordera.android.R;
import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.Session;
import com.squareup.otto.Subscribe;

public class SignInWithUsernameActivity extends BaseActivity {

    // UI
    @BindView(R.id.view_container)
    LinearLayout viewContainer;
    @BindView(R.id.username_email_input)
    EditText usernameEmailView;
    @BindView(R.id.password_input)
    EditText passwordView;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.signin_button)
    FrameLayout signinButton;
    // Variables
    private String mUsername;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_with_username);

        ButterKnife.bind(this);

        setupData();
        setupView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finishActivityCloseFromTopAnimation();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivityCloseFromTopAnimation();
    }

    @Override
    protected void onResume() {
        // The flag passed to the base class is true when the Meteor client is not yet connected
        // and ready.
        super.onResume(!CLAMeteorClient.getInstance().isConnectedAndReady());

        // Paired with the unregister in onPause; Otto rejects unregistering an object that was
        // never registered, so the two calls must stay balanced.
        Session.getInstance().getEventbus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Session.getInstance().getEventbus().unregister(this);
    }

    @Subscribe
    public void loggedIn(Session.LoggedInEvent event) {

        // Otto calls subscribers on the posting thread, so the UI work is moved to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SignInWithUsernameActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops every existing activity, so pressing back in
                // MainActivity does not return to sign-in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("withLoading", false);
                startActivity(intent);
                finishActivityCloseFromTopAnimation();
            }
        });

    }

    @Subscribe
    public void loginFailed(Session.LoginFailedEvent event) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner shown by login is hidden only here, on failure; on success the
                // activity finishes instead.
                hideProgress();

                new MaterialDialog.Builder(SignInWithUsernameActivity.this)
                        .title(R.string.signin_error_title)
                        .content(R.string.signin_error_desc)
                        .positiveText(R.string.generic_ok)
                        .show();
            }
        });
    }

    @OnClick(R.id.signin_button)
    public void login() {

        // Get form values
        mUsername = usernameEmailView.getText().toString();
        mPassword = passwordView.getText().toString();

        // Dismiss keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused, a null token is passed and the keyboard is left as it is.
        imm.hideSoftInputFromWindow((getCurrentFocus() == null) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Check form values
        if (mUsername == null || mUsername.isEmpty() || mPassword == null || mPassword.isEmpty()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.signin_error_title)
                    .content(R.string.signin_error_desc)
                    .positiveText(R.string.generic_ok)
                    .show();
            return;
        }

        // Show the loading
        showProgress();

        // Send request
        Session.getInstance().login(mUsername, mPassword);
    }

    @OnEditorAction(R.id.password_input)
    protected boolean passwordEditorAction(int actionId) {
        login();
        // Any editor action on the password field triggers login, whatever its actionId. Returning
        // false leaves the event unconsumed, so the default IME handling still runs.
        return false;
    }

    private void setupData() {
    }

    private void setupView() {
        setToolbarTitle(getString(R.string.signin_signinwithusername));

        setupDebugButtons();
    }

    private void setupDebugButtons() {

    }

    private void showProgress() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
                // Hiding the button while the request is in flight keeps it from being tapped
                // again; hideProgress reverses each of these changes.
                signinButton.setVisibility(View.GONE);
                usernameEmailView.setActivated(false);
                passwordView.setActivated(false);
            }
        });
    }

    private void hideProgress() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                signinButton.setVisibility(View.VISIBLE);
                usernameEmailView.setActivated(true);
                passwordView.setActivated(true);
            }
        });
    }
}
