/*
 * Drives the teacher's damage screens for one ApplyDamage, held statically as the current flow.
 * start opens the batch list (several players, or when asked) or the protectors screen of the only
 * player. execute sends the HP changes, then shows the sentence screen of each player who dies
 * from them, one after another; when none is left, or after a delay, the flow returns to the
 * activity that started it, closing every damage screen above it.
 */
package com.nordera.android.managers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.nordera.android.MainActivity;
import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.activities.TeacherBatchDamageActivity;
import com.nordera.android.activities.TeacherPotentialProtectorsActivity;
import com.nordera.android.activities.TeacherSentenceActivity;
import com.nordera.android.models.DelayedDamage;
import com.nordera.android.models.GameFunctions;
import com.nordera.android.models.Group;
import com.nordera.android.models.Player;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplyDamageFlow {

    private static ApplyDamageFlow mCurrentFlow;

    private ApplyDamage mApplyDamage;
    private Class<? extends Activity> mStartActivityClass = MainActivity.class;
    private ArrayList<Player> mDyingPlayers = new ArrayList<>();

    public static ApplyDamageFlow getCurrentFlow() {
        return mCurrentFlow;
    }

    public static ApplyDamageFlow resetWith(ApplyDamage applyDamage) {
        mCurrentFlow = new ApplyDamageFlow();
        mCurrentFlow.mApplyDamage = applyDamage;
        return mCurrentFlow;
    }

    public ApplyDamage getApplyDamage() {
        return mApplyDamage;
    }

    public void start(BaseActivity activity, boolean alwaysShowBatch) {
        mStartActivityClass = activity.getClass();
        ArrayList<Player> players = mApplyDamage.getPlayers();
        Intent intent;
        if (alwaysShowBatch || players.size() != 1) {
            intent = new Intent(activity, TeacherBatchDamageActivity.class);
        } else {
            intent = new Intent(activity, TeacherPotentialProtectorsActivity.class);
            intent.putExtra("playerId", players.get(0).getId());
            intent.putExtra("damage", mApplyDamage.getAppliedDamage(players.get(0)));
        }
        // A delayed damage being dealt with (it has an id) cannot be delayed again.
        intent.putExtra("isDelayable", TextUtils.isEmpty(mApplyDamage.getDamageId()));
        activity.startActivityOpenFromRightAnimation(intent);
    }

    public void execute(BaseActivity activity) {
        Group group = Session.getInstance().getGroup();
        for (Player player : mApplyDamage.getPlayers()) {
            int damage = mApplyDamage.getAppliedDamage(player);
            if (damage != 0) {
                GameFunctions.addHp(damage, group, player, mApplyDamage.getExtraDescription(), mApplyDamage.getExtraDescription());
                if (player.willDieFromDamage(damage))
                    mDyingPlayers.add(player);
            }
        }
        if (!TextUtils.isEmpty(mApplyDamage.getDamageId()))
            CLAMeteorClient.getInstance().call("delayedDamages.remove", new Object[] { mApplyDamage.getDamageId() });

        nextSentenceOrBatchDamage(activity);
    }

    public void delayDamage(DelayedDamage delayedDamage, BaseActivity activity) {
        // DelayedDamage has no getters for description and groupId, so its fields are read directly.
        HashMap map = CLAMeteorClient.getInstance().getJsonMapper().copy()
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .convertValue(delayedDamage, HashMap.class);
        CLAMeteorClient.getInstance().call("delayedDamages.insert", new Object[] { map });

        nextSentenceOrBatchDamage(activity);
    }

    // The protectors screen reloads itself with the new damage; the result tells a batch list that
    // opened it to refresh.
    public void justUsedProtection(BaseActivity activity) {
        activity.setResult(Activity.RESULT_OK);
    }

    public void nextSentenceOrBatchDamage(BaseActivity activity) {
        if (mDyingPlayers.isEmpty()) {
            Intent intent = new Intent(activity, mStartActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.close_enter_top, R.anim.close_exit_left);
        } else {
            Intent intent = new Intent(activity, TeacherSentenceActivity.class);
            intent.putExtra("playerId", mDyingPlayers.remove(0).getId());
            activity.startActivityOpenFromRightAnimation(intent);
        }
    }
}
