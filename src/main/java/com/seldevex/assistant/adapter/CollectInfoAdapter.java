/*
 * Binds a list of SignUpItem to rows built from item_collect_info, reusing recycled rows through a
 * ViewHolder kept in the view's tag. The adapter only reads name and select and changes neither.
 * After a toggle, the check marks refresh only when the list redraws. SignUpAdapter reuses it
 * unchanged.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.SignUpItem;

import java.util.List;

/**
 * Rows of the sign-up fields on the collect-info form: the field name and a check mark for select.
 * Toggling is done by the screen's item click.
 */
public class CollectInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SignUpItem> mData;

    public CollectInfoAdapter(Context context, List<SignUpItem> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever asked for.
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
        // The layout is inflated and its two views are looked up only for a new row. A recycled
        // row already carries its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_collect_info, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SignUpItem item = mData.get(position);
        holder.nameTv.setText(item.name);
        // The icon is set in both cases, so a recycled row never keeps the previous item's mark.
        holder.checkIv.setImageResource(item.select ? R.mipmap.bbzx_ta_check_icon : R.mipmap.bbzx_ta_uncheck_icon);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv;
        ImageView checkIv;
    }
}
