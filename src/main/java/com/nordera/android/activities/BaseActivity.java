/*
 * Base class that binds optional views and offers toolbar, status bar, fragment and transition
 * helpers to the activities. A subclass calls setContentView and sets mHasToolbar and
 * mHasBackButton in onCreate. onPostCreate then binds views with ButterKnife and configures or
 * hides the toolbar from those flags. Fragments always replace the contents of R.id.contentLayout.
 * Pressing the menu key opens the React developer options.
 */
package com.nordera.android.activities;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.managers.CLAReactInstanceManager;
import com.nordera.android.managers.Session;
import com.nordera.android.views.widgets.CLATextView;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {
    @Nullable
    @BindView(R.id.progressContainer)
    protected RelativeLayout progressContainer;
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @Nullable
    @BindView(R.id.toolbarTitle)
    CLATextView toolbarTitle;
    @Nullable
    @BindView(R.id.toolbarSubTitle)
    CLATextView toolbarSubTitle;
    @Nullable
    @BindView(R.id.toolbarDivider)
    View toolbarDivider;
    /**
     * Defaults to 0; MainActivity selects home when it is 0.
     */
    protected int mSelectedItemPosition;
    /**
     * Read only in onPostCreate, so a subclass must change these in onCreate.
     */
    protected boolean mHasToolbar = true;
    protected boolean mHasBackButton = false;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Binding here runs after the subclass's setContentView, so the fields refer to the
        // inflated layout.
        ButterKnife.bind(this);

        if (mHasToolbar) {
            setupToolbar();

            if (mHasBackButton) {
                setToolbarBackButton();
            }
        } else {
            // Without a toolbar flag, a present toolbar still becomes the action bar and is then
            // hidden, which keeps getSupportActionBar non-null.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * An overload, not the lifecycle override, so it runs only when a subclass calls it. When
     * login is required and missing, it shows the spinner and asks the session to route to login.
     */
    protected void onResume(boolean requireLogin) {
        if (requireLogin) {
            if (!Session.getInstance().isLoggedIn()) {
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.VISIBLE);
                }
                Session.getInstance().goToActivityAfterLogin();
            }
        }
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void setupToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int paddingTopDp = 20;
            final float scale = getResources().getDisplayMetrics().density;
            // Converts dp to pixels with rounding. For example, 20 dp at density 2.0 gives 40.5,
            // which truncates to 40 px.
            int paddingPixel = (int) (paddingTopDp * scale + 0.5f);
            toolbar.setPadding(0, paddingPixel, 0, 0);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbarTitle(String text) {
        if (toolbarTitle == null) {
            toolbarTitle = (CLATextView) findViewById(R.id.toolbarTitle);
        }

        // The layout must contain toolbarTitle, or the lookup returns null and this call fails.
        toolbarTitle.setText(text);
    }

    public void setToolbarTitleFontMuseo() {
        if (toolbarTitle == null) {
            toolbarTitle = (CLATextView) findViewById(R.id.toolbarTitle);
        }

        // The title is hidden while its font and size change, then shown again.
        toolbarTitle.setVisibility(View.INVISIBLE);
        toolbarTitle.setFont(getResources().getString(R.string.museo));
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.toolbar_title_museo));
        toolbarTitle.setVisibility(View.VISIBLE);

        // Hide the subtitle
        if (toolbarSubTitle != null) {
            toolbarSubTitle.setVisibility(View.GONE);
        }

    }

    public void setToolbarDividerVisibility(int visibility) {
        if (toolbarDivider == null) {
            toolbarDivider = findViewById(R.id.toolbarDivider);
        }

        toolbarDivider.setVisibility(visibility);
    }

    public void setToolbarBackgroundColor(int resColor) {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }

        // resColor is a color resource id, not a color value; on Lollipop and later the status bar
        // uses the same color.
        toolbar.setBackgroundColor(getResources().getColor(resColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(getResources().getColor(resColor));
        }
    }

    public void setToolbarBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The status bar becomes transparent with dark icons, and the insets listener zeroes the top
     * inset so content draws beneath it. setSystemUiVisibility replaces all flags, for example
     * dropping fullscreen, and requestApplyInsets makes the new listener apply.
     */
    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            window.setStatusBarColor(Color.TRANSPARENT);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                @TargetApi(23)
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    windowInsets = view.onApplyWindowInsets(windowInsets);
                    return windowInsets.replaceSystemWindowInsets(
                            windowInsets.getSystemWindowInsetLeft(),
                            0,
                            windowInsets.getSystemWindowInsetRight(),
                            windowInsets.getSystemWindowInsetBottom());
                }
            });
            ViewCompat.requestApplyInsets(decorView);
        }
    }

    public void setDarkStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // Clears only the light-status flag and keeps every other flag.
            flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            // The tag is the class's toString, such as "class ...Fragment". replace removes
            // whatever fragment is already in contentLayout, and invalidateOptionsMenu makes the
            // menu rebuild for the new fragment.
            fragmentManager.beginTransaction().replace(R.id.contentLayout, fragment, fragment.getClass().toString()).commit();
            invalidateOptionsMenu();
        } else {
            Timber.e("showFragment() : Error in creating fragment");
        }
    }

    public void startActivityOpenFromBottomAnimation(Intent nextIntent) {
        this.startActivity(nextIntent);
        // overridePendingTransition takes effect only right after startActivity or finish, so the
        // order matters.
        openFromBottomAnimation();
    }

    public void openFromBottomAnimation() {
        openFromBottomAnimation(false);
    }

    public void openFromBottomAnimation(boolean finishAfter) {
        overridePendingTransition(R.anim.open_enter_bottom, R.anim.open_exit_top);
        if (finishAfter == true) {
            finish();
        }
    }

    public void startActivityOpenFromRightAnimation(Intent nextIntent) {
        this.startActivity(nextIntent);
        openFromRightAnimation();
    }

    public void openFromRightAnimation() {
        overridePendingTransition(R.anim.open_enter_right, R.anim.open_exit_top);
    }

    public void finishActivityCloseFromTopAnimation() {
        finish();
        overridePendingTransition(R.anim.close_enter_top, R.anim.close_exit_bottom);
    }

    public void finishActivityCloseFromTopAnimation(int requestCode, Intent data) {
        // Returns RESULT_OK with data, finishes, and also finishes any activity this one started
        // with requestCode.
        setResult(RESULT_OK, data);
        finish();
        finishActivity(requestCode);
        overridePendingTransition(R.anim.close_enter_top, R.anim.close_exit_bottom);
    }

    public void finishActivityCloseFromLeftAnimation() {
        finish();
        overridePendingTransition(R.anim.close_enter_top, R.anim.close_exit_left);
    }

    public void finishActivityCloseFromLeftAnimation(int requestCode) {
        setResult(RESULT_OK);
        finish();
        finishActivity(requestCode);
        overridePendingTransition(R.anim.close_enter_top, R.anim.close_exit_left);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is consumed on key-up to show the React developer options.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            CLAReactInstanceManager.getInstance().showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
