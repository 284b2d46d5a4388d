/*
 * Backs a ListView of VipInfo entries. Each row shows a picture, a name, two description lines, a
 * price, a unit and a usage remark. Tapping the row content opens VipWebViewActivity with that
 * entry's type, canOpenAgain and text. getView inflates a row only when no recycled view is
 * offered, keeps the bound ViewHolder in the view's tag, and refills it from the entry at the
 * given position.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.VipInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.activity.VipWebViewActivity;
import com.seldevex.assistant.util.ImageLoaderUtils;

import java.util.List;

public class VipFuntionAdapter extends BaseAdapter {

    private List<VipInfo> mData;
    private LayoutInflater inflater;
    private Context context;

    public VipFuntionAdapter(Context context, List<VipInfo> data) {
        // The context is needed both for the inflater here and for starting the activity on click,
        // so a null context is rejected at once. A null data list is allowed.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list requests no row views.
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
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row view already carries its ViewHolder in the tag, which saves repeating the
        // view lookups for every row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_vip_funtion, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VipInfo vipInfo = mData.get(position);
        // An empty or null picture URL starts no image load.
        if (!TextUtils.isEmpty(vipInfo.pictureUrl)) {
            ImageLoader.getInstance().displayImage(vipInfo.pictureUrl, holder.ivIcon, ImageLoaderUtils.getHeadDefault());
        }
        holder.tvName.setText(vipInfo.name);
        holder.tvDescrib1.setText(vipInfo.describ1);
        holder.tvDescrib2.setText(vipInfo.describ2);
        holder.tvUnitPrice.setText(vipInfo.unitPrice);
        holder.tvUnit.setText(vipInfo.unit);
        holder.tvUseRemark.setText(vipInfo.useRemark);
        // A new listener is set on every bind, so the captured vipInfo is the entry now shown
        // rather than one a recycled view held before.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VipWebViewActivity.class);
                intent.putExtra("type", vipInfo.type);
                intent.putExtra("canOpenAgain", vipInfo.canOpenAgain);
                intent.putExtra("text", vipInfo.text);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.iv_icon)
        ImageView ivIcon;

        @Bind(R.id.tv_name)
        TextView tvName;

        @Bind(R.id.tv_describ1)
        TextView tvDescrib1;

        @Bind(R.id.tv_describ2)
        TextView tvDescrib2;

        @Bind(R.id.tv_unitPrice)
        TextView tvUnitPrice;

        @Bind(R.id.tv_unit)
        TextView tvUnit;

        @Bind(R.id.tv_useRemark)
        TextView tvUseRemark;

        @Bind(R.id.ll_content)
        LinearLayout llContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
