/*
 * Wheel adapter whose items are the strings of an array, shown as they are.
 */
package com.seldevex.assistant.wheel.widget.adapters;

import android.content.Context;

/**
 * Shows an array of strings.
 */
public class CustomTextWheelAdapter extends AbstractWheelTextAdapter {

    private final String[] items;

    /**
     * Keeps the array itself, so changing its elements changes the text shown; the item count is
     * its length.
     */
    public CustomTextWheelAdapter(Context context, String[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index];
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
