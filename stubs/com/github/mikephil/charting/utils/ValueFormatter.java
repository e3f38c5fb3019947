// Small replacement for MPAndroidChart 2.1.x (not served): turns a chart value into its label.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
