/*
 * Shows red-packet records as list rows: each row has date, weekday, amount, remark and the
 * payer's avatar. The child views are cached in a ViewHolder kept in the row's tag, so recycled
 * rows skip the lookups.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.domain.IORedDetaliBean;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.view.CircleImageView;

import java.util.List;

public class IoRedDtailAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<IORedDetaliBean.IORedPacket> memberList;

    private Context context;

    /**
     * A null context is rejected. A null list gives an empty adapter through getCount and getItem.
     */
    public IoRedDtailAdapter(Context context, List<IORedDetaliBean.IORedPacket> memberList) {
        if (null == context) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.memberList = memberList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return memberList != null ? memberList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (memberList != null) {
            ret = memberList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        // The item is read before the view is prepared. This call assumes a non-null list, which
        // holds whenever getCount reported rows.
        IORedDetaliBean.IORedPacket redPacket = memberList.get(position);
        if (convertView != null) {
            ret = convertView;
        } else {
            ret = inflater.inflate(R.layout.iored_adapter_item, parent, false);
        }
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.headIv = (CircleImageView) ret.findViewById(R.id.head_icon);
            holder.day_of_week_tv = (TextView) ret.findViewById(R.id.day_of_week_tv);
            holder.date_tv = (TextView) ret.findViewById(R.id.date_tv);
            holder.count_tv = (TextView) ret.findViewById(R.id.count_tv);
            holder.des_tv = (TextView) ret.findViewById(R.id.des_tv);
            ret.setTag(holder);
        }

        // Every text field is set on each bind, so a recycled row never shows the previous
        // record's values.
        holder.date_tv.setText(redPacket.redPacketDate);
        holder.day_of_week_tv.setText(redPacket.redPacketWeek);
        holder.count_tv.setText(redPacket.redPacketAmount);
        holder.des_tv.setText(redPacket.remark);
        // The avatar is requested on every bind, with the getHeadDefault options, so a recycled
        // row's image is replaced.
        ImageLoader.getInstance().displayImage(redPacket.payerAvatar, holder.headIv, ImageLoaderUtils.getHeadDefault());

        return ret;
    }

    private class ViewHolder {
        CircleImageView headIv;
        TextView day_of_week_tv;
        TextView date_tv;
        TextView count_tv;
        TextView des_tv;
    }
}
