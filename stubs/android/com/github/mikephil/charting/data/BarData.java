// Stand-in for MPAndroidChart (not served): a chart renderer that keeps what it is given so the
// values can be read back; it draws no bars. The series of a bar chart and their shared settings.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.LargeValueFormatter;

public class BarData {
    private final BarDataSet[] dataSets;
    private float barWidth;
    private int valueTextColor;
    private Typeface valueTypeface;
    private LargeValueFormatter valueFormatter;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.length;
    }

    public BarDataSet getDataSetByIndex(int index) {
        return dataSets[index];
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /** The x width of one group: each series' bar and the space after it, plus the space between groups. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.length * (barWidth + barSpace) + groupSpace;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public void setValueFormatter(LargeValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void notifyDataChanged() {
    }
}
