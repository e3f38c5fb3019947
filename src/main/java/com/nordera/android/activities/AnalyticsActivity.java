/*
 * Shows the analytics pager for the player named in the "playerId" extra, but only for a logged-in
 * session. The toolbar divider is hidden while the pager shows and made visible again on destroy.
 * Back and home both close with the left slide animation.
 */
package com.nordera.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.fragments.AnalyticsPagerFragment;
import com.nordera.android.managers.Session;

public class AnalyticsActivity extends BaseActivity {
    private String mPlayerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_analytics_player);

        ButterKnife.bind(this);

        mHasBackButton = true;

        // When not logged in, no fragment is shown and mPlayerId stays null.
        if(Session.getInstance().isLoggedIn()){
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mPlayerId = getIntent().getExtras().getString("playerId");
            }

            setupView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the divider hiding done in setupView.
        setToolbarDividerVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivityCloseFromLeftAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass call finishes the activity; the second call applies the left close
        // transition.
        finishActivityCloseFromLeftAnimation();
    }

    private void setupView() {
        setToolbarDividerVisibility(View.GONE);
        setupAndShowFragment();
    }

    public void setupAndShowFragment() {
        AnalyticsPagerFragment fragment = AnalyticsPagerFragment.newInstance(mPlayerId, null, null);
        showFragment(fragment);
    }
}
