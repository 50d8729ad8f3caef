// Stand-in for MPAndroidChart, which the registries here do not serve: only what the app calls.
package com.github.mikephil.charting.components;

/** The charts draw no legend or axis lines, so enabling them changes nothing. */
public class ComponentBase {
    public void setEnabled(boolean enabled) {
    }
}
