/*
 * An AppCompatEditText that adds no behaviour: each constructor only hands its arguments to the
 * matching superclass constructor.
 */
package com.nordera.android.views.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CLAEditText extends AppCompatEditText {

    public CLAEditText(Context context) {
        super(context);
    }

    public CLAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLAEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
