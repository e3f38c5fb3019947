/*
 * Shows a TeacherSentenceFragment for the player named by the playerId extra. It resolves that
 * player's group, team and the team's potential cheaters once in onCreate and exposes them through
 * getters. Leaving the screen is blocked: the toolbar home button is consumed without action and
 * the back key does nothing.
 */
package com.nordera.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nordera.android.R;
import com.nordera.android.fragments.TeacherSentenceFragment;
import com.nordera.android.managers.Session;
import com.nordera.android.models.Group;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Player;
import com.nordera.android.models.PotentialProtector;
import com.nordera.android.models.Team;

import java.util.ArrayList;

public class TeacherSentenceActivity extends BaseActivity {

    protected Group mGroup;
    protected Team mTeam;
    protected ArrayList<PotentialProtector> mPotentialCheaters;
    protected Player mPlayer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        if (Session.getInstance().isLoggedIn()) {
            String playerId = getIntent().getExtras().getString("playerId");

            mPlayer = Session.getInstance().getGroup().getPlayer(playerId);
            mGroup = mPlayer.getGroup();
            mTeam = mPlayer.getTeam();
            // Computed once at creation and never refreshed here, so later team changes are not
            // reflected in this list.
            mPotentialCheaters = mTeam.getPotentialCheatersFor(mPlayer);

            setupView();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // Home is consumed and ignored, so the toolbar back arrow cannot leave the
                // sentence screen.
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override public void onBackPressed() {
        // Because super.onBackPressed is not called, the system back key does not finish this
        // activity.
        return;
    }

    private void setupView() {
        setToolbarTitle(I18n.translateKey("The_sentence"));
        setToolbarDividerVisibility(View.GONE);
        setToolbarBackgroundColor(R.color.hp_red);

        setupAndShowFragment();
    }

    public void setupAndShowFragment() {
        TeacherSentenceFragment fragment = new TeacherSentenceFragment();

        showFragment(fragment);
    }

    public ArrayList<PotentialProtector> getPotentialCheaters() {
        return mPotentialCheaters;
    }

    public Player getPlayer() {
        return mPlayer;
    }
}
