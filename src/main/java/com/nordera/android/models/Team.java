/*
 * Holds a team from JSON. Its members are worked out from the owning Group, not read from JSON:
 * setGroup must be called before getPlayers or getPotentialCheatersFor, or they throw a
 * NullPointerException. Players are sorted case-insensitively by last name, then first name.
 */
package com.nordera.android.models;

import com.nordera.android.utils.Environment;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Team {

    private String mId;
    private String mGroupId;
    private String mName;
    private String mBackground;
    private String mLogo;
    private boolean mIsDefault;
    /**
     * Not part of the JSON; it is attached later through setGroup and is the only source of team
     * members.
     */
    private Group mGroup;
    private ArrayList<Player> mPlayers;

    public String getId() {
        return mId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getName() {
        return mName;
    }

    public String getLogo() {
        return mLogo;
    }

    public String getLogoImageUrl() {
        // A null logo is replaced with "" and stored back, so the URL becomes ".../TeamLogo_.jpg"
        // instead of containing "null".
        if (getLogo() == null) {
            setLogo("");
        }
        return Environment.getCdnURL() + "/nordera-assets/teams/crests/TeamLogo_"+ getLogo() +".jpg";
    }

    @JsonProperty("_id")
    public void setId(String mId) {
        this.mId = mId;
    }

    @JsonProperty("teamGroupID")
    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    @JsonProperty("teamName")
    public void setName(String mName) {
        this.mName = mName;
    }

    @JsonProperty("teamBG")
    public void setBackground(String mBackground) {
        this.mBackground = mBackground;
    }

    @JsonProperty("teamLogo")
    public void setLogo(String mLogo) {
        this.mLogo = mLogo;
    }

    public void setGroup(Group mGroup) { this.mGroup = mGroup; }

    public boolean isDefault() {
        return mIsDefault;
    }

    @JsonProperty("isDefault")
    public void setDefault(boolean mIsDefault) {
        this.mIsDefault = mIsDefault;
    }

    public ArrayList<Player> getPlayers() {
        // The list is rebuilt on every call. It keeps players from mGroup.getPlayers(true) whose
        // team ids contain this team's id, so changes in the group show up without caching. The
        // sorted result also replaces mPlayers.
        mPlayers = new ArrayList<Player>();
        for(Player player: mGroup.getPlayers(true)) {
            if (player.getTeamIds().contains(mId)) {
                mPlayers.add(player);
            }
        }
        mPlayers = sortPlayersByName(mPlayers);
        return mPlayers;
    }

    public ArrayList<PotentialProtector> getPotentialCheatersFor(Player player) {
        // The given player is skipped by comparing ids. Each teammate adds one entry per usable
        // cheat power, so a teammate with two such powers appears twice. The result is empty when
        // no teammate has one.
        ArrayList<PotentialProtector> potentialCheaters = new ArrayList<>();
        for (Player potentialCheater : getPlayers()) {
            if (potentialCheater.getId().equals(player.getId())) { continue; }
            for (Power cheatPower : potentialCheater.getUsableCheatPowers()) {
                potentialCheaters.add(new PotentialProtector(potentialCheater, cheatPower));
            }
        }
        return potentialCheaters;
    }

    private ArrayList<Player> sortPlayersByName(ArrayList<Player> players) {
        // Sorts the list in place and returns the same instance. A case-insensitive tie on last
        // name falls back to first name, so "smith, Ann" comes before "Smith, bob".
        Collections.sort(players, new Comparator<Player>() {
            @Override
            public int compare(Player player1, Player player2) {
                if (player1.getLastName().compareToIgnoreCase(player2.getLastName()) != 0) {
                    return player1.getLastName().compareToIgnoreCase(player2.getLastName());
                }
                return player1.getFirstName().compareToIgnoreCase(player2.getFirstName());
            }
        });
        return players;
    }
}
