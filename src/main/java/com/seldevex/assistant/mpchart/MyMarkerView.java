package com.seldevex.assistant.mpchart;

import android.content.Context;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Chart marker showing the value of the tapped bar in the layout's tvContent text.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    /**
     * The bars hold counts, so the value shows as a whole number.
     */
    public void refreshContent(BarEntry e) {
        tvContent.setText(String.valueOf((int) e.getY()));
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof BarEntry) {
            refreshContent((BarEntry) e);
        }
        super.refreshContent(e, highlight);
    }
}
