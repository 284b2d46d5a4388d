// Stand-in for MPAndroidChart (not served): a chart renderer that keeps what it is given so the
// values can be read back; it draws no bars. What a chart shows over a tapped value.
package com.github.mikephil.charting.components;

public interface IMarker {
}
