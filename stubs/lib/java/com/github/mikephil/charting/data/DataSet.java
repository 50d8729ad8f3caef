// Stand-in for MPAndroidChart, which the registries here do not serve: only what the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet<E extends Entry> {
    private List<E> mValues;
    private List<Integer> mColors = new ArrayList<>();

    /**
     * The label is ignored here, unlike MPAndroidChart, which keeps it for the legend.
     */
    public DataSet(List<E> values, String label) {
        mValues = values;
        mColors.add(0xFF8CEAFF);
    }

    public List<E> getValues() {
        return mValues;
    }

    public void setValues(List<E> values) {
        mValues = values;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) {
            mColors.add(c);
        }
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }
}
