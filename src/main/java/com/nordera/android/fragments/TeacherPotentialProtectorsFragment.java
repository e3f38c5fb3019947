/*
 * Hosts the React view TeacherProtectorsView for one player of the current damage flow and carries
 * out the choice the view reports. onActivityCreated takes the flow and damage from
 * ApplyDamageFlow.getCurrentFlow() and the player from TeacherPotentialProtectorsActivity.
 * getLaunchOptions passes that player's applied damage, ids and delayable flag to the view as
 * strings. The JS UI events that follow lead to using a protector's power, letting the damage
 * through, or delaying it.
 */
package com.nordera.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nordera.android.activities.BaseActivity;
import com.nordera.android.activities.TeacherPotentialProtectorsActivity;
import com.nordera.android.activities.UsePowerActivity;
import com.nordera.android.managers.ApplyDamage;
import com.nordera.android.managers.ApplyDamageFlow;
import com.nordera.android.managers.Session;
import com.nordera.android.models.DelayedDamage;
import com.nordera.android.models.Player;
import com.nordera.android.react.modules.CLAJsUiEventBusModule;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class TeacherPotentialProtectorsFragment extends CLAReactFragment {

    private Player mPlayer;
    private ApplyDamage mApplyDamage;
    private ApplyDamageFlow mApplyDamageFlow;


    public TeacherPotentialProtectorsFragment() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fields are assigned before super.onActivityCreated so they are ready for
        // getLaunchOptions, which reads mApplyDamage and mPlayer.
        mApplyDamageFlow = ApplyDamageFlow.getCurrentFlow();
        mApplyDamage = mApplyDamageFlow.getApplyDamage();

        TeacherPotentialProtectorsActivity activity = (TeacherPotentialProtectorsActivity)getActivity();
        mPlayer = activity.getPlayer();

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected Bundle getLaunchOptions() {


        // Every option is a string: an applied damage of -3 becomes "-3", and the flag becomes
        // "true" or "false".
        Bundle launchOptions = new Bundle();
        launchOptions.putString("moduleName", "TeacherProtectorsView");
        launchOptions.putString("damage", String.valueOf(mApplyDamage.getAppliedDamage(mPlayer)));
        launchOptions.putString("playerId", mPlayer.getId());
        launchOptions.putString("teamId", mPlayer.getTeam().getId());
        launchOptions.putString("isDelayable", String.valueOf(isDelayable()));

        return launchOptions;
    }


    @Override
    public String getMainComponentName() {
        return "TeacherProtectorsView";
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        resetToolbarStyle();
    }


    private boolean isDelayable() {
        return ((TeacherPotentialProtectorsActivity) getActivity()).isDelayable();
    }


    @Override
    @Subscribe
    public void onJsUiEvent(CLAJsUiEventBusModule.Event jsUiEvent) {
        super.onJsUiEvent(jsUiEvent);

        // Only events whose fragment name is TeacherProtectorView are handled, and any other event
        // name under it is ignored.
        if (jsUiEvent.getFragmentName().equals("TeacherProtectorView")) {

            if (jsUiEvent.getEventName().equals("usePower")) {

                String protectorId = jsUiEvent.getEventParameters().getString("protectorId");
                String powerId = jsUiEvent.getEventParameters().getString("powerId");

                usePower(protectorId, powerId);
            } else if (jsUiEvent.getEventName().equals("doNothing")) {
                doNothing();
            } else if (jsUiEvent.getEventName().equals("dealLater")) {
                dealLater();
            }
        }
    }


    private void usePower(String protectorId, String powerId) {
        // The damaged player is the only target.
        ArrayList<String> targetIds = new ArrayList<String>();
        targetIds.add(mPlayer.getId());

        Intent intent = new Intent(getActivity(), UsePowerActivity.class);
        intent.putExtra("action", "use");
        intent.putExtra("casterId", protectorId);
        intent.putExtra("powerId", powerId);
        intent.putExtra("damage", mApplyDamage.getAppliedDamage(mPlayer));
        intent.putExtra("damageId", mApplyDamage.getDamageId());
        intent.putStringArrayListExtra("targetIds", targetIds);

        // Started from the activity rather than the fragment, so the result for request code 10
        // reaches the activity's onActivityResult.
        getActivity().startActivityForResult(intent, 10);
        ((BaseActivity) getActivity()).openFromRightAnimation();
    }


    private void doNothing() {
        // For a non-teacher, nothing is executed or set and the screen just closes.
        if (Session.getInstance().getUser().isTeacher()) {
            // With a single damaged player, the flow is executed at once. With several, RESULT_OK
            // lets the batch list that opened this screen redraw its rows.
            if (mApplyDamage.getPlayers().size() == 1) {
                mApplyDamageFlow.execute((BaseActivity) getActivity());
            } else {
                getActivity().setResult(Activity.RESULT_OK);
            }
        }

        ((BaseActivity) getActivity()).finishActivityCloseFromLeftAnimation();
    }


    private void dealLater() {

        HashMap<String, String> targets = new HashMap<String, String>();
        // The delayed damage targets only this player, with the damage value as a string and the
        // damage's extra description; getPlayerDamage must return an entry for this player.
        targets.put(mPlayer.getId(), String.valueOf(mApplyDamage.getPlayerDamage(mPlayer).getDamage()));

        DelayedDamage delayedDamage = new DelayedDamage();
        delayedDamage.setTargets(targets);
        delayedDamage.setDescription(mApplyDamage.getExtraDescription());
        delayedDamage.setGroupId(Session.getInstance().getGroup().getId());

        mApplyDamageFlow.delayDamage(delayedDamage, (BaseActivity) getActivity());
    }

}
