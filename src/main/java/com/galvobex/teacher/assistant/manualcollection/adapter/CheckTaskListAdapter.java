/*
 * Binds MajorInfo items to item_check_task_list rows showing the task name and creation time, and
 * highlights the row whose position equals selection. The selection is held as an index in the
 * adapter rather than as a flag on the data. setSelection only stores it, so the caller must call
 * notifyDataSetChanged to repaint.
 */
package com.galvobex.teacher.assistant.manualcollection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

import java.util.List;

/**
 * Collection tasks to choose from: the task name and its creation time. The row at the selected
 * position is highlighted in blue with a check mark.
 */
public class CheckTaskListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MajorInfo> mData;
    /**
     * Starts at 0, so the first row shows as selected until setSelection is called. Because it is
     * an index, it points at a different item if the list is reordered, and a value outside 0 to
     * count minus 1 highlights no row.
     */
    private int selection;

    public CheckTaskListAdapter(Context context, List<MajorInfo> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    public void setSelection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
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
            convertView = inflater.inflate(R.layout.item_check_task_list, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tvTime);
            holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MajorInfo majorInfo = mData.get(position);
        holder.nameTv.setText(majorInfo.majorName);
        holder.timeTv.setText(majorInfo.createTime);
        boolean selected = position == selection;
        // Both colours are set on every bind, so a recycled row drops an old highlight. For
        // example, with selection 2 only row 2 gets #1e88e5 and every other row gets #333333.
        holder.nameTv.setTextColor(Color.parseColor(selected ? "#1e88e5" : "#333333"));
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
        // between the selected and unselected states.
        holder.checkIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv;
        TextView timeTv;
        ImageView checkIv;
    }
}
