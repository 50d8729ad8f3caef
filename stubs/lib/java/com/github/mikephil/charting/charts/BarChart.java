// Stand-in for MPAndroidChart, which the registries here do not serve: only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bars in their data set colours, x scaled to the x axis range, y from 0 to the largest value. */
public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * This setter and the five after it ignore their argument, unlike MPAndroidChart, which
     * honours each.
     */
    public void setDrawBarShadow(boolean b) {
    }

    public void setDrawValueAboveBar(boolean b) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean b) {
    }

    public void setDrawGridBackground(boolean b) {
    }

    public void setFitBars(boolean b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float min = mXAxis.getAxisMinimum(), range = mXAxis.getAxisMaximum() - min;
        // The axis bounds stay 0 until the app sets them, so nothing is drawn without an explicit
        // x range, unlike MPAndroidChart, which computes the bounds from the data.
        if (mData == null || range <= 0 || mData.getYMax() <= 0) {
            return;
        }
        float sx = getWidth() / range, sy = getHeight() / mData.getYMax(), w = mData.getBarWidth() / 2;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getValues().size(); i++) {
                BarEntry e = set.getValues().get(i);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect((e.getX() - w - min) * sx, getHeight() - e.getY() * sy,
                        (e.getX() + w - min) * sx, getHeight(), mPaint);
            }
        }
    }
}
