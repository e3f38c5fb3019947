/*
 * Static helpers that send game actions to server methods through the Meteor client singleton,
 * building the argument arrays those methods take.
 */
package com.nordera.android.models;

import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.Session;

import java.util.HashMap;

@SuppressWarnings("unused")
public class GameFunctions {
    public static void addHp(int hpChange, Group group, Player player, String action, String extraDescription) {
        // Non-negative values add HP, negative values remove it
        Object[] args = { hpChange, player.getId(), group.getId(), action, extraDescription };
        // Zero goes to addHP; the sign only picks the method, and the value passes on unchanged,
        // so removeHP gets the negative number, e.g. -5.
        if (hpChange >= 0) {
            CLAMeteorClient.getInstance().call("addHP", args);
        }
        else {
            CLAMeteorClient.getInstance().call("removeHP", args);
        }
    }

    public static void addToLog(HashMap<String, Object> todisplay) {
        // The caller's map is changed in place. A missing or null groupID is filled from the
        // session's current group, and a missing screenDisplay defaults to true.
        if (todisplay.get("groupID") == null)
            todisplay.put("groupID", Session.getInstance().getGroup().getId());
        if (todisplay.get("screenDisplay") == null)
            todisplay.put("screenDisplay", true);

        Object[] args = { todisplay };
        CLAMeteorClient.getInstance().call("addToLog", args);
    }
}
