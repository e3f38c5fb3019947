/*
 * Holds one sentence assigned to a player, filled from JSON through the annotated setters. It
 * keeps a back-reference to the owning Player, which Player.setSentences sets after
 * deserialization.
 */
package com.nordera.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PlayerSentence {

    private Player mPlayer;
    private String mSentenceId;
    private String mGroupId;
    private String mGroupName;
    private String mTeacherFirstName;
    private String mTeacherLastName;

    /**
     * Not mapped from JSON; Player.setSentences calls it for each entry it copies.
     */
    public void setPlayer(Player player) {
        mPlayer = player;
    }

    @JsonProperty("sentenceId")
    public void setSentenceId(String sentenceId) { mSentenceId = sentenceId; }

    @JsonProperty("groupId")
    public void setGroupId(String groupId) { mGroupId = groupId; }

    @JsonProperty("groupName")
    public void setGroupName(String groupName) { mGroupName = groupName; }

    @JsonProperty("teacherFName")
    public void setTeacherFirstName(String teacherFirstName) {
        mTeacherFirstName = teacherFirstName;
    }
    @JsonProperty("teacherLName")
    public void setTeacherLastName(String teacherLastName) {
        mTeacherLastName = teacherLastName;
    }
}
