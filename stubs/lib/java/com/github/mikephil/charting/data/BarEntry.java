// Stand-in for MPAndroidChart, which the registries here do not serve: only what the app calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
