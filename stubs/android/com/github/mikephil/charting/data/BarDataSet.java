// Stand-in for MPAndroidChart (not served): a chart renderer that keeps what it is given so the
// values can be read back; it draws no bars. A labelled series of bars and its colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final String label;
    private List<BarEntry> values;
    private int color;
    private int barBorderColor;
    private float barBorderWidth;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<BarEntry> getValues() {
        return values;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBarBorderColor(int color) {
        barBorderColor = color;
    }

    public void setBarBorderWidth(float width) {
        barBorderWidth = width;
    }
}
