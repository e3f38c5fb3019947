/*
 * Holds a parent account read by Jackson: the user id, two lists of student ids and the coin
 * presets. The presets are turned into Preset objects and sorted as they arrive.
 */
package com.nordera.android.models;

import com.nordera.android.managers.CLAMeteorClient;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Parent {

    private ArrayList<String> mStudents;
    private ArrayList<String> mStudentsToApprove;
    private String            mUserId;
    private ArrayList<Preset> mCoinsPresets;

    public String getUserId() {
        return mUserId;
    }

    @JsonProperty("students")
    public void setStudents(ArrayList<String> students) {
        mStudents = students;
    }

    @JsonProperty("studentsToApprove")
    public void setStudentsToApprove(ArrayList<String> studentsToApprove) {
        mStudentsToApprove = studentsToApprove;
    }

    @JsonProperty("userId")
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Always replaces the list, so a null input leaves it empty rather than null. Elements whose
     * class is exactly Preset are kept; all others, such as raw maps, are converted with the
     * mapper from CLAMeteorClient.
     */
    @JsonProperty("CoinsPresets")
    public void setCoinsPresets (ArrayList<Object> coinsPresets) {
        mCoinsPresets = new ArrayList<>();

        if (coinsPresets != null) {
            ObjectMapper mapper = CLAMeteorClient.getInstance().getJsonMapper();
            for (Object preset : coinsPresets) {
                if ( preset.getClass() == Preset.class ) {
                    mCoinsPresets.add((Preset)preset);
                } else {
                    mCoinsPresets.add(mapper.convertValue(preset, Preset.class));
                }
            }
            // Presets end up in ascending value order, e.g. values 10, 1, 5 become 1, 5, 10.
            Collections.sort(mCoinsPresets, new Comparator<Preset>() {
                public int compare(Preset a, Preset b) {
                    return a.getValue() < b.getValue() ? -1 : a.getValue() == b.getValue() ? 0 : 1;
                }
            });
        }
    }
}
