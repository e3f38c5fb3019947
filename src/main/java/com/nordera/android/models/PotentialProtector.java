/*
 * Pairs a player with a power they could use to protect, and builds a translated line that names
 * both.
 */
package com.nordera.android.models;

import java.util.HashMap;

public class PotentialProtector {

    Player mPlayer;
    Power mPower;

    public PotentialProtector(Player player, Power power) {
        mPlayer = player;
        mPower = power;
    }

    public Player getPlayer() { return mPlayer; }
    public Power getPower() { return mPower; }

    /**
     * Fills the "can_use" translation with the player's full name and the power's name.
     */
    public String getDescription() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", mPlayer.getFullName());
        params.put("powerName", mPower.getName());

        return I18n.translateKey("can_use", params);
    }
}
