/*
 * Holds a preset value and description read from JSON. create sends them to the server as a new
 * preset under a caller-chosen name.
 */
package com.nordera.android.models;

import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.Session;
import com.nordera.android.utils.DDPClient;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class Preset {

    private String mId;
    private String mKey;
    private int mValue;
    private String mDescription;

    public int getValue() { return mValue; }

    @JsonProperty("_id")
    public void setId(String mId) {
        this.mId = mId;
    }

    @JsonProperty("key")
    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    @JsonProperty("value")
    public void setValue(int mValue) {
        this.mValue = mValue;
    }

    @JsonProperty("description")
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void create(String name, DDPClient.Callback callback) {
        // Arguments go in a fixed order: name, value, description, then the current session's
        // group id. The group id is added only when a group is set, so the server call receives
        // either three or four arguments. The result is delivered through the given callback.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(name);
        params.add(mValue);
        params.add(mDescription);
        if (Session.getInstance().getGroup() != null) {
            params.add(Session.getInstance().getGroup().getId());
        }
        CLAMeteorClient.getInstance().call("addPreset", params.toArray(new Object[params.size()]), callback);
    }
}
