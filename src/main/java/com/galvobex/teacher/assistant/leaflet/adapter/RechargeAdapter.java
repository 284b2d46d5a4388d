/*
 * Shows SMS recharge packages as equal-width cards, each with a name and a whole-yuan price, and
 * highlights one selected position. The selected index starts at 0 and is set from outside through
 * setSelection. getView reads it to pick blue or gray styling, so a new selection appears only
 * once the rows are redrawn. Card width is computed once in the constructor from the screen width.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.SmsPayInfoBean;
import com.seldevex.assistant.util.ScreenUtils;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SmsPayInfoBean.SmsInfo> mData;
    private Context context;
    /**
     * Index of the highlighted card. The default 0 marks the first package as selected before any
     * tap.
     */
    private int mClickStatus = 0;
    private int mOneWidth;

    public RechargeAdapter(Activity context, List<SmsPayInfoBean.SmsInfo> items) {

        // Screen width minus two 23dp and two 15dp margins. For example, a 1080px screen at 3px
        // per dp gives 1080 - 138 - 90 = 852px.
        int mTotalWidth = ScreenUtils.getScreenWidth(context)
                - ScreenUtils.dip2px(context, 23f) * 2
                - ScreenUtils.dip2px(context, 15f) * 2;

        // Three cards share the width. Integer division drops the remainder, so 852 gives 284px
        // each.
        mOneWidth = mTotalWidth / 3;

        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        mData = items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_recharge, parent,
                    false);
            holder = new ViewHolder(convertView);
            // The width is set only when a row is first inflated; recycled rows keep it.
            holder.llContent.getLayoutParams().width = mOneWidth;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and both text colors, so a recycled row never keeps the
        // styling of the row it showed before.
        if (mClickStatus == position) {
            holder.llContent.setBackgroundResource(R.drawable.blue_type);
            holder.tvNum.setTextColor(context.getResources().getColor(R.color.recharge));
            holder.tvCost.setTextColor(context.getResources().getColor(R.color.recharge));
        } else {
            holder.llContent.setBackgroundResource(R.drawable.gray_type);
            holder.tvNum.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));
            holder.tvCost.setTextColor(context.getResources().getColor(R.color.divider_color));
        }

        SmsPayInfoBean.SmsInfo smsInfo = mData.get(position);
        holder.tvNum.setText(smsInfo.name);
        // %.0f rounds half up to a whole number, so 12.5 gives "13元" and 12.4 gives "12元".
        holder.tvCost.setText(String.format("%.0f", smsInfo.money) + "元");

        return convertView;
    }

    public void setSelection(int position) {
        // Only stores the index. The highlight moves when getView next runs.
        this.mClickStatus = position;
    }

    public int getSelection() {
        return this.mClickStatus;
    }

    class ViewHolder {
        @Bind(R.id.tvNum)
        TextView tvNum;
        @Bind(R.id.tvCost)
        TextView tvCost;
        @Bind(R.id.llContent)
        RelativeLayout llContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
