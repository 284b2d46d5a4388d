package com.seldevex.assistant.wheel.widget.adapters;

import android.content.Context;

/**
 * The numbers minValue..maxValue, each formatted with format (e.g. "%02d") and followed by the
 * label, if one is set.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Text appended to every item, e.g. "年".
     */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected CharSequence getItemText(int index) {
        String text = String.format(format, minValue + index);
        return label == null ? text : text + label;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
