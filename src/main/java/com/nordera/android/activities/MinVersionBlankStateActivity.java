/*
 * Hosts a MinVersionBlankStateFragment as the whole screen. The activity itself only handles
 * navigation, closing with the top animation on both the toolbar home button and back.
 */
package com.nordera.android.activities;

import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.fragments.MinVersionBlankStateFragment;

public class MinVersionBlankStateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_min_version_blank_state);

        ButterKnife.bind(this);

        setupView();
    }

    @Override
    protected void onResume() {
        // Calls the base class's boolean overload with a fixed false, while the sign-in screens
        // pass whether the Meteor client is not connected and ready.
        super.onResume(false);
    }

    private void setupView() {
        setupAndShowFragment();
    }

    public void setupAndShowFragment() {
        showFragment(new MinVersionBlankStateFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finishActivity();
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
        finishActivity();
    }

    /**
     * Single exit path, so home and back share the same close animation.
     */
    private void finishActivity() {
        finishActivityCloseFromTopAnimation();
    }
}
