// Stand-in for MPAndroidChart (not served): a chart renderer that keeps what it is given so the
// values can be read back; it draws no bars. The formatter of large bar values (kept by BarData;
// values are not drawn here).
package com.github.mikephil.charting.formatter;

public class LargeValueFormatter {
}
