/*
 * Hosts the batch damage list for a teacher. For a logged-in session, onCreate takes the
 * ApplyDamageFlow that is current at launch and its ApplyDamage, styles the toolbar and shows a
 * TeacherBatchDamageListFragment. Public getters expose the flow, the damage and the launching
 * Intent's isDelayable and actionButtonLabelKey extras. Without a login, the flow and damage
 * getters return null.
 */
package com.nordera.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nordera.android.R;
import com.nordera.android.fragments.TeacherBatchDamageListFragment;
import com.nordera.android.managers.ApplyDamage;
import com.nordera.android.managers.ApplyDamageFlow;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;

public class TeacherBatchDamageActivity extends BaseActivity {

    protected ApplyDamage mApplyDamage;
    protected ApplyDamageFlow mApplyDamageFlow;
    /**
     * Set from the "goBackToCurrentActivity" extra. When true, the activity finishes itself as
     * soon as it is restarted, which means the user coming back to it from a later screen closes
     * it too.
     */
    private boolean goBackToCurrentActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_batch_damage_layout);

        mHasBackButton = true;

        if (Session.getInstance().isLoggedIn()) {
            // The current flow must already exist when this screen starts, since getApplyDamage is
            // called on it directly.
            mApplyDamageFlow = ApplyDamageFlow.getCurrentFlow();
            mApplyDamage = mApplyDamageFlow.getApplyDamage();
            if (this.getIntent().getExtras() != null) {
                goBackToCurrentActivity = this.getIntent().getExtras().getBoolean("goBackToCurrentActivity", false);
            }
            setupView();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (goBackToCurrentActivity == true) {
            finishActivityCloseFromLeftAnimation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivityCloseFromLeftAnimation();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivityCloseFromLeftAnimation();
    }

    private void setupView() {
        setToolbarTitle(I18n.translateKey("Modal_title_applyBatchDamage"));
        setToolbarDividerVisibility(View.GONE);
        setToolbarBackgroundColor(R.color.background);

        setupAndShowFragment();
    }

    public void setupAndShowFragment() {
        TeacherBatchDamageListFragment fragment = new TeacherBatchDamageListFragment();
        showFragment(fragment);
    }

    public ApplyDamageFlow getApplyDamageFlow() {
        return mApplyDamageFlow;
    }

    public ApplyDamage getApplyDamage() {
        return mApplyDamage;
    }

    /**
     * Both getters read the extras directly, so the launching Intent must carry extras. A missing
     * isDelayable key gives false and a missing label key gives null.
     */
    public boolean isDelayable() {
        return getIntent().getExtras().getBoolean("isDelayable");
    }

    public String getActionButtonLabelKey() {
        return getIntent().getExtras().getString("actionButtonLabelKey");
    }
}
