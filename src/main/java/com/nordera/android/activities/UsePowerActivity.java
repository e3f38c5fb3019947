/*
 * Opens a UsePowerFragment for a caster, copying powerId, damageId, damage, targetIds and
 * comeFromPowerTree from the launching Intent into fragment arguments. The caster is looked up in
 * the session group by the casterId extra, so the extras must be present and the id must resolve.
 * Both the back key and toolbar home close the screen with a left slide animation.
 */
package com.nordera.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.nordera.android.R;
import com.nordera.android.fragments.UsePowerFragment;
import com.nordera.android.managers.Session;
import com.nordera.android.models.Player;

import java.util.ArrayList;

public class UsePowerActivity extends BaseActivity {

    private Player mCaster;
    private String mPowerId;
    private String mDamageId;
    private int mDamage;
    private ArrayList<String> mTargetsId;
    private Boolean mComeFromPowerTree;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        mPowerId = getIntent().getExtras().getString("powerId");
        mDamageId = getIntent().getExtras().getString("damageId");
        // Defaults to -1 when no damage extra was sent.
        mDamage = getIntent().getExtras().getInt("damage", -1);
        mTargetsId = getIntent().getExtras().getStringArrayList("targetIds");
        mComeFromPowerTree = getIntent().getExtras().getBoolean("comeFromPowerTree", false);

        String playerId = getIntent().getExtras().getString("casterId");

        // There is no login check here, unlike the teacher activities, so a session group must
        // already be loaded before this activity starts.
        mCaster = Session.getInstance().getGroup().getPlayer(playerId);
        Log.d("UsePowerActivity", "Player " + mCaster.getFullName());

        setupView();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                finishActivityCloseFromLeftAnimation();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finishActivityCloseFromLeftAnimation();
    }

    private void setupView() {
        setupAndShowFragment();
    }

    public void setupAndShowFragment() {
        UsePowerFragment fragment = new UsePowerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("playerId", mCaster.getId());
        bundle.putString("damageId", mDamageId);
        bundle.putString("powerId", mPowerId);
        bundle.putBoolean("comeFromPowerTree", mComeFromPowerTree);

        // Only a single target is forwarded, as the targets string along with the damage; with no
        // targets or several, neither key is put and the fragment receives no target.
        if (mTargetsId != null && mTargetsId.size() == 1){
            bundle.putString("targets", mTargetsId.get(0));
            bundle.putInt("damage", mDamage);
        }

        fragment.setArguments(bundle);

        showFragment(fragment);
    }

}
