/*
 * Shows the logged-in session's group players in a list and opens AnalyticsActivity for the tapped
 * player. Setup happens in onActivityCreated and only when Session reports a login: setupData
 * reads the group from Session and builds a bundle of player ids, then setupView hands the group's
 * players to a PlayerListSimpleItemsAdapter. While the fragment is resumed it is registered on the
 * session event bus.
 */
package com.nordera.android.fragments;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nordera.android.R;
import com.nordera.android.activities.AnalyticsActivity;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.managers.Session;
import com.nordera.android.models.Group;
import com.nordera.android.models.Player;
import com.nordera.android.views.adapters.PlayerListSimpleItemsAdapter;

import java.util.ArrayList;

public class PlayersListSimpleFragment extends ListFragment {

    /**
     * Holds the "playerIds" string list that setupData builds from the group's players.
     */
    protected Bundle mBundle;
    protected Group mGroup;
    private Unbinder unbinder;
    private ArrayList<Player> mPlayers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_list_simple, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When no one is logged in, no adapter is set and the list stays empty.
        if (Session.getInstance().isLoggedIn()) {
            setupData();
            setupView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits event delivery to the time
        // the fragment is in the foreground.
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
        // unbinder is assigned in onCreateView, which runs before this.
        unbinder.unbind();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item comes from the list adapter, and a null item is ignored.
        Player player = (Player) l.getItemAtPosition(position);
        if (player != null) {
            // The cast assumes the host activity is a BaseActivity and throws ClassCastException
            // otherwise.
            BaseActivity activity = (BaseActivity) getActivity();
            Intent intent = new Intent(activity, AnalyticsActivity.class);
            intent.putExtra("playerId", player.getId());
            activity.startActivity(intent);
            // Runs after startActivity so the transition applies to the activity just launched.
            activity.openFromRightAnimation();
        }
    }

    /**
     * Must run before setupView, because setupListView reads mGroup.
     */
    protected void setupData() {
        ArrayList<String> playerIds = new ArrayList<>();
        mGroup = Session.getInstance().getGroup();
        mPlayers = mGroup.getPlayers();
        mBundle = new Bundle();
        for (Player p : mPlayers) {
            playerIds.add(p.getId());
        }
        mBundle.putStringArrayList("playerIds", playerIds);
    }

    protected void setupView() {
        setupListView();
    }

    /**
     * Reads the players from mGroup again rather than from mPlayers.
     */
    private void setupListView() {
        // Setup the player list
        setListAdapter(new PlayerListSimpleItemsAdapter(getActivity(), R.layout.list_item_player_simple));
        ((PlayerListSimpleItemsAdapter)getListAdapter()).setData(mGroup.getPlayers());
    }
}
