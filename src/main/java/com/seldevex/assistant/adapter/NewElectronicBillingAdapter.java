/*
 * Shows ElectronicBillInfo records as installment bill rows, with a ButterKnife-bound ViewHolder
 * cached in each row's tag. getView fills the name, amount and plan texts, then shows or hides the
 * reason, payment-date and repayment-state lines depending on whether their fields are set. The
 * isLeft flag chooses the period amount: billAmount when true, realAmount when false. setIsLeft
 * does not refresh the list, so the caller must do that for rows already drawn to change.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.ElectronicBillInfo;
import com.seldevex.assistant.util.StringUtil;

import java.util.List;

public class NewElectronicBillingAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context mContext;

    private boolean isLeft = true;

    private List<ElectronicBillInfo> mList;

    private String fragmentType;


    /**
     * Throws on a null context. The list is kept by reference and may be null, which getCount
     * treats as an empty list.
     */
    public NewElectronicBillingAdapter(Context context, List<ElectronicBillInfo> list,String fragmentType) {
        if (null == context) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        this.mList = list;
        this.mContext = context;
    }

    public void setIsLeft(boolean isleft) {
        this.isLeft = isleft;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (null != mList) {
            ret = mList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (null != mList) {
            ret = mList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;
        // The item is read without checking mList, so this relies on getCount having reported rows
        // only for a non-null list.
        ElectronicBillInfo info = mList.get(position);
        ViewHolder holder;
        if (null == convertView) {
            ret = inflater.inflate(R.layout.new_listview_electronic_billing, parent, false);
            // The holder binds its views once, at inflation, and is stored as the tag so a
            // recycled row skips the lookups.
            holder = new ViewHolder(ret);
            ret.setTag(holder);
        } else {
            ret = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Values are concatenated directly, so a null memberName or phone shows up as the text
        // null.
        holder.tvNamePhone.setText(info.memberName + " | " + info.phone);
        holder.tvMoney.setText("分期金额：¥" + info.loanAmount);
        holder.tvprogram.setText("分期方案：" + info.tuitionName);
        //如果不为空
        if (!StringUtil.isEmpty(info.rpmtDesp)) {
            // Each optional line is set to VISIBLE or GONE every time, because a recycled row may
            // still carry the visibility left by another item.
            holder.resonTv.setVisibility(View.VISIBLE);
            holder.resonTv.setText("未付款原因：" + info.rpmtDesp);
        } else {
            holder.resonTv.setVisibility(View.GONE);
        }


        // The statement date is hidden on every row, whatever the data holds.
        holder.statementDateTv.setVisibility(View.GONE);


        holder.tvperiods.setText(info.billDesp);
        //应缴
        if (isLeft) {
            holder.tvperiodsmoney.setText("¥" + info.billAmount);
        } else {
            //已缴
            holder.tvperiodsmoney.setText("¥" + info.realAmount);
        }


        if (!StringUtil.isEmpty(info.rpmtDate)) {
            holder.payDateTv.setVisibility(View.VISIBLE);
            holder.payDateTv.setText("实际付款时间：" + info.rpmtDate);
        } else {
            holder.payDateTv.setVisibility(View.GONE);
        }

        // rpmtStatus is a nullable wrapper. Null hides both the state and the contract due date,
        // while any value shows them.
        if (info.rpmtStatus != null) {
            holder.refundstate_tv.setVisibility(View.VISIBLE);
            holder.refundtime_tv.setVisibility(View.VISIBLE);
            holder.refundtime_tv.setText("合约还款日：" + info.deadline);
            //未还
            if (info.rpmtStatus == 2) {
                // Only status 2 counts as unpaid and is drawn in grey. Every other non-null
                // status, for example 1, is shown as repaid in blue. Null is handled above, so
                // unboxing for this comparison never meets a null. The colour is set in both
                // branches so a recycled row never keeps the wrong one.
                holder.refundstate_tv.setTextColor(Color.parseColor("#999999"));
                holder.refundstate_tv.setText("未还款");
            } else {
                holder.refundstate_tv.setText("已还款");
                holder.refundstate_tv.setTextColor(Color.parseColor("#0096FF"));
            }

        } else {
            holder.refundstate_tv.setVisibility(View.GONE);
            holder.refundtime_tv.setVisibility(View.GONE);
        }


        return ret;
    }

    static class ViewHolder {
        @Bind(R.id.tvNamePhone)
        TextView tvNamePhone;
        @Bind(R.id.tvMoney)
        TextView tvMoney;
        @Bind(R.id.tvprogram)
        TextView tvprogram;
        @Bind(R.id.refundstate_tv)
        TextView refundstate_tv;
        @Bind(R.id.refundtime_tv)
        TextView refundtime_tv;
        @Bind(R.id.reson_tv)
        TextView resonTv;
        @Bind(R.id.statement_date_tv)
        TextView statementDateTv;
        @Bind(R.id.pay_date_tv)
        TextView payDateTv;
        @Bind(R.id.tvperiods)
        TextView tvperiods;
        @Bind(R.id.completetime_tv)
        TextView completetime_tv;
        @Bind(R.id.tvperiodsmoney)
        TextView tvperiodsmoney;
        @Bind(R.id.llContent)
        LinearLayout llContent;

        /**
         * Binding happens in the constructor, so every field is filled before the holder is used.
         * A row missing any bound id fails here.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
