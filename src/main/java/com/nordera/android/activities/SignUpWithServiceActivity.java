/*
 * Links an account from an external sign-in service by asking for a code and logging in with the
 * service token. newIntent packs the service name, the token and an optional secret; onCreate
 * unpacks them, and signUp sends them to Session together with the typed code. As in the username
 * sign-in, the result returns on the Session event bus, which is registered between onResume and
 * onPause: success opens MainActivity as a new task, and failure restores the button and shows a
 * code error. A tooltip explains the code field and is shown only while that field has focus;
 * touching anywhere else clears the focus.
 */
package com.nordera.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.nordera.android.utils.Helper;
import com.nordera.android.views.widgets.CLAEditText;
import com.squareup.otto.Subscribe;
import com.venmo.view.TooltipView;

public class SignUpWithServiceActivity extends BaseActivity {

    // UI
    @BindView(R.id.view_container)
    LinearLayout viewContainer;
    @BindView(R.id.student_code_input)
    CLAEditText studentCodeInput;
    @BindView(R.id.student_code_tooltip)
    TooltipView studentCodeTooltip;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.signin_button)
    FrameLayout signinButton;
    // Variables
    private String mServiceName;
    private String mToken;
    private String mTokenSecret;

    public static Intent newIntent(Context context, String serviceName, String token, String tokenSecret) {
        Intent intent = new Intent(context, SignUpWithServiceActivity.class);

        intent.putExtra("serviceName", serviceName);
        intent.putExtra("token", token);
        intent.putExtra("tokenSecret", tokenSecret);

        return intent;
    }

    /**
     * Variant for services without a token secret; the extra is stored as null and read back as
     * null.
     */
    public static Intent newIntent(Context context, String serviceName, String token) {
        return newIntent(context, serviceName, token, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_with_service);

        ButterKnife.bind(this);

        // Runs before the extras check, so touch dismissal is installed even when the activity was
        // started without extras.
        setupTooltipDismisser(viewContainer);

        Bundle bundle = getIntent().getExtras();

        // Without extras the method stops before setupView, leaving the toolbar title, hint, focus
        // listener and tooltip text unset.
        if (bundle == null) {
            return;
        }

        // Bundle.getString returns null for a missing key, so a caller that bypassed newIntent
        // gets null values here.
        mServiceName = bundle.getString("serviceName");
        mToken = bundle.getString("token");
        mTokenSecret = bundle.getString("tokenSecret");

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
        super.onResume(!CLAMeteorClient.getInstance().isConnectedAndReady());

        Session.getInstance().getEventbus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Session.getInstance().getEventbus().unregister(this);
    }

    @Subscribe
    public void loggedIn(Session.LoggedInEvent event) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SignUpWithServiceActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("withLoading", false);
                startActivity(intent);
                finishActivityCloseFromTopAnimation();
            }
        });
    }

    @Subscribe
    public void loginFailed(Session.LoginFailedEvent event) {

        // Moved to the main thread because Otto delivers on the posting thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hideProgress();

                new MaterialDialog.Builder(SignUpWithServiceActivity.this)
                        .content(R.string.signin_errorpincode)
                        .positiveText(R.string.generic_ok)
                        .show();
            }
        });
    }

    @OnClick(R.id.signin_button)
    public void signUp() {

        // Get form values
        String studentCode = studentCodeInput.getText().toString();

        // Dismiss keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((getCurrentFocus() == null) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Show the loading
        showProgress();

        // Send request
        Session.getInstance().loginWithService(mServiceName, mToken, mTokenSecret, studentCode, null);
    }

    @OnEditorAction(R.id.student_code_input)
    protected boolean studentCodeAction(int actionId) {
        // Every editor action on the code field submits, regardless of actionId; returning false
        // lets the default IME handling continue.
        signUp();
        return false;
    }

    private void setupData() {
    }

    private void setupView() {
        setToolbarTitle(getString(R.string.lbl_linkaccount));

        studentCodeInput.setHint(R.string.lbl_enter_a_name);

        // Show the tooltip only while the input has focus
        studentCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus, for example through the touch dismisser's clearFocus, hides the
                // tooltip again.
                if (hasFocus) {
                    studentCodeTooltip.setVisibility(View.VISIBLE);
                } else {
                    studentCodeTooltip.setVisibility(View.GONE);
                }
            }
        });

        // Setup the tooltip text
        studentCodeTooltip.setText(R.string.lbl_linkaccount_description);
    }

    /**
     * Walks the view tree depth first from the given root. For a container holding a button and an
     * EditText, the container and the button get the touch listener and the EditText is skipped,
     * so touching the field itself keeps its focus. Any touch listener those views already had is
     * replaced.
     */
    public void setupTooltipDismisser(View view) {

        // If it is not a EditText (which needs to keep the focus), we add the listener
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Hide the keyboard
                    Helper.hideSoftKeyboard(SignUpWithServiceActivity.this);

                    // Remove the focus from the input
                    studentCodeInput.clearFocus();

                    // Returning false leaves the touch unconsumed, so taps on buttons still reach
                    // their own listeners.
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and set the dismisser as well
        if (view instanceof ViewGroup) {
            // Only children present at call time are covered; views added later get no dismisser.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupTooltipDismisser(innerView);
            }
        }
    }

    private void showProgress() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
                // Unlike the username screen, only visibility changes here; the code field is left
                // as it was.
                signinButton.setVisibility(View.GONE);
            }
        });
    }

    private void hideProgress() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                signinButton.setVisibility(View.VISIBLE);
            }
        });
    }
}
