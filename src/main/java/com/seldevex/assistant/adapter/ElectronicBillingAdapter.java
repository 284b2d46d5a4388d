/*
 * Fills each list row with one electronic bill: date, amount, order number, class name, a name and
 * phone line, and a cost label whose outline and text color come from the bill. Rows are recycled
 * through a ViewHolder kept in the view's tag. The holder records the label's original colors and
 * background when it is created, so rows whose bill has no color can restore them.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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

/**
 * Describe:电子账单listView的adapter
 */

public class ElectronicBillingAdapter extends BaseAdapter {
    /**
     * May be null, which getCount and getItem treat as an empty list.
     */
    private List<ElectronicBillInfo> mList;
    private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
    private Context mContext;

    public ElectronicBillingAdapter(Context context, List<ElectronicBillInfo> list) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (mList != null) {
            ret = mList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (mList != null) {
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
        ElectronicBillInfo info = mList.get(position);
        ViewHolder holder;
        // A new row is inflated and bound only when no recycled view is offered; a recycled row
        // already carries its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_electronic_billing, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDate.setText(info.completeTime);
        holder.tvMoney.setText("¥" + info.realAmount);
        holder.tvBillCode.setText("交易单号：" + info.orderNo);
        holder.tvClass.setText(info.majorName);
        // When either name or phone is empty the row shows only the other one; with both present
        // it shows them joined by "|".
        if (StringUtil.isEmpty(info.memberName) || StringUtil.isEmpty(info.phone)) {
            holder.tvNamePhone.setText(StringUtil.isEmpty(info.memberName) ? info.phone : info.memberName);
        } else {
            holder.tvNamePhone.setText(info.memberName + "|" + info.phone);
        }

        if (!StringUtil.isEmpty(info.wordColor)) {
            int startCol;
            // wordColor holds a decimal integer as text, turned into hex and left-padded to six
            // digits; for example "255" becomes "ff", then "0000ff", parsed as #0000ff.
            int length = Integer.toHexString(Integer.valueOf(info.wordColor)).length();
            if (length < 6) {
                StringBuffer sixColor = new StringBuffer("");
                for (int i = 0; i < 6 - length; i++) {
                    sixColor.append("0");
                }
                sixColor.append(Integer.toHexString(Integer.valueOf(info.wordColor)));
                startCol = Color.parseColor('#' + sixColor.toString());
            } else {
                // Longer hex is parsed as it is; a negative value such as "-16776961" gives
                // "ff0000ff", read as #AARRGGBB with full alpha.
                startCol = Color.parseColor('#' + Integer.toHexString(Integer.valueOf(info.wordColor)));
            }
            GradientDrawable gd = new GradientDrawable();
            // A one-pixel outline in the bill's color replaces the label's background.
            gd.setStroke(1, startCol);
            holder.tvFlag.setBackgroundDrawable(gd);
            holder.tvFlag.setTextColor(startCol);
        } else {
            // A recycled row may still show another bill's outline and color, so rows without a
            // color restore the defaults captured in the holder.
            holder.tvFlag.setBackgroundDrawable(holder.defaultFlagBackground);
            holder.tvFlag.setTextColor(holder.defaultFlagColors);
        }
        holder.tvFlag.setText(info.costName);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tvDate)
        TextView tvDate;
        @Bind(R.id.tvMoney)
        TextView tvMoney;
        @Bind(R.id.tvFlag)
        TextView tvFlag;
        @Bind(R.id.tvBillCode)
        TextView tvBillCode;
        @Bind(R.id.tvClass)
        TextView tvClass;
        @Bind(R.id.tvNamePhone)
        TextView tvNamePhone;
        @Bind(R.id.llContent)
        LinearLayout llContent;
        ColorStateList defaultFlagColors;
        Drawable defaultFlagBackground;

        /**
         * Captures the label's text colors and background right after binding, before any bill has
         * changed them.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            defaultFlagColors = tvFlag.getTextColors();
            defaultFlagBackground = tvFlag.getBackground();
        }
    }
}
