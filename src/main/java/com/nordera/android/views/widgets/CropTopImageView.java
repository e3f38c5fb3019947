/*
 * Keeps its image matrix in step with its frame and drawable. Each change recomputes one uniform
 * scale that makes the drawable's intrinsic width fill the content width, with no translation, so
 * the top-left stays fixed.
 */
package com.nordera.android.views.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Scales the image to the view's width and keeps its top: anything below the view's height is cropped.
 */
public class CropTopImageView extends AppCompatImageView {

    public CropTopImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropTopImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0; then the old matrix stays until setFrame calls again.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || width <= 0) {
            return;
        }
        // For example, 600 px of content width and a 200 px wide image give scale 3.0, so a 100 px
        // tall image draws 300 px tall.
        float scale = (float) width / drawable.getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
