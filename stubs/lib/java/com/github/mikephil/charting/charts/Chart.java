// Stand-in for MPAndroidChart, which the registries here do not serve: only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T mData;
    private final Legend mLegend = new Legend();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * This redraws at once with no animation, unlike MPAndroidChart, which animates the y values
     * over the given milliseconds.
     */
    public void animateY(int millis) {
        invalidate();
    }

    public void animateY(int millis, Easing.EasingOption easing) {
        invalidate();
    }

    public void highlightValues(Object[] highs) {
    }

    public void setDescription(String desc) {
    }

    public void setTouchEnabled(boolean enabled) {
    }
}
