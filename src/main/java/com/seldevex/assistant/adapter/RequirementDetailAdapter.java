/*
 * Binds EmployeeBean entries to rows from item_requirement_detail showing employeeName and
 * employeeMobile. Recycled rows are reused through a ViewHolder kept in the tag. EmployeeAdapter
 * binds the same bean type but shows the registrant count instead of the mobile.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeBean;

import java.util.List;

/**
 * Employees of a promotion task's groups: the name and the mobile.
 */
public class RequirementDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<EmployeeBean> mData;

    public RequirementDetailAdapter(Context context, List<EmployeeBean> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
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
        // The layout is inflated and both views looked up only for a new row. Later binds read the
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_requirement_detail, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            holder.mobileTv = (TextView) convertView.findViewById(R.id.tvMobile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EmployeeBean bean = mData.get(position);
        holder.nameTv.setText(bean.employeeName);
        // Both fields are set on every bind, so a recycled row never shows the previous employee.
        holder.mobileTv.setText(bean.employeeMobile);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv;
        TextView mobileTv;
    }
}
