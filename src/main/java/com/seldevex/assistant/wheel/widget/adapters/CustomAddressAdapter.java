package com.seldevex.assistant.wheel.widget.adapters;

import android.content.Context;

import com.seldevex.assistant.domain.CityBean;

import java.util.ArrayList;

/**
 * Shows the text of each CityBean. The list is kept, not copied, so refilling it in place changes
 * what the wheel shows.
 */
public class CustomAddressAdapter extends AbstractWheelTextAdapter {

    private final ArrayList<CityBean> list;

    public CustomAddressAdapter(Context context, ArrayList<CityBean> list) {
        super(context);
        this.list = list;
    }

    public CityBean getItemObject(int index) {
        return list.get(index);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index).text;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
