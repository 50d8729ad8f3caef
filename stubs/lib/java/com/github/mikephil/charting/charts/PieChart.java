// Stand-in for MPAndroidChart, which the registries here do not serve: only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** A ring of slices by value, starting at the rotation angle, with a hole in the hole colour. */
public class PieChart extends Chart<PieData> {
    private boolean mDrawHole = true;
    private int mHoleColor = 0xFFFFFFFF;
    private float mHoleRadius = 50f, mRotation = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        mRotation = angle;
    }

    /**
     * These setters ignore their argument, and this stub draws no labels, values, transparent
     * circle or centre text and takes no touch, unlike MPAndroidChart, which honours each of them.
     */
    public void setUsePercentValues(boolean b) {
    }

    public void setDrawEntryLabels(boolean b) {
    }

    public void setDragDecelerationFrictionCoef(float f) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationEnabled(boolean b) {
    }

    public void setHighlightPerTapEnabled(boolean b) {
    }

    public void setDrawCenterText(boolean b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getYSum() <= 0) {
            return;
        }
        PieDataSet set = mData.getDataSetByIndex(0);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy), angle = mRotation;
        RectF box = new RectF(cx - r, cy - r, cx + r, cy + r);
        for (int i = 0; i < set.getValues().size(); i++) {
            float sweep = set.getValues().get(i).getY() / mData.getYSum() * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(box, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, r * mHoleRadius / 100f, mPaint);
        }
    }
}
