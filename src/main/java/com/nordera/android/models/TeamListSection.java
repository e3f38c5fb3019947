/*
 * A team header in a sectioned list. On top of the base positions it carries the team's logo URL,
 * name and id.
 */
package com.nordera.android.models;

public class TeamListSection extends Section {

    private String mLogoUrl;
    private String mName;
    private String mTeamId;

    public TeamListSection(int position, String logoUrl, String name, String teamId) {
        super(position);
        mLogoUrl = logoUrl;
        mName = name;
        mTeamId = teamId;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getName() {
        return mName;
    }
}
