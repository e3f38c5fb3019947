/*
 * Hosts the React view UsePowerView for casting one power and reports the outcome to the screen
 * that opened it. onActivityCreated reads the caster id, power id, damage and damage id from the
 * fragment arguments, which are also passed unchanged to the view as launch options. When the view
 * sends usePower, the power is cast either with no target or on the chosen player. In the targeted
 * case, the target's stat changes are returned with result code 10.
 */
package com.nordera.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nordera.android.activities.BaseActivity;
import com.nordera.android.managers.Session;
import com.nordera.android.models.Player;
import com.nordera.android.models.PlayerStatChanges;
import com.nordera.android.models.Power;
import com.nordera.android.react.modules.CLAJsUiEventBusModule;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class UsePowerFragment extends CLAReactFragment {

    private Player mPlayer;
    private Power mPower;
    private PlayerStatChanges mCasterStatChanges;
    private int mDamage;
    private String mDamageId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // extract the fragment arguments
        String playerId = getArguments().getString("playerId");
        String powerId = getArguments().getString("powerId");
        // A missing damage argument defaults to -1.
        mDamage = getArguments().getInt("damage", -1);
        mDamageId = getArguments().getString("damageId");


        // playerId is the caster; the power is looked up only among powers of the caster's class
        // type, stopping at the first id match.
        mPlayer = Session.getInstance().getGroup().getPlayer(playerId);

        // find the actual power
        ArrayList<Power> powers = Session.getInstance().getGroup().getPowersForCharacterClassType(mPlayer.getClassType());
        for (Power power : powers) {
            if (power.getId().equals(powerId)) {
                mPower = power;
                break;
            }
        }

        ((BaseActivity) getActivity()).setToolbarTitle(mPower.getName());
    }

    @Override
    @Subscribe
    public void onJsUiEvent(CLAJsUiEventBusModule.Event jsUiEvent) {

        super.onJsUiEvent(jsUiEvent);

        if (jsUiEvent.getFragmentName().equals("UsePowerView")) {
            switch (jsUiEvent.getEventName()) {
                case "dismiss":
                    // dismiss leaves through the activity's back handling without setting a
                    // result.
                    getActivity().onBackPressed();
                    break;
                case "usePower":
                    Log.d("UsePowerFragment", "UsePower");

                    String targetId = jsUiEvent.getEventParameters().getString("targetId");

                    Log.d("UsePowerFragment", "TargetId: " + targetId);

                    // An empty targetId means a cast with no target and no damage values, and the
                    // screen closes without a result.
                    if (targetId.length() == 0) {
                        mPlayer.castPower(mPower);
                        ((BaseActivity) getActivity()).finishActivityCloseFromLeftAnimation();
                    } else {
                        // find the actual target
                        Player target = null;
                        // The target is searched among all players of the session's group. If none
                        // matches, the caster's changes are still computed, but nothing is cast
                        // and the screen stays open.
                        for (Player player : Session.getInstance().getGroup().getPlayers()) {
                            if (player.getId().equals(targetId)) {
                                target = player;
                                break;
                            }
                        }

                        mCasterStatChanges = PlayerStatChanges.forCastingPower(mPlayer, mPower, mDamage);

                        if (target != null) {

                            int manaValue = jsUiEvent.getEventParameters().getInt("manaValue");
                            // The target receives the damage plus the mana value chosen in the
                            // view; for example, damage -3 and manaValue 2 give -1.
                            PlayerStatChanges targetChanges = PlayerStatChanges.forReceivingPower(target,
                                    mPower, mDamage + manaValue);

                            // The cast carries the caster's protect amount from mCasterStatChanges
                            // and the damage id from the arguments.
                            mPlayer.castPower(mPower, target, mCasterStatChanges.getProtectAmount(), mDamageId);

                            Intent intent = new Intent();
                            intent.putExtra("targetStatChanges", targetChanges);

                            // Result code 10 carries the target's changes; the callers in this
                            // code skip only RESULT_CANCELED, so this result is acted on.
                            getActivity().setResult(10, intent);
                            ((BaseActivity) getActivity()).finishActivityCloseFromLeftAnimation();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected Bundle getLaunchOptions() {
        return getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        resetToolbarStyle();
    }

    @Override
    public String getMainComponentName() {
        return "UsePowerView";
    }
}
