/*
 * Builds a keypad key from its XML attributes. It adds a centered ImageView for the icon and a
 * centered TextView for the label, each only when that attribute is set. Later calls read or
 * recolor whichever child exists, so each method checks its child for null first.
 */
package com.nordera.android.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A keypad key: a centered label (android:text, android:textSize) and/or a centered icon (android:src).
 */
public class CLAKeypadButton extends FrameLayout {

    // Sorted by attribute id, as obtainStyledAttributes requires.
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.src, android.R.attr.text};

    private TextView mTextView;
    private ImageView mImageView;

    public CLAKeypadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CLAKeypadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices into this TypedArray follow the order of ATTRS: 0 is textSize, 1 is src, 2 is
        // text.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        Drawable icon = a.getDrawable(1);
        CharSequence text = a.getText(2);
        if (icon != null) {
            mImageView = new ImageView(context);
            mImageView.setImageDrawable(icon);
            // The icon is added before the label, so when both are set the FrameLayout draws the
            // label on top.
            addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (text != null) {
            mTextView = new TextView(context);
            mTextView.setText(text);
            // Without textSize the TextView keeps its default size. getDimension already returns
            // pixels, hence COMPLEX_UNIT_PX.
            if (a.hasValue(0)) {
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(0, 0));
            }
            addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        a.recycle();
    }

    public CharSequence getText() {
        // An icon-only key reports an empty label rather than null.
        return mTextView != null ? mTextView.getText() : "";
    }

    /**
     * Colors the label with the given color resource.
     */
    public void setAccentColor(int colorResId) {
        if (mTextView != null) {
            mTextView.setTextColor(getResources().getColor(colorResId));
        }
    }

    /**
     * Tints the icon, or the label when there is no icon, with the given color value.
     */
    public void setColorFilter(int color) {
        if (mImageView != null) {
            mImageView.setColorFilter(color);
        } else if (mTextView != null) {
            mTextView.setTextColor(color);
        }
    }
}
