/*
 * Hosts the React instance and the app's main screen, moving from a loading view to the home
 * fragment once the session is ready. onCreate goes fullscreen, reads the launch flags and
 * refreshes the session user. onResume registers this activity on the session event bus and
 * onPause unregisters it, so the @Subscribe handlers only fire while the activity is in the
 * foreground. The data-ready and logged-in events fade out progressContainer and then call
 * showContent, which may open the feedback prompt, selects home and passes any notification
 * payload to JavaScript. The logged-out and login-failed events open sign-in, and deep links
 * arriving through onNewIntent handle logAsUser and signOut.
 */
package com.nordera.android;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.nordera.android.activities.AnalyticsPlayerList;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.activities.FeedbackActivity;
import com.nordera.android.activities.SettingsActivity;
import com.nordera.android.activities.SigninActivity;
import com.nordera.android.fragments.CLARCTMainFragment;
import com.nordera.android.managers.CLAApplication;
import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.CLAReactInstanceManager;
import com.nordera.android.managers.CLAReactModulesManager;
import com.nordera.android.managers.Session;
import com.nordera.android.react.modules.JsContextApiModule;
import com.nordera.android.utils.AppPreferences;
import com.nordera.android.utils.DDPClient;
import com.facebook.internal.BundleJSONConverter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import com.imagepicker.permissions.OnImagePickerPermissionsCallback;
import com.onesignal.OneSignal;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements OnImagePickerPermissionsCallback, DefaultHardwareBackBtnHandler {
    /**
     * Read from the "withLoading" extra, default true. When false, dataAllReady shows content at
     * once with no fade.
     */
    private boolean mWithLoading;
    /**
     * Read from the "selectHome" extra. When true, showContent selects home even if
     * mSelectedItemPosition is not 0.
     */
    private boolean mSelectHome;

    private Toast mToastExit;
    /**
     * Time of the last back press, used for the two-second double-press exit when no React manager
     * exists.
     */
    private long mBackTimeElapsed;

    private AppPreferences mAppPreferences;

    private Session mSession;
    /**
     * Set through setPermissionListener; it gets permission results before the superclass does.
     */
    private PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("MainActivity - onCreate");

        super.onCreate(savedInstanceState);

        // Before Jelly Bean only the window fullscreen flag is set; later versions use the system
        // UI flag and also hide the action bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.hide();
        }
        setContentView(R.layout.activity_main);

        // Static reference that lets other code reach this activity.
        CLAApplication.mainActivity = this;

        mAppPreferences = new AppPreferences(this);

        mWithLoading = getIntent().getBooleanExtra("withLoading", true);
        mSelectHome = getIntent().getBooleanExtra("selectHome", false);

        ButterKnife.bind(this);

        // Must be set in onCreate, because BaseActivity.onPostCreate reads it and, with false,
        // hides the toolbar instead of setting it up.
        mHasToolbar = false;

        mSession = Session.getInstance();
        mSession.refreshUserAndForceUserChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets checkIfOpenWithRemoteNotification, which reads getIntent(),
        // see its extras on the next onResume.
        setIntent(intent);

        if (intent != null) {
            // react - passes onNewIntent to react
            CLAApplication.getInstance().getReactInstanceManager().onNewIntent(intent);

            String intentData = intent.getDataString();

            // log as user
            if (intentData != null && intentData.contains("://logAsUser/")) {
                final Uri data = Uri.parse(intentData);
                final String userId = data.getLastPathSegment();

                Object[] params = new Object[]{userId};
                CLAMeteorClient.getInstance().call("logAsUser", params, new DDPClient.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        CLAMeteorClient.getInstance().setLogAsUser(userId);
                    }

                    @Override
                    public void onError(DDPClient.Error error) {

                    }
                });
            }

            // sign out
            if (intentData != null && intentData.contains("://signOut")) {
                Session.getInstance().logout();
            }
        }
    }

    protected void onResume() {
        super.onResume();

        Timber.d("MainActivity - onResume");
        // Must stay paired with the unregister in onPause; the handlers below depend on this
        // registration.
        Session.getInstance().getEventbus().register(this);
        Session.getInstance().setAppIsInBackground(false);
        // This activity hosts the React instance, and takes back presses that JS leaves
        CLAReactInstanceManager.getInstance().onHostResume(this, this);

        // Runs before the intent is cleared at the end of onResume, so the notification extras are
        // still present here.
        checkIfOpenWithRemoteNotification();

        OneSignal.clearOneSignalNotifications();

        // If the user is already known and the spinner still shows, fade it out now rather than
        // waiting for an event.
        if (mSession.getUser() != null && progressContainer != null && progressContainer.getVisibility() == View.VISIBLE) {
            showContentWithAnimation();
        }

        // Clearing the data and extras keeps the same deep link or notification from being handled
        // again on a later resume.
        Intent intent = getIntent();
        intent.setData(null);
        intent.replaceExtras(new Bundle());
        setIntent(intent);
    }

    protected void onPause() {
        super.onPause();
        Session.getInstance().getEventbus().unregister(this);
        Session.getInstance().setAppIsInBackground(true);
        CLAReactInstanceManager.getInstance().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CLAReactInstanceManager.getInstance().onHostDestroy(this);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * With a React manager, back goes to React. Otherwise, a first press at t=0 shows a toast; a
     * second press at t=1500 passes 0+2000>1500, so the toast is cancelled and the activity exits.
     * A press at t=2500 would show the toast again.
     */
    public void onBackPressed() {
        if (CLAReactInstanceManager.getInstance() != null) {
            CLAReactInstanceManager.getInstance().onBackPressed();
        } else {
            if (mBackTimeElapsed + 2000 > System.currentTimeMillis()) {
                mToastExit.cancel();
                super.onBackPressed();
            } else {
                mToastExit = Toast.makeText(this, R.string.global_press_back_to_exit, Toast.LENGTH_SHORT);
                mToastExit.show();
            }
            mBackTimeElapsed = System.currentTimeMillis();
        }
    }

    @Subscribe
    public void dataAllReady(Session.AllDataReadyEvent event) {
        Timber.d("MainActivity - dataAllReady");

        if (!mWithLoading) {
            Timber.d("MainActivity - dataAllReady:showContent");
            runOnUiThread(new Runnable() {
                public void run() {
                    showContent();
                }
            });
        } else if (progressContainer.getVisibility() == View.VISIBLE) {
            Timber.d("MainActivity - dataAllReady:showContentWithAnimation");
            showContentWithAnimation();
        }
    }

    /**
     * Opens sign-in from the bottom without finishing this activity.
     */
    public void loggedOut() {
        Intent nextIntent = new Intent(this, SigninActivity.class);
        startActivityOpenFromBottomAnimation(nextIntent);
    }

    @Subscribe
    public void loggedIn(Session.LoggedInEvent event) {
        Timber.d("MainActivity - LoggedIn");

        if (progressContainer != null && progressContainer.getVisibility() == View.VISIBLE) {
            showContentWithAnimation();
        }
    }

    @Subscribe
    public void loggedOut(Session.LoggedOutEvent event) {
        loggedOut();
    }

    @Subscribe
    public void loggedOut(Session.LoginFailedEvent event) {
        loggedOut();
    }

    /**
     * Posted to the UI thread because event handlers call it. The spinner fades out, and
     * showContent runs only when the animation ends.
     */
    private void showContentWithAnimation() {
        runOnUiThread(new Runnable() {
            public void run() {
                Animation myFadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        Timber.d("MainActivity - onAnimationStart");
                    }

                    public void onAnimationEnd(Animation animation) {
                        Timber.d("MainActivity - onAnimationEnd");
                        showContent();
                    }

                    public void onAnimationRepeat(Animation animation) {
                        Timber.d("MainActivity - onAnimationRepeat");
                    }
                });
                progressContainer.startAnimation(myFadeOutAnimation);
            }
        });
    }

    private void showContent() {
        Timber.d("MainActivity - showContent");

        progressContainer.setVisibility(View.GONE);

        // The prompt needs a login count of exactly 10 and a prompt not yet shown, so a count of
        // 11 never triggers it.
        if (mAppPreferences.getLoginCount() == 10 && !mAppPreferences.feedbackShown()) {
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("ratingType", FeedbackActivity.RatingType.Home);
            feedbackIntent.putExtras(args);
            startActivityOpenFromBottomAnimation(feedbackIntent);
        }

        // mSelectedItemPosition comes from BaseActivity and defaults to 0.
        if (mSelectedItemPosition == 0 || mSelectHome) {
            selectHome();
        }

        // Checked again here so a notification opened during loading reaches JavaScript once
        // content is visible.
        checkIfOpenWithRemoteNotification();
    }

    public void selectHome() {
        CLARCTMainFragment mainFragment = new CLARCTMainFragment();
        mainFragment.setArguments(new Bundle());
        showFragment(mainFragment);
    }

    public void checkIfOpenWithRemoteNotification() {
        Intent intent = getIntent();

        // Only runs when "loadFromNotification" is true. The JSON payload becomes a Bundle, then a
        // React map for JsContextApiModule if that module exists; a malformed payload is printed
        // and dropped.
        if (intent.getExtras() != null && intent.getExtras().getBoolean("loadFromNotification")) {
            String notificationPayload = getIntent().getExtras().getString("notificationPayload");

            if (notificationPayload != null) {
                try {
                    JSONObject jsonObj = new JSONObject(notificationPayload);
                    Bundle notificationBundle = BundleJSONConverter.convertToBundle(jsonObj);
                    JsContextApiModule module = (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);

                    if (module != null) {
                        module.onNotificationOpened(Arguments.fromBundle(notificationBundle));
                    }
                } catch (JSONException e) {
                    System.out.println("Exception: " + e);
                }
            }
        }
    }

    /**
     * Only "settings" and "analytics-teacher" map to activities; any other route does nothing.
     */
    public void navigate(String routeName) {
        Class nextActivityClass = null;

        if (routeName.equals("settings")) {
            nextActivityClass = SettingsActivity.class;
        }

        if (routeName.equals("analytics-teacher")) {
            nextActivityClass = AnalyticsPlayerList.class;
        }

        if (nextActivityClass != null) {
            Intent nextIntent = new Intent(this, nextActivityClass);
            startActivity(nextIntent);
        }
    }

    public void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener sees the result first, then the superclass.
        if (this.listener != null) {
            this.listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every activity result goes to the React instance manager; the superclass is not called.
        CLAApplication.getInstance().getReactInstanceManager().onActivityResult(this, requestCode, resultCode, intent);
    }
}
