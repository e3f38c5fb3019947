// Small replacement for MPAndroidChart 2.1.x (not served): keeps its LineData and draws each data set as a line
// (with its circles and values) between the left axis labels and the x labels, plus the legend and description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

/**
 * The view only draws: it handles no touch, drag, zoom or highlight, unlike the MPAndroidChart
 * LineChart, which handles these gestures.
 */
public class LineChart extends View {
    private static final int Y_LABEL_COUNT = 6;

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private String mDescription = "Description";
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
        invalidate();
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float pad = 8 * density;
        float textSize = 10 * density;
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(textSize);
        if (mData == null) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        List<String> xVals = mData.getXVals();
        List<LineDataSet> sets = mData.getDataSets();

        // The value range covers every entry, and zero when the left axis starts at zero
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (LineDataSet set : sets) {
            for (Entry entry : set.getYVals()) {
                yMin = Math.min(yMin, entry.getVal());
                yMax = Math.max(yMax, entry.getVal());
            }
        }
        if (yMin > yMax) {
            yMin = 0;
            yMax = 1;
        }
        if (mAxisLeft.isStartAtZero()) {
            yMin = Math.min(0, yMin);
            yMax = Math.max(0, yMax);
        }
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
        String[] leftLabels = new String[Y_LABEL_COUNT];
        String[] rightLabels = new String[Y_LABEL_COUNT];
        float leftWidth = 0;
        float rightWidth = 0;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            // The six labels split the range evenly without rounding, so 0 to 7 gives 0, 1.4, 2.8,
            // 4.2, 5.6 and 7, whereas MPAndroidChart rounds the label interval to a significant
            // step.
            float value = yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1);
            leftLabels[i] = format(mAxisLeft.getValueFormatter(), value);
            // Both axes label one shared range built from every data set, whereas in
            // MPAndroidChart each set can depend on the left or the right axis, each with its own
            // range.
            rightLabels[i] = format(mAxisRight.getValueFormatter(), value);
            leftWidth = Math.max(leftWidth, mTextPaint.measureText(leftLabels[i]));
            rightWidth = Math.max(rightWidth, mTextPaint.measureText(rightLabels[i]));
        }

        // The content area leaves room for the axis labels and the legend
        float left = pad + (mAxisLeft.isEnabled() ? leftWidth + pad / 2 : 0);
        float right = getWidth() - pad - (mAxisRight.isEnabled() ? rightWidth + pad / 2 : 0);
        float top = pad;
        float bottom = getHeight() - pad - (mLegend.isEnabled() ? textSize + pad : 0);
        boolean xAtBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (mXAxis.isEnabled()) {
            if (xAtBottom) {
                bottom -= textSize + pad / 2;
            } else {
                top += textSize + pad / 2;
            }
        }
        float xStep = (right - left) / Math.max(1, xVals.size() - 1);

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(density);
        mPaint.setColor(Color.LTGRAY);
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float y = bottom - (bottom - top) * i / (Y_LABEL_COUNT - 1);
            canvas.drawLine(left, y, right, y, mPaint);
            if (mAxisLeft.isEnabled()) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(leftLabels[i], left - pad / 2, y + textSize / 3, mTextPaint);
            }
            if (mAxisRight.isEnabled()) {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(rightLabels[i], right + pad / 2, y + textSize / 3, mTextPaint);
            }
        }

        if (mXAxis.isEnabled()) {
            // Labels are skipped evenly when they would overlap
            float widest = 0;
            for (String label : xVals) {
                widest = Math.max(widest, mTextPaint.measureText(label));
            }
            int every = Math.max(1, (int) Math.ceil((widest + pad) / xStep));
            float labelY = xAtBottom ? bottom + pad / 2 + textSize : top - pad / 2;
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xVals.size(); i += every) {
                float x = left + xStep * i;
                float half = mTextPaint.measureText(xVals.get(i)) / 2;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(left + half, Math.min(right - half, x));
                }
                canvas.drawLine(left + xStep * i, top, left + xStep * i, bottom, mPaint);
                canvas.drawText(xVals.get(i), x, labelY, mTextPaint);
            }
        }

        Path path = new Path();
        mTextPaint.setTextSize(9 * density);
        for (LineDataSet set : sets) {
            path.reset();
            List<Entry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                float x = left + xStep * entries.get(i).getXIndex();
                float y = bottom - (bottom - top) * (entries.get(i).getVal() - yMin) / (yMax - yMin);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            for (Entry entry : entries) {
                float x = left + xStep * entry.getXIndex();
                float y = bottom - (bottom - top) * (entry.getVal() - yMin) / (yMax - yMin);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleSize() * density, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, set.getCircleSize() * density / 2, mPaint);
                }
                // A value is drawn above every entry, however many there are, whereas
                // MPAndroidChart skips values when a set turns them off or when the entries on
                // screen exceed the chart's maximum visible value count.
                canvas.drawText(format(mData.getValueFormatter(), entry.getVal()), x, y - set.getCircleSize() * density - pad / 2, mTextPaint);
            }
        }
        mTextPaint.setTextSize(textSize);

        float baseline = getHeight() - pad;
        if (mLegend.isEnabled()) {
            // One colour square and label per data set along the bottom left
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            float x = pad;
            for (LineDataSet set : sets) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, mPaint);
                x += textSize * 0.8f + pad / 2;
                String label = set.getLabel() != null ? set.getLabel() : "";
                canvas.drawText(label, x, baseline, mTextPaint);
                x += mTextPaint.measureText(label) + pad;
            }
        }
        if (mDescription != null && !mDescription.isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - pad, baseline, mTextPaint);
        }
    }

    private static String format(ValueFormatter formatter, float value) {
        return formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
    }
}
