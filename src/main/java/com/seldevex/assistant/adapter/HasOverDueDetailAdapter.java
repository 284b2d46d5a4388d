/*
 * Binds InstallmentBean terms to rows from item_has_over_due_detail, with four text fields per
 * row. Recycled rows are reused through a ViewHolder kept in the tag. Values are shown as they
 * arrive: the amount and the days are only joined to their units, with no rounding or formatting
 * here.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.InstallmentBean;

import java.util.List;

/**
 * Overdue repayment terms of one application: the term, the amount due, the deadline and the
 * days overdue, e.g. "1200.00元" and "逾期15天".
 */
public class HasOverDueDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<InstallmentBean> mData;

    public HasOverDueDetailAdapter(Context context, List<InstallmentBean> mData) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its four views looked up only for a new row. A recycled row
        // brings its holder back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_has_over_due_detail, parent, false);
            holder = new ViewHolder();
            holder.termTv = (TextView) convertView.findViewById(R.id.tvTerm);
            holder.amountTv = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tvDate);
            holder.overdueTv = (TextView) convertView.findViewById(R.id.tvOverdue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InstallmentBean bean = mData.get(position);
        // The term description and the deadline are displayed as given.
        holder.termTv.setText(bean.repmtDesp);
        // The number is joined to the unit by Java string rules, so 350.5 shows as "350.5元". Two
        // decimals appear only if the bean already holds them.
        holder.amountTv.setText(bean.repmtTotalAmount + "元");
        holder.dateTv.setText(bean.deadline);
        // A value of 3 reads "逾期3天". The number is printed as it is.
        holder.overdueTv.setText("逾期" + bean.overdueDays + "天");
        return convertView;
    }

    private static class ViewHolder {
        TextView termTv;
        TextView amountTv;
        TextView dateTv;
        TextView overdueTv;
    }
}
