/*
 * Marks a header in a sectioned list. It records where the section's first item sits in the plain
 * list and where the header lands once headers are placed among the items.
 */
package com.nordera.android.models;

public class Section {

    private SectionType mSectionType;
    /**
     * The zero default is always replaced by the constructor argument.
     */
    private int mFirstPosition = 0;
    private int mSectionedPosition;

    public Section(int position) {
        mFirstPosition = position;
    }

    public int getFirstPosition() { return mFirstPosition; }

    public int getSectionedPosition() { return mSectionedPosition; }

    public void setSectionType(SectionType sectionType) {
        mSectionType = sectionType;
    }

    public void setSectionedPosition(int position) {
        mSectionedPosition = position;
    }

    public enum SectionType {
        Player,
        Team
    }
}
