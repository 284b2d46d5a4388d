/*
 * Shows a list of InstallmentBean rows as principal, fee, deadline and status text, coloured by
 * each bean's statusFlag. A null data list counts as empty in getCount and getItem. Rows are
 * recycled through a ViewHolder whose fields ButterKnife fills from the row view, and the holder
 * is stored in the view's tag.
 */
package com.seldevex.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.InstallmentBean;

import java.util.List;

public class InstallmentDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<InstallmentBean> mData;
    private Context context;

    /**
     * Throws IllegalArgumentException for a null Activity; data may be null.
     */
    public InstallmentDetailAdapter(Activity context, List<InstallmentBean> data) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        mData = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (mData != null) {
            ret = mData.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (mData != null) {
            ret = mData.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InstallmentBean bean = mData.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_installment_pass, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These three colours are reset first because a recycled view may still carry the grey
        // applied to an earlier statusFlag 0 row; tvState is only set inside the branches below,
        // so a flag other than 0, 1 or 2 leaves whatever colour the reused view had.
        holder.tvPrincipal.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));
        holder.tvFee.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));
        holder.tvDate.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));
        // Flag 0 greys all four fields, 2 gives the status the ff3737 colour, and 1 sets the
        // status to the 333 colour.
        if (bean.statusFlag == 0) {
            holder.tvPrincipal.setTextColor(context.getResources().getColor(R.color.bbzx_ta_b1b1b1));
            holder.tvFee.setTextColor(context.getResources().getColor(R.color.bbzx_ta_b1b1b1));
            holder.tvDate.setTextColor(context.getResources().getColor(R.color.bbzx_ta_b1b1b1));
            holder.tvState.setTextColor(context.getResources().getColor(R.color.bbzx_ta_b1b1b1));
        } else if (bean.statusFlag == 2) {
            holder.tvState.setTextColor(context.getResources().getColor(R.color.bbzx_ta_ff3737));
        } else if (bean.statusFlag == 1) {
            holder.tvState.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));
        }
        // Two decimal places plus the yuan sign, e.g. 1500 becomes "1500.00元"; String.format uses
        // the default locale, so the decimal separator follows it.
        holder.tvPrincipal.setText(String.format("%.2f", Double.valueOf(bean.loanAmount)) + "元");
        holder.tvFee.setText(String.format("%.2f", Double.valueOf(bean.fee)) + "元");
        holder.tvDate.setText(bean.deadline);
        holder.tvState.setText(bean.statusStr);
        return convertView;
    }

    /**
     * The constructor's ButterKnife.bind call fills the four annotated fields from the given row
     * view.
     */
    static class ViewHolder {
        @Bind(R.id.tvPrincipal) TextView tvPrincipal;
        @Bind(R.id.tvFee) TextView tvFee;
        @Bind(R.id.tvDate) TextView tvDate;
        @Bind(R.id.tvState) TextView tvState;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
