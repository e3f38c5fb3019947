/*
 * Lists players under the translated "Analytics" title, opening from the right and closing toward
 * the left on back or home.
 */
package com.nordera.android.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.nordera.android.R;
import com.nordera.android.fragments.PlayersListSimpleFragment;
import com.nordera.android.models.I18n;

public class AnalyticsPlayerList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_view);
        // Called right after setContentView so this activity's opening transition uses the
        // right-side animation.
        openFromRightAnimation();

        mHasBackButton = true;

        setupView();

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            setupAndShowFragment();
        }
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
        finishActivityCloseFromLeftAnimation();
    }

    private void setupView() {
        setToolbarTitle(I18n.translateKey("Analytics"));
    }

    private void setupAndShowFragment() {
        PlayersListSimpleFragment playerFragment = new PlayersListSimpleFragment();
        showFragment(playerFragment);
    }

}
