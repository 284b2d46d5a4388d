/*
 * Shows a list of strings, one per row, using the inflated item_requirement_detail2 view itself as
 * the text view.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;

import java.util.List;

/**
 * The collection addresses of a promotion task, one text row each.
 */
public class RequirementDetail2Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> mData;

    public RequirementDetail2Adapter(Context context, List<String> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No holder is needed because the row is the TextView itself. The cast below therefore
            // requires that layout's root to be a TextView.
            convertView = inflater.inflate(R.layout.item_requirement_detail2, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position));
        return convertView;
    }
}
