/*
 * Collects a username, password, confirmation and student code, checks that the two passwords
 * match, and calls the "students_signup" server method through the CLAMeteorClient instance. On
 * success it passes the same username and password to Session.login, and navigation happens only
 * when a LoggedInEvent reaches loggedIn. That subscriber is registered on the Session event bus
 * only between onResume and onPause, and it opens MainActivity in a fresh task. showProgress and
 * hideProgress bracket the request by swapping the sign-in button for a spinner. Focus listeners
 * show a tooltip for the username and student code fields, and setupTooltipDismisser makes a tap
 * outside any EditText clear that focus and hide the keyboard.
 */
package com.nordera.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.nordera.android.models.I18n;
import com.nordera.android.utils.DDPClient;
import com.nordera.android.utils.Helper;
import com.nordera.android.views.widgets.CLAEditText;
import com.squareup.otto.Subscribe;
import com.venmo.view.TooltipView;

public class SignUpWithUsernameActivity extends BaseActivity {

    /**
     * Snapshot of the inputs taken at the start of signUp. The success callback reads mUsername
     * and mPassword from here, so editing the fields while the request runs does not change what
     * goes to Session.login.
     */
    private String mUsername;
    private String mPassword;
    private String mStudentCode;

    @BindView(R.id.view_container) LinearLayout viewContainer;
    @BindView(R.id.username_email_tooltip) TooltipView usernameEmailTooltip;
    @BindView(R.id.username_email_input) CLAEditText usernameEmailInput;
    @BindView(R.id.password_input) CLAEditText passwordInput;
    @BindView(R.id.confirm_password_input) CLAEditText confirmPasswordInput;
    @BindView(R.id.student_code_tooltip) TooltipView studentCodeTooltip;
    @BindView(R.id.student_code_input) CLAEditText studentCodeInput;
    @BindView(R.id.progress) ProgressBar progress;
    @BindView(R.id.signin_button) FrameLayout signinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_with_username);
        // Binding must come before setupTooltipDismisser and setupView, because both dereference
        // the bound views, which are null until then.
        ButterKnife.bind(this);

        // Walks the tree under viewContainer only once, so views added to it later get no dismiss
        // listener.
        setupTooltipDismisser(viewContainer);

        setupData();
        setupView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar Up button closes the screen with the same close-from-top animation that
            // back uses.
            finishActivityCloseFromTopAnimation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivityCloseFromTopAnimation();
    }

    // region Activity Lifecycle
    @Override
    protected void onResume() {
        // The flag passed to BaseActivity's onResume is true when the Meteor client is not
        // connected and ready.
        super.onResume(!CLAMeteorClient.getInstance().isConnectedAndReady());
        // A LoggedInEvent posted while this screen is paused is not delivered here, since the
        // subscriber is unregistered in onPause.
        Session.getInstance().getEventbus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Session.getInstance().getEventbus().unregister(this);
    }

    @Subscribe
    public void loggedIn(final Session.LoggedInEvent event) {
        // The bus may deliver the event on a non-UI thread, so starting the next activity is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SignUpWithUsernameActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the existing task, so the sign-in
                // screens under this one are dropped and back from MainActivity does not return
                // here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("withLoading", false);
                startActivity(intent);

                finishActivityCloseFromTopAnimation();
            }
        });
    }
    // endregion

    // region Actions
    @OnClick(R.id.signin_button)
    public void signUp() {
        // Values are read as typed. An empty student code is sent as an empty string, not omitted.
        mUsername = usernameEmailInput.getText().toString();
        mPassword = passwordInput.getText().toString();
        mStudentCode = studentCodeInput.getText().toString();

        Helper.hideSoftKeyboard(this);

        // The spinner is shown before validation, so the mismatch branch below has to hide it
        // again before returning.
        showProgress();

        // This is an exact string comparison: case and spaces count, and two empty fields count as
        // a match. On a mismatch no server call is made.
        if (!mPassword.equals(confirmPasswordInput.getText().toString())) {
            hideProgress();
            new MaterialDialog.Builder(this)
                    .title(R.string.signup_error_title)
                    .content(R.string.signup_password_mismatch)
                    .positiveText(R.string.signin_dialog_ok)
                    .show();
            return;
        }

        // Positional arguments for the server method, in the order username, password, student
        // code.
        Object[] params = { mUsername, mPassword, mStudentCode };

        CLAMeteorClient.getInstance().call("students_signup", params, new DDPClient.Callback() {
            @Override
            public void onSuccess(Object result) {
                //called when a signup is successful.
                hideProgress();

                // A successful sign-up does not sign the user in by itself. The login is a
                // separate Session call made with the captured credentials.
                Session.getInstance().login(mUsername, mPassword);
            }

            @Override
            public void onError(final DDPClient.Error error) {
                //called when something goes wrong.
                hideProgress();

                // The DDP callback is not tied to the UI thread, so the dialog is built there;
                // hideProgress already posts itself.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A server reason is used as a key for I18n.translateKey. With no error or
                        // no reason, the dialog shows only the title and an empty body.
                        if (error != null && error.getReason() != null) {
                            new MaterialDialog.Builder(SignUpWithUsernameActivity.this)
                                    .title(R.string.signup_error_title)
                                    .content(I18n.translateKey(error.getReason()))
                                    .positiveText(R.string.signin_dialog_ok)
                                    .show();
                        }
                        else {
                            new MaterialDialog.Builder(SignUpWithUsernameActivity.this)
                                    .title(R.string.signup_error_title)
                                    .content("")
                                    .positiveText(R.string.signin_dialog_ok)
                                    .show();
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    @OnEditorAction(R.id.student_code_input)
    protected boolean studentCodeAction(int actionId) {
        signUp();
        // Returning false leaves the event to the default editor handling. signUp runs for every
        // editor action on this field, whatever the actionId is.
        return false; // Default method to keyboard
    }
    // endregion

    // region Helpers
    private void setupView() {
        setToolbarTitle(getString(R.string.signup_title));

        usernameEmailInput.setHint(R.string.signup_username_hint);
        usernameEmailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The tooltip is visible exactly while the field has focus, so clearing focus in
                // setupTooltipDismisser also hides it.
                if (v.getId() == usernameEmailInput.getId()) {
                    if (hasFocus) {
                        usernameEmailTooltip.setVisibility(View.VISIBLE);
                    }
                    else {
                        usernameEmailTooltip.setVisibility(View.GONE);
                    }
                }
            }
        });
        usernameEmailTooltip.setText(R.string.signup_username_tooltip);

        passwordInput.setHint(R.string.signup_password_hint);

        confirmPasswordInput.setHint(R.string.signup_confirm_password_hint);

        studentCodeInput.setHint(R.string.signup_student_code_hint);
        studentCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus rule as the username field, applied to the student code tooltip.
                if (v.getId() == studentCodeInput.getId()) {
                    if (hasFocus) {
                        studentCodeTooltip.setVisibility(View.VISIBLE);
                    }
                    else {
                        studentCodeTooltip.setVisibility(View.GONE);
                    }
                }
            }
        });
        studentCodeTooltip.setText(R.string.signup_student_code_tooltip);
    }

    /**
     * Recursively gives every non-EditText view a touch listener and descends into each ViewGroup.
     * The listener returns false, so buttons and other views still get the touch. It only hides
     * the keyboard and clears focus from the two fields that have tooltips; the password fields
     * keep their focus.
     */
    public void setupTooltipDismisser(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Helper.hideSoftKeyboard(SignUpWithUsernameActivity.this);
                    usernameEmailInput.clearFocus();
                    studentCodeInput.clearFocus();
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                View innerView = ((ViewGroup)view).getChildAt(i);
                setupTooltipDismisser(innerView);
            }
        }
    }

    /**
     * Both helpers post to the UI thread so the server callbacks can call them. The button is GONE
     * while a request runs, which is what prevents a second tap, and the inputs are marked not
     * activated.
     */
    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
                signinButton.setVisibility(View.GONE);

                usernameEmailInput.setActivated(false);
                confirmPasswordInput.setActivated(false);
                passwordInput.setActivated(false);
                studentCodeInput.setActivated(false);
            }
        });
    }

    /**
     * Reverses showProgress. It is called on success, on error and on a password mismatch.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                signinButton.setVisibility(View.VISIBLE);

                usernameEmailInput.setActivated(true);
                confirmPasswordInput.setActivated(true);
                passwordInput.setActivated(true);
                studentCodeInput.setActivated(true);
            }
        });
    }

    private void setupData() {
    }
    // endregion
}
