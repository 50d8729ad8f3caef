// Stand-in for MPAndroidChart, which the registries here do not serve: only what the app calls.
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    private float mMin, mMax;

    public float getAxisMinimum() {
        return mMin;
    }

    public void setAxisMinimum(float min) {
        mMin = min;
    }

    public float getAxisMaximum() {
        return mMax;
    }

    public void setAxisMaximum(float max) {
        mMax = max;
    }
}
