/*
 * Wheel adapter whose items are the strings of a list, kept by reference rather than copied.
 */
package com.seldevex.assistant.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * Shows a list of strings.
 */
public class CustomSingleOptionAdapter extends AbstractWheelTextAdapter {

    private final List<String> list;

    public CustomSingleOptionAdapter(Context context, List<String> list) {
        super(context);
        this.list = list;
    }

    /**
     * Returns the string at index, the same value the wheel shows for it.
     */
    public String getItemObject(int index) {
        return list.get(index);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index);
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
