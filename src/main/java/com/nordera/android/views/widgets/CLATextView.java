/*
 * A text view whose font can be switched to a typeface from the app's assets. Loaded typefaces sit
 * in one static map shared by every instance, so each font file is read once per process.
 */
package com.nordera.android.views.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.HashMap;

public class CLATextView extends AppCompatTextView {

    private static final HashMap<String, Typeface> sTypefaces = new HashMap<>();

    public CLATextView(Context context) {
        super(context);
    }

    public CLATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLATextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the typeface read from assets/fonts/fontName, loaded once per name.
     */
    public void setFont(String fontName) {
        Typeface typeface = sTypefaces.get(fontName);
        // A null lookup means this name has not been loaded yet; the new typeface is then stored
        // for later views.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            sTypefaces.put(fontName, typeface);
        }
        setTypeface(typeface);
    }
}
