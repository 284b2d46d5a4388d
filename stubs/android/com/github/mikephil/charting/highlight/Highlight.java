// Stand-in for MPAndroidChart (not served): a chart renderer that keeps what it is given so the
// values can be read back; it draws no bars. The tapped value a marker is refreshed for.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
