/*
 * Binds ConfuseModel reasons to rows from item_confuse and keeps single choice in the models
 * themselves. isSelect 1 marks the chosen reason, and any other value means unchosen. Each row's
 * own click listener rewrites isSelect across the whole list and then asks for a redraw, so the
 * check marks follow the models.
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
import com.galvobex.teacher.assistant.manualcollection.domain.ConfuseModel;

import java.util.List;

/**
 * Refusal reasons with a check mark. The screen sets no item click listener, so tapping a row
 * here makes it the only one with isSelect 1; the screen reads the selected reason on submit.
 */
public class ConfuseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ConfuseModel> mData;

    public ConfuseAdapter(Context context, List<ConfuseModel> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_confuse, parent, false);
            holder = new ViewHolder();
            holder.reasonTv = (TextView) convertView.findViewById(R.id.tvName);
            holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConfuseModel model = mData.get(position);
        holder.reasonTv.setText(model.reason);
        // A background is set in both cases, so a recycled row never keeps another item's mark.
        holder.checkIv.setBackgroundResource(model.isSelect == 1 ? R.drawable.bbzx_ims_checked : R.drawable.bbzx_ims_unchecked);
        // The listener is set on every bind, not only when the row is made. A recycled row
        // therefore captures its current position, not the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mData.size(); i++) {
                    // Exactly one model ends at 1. With three reasons and row 2 tapped, isSelect
                    // becomes 0, 0, 1, which clears any earlier pick.
                    mData.get(i).isSelect = i == position ? 1 : 0;
                }
                // Redraws the visible rows, so the old check mark clears as the new one shows.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView reasonTv;
        ImageView checkIv;
    }
}
