/*
 * Shows a numeric-entry screen. On creation it reads the accent color, player ids, sign flag and
 * action from the launching intent, then styles the toolbar and places a KeypadFragment in the
 * container. The fragment side reads these values back through the public getters, so they must be
 * set before setupView runs. Nothing is loaded when no session is logged in.
 */
package com.nordera.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nordera.android.R;
import com.nordera.android.fragments.KeypadFragment;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;

import java.util.ArrayList;

public class KeypadActivity extends BaseActivity {

    /**
     * Stays 0 unless the intent carries a color extra; when the key exists but holds a non-int
     * value, getIntExtra yields -1.
     */
    private int mColor;
    protected ArrayList<String> mPlayerIds;
    protected boolean mIsNegative = false;
    protected String mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad);

        // Returning here skips reading the extras and setupView, so a logged-out launch leaves
        // only the bare layout with no fragment.
        if (!Session.getInstance().isLoggedIn()) {
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("color")) {
                mColor = getIntent().getIntExtra("color", -1);
            }
            if (extras.containsKey("playerIds")) {
                mPlayerIds = getIntent().getStringArrayListExtra("playerIds");
            }
            if (extras.containsKey("isNegative")) {
                mIsNegative = getIntent().getBooleanExtra("isNegative", false);
            }
            if (extras.containsKey("action")) {
                mAction = getIntent().getStringExtra("action");
            }
        }

        setupView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finishActivityCloseFromLeftAnimation();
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
        finishActivityCloseFromLeftAnimation();
    }

    protected void setupView() {
        setToolbarTitle(I18n.translateKey("Enter_value"));
        setToolbarDividerVisibility(View.GONE);
        setToolbarBackgroundColor(mColor);
        setupAndShowFragment();
    }

    protected void setupAndShowFragment() {
        showFragment(new KeypadFragment());
    }

    public int getAccentColor() {
        return mColor;
    }

    public boolean isNegative() {
        return mIsNegative;
    }

    public String getAction() {
        return mAction;
    }

    /**
     * Each constant holds a color resource id, returned by getColor; turning it into an actual
     * color value is left to the caller.
     */
    public enum Color {
        Red(R.color.dialog_red),
        Yellow(R.color.yellow),
        Blue(R.color.blue),
        Gold(R.color.gold);

        private final int mColor;

        Color(int color) {
            mColor = color;
        }

        public int getColor() {
            return mColor;
        }

    }
}
