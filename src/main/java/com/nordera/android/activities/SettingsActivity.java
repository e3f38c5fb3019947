/*
 * Shows the settings screen. It slides in from the right, enables the toolbar back button, sets a
 * translated title and hosts a SettingsFragment; home and back both close it with the left-side
 * animation.
 */
package com.nordera.android.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.nordera.android.R;
import com.nordera.android.fragments.SettingsFragment;
import com.nordera.android.models.I18n;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad);

        openFromRightAnimation();

        // Inherited flag from BaseActivity, set before setupView so it is in place when the
        // toolbar is configured.
        mHasBackButton = true;

        setupView();

        if (savedInstanceState == null) {
            setupAndShowFragment();
        }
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

    private void setupView() {
        // The title comes from the I18n translation table by key rather than from Android string
        // resources.
        setToolbarTitle(I18n.translateKey("Settings"));
    }

    private void setupAndShowFragment() {
        showFragment(new SettingsFragment());
    }
}
