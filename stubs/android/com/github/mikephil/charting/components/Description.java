// Stand-in for MPAndroidChart (not served): a chart renderer that keeps what it is given so the
// values can be read back; it draws no bars. The chart's description label.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
