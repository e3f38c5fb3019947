/*
 * Hosts a TeacherPotentialProtectorsFragment for a player who is about to take damage. It reads
 * the player id, damage amount and flags from the launching Intent, and takes the damage state
 * from ApplyDamageFlow.getCurrentFlow(). When a launched screen returns with request code 10, it
 * stores the chosen target's hp change in the shared ApplyDamage, recomputes whether the player
 * dies, notifies the flow through justUsedProtection and rebuilds the fragment. While resumed it
 * listens on the session event bus and rebuilds the fragment whenever the players collection
 * changes.
 */
package com.nordera.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nordera.android.R;
import com.nordera.android.fragments.TeacherPotentialProtectorsFragment;
import com.nordera.android.managers.ApplyDamage;
import com.nordera.android.managers.ApplyDamageFlow;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Player;
import com.nordera.android.models.PlayerStatChanges;
import com.nordera.android.models.Team;
import com.nordera.android.utils.DDPClient;
import com.squareup.otto.Subscribe;

public class TeacherPotentialProtectorsActivity extends BaseActivity {

    protected Team mTeam;
    protected Player mPlayer;
    protected int mDamage;
    /**
     * True when the pending damage would kill mPlayer; set from mDamage in onCreate and recomputed
     * in onActivityResult from the returned hp change.
     */
    protected boolean mWillDieFromDamage;

    private ApplyDamage mApplyDamage;
    private ApplyDamageFlow mApplyDamageFlow;
    /**
     * Comes from the goBackToCurrentActivity extra; when true, coming back to this screen from
     * another activity closes it at once.
     */
    private boolean goBackToCurrentActivity = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        this.mHasBackButton = true;

        // Model setup and the view are built only for a logged-in session; otherwise the activity
        // shows just the bare base layout.
        if (Session.getInstance().isLoggedIn()) {
            // Set up of data model
            String playerId = getIntent().getExtras().getString("playerId");

            mPlayer = Session.getInstance().getGroup().getPlayer(playerId);
            mDamage = getIntent().getExtras().getInt("damage");
            mWillDieFromDamage = mPlayer.willDieFromDamage(mDamage);
            mTeam = mPlayer.getTeam();
            // The flow and its ApplyDamage are shared with the rest of the damage sequence and are
            // written in onActivityResult, so a current flow must exist before this activity
            // opens.
            mApplyDamageFlow = ApplyDamageFlow.getCurrentFlow();
            mApplyDamage = mApplyDamageFlow.getApplyDamage();
            if (getIntent().getExtras() != null) {
                goBackToCurrentActivity = getIntent().getExtras().getBoolean("goBackToCurrentActivity", false);
            }

            setupView();
        }
    }

    @Override protected void onRestart() {
        super.onRestart();
        // onRestart runs when this activity returns from being stopped, e.g. after a screen it
        // launched finishes, so with the flag set the user goes straight back past this screen.
        if (goBackToCurrentActivity)
            finishActivityCloseFromLeftAnimation();
    }

    @Override protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so documentUpdated is only delivered while the
        // screen is in the foreground.
        Session.getInstance().getEventbus().register(this);
    }

    @Override protected void onPause() {
        super.onPause();
        Session.getInstance().getEventbus().unregister(this);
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

    // Getters/Setters
    public boolean isDelayable() {
        return getIntent().getExtras().getBoolean("isDelayable");
    }

    private void setupView() {
        setToolbarTitle(I18n.translateKey("Damage"));
        setToolbarDividerVisibility(View.GONE);
        setToolbarBackgroundColor(R.color.hp_red);

        setupAndShowFragment();
    }

    public void setupAndShowFragment() {
        TeacherPotentialProtectorsFragment fragment = new TeacherPotentialProtectorsFragment();

        showFragment(fragment);
    }

    public Player getPlayer() {
        return mPlayer;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result leaves the pending damage and the fragment untouched.
        if (resultCode == RESULT_CANCELED)
            return;

        // Apply damage
        if (requestCode == 10) {
            PlayerStatChanges stats = data.getParcelableExtra("targetStatChanges");

            mApplyDamage.setDamage(stats.getPlayer(), stats.getHpChange());
            mWillDieFromDamage = mPlayer.willDieFromDamage(stats.getHpChange());

            // A zero hp change means no damage is left, so the screen starts closing; the flow is
            // still notified and the fragment reloaded below.
            if (stats.getHpChange() == 0) {
                finishActivityCloseFromLeftAnimation();
            }
            mApplyDamageFlow.justUsedProtection(this);
            reloadFragment();
        }
    }

    // Events
    @Subscribe public void documentUpdated(final DDPClient.DocumentUpdateEvent event) {
        if (event.getCollectionName().equals("players")) {
            // Bus events may arrive off the main thread, so the fragment swap is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    reloadFragment();
                }
            });
        }
    }

    private void reloadFragment() {
        // Reloading means building a brand new fragment and showing it, not refreshing the current
        // one.
        setupAndShowFragment();
    }

}
