/*
 * Supplies a ListView with three kinds of rows for a list of ActivityBean: a poster row for
 * regular activities, and two text-only rows that share one layout for moments items and
 * listen-invite items. getItemViewType picks the kind from activityType and activityTemplate, and
 * getView sends the position to the matching builder, which inflates or reuses the view, caches
 * its children in a holder stored as the tag, and fills it from the bean. getCount and getItem
 * accept a null list, but getItemViewType and the builders read the list directly, so they rely on
 * the ListView asking only for positions below getCount. When canClick is true, each row kind
 * opens its own browsing screen and ChannelStudentListActivity on tap.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.seldevex.assistant.webview.BrowseListenInviteActivityWebView;
import com.seldevex.assistant.webview.BrowseMomentsActivityWebView;

import java.util.List;

public class HomeAllAdapter extends BaseAdapter {
    /**
     * View type ids given to the ListView; they must lie in 0 to getViewTypeCount() minus 1.
     */
    private static final int ACTIVITY_TYPE = 0;
    private static final int MOMENTS_TYPE = 1;
    private static final int LISTEN_TYPE = 2;
    /**
     * Must match the three ids getItemViewType can return; a smaller number would give the
     * ListView a type outside its recycle pools.
     */
    private int typeCount = 3;

    private List<ActivityBean> activityListList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * When false, none of the builders attach click listeners.
     */
    private boolean canClick = true;

    /**
     * The list is stored as given, not copied, so the caller's later edits are what the builders
     * read.
     */
    public HomeAllAdapter(Context context, List<ActivityBean> activityListList, boolean canClick) {
        inflater = LayoutInflater.from(context);
        this.activityListList = activityListList;
        this.context = context;
        this.canClick = canClick;
    }

    public HomeAllAdapter(Context context, List<ActivityBean> activityListList){
        this(context, activityListList, true);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which keeps the ListView from calling the methods that
        // read the list directly.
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
    public int getViewTypeCount() {
        // The ListView keeps a separate recycle pool per type, so a row built by momentsView is
        // never handed to activityView and each builder's holder cast matches its view.
        return typeCount;
    }

    @Override
    public int getItemViewType(int position) {
        int type = ACTIVITY_TYPE;
        ActivityBean act = activityListList.get(position);
        // A null item keeps the default activity row.
        if (act != null) {
            // Only items with a null or empty activityType are checked against the template; any
            // non-empty activityType gives the activity row whatever the template. Example:
            // activityType null with template 5 gives LISTEN_TYPE (2), while activityType set with
            // template 5 gives ACTIVITY_TYPE (0).
            if (TextUtils.isEmpty(act.activityType)) {
                if (act.activityTemplate == 4) {
                    type = MOMENTS_TYPE;
                } else if (act.activityTemplate == 5) {
                    type = LISTEN_TYPE;
                }
            }
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        // Dispatches on the same type the ListView used when choosing convertView, so each builder
        // gets either null or a view it inflated itself.
        switch (getItemViewType(position)) {
            case ACTIVITY_TYPE:
                ret = activityView(position, convertView, parent);
                break;
            case MOMENTS_TYPE:
                ret = momentsView(position, convertView, parent);
                break;
            case LISTEN_TYPE:
                ret = listenInviteView(position, convertView, parent);
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Builds the poster row with the same layout, bindings and click targets as
     * HomeAdapter.getView.
     */
    private View activityView(int position, View convertView, ViewGroup parent ) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bbzx_ta_item_home, parent, false);
        }

        // The holder is read from the tag instead of branching on convertView, so a newly inflated
        // view (tag still null) and a recycled one go through one path.
        ActivityViewHolder holder = (ActivityViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ActivityViewHolder();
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
            holder.courntInfoLl = convertView.findViewById(R.id.count_info_ll);

            convertView.setTag(holder);
        }

        // Final so the click listeners below can capture it; re-binding replaces the listeners, so
        // a recycled row opens the bean it now shows.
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
                        // This row sends no fromType, unlike the two text-only rows.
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
     * Builds the text-only row for template 4 items: the theme goes into contentTv, and there is
     * no poster or status badge.
     */
    private View momentsView(int position, View convertView, ViewGroup parent ) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bbzx_ta_item_friend_circle_ad, parent, false);
        }

        // As in activityView, a null tag marks a freshly inflated view that still needs its
        // holder.
        MomentsViewHolder holder = (MomentsViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new MomentsViewHolder();
            holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.signUpCountTv = (TextView) convertView.findViewById(R.id.bbzx_ta_sign_up_tv);
            holder.shareCountTv = (TextView) convertView.findViewById(R.id.bbzx_ta_share_count_tv);
            holder.scanCountTv = (TextView) convertView.findViewById(R.id.bbzx_ta_scan_count_tv);
            holder.personNameTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_public_person_name_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_public_time_tv);
            holder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_ll);
            holder.hasSignpLL = (LinearLayout) convertView.findViewById(R.id.bbzx_ta_has_sign_up_ll);
            holder.courntInfoLl = convertView.findViewById(R.id.count_info_ll);

            convertView.setTag(holder);
        }

        // Final so the two click listeners below can capture it.
        final ActivityBean activityList = activityListList.get(position);
        if (activityList != null) {
            holder.contentTv.setText(activityList.theme);
            holder.personNameTv.setText(activityList.publisher);
            holder.timeTv.setText(activityList.publishTimeStr);
            holder.signUpCountTv.setText(activityList.signupCount + "");
            holder.shareCountTv.setText(activityList.shareCount + "");
            holder.scanCountTv.setText(activityList.scanCount + "");

            if (canClick) {
                // The moments screen gets separate fields instead of the bean: detail URL, share
                // logo, share title, share description, share URL, ad style and activity id.
                holder.contentLl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BrowseMomentsActivityWebView.class);
                        intent.putExtra("detailUrl", activityList.detailUrl);
                        intent.putExtra("shareLogo", activityList.shareLogo);
                        intent.putExtra("shareTile", activityList.shareTile);
                        intent.putExtra("shareDesp", activityList.shareDesp);
                        intent.putExtra("shareDesp", activityList.shareDesp);
                        intent.putExtra("shareUrl", activityList.shareUrl);
                        intent.putExtra("adStyle", activityList.adStyle);
                        intent.putExtra("activityId", activityList.activityId);

                        context.startActivity(intent);
                    }
                });
                holder.hasSignpLL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChannelStudentListActivity.class);
                        intent.putExtra("activityId", activityList.activityId);
                        intent.putExtra("exportUrl", activityList.exportUrl);
                        // fromType 1 is sent from both text-only rows, while the activity row
                        // sends none, so ChannelStudentListActivity receives different extras
                        // depending on which row opened it.
                        intent.putExtra("fromType", 1);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Builds the listen-invite row with the same layout and holder as momentsView; only the screen
     * opened by the content tap differs. Because it is a separate view type, its views are still
     * recycled apart from moments rows.
     */
    private View listenInviteView(int position, View convertView, ViewGroup parent ) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bbzx_ta_item_friend_circle_ad, parent, false);
        }

        MomentsViewHolder holder = (MomentsViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new MomentsViewHolder();
            holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.signUpCountTv = (TextView) convertView.findViewById(R.id.bbzx_ta_sign_up_tv);
            holder.shareCountTv = (TextView) convertView.findViewById(R.id.bbzx_ta_share_count_tv);
            holder.scanCountTv = (TextView) convertView.findViewById(R.id.bbzx_ta_scan_count_tv);
            holder.personNameTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_public_person_name_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.bbzx_ta_activity_public_time_tv);
            holder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_ll);
            holder.hasSignpLL = (LinearLayout) convertView.findViewById(R.id.bbzx_ta_has_sign_up_ll);
            holder.courntInfoLl = convertView.findViewById(R.id.count_info_ll);

            convertView.setTag(holder);
        }

        // Final so the two click listeners below can capture it.
        final ActivityBean activityList = activityListList.get(position);
        if (activityList != null) {
            holder.contentTv.setText(activityList.theme);
            holder.personNameTv.setText(activityList.publisher);
            holder.timeTv.setText(activityList.publishTimeStr);
            holder.signUpCountTv.setText(activityList.signupCount + "");
            holder.shareCountTv.setText(activityList.shareCount + "");
            holder.scanCountTv.setText(activityList.scanCount + "");

            if (canClick) {
                holder.contentLl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listen-invite screen gets the detail URL, ad logo, ad style, and the
                        // activity id under the key "activity".
                        Intent intent = new Intent(context, BrowseListenInviteActivityWebView.class);
                        intent.putExtra("detailUrl", activityList.detailUrl);
                        intent.putExtra("adLogo", activityList.adLogo);
                        intent.putExtra("adStyle", activityList.adStyle);
                        intent.putExtra("activity", activityList.activityId);
                        context.startActivity(intent);
                    }
                });
                holder.hasSignpLL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same extras as the moments row, including fromType 1.
                        Intent intent = new Intent(context, ChannelStudentListActivity.class);
                        intent.putExtra("activityId", activityList.activityId);
                        intent.putExtra("exportUrl", activityList.exportUrl);
                        intent.putExtra("fromType", 1);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Child views of the poster row, found once for each inflated view.
     */
    private class ActivityViewHolder {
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
        View courntInfoLl;
        View bgView;
    }

    /**
     * Used by both the moments and listen-invite rows, since both inflate the friend_circle_ad
     * layout.
     */
    private class MomentsViewHolder {
        TextView contentTv;
        TextView signUpCountTv;
        TextView shareCountTv;
        TextView scanCountTv;
        TextView timeTv;
        TextView personNameTv;
        LinearLayout hasSignpLL;
        LinearLayout contentLl;
        View courntInfoLl;
    }
}
