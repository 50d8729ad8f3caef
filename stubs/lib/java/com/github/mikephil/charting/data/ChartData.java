// Stand-in for MPAndroidChart, which the registries here do not serve: only what the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** Holds the data sets (all of them DataSet subclasses) with the largest and summed y values. */
public class ChartData<T> {
    private final List<T> mDataSets;
    private float mYMax, mYSum;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets;
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void notifyDataChanged() {
        mYMax = 0;
        mYSum = 0;
        for (T set : mDataSets) {
            for (Entry e : ((DataSet<?>) set).getValues()) {
                mYMax = Math.max(mYMax, e.getY());
                mYSum += e.getY();
            }
        }
    }

    public float getYMax() {
        return mYMax;
    }

    public float getYSum() {
        return mYSum;
    }

    public void setDrawValues(boolean draw) {
    }
}
