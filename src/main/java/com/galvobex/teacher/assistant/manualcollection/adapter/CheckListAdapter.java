/*
 * Binds CheckItemInfo items to item_check_list rows, each with a name and a check or uncheck icon
 * chosen from the item's isSelect flag. The adapter only reflects selection and never changes
 * isSelect. The owning screen sets the flags on the shared list and calls notifyDataSetChanged to
 * redraw. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.galvobex.teacher.assistant.manualcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.CheckItemInfo;

import java.util.List;

/**
 * Single-choice rows ("全部" or a date): the name and a check mark for isSelect.
 */
public class CheckListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CheckItemInfo> mData;

    public CheckListAdapter(Context context, List<CheckItemInfo> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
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
            convertView = inflater.inflate(R.layout.item_check_list, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CheckItemInfo info = mData.get(position);
        holder.nameTv.setText(info.name);
        // Both branches set an image, so a recycled row never keeps the previous item's mark. Each
        // row reads only its own flag, so nothing here stops several items from showing as checked
        // at once.
        holder.checkIv.setImageResource(info.isSelect ? R.mipmap.bbzx_ta_check_icon : R.mipmap.bbzx_ta_uncheck_icon);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv;
        ImageView checkIv;
    }
}
