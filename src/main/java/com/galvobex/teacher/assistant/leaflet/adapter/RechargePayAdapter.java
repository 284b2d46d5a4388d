/*
 * Shows PaySelectTemplateBean options as equal-width cards with a name and a whole-yuan price,
 * marking one selected position. The selected card gets a blue background, recharge-colored text
 * and a visible icon. Other cards are gray and have the icon removed from layout. The selection
 * starts at 0, changes through setSelection and shows on the next redraw. getData together with
 * getSelection lets a caller read the chosen template.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.bean.PaySelectTemplateBean;
import com.seldevex.assistant.util.ScreenUtils;

import java.util.List;

public class RechargePayAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PaySelectTemplateBean> mData;
    private Context context;
    private int mClickStatus = 0;
    /**
     * One third of the screen width left after two 23dp and two 15dp margins, with the remainder
     * dropped by integer division.
     */
    private int mOneWidth;
    private int mType;

    /**
     * type is only stored in mType.
     */
    public RechargePayAdapter(Activity context, List<PaySelectTemplateBean> items,int type) {

        int mTotalWidth = ScreenUtils.getScreenWidth(context)
                - ScreenUtils.dip2px(context, 23f) * 2
                - ScreenUtils.dip2px(context, 15f) * 2;

        mOneWidth = mTotalWidth / 3;

        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        mData = items;
        this.context = context;
        mType = type;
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
            // The shared listitem_recharge layout must include tvIcon, because the holder's
            // binding requires it.
            convertView = inflater.inflate(R.layout.listitem_recharge, parent,
                    false);
            holder = new ViewHolder(convertView);
            // Fixed width applied once per new row; recycled rows already carry it.
            holder.llContent.getLayoutParams().width = mOneWidth;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon's visibility is set in both branches, so recycled rows do not keep a stale
        // check mark.
        if (mClickStatus == position) {
            holder.llContent.setBackgroundResource(R.drawable.blue_type);
            holder.tvIcon.setVisibility(View.VISIBLE);
            holder.tvNum.setTextColor(context.getResources().getColor(R.color.recharge));
            holder.tvCost.setTextColor(context.getResources().getColor(R.color.recharge));
        } else {
            holder.tvIcon.setVisibility(View.GONE);
            holder.llContent.setBackgroundResource(R.drawable.gray_type);
            holder.tvNum.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));
            holder.tvCost.setTextColor(context.getResources().getColor(R.color.divider_color));
        }
        PaySelectTemplateBean smsInfo = mData.get(position);
        holder.tvNum.setText(smsInfo.name);
        // %.0f rounds half up to whole yuan, e.g. 9.5 shows "10元".
        holder.tvCost.setText(String.format("%.0f", smsInfo.money) + "元");

        return convertView;
    }

    public void setSelection(int position) {
        this.mClickStatus = position;
    }

    public int getSelection() {
        return this.mClickStatus;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it alter what the grid shows.
     */
    public List<PaySelectTemplateBean> getData(){
        return mData;
    }

    class ViewHolder {
        @Bind(R.id.tvNum)
        TextView tvNum;
        @Bind(R.id.tvCost)
        TextView tvCost;
        @Bind(R.id.llContent)
        RelativeLayout llContent;
        @Bind(R.id.tvIcon)
        ImageView tvIcon;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
