// Small replacement for MPAndroidChart 2.1.x (not served): the legend (a colour square and label per data set).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
