/*
 * Holds a delayed-damage record for Jackson binding: a map of target player ids to amounts as
 * strings, a description and a group id. Only the targets map can be read back, and it starts
 * empty so getTargets is non-null until a setter replaces it.
 */
package com.nordera.android.models;

import java.util.HashMap;

public class DelayedDamage {
    private HashMap<String, String> targets = new HashMap<>(); // needs to reflect {"playerId": '20' }
    private String description;
    private String groupId;

    public DelayedDamage() {
    }

    public HashMap<String, String> getTargets() {
        return targets;
    }

    @SuppressWarnings("unused")
    public void setTargets(HashMap<String, String> targets) {
        this.targets = targets;
    }

    @SuppressWarnings("unused")
    public void setDescription(String description) {
        this.description = description;
    }

    @SuppressWarnings("unused")
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
