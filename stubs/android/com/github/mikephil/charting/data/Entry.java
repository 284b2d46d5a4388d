// Stand-in for MPAndroidChart (not served): a chart renderer that keeps what it is given so the
// values can be read back; it draws no bars. One value at x.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
