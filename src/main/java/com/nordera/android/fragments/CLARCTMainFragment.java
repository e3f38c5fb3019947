/*
 * Hosts the main React component and turns UI events posted from JavaScript into native actions.
 * The parent registers this fragment on the session event bus while it is resumed, and onJsUiEvent
 * dispatches each event first by fragment name, then by event name. Depending on the pair, it
 * opens an activity, navigates the main activity, switches the session group or player, starts a
 * damage flow, or logs out.
 */
package com.nordera.android.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nordera.android.MainActivity;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.activities.StudentSetupWelcomeActivity;
import com.nordera.android.managers.ApplyDamage;
import com.nordera.android.managers.ApplyDamageFlow;
import com.nordera.android.managers.CLAApplication;
import com.nordera.android.managers.Session;
import com.nordera.android.models.Group;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Player;
import com.nordera.android.react.modules.CLAJsUiEventBusModule;
import com.facebook.react.bridge.ReadableArray;
import com.squareup.otto.Subscribe;

public class CLARCTMainFragment extends CLAReactFragment {

    /**
     * Cached in onCreate; changeGroup and changePlayer read it, so they rely on onCreate having
     * run.
     */
    private Session mSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession = Session.getInstance();
    }

    @Override
    protected Bundle getLaunchOptions() {
        // The fragment's own arguments become the React launch options, so whoever creates it
        // passes the initial props through setArguments.
        return getArguments();
    }

    /**
     * Names are compared with equals, so matching is exact and case-sensitive. A fragment or event
     * name matching no branch causes no action.
     */
    @Override
    @Subscribe
    public void onJsUiEvent(CLAJsUiEventBusModule.Event event) {
        super.onJsUiEvent(event);

        if (event.getFragmentName().equals("App")) {
            if (event.getEventName().equals("showWelcomeSetup")) {
                Intent intent = new Intent(getActivity(), StudentSetupWelcomeActivity.class);
                startActivity(intent);
            }
        } else if (event.getFragmentName().equals("NavMenu")) {
            if (event.getEventName().equals("changeView")) {
                // The view name string goes unchanged to navigate on the static main activity
                // reference held by the application class.
                CLAApplication.mainActivity.navigate(event.getEventParameters().getString("view"));
            } else if (event.getEventName().equals("changeGroup")) {
                changeGroup(event.getEventParameters().getString("groupId"));
            } else if (event.getEventName().equals("changePlayer")) {
                changePlayer(event.getEventParameters().getString("playerId"));
            }
        } else if (event.getFragmentName().equals("AddStatView") || event.getFragmentName().equals("AllStatView")) {
            if (event.getEventName().equals("applyDamages")) {
                ReadableArray damages = event.getEventParameters().getArray("damages");
                String eventName = event.getEventParameters().getString("eventName");
                String context = event.getEventParameters().getString("context");

                ApplyDamage applyDamage = new ApplyDamage(damages, eventName, "", context);
                // resetWith replaces any earlier damage flow before start. Stat views pass false
                // as the final flag, delayed damage passes true, and random events take it from
                // multipleEffects.
                ApplyDamageFlow.resetWith(applyDamage).start((BaseActivity) getActivity(), false);
            }
        } else if (event.getFragmentName().equals("DelayedDamage")) {
            if (event.getEventName().equals("dealWithDamage")) {
                ReadableArray damages = event.getEventParameters().getArray("damages");
                String damageId = event.getEventParameters().getString("damageId");

                // Delayed damage uses a fixed event name and carries the damage id sent from
                // JavaScript.
                ApplyDamage applyDamage = new ApplyDamage(damages, "Delayed Damage", damageId);
                ApplyDamageFlow.resetWith(applyDamage).start((BaseActivity) getActivity(), true);
            } else if (event.getEventName().equals("damageInOtherGroup")) {
                String groupId = event.getEventParameters().getString("groupId");
                // Switches only when the group id is known; an unknown id leaves the current group
                // in place.
                Group group = Session.getInstance().getGroupWithId(groupId);
                if (group != null) {
                    Session.getInstance().setGroup(group);
                }
            }
        } else if (event.getFragmentName().equals("RandomEvent")) {
            if (event.getEventName().equals("applyDamages")) {
                ReadableArray damages = event.getEventParameters().getArray("damages");
                String eventName = event.getEventParameters().getString("eventName");

                ApplyDamage applyDamage = new ApplyDamage(damages, eventName, "", "randomEvent");

                // The multipleEffects value from JavaScript becomes start's final argument.
                boolean hasMultipleEffects = event.getEventParameters().getBoolean("multipleEffects");

                ApplyDamageFlow.resetWith(applyDamage).start((BaseActivity) getActivity(), hasMultipleEffects);
            }
        } else if (event.getFragmentName().equals("NoStudentsView")) {
            if (event.getEventName().equals("logout")) {
                // Sign-out from the no-students view asks for confirmation first; the terms-modal
                // branch below logs out at once.
                new MaterialDialog.Builder(getActivity())
                        .title(I18n.translateKey("Sign_out"))
                        .content(I18n.translateKey("Confirm_sign_out"))
                        .positiveText(I18n.translateKey("Sign_out"))
                        .negativeText(I18n.translateKey("Cancel"))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Session.getInstance().logout();
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                // CLEAR_TASK together with NEW_TASK discards the whole back stack,
                                // so MainActivity becomes the only activity and back cannot return
                                // to signed-in screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                ((BaseActivity) getActivity()).startActivityOpenFromRightAnimation(intent);
                            }
                        }).show();
            }
        } else if (event.getFragmentName().equals("NewTermsModal")) {
            if (event.getEventName().equals("logout")) {
                Session.getInstance().logout();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                ((BaseActivity) getActivity()).startActivityOpenFromRightAnimation(intent);
            }
        }
    }


    private void changePlayer(String playerId) {
        // An unknown player id leaves the session player unchanged.
        Player player = mSession.getPlayerWithId(playerId);
        if (player != null) {
            mSession.setPlayer(player);
        }
    }

    private void changeGroup(String groupId) {
        // An unknown group id leaves the session group unchanged.
        Group group = mSession.getGroupWithId(groupId);
        if (group != null) {
            mSession.setGroup(group);
        }
    }

  @Override
  public String getMainComponentName() {
    // The parent starts the React application under this name, so it must match the component the
    // JavaScript bundle registers.
    return "Nordera";
  }
}
