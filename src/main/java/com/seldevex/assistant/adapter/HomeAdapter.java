/*
 * Supplies a ListView with one row per ActivityBean, showing poster, theme, publisher, publish
 * time, a progress badge and sign-up, share and scan counts. getCount and getItem accept a null
 * list, while getView reads the list directly, so rows are only requested after getCount has
 * reported a non-empty list. Each row's child views are cached in a ViewHolder kept as the view's
 * tag. When canClick is true, tapping the sign-up area opens ChannelStudentListActivity and
 * tapping the row background opens BrowseActivityWebView.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.activity.ChannelStudentListActivity;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.webview.BrowseActivityWebView;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private List<ActivityBean> activityListList;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Defaults to true, and the two-argument constructor also passes true; when false, getView
     * sets no click listeners on the row.
     */
    private boolean canClick = true;

    /**
     * The list is stored as given, not copied, so later edits by the caller are what getView
     * reads.
     */
    public HomeAdapter(Context context, List<ActivityBean> activityListList, boolean canClick) {
        inflater = LayoutInflater.from(context);
        this.activityListList = activityListList;
        this.context = context;
        this.canClick = canClick;
    }

    public HomeAdapter(Context context, List<ActivityBean> activityListList){
        this(context, activityListList, true);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which keeps the ListView from calling getView on it.
        int ret = 0;
        if (activityListList != null) {
            ret = activityListList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (activityListList != null) {
            ret = activityListList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once; a recycled row gets its
        // holder back from the tag and skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.bbzx_ta_item_home, parent, false);
            holder.postetBg = (ImageView) convertView.findViewById(R.id.bbzx_ta_activity_poster_iv);
            holder.themeTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_theme_tv);
            holder.signUpCountTv = (TextView) convertView.findViewById(R.id.bbzx_ta_sign_up_tv);
            holder.shareCountTv = (TextView) convertView.findViewById(R.id.bbzx_ta_share_count_tv);
            holder.scanCountTv = (TextView) convertView.findViewById(R.id.bbzx_ta_scan_count_tv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_status_tv);
            holder.personNameTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_public_person_name_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_public_time_tv);
            holder.hasSignpLL = (LinearLayout) convertView.findViewById(R.id.bbzx_ta_has_sign_up_ll);
            holder.bgView = convertView.findViewById(R.id.bbzx_ta_bg_rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below can capture it; when canClick is true each bind
        // replaces the listeners, so a recycled row opens the bean it now shows.
        final ActivityBean activityList = activityListList.get(position);
        if (activityList != null) {
            ImageLoader.getInstance().displayImage(activityList.posterImage, holder.postetBg, ImageLoaderUtils.getPosterBgDefault());
            holder.themeTv.setText(activityList.theme);
            holder.personNameTv.setText(activityList.publisher);
            holder.timeTv.setText(activityList.publishTimeStr);
            // status badge background depends on the activity's progress
            if (activityList.progress == 0) {
                //黄
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_yellow_radius_45);
            } else if (activityList.progress == 1) {
                //蓝
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_blue_radius_45);
            } else if (activityList.progress == 2) {
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_9797_radius_45);
            } else if (activityList.progress == 3) {
                // Progress values outside 0 to 3 set no badge background here.
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_red_radius_45);
            }

            holder.statusTv.setText(activityList.progressStr);
            // Adding an empty string turns the int count into text, because setText with a plain
            // int would be read as a string resource id.
            holder.signUpCountTv.setText(activityList.signupCount + "");
            holder.shareCountTv.setText(activityList.shareCount + "");
            holder.scanCountTv.setText(activityList.scanCount + "");

            if (canClick) {
                holder.hasSignpLL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChannelStudentListActivity.class);
                        // The student list gets only the id and export URL, not the bean.
                        intent.putExtra("activityId", activityList.activityId);
                        intent.putExtra("exportUrl", activityList.exportUrl);
                        context.startActivity(intent);
                    }
                });

                holder.bgView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BrowseActivityWebView.class);
                        // The whole bean goes into the intent, which needs ActivityBean to be
                        // Serializable or Parcelable for this putExtra overload to compile.
                        intent.putExtra("activityData", activityList);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }
    /**
     * Holds the looked-up child views of one row so a recycled row skips findViewById.
     */
    private class ViewHolder {
        ImageView postetBg;
        TextView themeTv;
        TextView signUpCountTv;
        TextView shareCountTv;
        TextView scanCountTv;
        TextView statusTv;
        TextView timeTv;
        TextView personNameTv;
        TextView entranceCountTv;
        LinearLayout hasSignpLL;
        View bgView;
    }
}
