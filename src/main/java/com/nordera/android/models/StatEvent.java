/*
 * Holds one named total from a statistics result, filled from JSON; it is Serializable so it can
 * be passed between components.
 */
package com.nordera.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class StatEvent implements Serializable {

    private String mName;
    private int mTotal;

    public String getName() { return mName; }

    /**
     * The name comes from the JSON "_id" field, so each group key becomes the event name.
     */
    @JsonProperty("_id")
    public void setName(String mName) {
        this.mName = mName;
    }

    public int getTotal() { return mTotal; }

    @JsonProperty("total")
    public void setTotal(int mTotal) {
        this.mTotal = mTotal;
    }

}
