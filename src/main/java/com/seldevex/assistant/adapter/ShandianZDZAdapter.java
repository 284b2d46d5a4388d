/*
 * Lists MajorInfo tasks with logo, name, address, rate, date range and team fill, and opens one of
 * two detail screens on tap. getView reuses a row's ViewHolder from its tag and loads the logo
 * through the shared ImageLoader. It then formats the dates and team count and sets a fresh click
 * listener each time. The item's own taskStatus picks the target: TEAMING items open
 * RequirementDetailActivity, and any other status opens RequirementDetail2Activity.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.text.Html;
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
import com.galvobex.teacher.assistant.manualcollection.RequirementDetail2Activity;
import com.galvobex.teacher.assistant.manualcollection.RequirementDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.util.ImageLoaderUtils;

import java.util.List;

public class ShandianZDZAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MajorInfo> memberList;
    private Context mContext;

    /**
     * A null context is rejected up front since both the inflater and the click handler need it; a
     * null list is treated as empty by getCount and getItem.
     */
    public ShandianZDZAdapter(Context context, List<MajorInfo> memberList) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        this.memberList = memberList;
        mContext = context;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (memberList != null) {
            ret = memberList.size();
        }
        return ret;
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
        // Position doubles as id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MajorInfo majorInfo = memberList.get(position);
        ViewHolder holder;
        // New rows are inflated and bound once; recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_shandian_zdz, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The logo is loaded asynchronously by ImageLoader, using the options returned by
        // ImageLoaderUtils.getHeadDefault.
        ImageLoader.getInstance().displayImage(majorInfo.majorLogo, holder.logoIv, ImageLoaderUtils.getHeadDefault());
        holder.addressTv.setText(majorInfo.meetAddr.address);
        holder.taskTv.setText(majorInfo.majorName);
        holder.freeTv.setText(majorInfo.taskPerAmt);
        // A one-day task shows a single date; otherwise both dates are joined with a hyphen, so
        // start "A" and end "B" give "A-B".
        if (majorInfo.startDate.equals(majorInfo.endDate)) {
            holder.timeTv.setText(majorInfo.startDate);
        } else {
            holder.timeTv.setText(majorInfo.startDate + "-" + majorInfo.endDate);
        }
        // Html.fromHtml renders the ready count larger and in a dark color before the slash. For
        // readyNum 3 and needNum 5 the text appears as "组队人数：3/5" with the 3 emphasized.
        String html = "组队人数：<font color='#151515'><big><big>" + majorInfo.readyNum + "</big></big></font>/" + majorInfo.needNum;
        holder.teamNumTv.setText(Html.fromHtml(html));

        // The listener captures the final majorInfo, so resetting it on every bind keeps a
        // recycled row pointing at the item it now shows.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (majorInfo.taskStatus.equals("TEAMING")) {//组队中
                    RequirementDetailActivity.showActivity(mContext, majorInfo.majorId);
                } else {
                    RequirementDetail2Activity.showActivity(mContext, majorInfo.majorId);
                }
            }
        });


        return convertView;
    }

    /**
     * unitTv and starServiceTv are bound, but getView never sets them, so they keep whatever the
     * layout defines.
     */
    static class ViewHolder {
        @Bind(R.id.logo_iv)
        ImageView logoIv;//logo
        @Bind(R.id.task_tv)
        TextView taskTv;//任务名称
        @Bind(R.id.address_tv)
        TextView addressTv;//地点
        @Bind(R.id.time_tv)
        TextView timeTv;//时间
        @Bind(R.id.free_tv)
        TextView freeTv; //每人可收价格
        @Bind(R.id.unit_tv)
        TextView unitTv;//单位（天）
        @Bind(R.id.llContent)
        LinearLayout llContent;//内容布局
        @Bind(R.id.star_service_tv)
        TextView starServiceTv; //是否为星级服务
        @Bind(R.id.team_num_tv)
        TextView teamNumTv; // 组队人数

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
