/*
 * Binds CollectionDateInfo entries to rows from item_shandian_date_list. Recycled rows are reused
 * through a ViewHolder kept in the tag.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.CollectionDateInfo;

import java.util.List;

/**
 * Collection dates to filter by: the date and its collection count, e.g. "2017-11-09  5人",
 * in the same form as the list's "全部" header.
 */
public class ShandianDateListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CollectionDateInfo> mData;

    public ShandianDateListAdapter(Context context, List<CollectionDateInfo> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is asked for.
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shandian_date_list, parent, false);
            holder = new ViewHolder();
            // The date goes into the view with id tvName, the layout's name slot.
            holder.dateTv = (TextView) convertView.findViewById(R.id.tvName);
            holder.numTv = (TextView) convertView.findViewById(R.id.tvNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectionDateInfo info = mData.get(position);
        holder.dateTv.setText(info.collectionDate);
        // The count is joined to the unit as it stands, so 8 shows as "8人".
        holder.numTv.setText(info.collectionNum + "人");
        return convertView;
    }

    private static class ViewHolder {
        TextView dateTv;
        TextView numTv;
    }
}
