/*
 * Lists ActivityBean items as activity cards showing a poster, theme, publisher, publish time and
 * a progress badge. getView inflates online_item only when no recycled view is passed in, caches
 * the child views in a ViewHolder stored as the row's tag, and then fills them from the item at
 * that position. The list is held by reference, and a null list counts as empty.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.util.ImageLoaderUtils;

import java.util.List;

public class OnLineActivityAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context context;

    private List<ActivityBean> activityListList;

    /**
     * The context is passed straight to LayoutInflater.from without a null check.
     */
    public OnLineActivityAdapter(Context context, List<ActivityBean> activityListList) {
        inflater = LayoutInflater.from(context);
        this.activityListList = activityListList;
        this.context = context;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (null != activityListList) {
            ret = activityListList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (null != activityListList) {
            ret = activityListList.get(position);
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

        // Child views are looked up only when a row is inflated; a recycled row gets them back
        // from its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.online_item, parent, false);

            holder.postetBg = (ImageView) convertView.findViewById(R.id.bbzx_ta_activity_poster_iv);
            holder.themeTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_theme_tv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_status_tv);
            holder.personNameTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_public_person_name_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_public_time_tv);
            holder.bgView = convertView.findViewById(R.id.bbzx_ta_bg_rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ActivityBean activityList = activityListList.get(position);

        // A null item is skipped and leaves whatever the recycled view showed before. The poster
        // loads through ImageLoader with the default poster options from ImageLoaderUtils.
        if (null != activityList) {
            //海报图
            ImageLoader.getInstance().displayImage(activityList.posterImage, holder.postetBg, ImageLoaderUtils.getPosterBgDefault());
            //主题
            holder.themeTv.setText(activityList.theme);
            //发布人
            holder.personNameTv.setText(activityList.publisher);
            //发布时间
            holder.timeTv.setText(activityList.publishTimeStr);
            //活动进度
            if (activityList.progress == 0) {
                // Progress values 0 to 3 each pick their own badge drawable. Any other value keeps
                // whatever background is already on the view.
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_yellow_radius_45);
            } else if (activityList.progress == 1) {
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_blue_radius_45);
            } else if (activityList.progress == 2) {
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_9797_radius_45);
            } else if (activityList.progress == 3) {
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_red_radius_45);
            }
            // The badge text comes from progressStr, separately from the numeric progress that
            // picks the background.
            holder.statusTv.setText(activityList.progressStr);

        }

        return convertView;
    }


    /**
     * Holds the child views found once per inflated row, so recycled rows skip findViewById.
     */
    private class ViewHolder {

        TextView statusTv;

        TextView themeTv;

        ImageView postetBg;

        View bgView;

        TextView personNameTv;

        TextView timeTv;
    }
}
