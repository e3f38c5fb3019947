/*
 * Shows every team involved in a pending damage as a list section, with one row per player
 * carrying that player's damage, and a footer with either delay and apply buttons or a single
 * apply button. The hosting TeacherBatchDamageActivity supplies the flow, the damage and the
 * delayable flag. onCreateView builds the footer; then onActivityCreated, only for a logged-in
 * session, reads the data and wires the clicks and the adapters. Tapping a player with nonzero
 * applied damage opens the protectors screen, and its result or a change to the players collection
 * redraws the list. Event bus delivery is active only between onResume and onPause.
 */
package com.nordera.android.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.activities.TeacherBatchDamageActivity;
import com.nordera.android.activities.TeacherPotentialProtectorsActivity;
import com.nordera.android.managers.ApplyDamage;
import com.nordera.android.managers.ApplyDamage.PlayerDamage;
import com.nordera.android.managers.ApplyDamageFlow;
import com.nordera.android.managers.Session;
import com.nordera.android.models.DelayedDamage;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Player;
import com.nordera.android.models.Section;
import com.nordera.android.models.Team;
import com.nordera.android.models.TeamListSection;
import com.nordera.android.utils.DDPClient.DocumentUpdateEvent;
import com.nordera.android.views.adapters.PlayerListBatchDamageItemsAdapter;
import com.nordera.android.views.adapters.TeamsSectionedListAdapter;
import com.nordera.android.views.widgets.CLATextView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeacherBatchDamageListFragment extends ListFragment {

    private Unbinder unbinder;
    private ArrayList<Team> mTeams;
    /**
     * Row data for the player adapter, built in setupListView in team order; a player with no
     * entry in mApplyDamage gets a zero-damage PlayerDamage, so every player has a row.
     */
    private ArrayList<PlayerDamage> mPlayersDamages;
    private ApplyDamageFlow mApplyDamageFlow;
    private ApplyDamage mApplyDamage;
    /**
     * Mirrors the list positions so onListItemClick can map a position to a player: one null per
     * team header, followed by that team's players.
     */
    private ArrayList<Player> mPlayers;
    /**
     * Single apply footer, used only when the screen is not delayable; leftView and rightView are
     * used only when it is.
     */
    private View mFooterView;
    private View leftView;
    private View rightView;
    private ImageView mDelayActionButton;
    private ImageView mApplyActionButton;

    public TeacherBatchDamageListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_batch_damage, container, false);

        // isDelayable is read again in setupView, so the activity must report the same value both
        // times, or the click wiring will reach footer views that were never inflated.
        if (isDelayable()) {
            // Inflated without a parent; initFooterDelayedDamage attaches them to the left and
            // right footer containers.
            leftView = inflater.inflate(R.layout.button_fab_delay, null);
            rightView = inflater.inflate(R.layout.button_fab_apply, null);

            mDelayActionButton = ButterKnife.findById(leftView, R.id.btn_delay);
            mApplyActionButton = ButterKnife.findById(rightView, R.id.btn_apply);

            initFooterDelayedDamage(view);

        } else {
            mFooterView = inflater.inflate(R.layout.button_fab_apply, null);
            mApplyActionButton = ButterKnife.findById(mFooterView, R.id.btn_apply);

            String actionButtonLabelKey = getActionButtonLabelKey();
            // With no key from the activity, the button keeps the label from its layout.
            if (actionButtonLabelKey != null)
                ((CLATextView) mFooterView.findViewById(R.id.actionButtonLabel)).setText(I18n.translateKey(actionButtonLabelKey));
            initFooterNoDelayedDamage(view);

        }

        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a logged-in session, no data is read and no adapter or click listener is set.
        if (Session.getInstance().isLoggedIn()) {
            setupData();
            setupView();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limit documentUpdated to the time the
        // fragment is resumed.
        Session.getInstance().getEventbus().register(this);
    }


    @Override
    public void onPause() {
        Session.getInstance().getEventbus().unregister(this);
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void setupData() {
        TeacherBatchDamageActivity activity = (TeacherBatchDamageActivity) getActivity();

        // The fragment keeps references to the activity's own flow and damage rather than building
        // its own; mTeams comes from the damage's involved teams.
        mApplyDamageFlow = activity.getApplyDamageFlow();
        mApplyDamage = activity.getApplyDamage();
        mTeams = mApplyDamage.getInvolvedTeams();
    }


    private void clickApply() {
        // Only a teacher runs the flow; any other user just closes the screen.
        if (Session.getInstance().getUser().isTeacher()) {
            mApplyDamageFlow.execute((BaseActivity) getActivity());
        } else {
            ((BaseActivity) getActivity()).finishActivityCloseFromLeftAnimation();
        }
    }

    private void clickDelay() {

        DelayedDamage delayedDamage = new DelayedDamage();
        HashMap<String, String> targets = new HashMap<String, String>();
        // Only negative damages become targets, stored as strings keyed by player id: a player at
        // -3 is stored as "-3", while one at 0 or with no PlayerDamage is left out.
        for (Player player : mApplyDamage.getPlayers()) {
            PlayerDamage playerDamage = mApplyDamage.getPlayerDamage(player);
            if (playerDamage != null && playerDamage.getDamage() <= -1)
                targets.put(player.getId(), String.valueOf(playerDamage.getDamage()));
        }
        delayedDamage.setGroupId(Session.getInstance().getGroup().getId());
        // The batch delay carries an empty description.
        delayedDamage.setDescription("");
        delayedDamage.setTargets(targets);

        mApplyDamageFlow.delayDamage(delayedDamage, (BaseActivity) getActivity());
    }

    private void setupView() {

        if (isDelayable()) {
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDelay();
                }
            });
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickApply();
                }
            });
        } else {
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickApply();
                }
            });
        }

        setupListView();
    }


    private void setupListView() {

        List<Section> sectionList = new ArrayList<>();
        mPlayersDamages = new ArrayList<>();
        mPlayers = new ArrayList<>();

        // counter indexes the section just added so its type can be set. teamSelectedPosition is
        // the index of a team's first player in the player adapter's data; for example, teams of 3
        // and 2 players start at 0 and 3.
        int counter = 0;
        int teamSelectedPosition = 0;
        for (int idx = 0; idx < mTeams.size(); idx++) {
            Team team = mTeams.get(idx);

            // a null entry stands for the team's section header
            mPlayers.add(null);
            for (Player player : team.getPlayers()) {
                mPlayers.add(player);
                PlayerDamage playerDamage = mApplyDamage.getPlayerDamage(player);
                if (playerDamage != null)
                    mPlayersDamages.add(mApplyDamage.getPlayerDamage(player));
                else
                    mPlayersDamages.add(new PlayerDamage(0, player));
            }

            sectionList.add(new TeamListSection(teamSelectedPosition, team.getLogoImageUrl(), team.getName(), team.getId()));
            ((TeamListSection) sectionList.get(counter++)).setSectionType(Section.SectionType.Team);

            teamSelectedPosition += team.getPlayers().size();
        }

        final PlayerListBatchDamageItemsAdapter playersAdapter = new PlayerListBatchDamageItemsAdapter(getActivity(), R.layout.item_batchdamage_player);
        playersAdapter.setData(mPlayersDamages);

        // A correctly sized array lets toArray fill it and return it typed as Section[].
        Section[] dummy = new Section[sectionList.size()];

        // The sectioned adapter wraps the player adapter and is what the ListView shows, so the
        // positions in onListItemClick count its rows.
        TeamsSectionedListAdapter sectionedAdapter = new TeamsSectionedListAdapter(getActivity(), R.layout.item_section, playersAdapter);
        sectionedAdapter.setSections(sectionList.toArray(dummy));

        setListAdapter(sectionedAdapter);

    }


    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        BaseActivity activity = (BaseActivity) getActivity();
        // The lookup relies on mPlayers following the same order as the sectioned adapter's rows.
        Player player = mPlayers.get(position);
        int damage = mApplyDamage.getAppliedDamage(player);

        // A tap on a player whose applied damage is 0 opens nothing.
        if (damage != 0) {
            // Request code 0 is matched in onActivityResult, and isDelayable is sent as false for
            // the per-player screen.
            Intent intent = new Intent(activity, TeacherPotentialProtectorsActivity.class);
            intent.putExtra("playerId", player.getId());
            intent.putExtra("damage", damage);
            intent.putExtra("isDelayable", false);
            startActivityForResult(intent, 0);
            activity.openFromRightAnimation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled protectors screen changes nothing. Any other result code, such as RESULT_OK
        // from its doNothing path, redraws the rows so updated damages appear.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        if (requestCode == 0) {
            ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            getListView().invalidateViews();
        }
    }


    @Subscribe
    public void documentUpdated(DocumentUpdateEvent event) {
        if (event.getCollectionName().equals("players")) {
            // runOnUiThread moves the redraw to the main thread whatever thread posted the event;
            // changes to other collections are ignored.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
                    getListView().invalidateViews();
                }
            });
        }
    }


    private boolean isDelayable() {
        return ((TeacherBatchDamageActivity) getActivity()).isDelayable();
    }

    private String getActionButtonLabelKey() {
        return ((TeacherBatchDamageActivity) getActivity()).getActionButtonLabelKey();
    }


    /**
     * Splits the footer into two halves, each half the screen width and as tall as the three
     * summed dimensions; on a 1080 px wide screen each half is 540 px wide. One params object is
     * shared by both containers and both wrapper layouts.
     */
    @SuppressWarnings("deprecation")
    private void initFooterDelayedDamage(View view) {

        // retrieve the screen width
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(size.x / 2,
                        (int) getResources().getDimension(R.dimen.delayed_damage_height) +
                                (int) getResources().getDimension(R.dimen.keyline_size_medium) +
                                (int) getResources().getDimension(R.dimen.split_button_height));


        RelativeLayout leftRelativeView = (RelativeLayout) view.findViewById(R.id.main_relative_left_footer);
        leftRelativeView.setLayoutParams(params);

        RelativeLayout rightRelativeView = (RelativeLayout) view.findViewById(R.id.main_relative_right_footer);
        rightRelativeView.setLayoutParams(params);


        RelativeLayout layoutLeftBloc = new RelativeLayout(getActivity());
        layoutLeftBloc.setLayoutParams(params);
        layoutLeftBloc.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutLeftBloc.setGravity(Gravity.CENTER);

        RelativeLayout layoutRightBloc = new RelativeLayout(getActivity());
        layoutRightBloc.setLayoutParams(params);
        layoutRightBloc.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutRightBloc.setGravity(Gravity.CENTER);

        // Each button view is wrapped in a centred RelativeLayout before going into its footer
        // container.
        layoutLeftBloc.addView(leftView);
        leftRelativeView.addView(layoutLeftBloc);

        layoutRightBloc.addView(rightView);
        rightRelativeView.addView(layoutRightBloc);
    }

    /**
     * Builds a single apply footer spanning the full width, with the same summed height as the
     * split footer.
     */
    private void initFooterNoDelayedDamage(View view) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.delayed_damage_height) +
                                (int) getResources().getDimension(R.dimen.keyline_size_medium) +
                                (int) getResources().getDimension(R.dimen.split_button_height));


        RelativeLayout rightRelativeView = (RelativeLayout) view.findViewById(R.id.main_relative_center_footer);

        RelativeLayout layoutRightBloc = new RelativeLayout(getActivity());
        layoutRightBloc.setLayoutParams(params);
        layoutRightBloc.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutRightBloc.setGravity(Gravity.CENTER);

        layoutRightBloc.addView(mFooterView);
        rightRelativeView.addView(layoutRightBloc);
    }
}
