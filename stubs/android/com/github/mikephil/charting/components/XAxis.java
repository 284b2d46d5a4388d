// Stand-in for MPAndroidChart (not served): a chart renderer that keeps what it is given so the
// values can be read back; it draws no bars. The x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
