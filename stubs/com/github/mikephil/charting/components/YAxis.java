// Small replacement for MPAndroidChart 2.1.x (not served): a value axis, its labels and horizontal grid lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends ComponentBase {
    private boolean mStartAtZero = true;
    private ValueFormatter mValueFormatter;

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZero() {
        return mStartAtZero;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        mValueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void disableGridDashedLine() {
        // Grid lines are drawn solid here; there is no dash to turn off
    }
}
