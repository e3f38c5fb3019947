/*
 * One batch of HP changes to apply, as posted from JavaScript. Each element of the damages array
 * is a map {playerId: String, damage: Number}, the damage being a negative HP change (e.g. -20).
 * Players are resolved by id in the session group; unknown ids are skipped. Protections used
 * during the flow overwrite a player's damage through setDamage, so getDamage/getAppliedDamage
 * always give the damage still to apply.
 */
package com.nordera.android.managers;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.nordera.android.models.Group;
import com.nordera.android.models.Player;
import com.nordera.android.models.Team;

import java.util.ArrayList;

public class ApplyDamage {

    private ArrayList<PlayerDamage> mPlayerDamages = new ArrayList<>();
    private String mEventName;
    private String mDamageId;

    public ApplyDamage(ReadableArray damages, String eventName, String damageId) {
        this(damages, eventName, damageId, null);
    }

    // The context ("randomEvent" or the stat view's) only tells where the damages come from; the
    // event name is what describes them.
    public ApplyDamage(ReadableArray damages, String eventName, String damageId, String context) {
        mEventName = eventName;
        mDamageId = damageId;

        Group group = Session.getInstance().getGroup();
        for (int i = 0; i < damages.size(); i++) {
            ReadableMap damage = damages.getMap(i);
            Player player = group.getPlayer(damage.getString("playerId"));
            if (player != null)
                mPlayerDamages.add(new PlayerDamage(damage.getInt("damage"), player));
        }
    }

    public ArrayList<Player> getPlayers() {
        ArrayList<Player> players = new ArrayList<>();
        for (PlayerDamage playerDamage : mPlayerDamages) {
            players.add(playerDamage.getPlayer());
        }
        return players;
    }

    public ArrayList<Team> getInvolvedTeams() {
        ArrayList<Team> teams = new ArrayList<>();
        for (Team team : Session.getInstance().getGroup().getTeams()) {
            for (Player player : getPlayers()) {
                if (player.getTeamIds().contains(team.getId())) {
                    teams.add(team);
                    break;
                }
            }
        }
        return teams;
    }

    // Matched by id: callers pass player objects rebuilt from the collection.
    public PlayerDamage getPlayerDamage(Player player) {
        for (PlayerDamage playerDamage : mPlayerDamages) {
            if (playerDamage.getPlayer().getId().equals(player.getId()))
                return playerDamage;
        }
        return null;
    }

    public int getAppliedDamage(Player player) {
        PlayerDamage playerDamage = getPlayerDamage(player);
        return playerDamage == null ? 0 : playerDamage.getDamage();
    }

    public void setDamage(Player player, int hpChange) {
        PlayerDamage playerDamage = getPlayerDamage(player);
        if (playerDamage != null)
            playerDamage.mDamage = hpChange;
    }

    public String getDamageId() {
        return mDamageId;
    }

    public String getExtraDescription() {
        return mEventName;
    }

    public static class PlayerDamage {
        private int mDamage;
        private Player mPlayer;

        public PlayerDamage(int damage, Player player) {
            mDamage = damage;
            mPlayer = player;
        }

        public Player getPlayer() {
            return mPlayer;
        }

        public int getDamage() {
            return mDamage;
        }
    }
}
