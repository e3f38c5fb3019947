/*
 * Holds a pill's name, type, value and preset in public fields.
 */
package com.nordera.android.models;

public class PillListItem {
    public String pillName;
    public String pillType;
    public String pillValue;
    public Preset pillPreset;
}
