/*
 * Binds a list of activity beans to list rows in two layouts: one with a poster image for beans
 * whose posterImage is non-empty, and a text-only layout otherwise. getItemViewType picks the
 * layout, and getView sends each row to activityView or noImageActivityView. Each of those reuses
 * the recycled row and its cached view holder, then fills in texts, counts and click listeners
 * from the bean at that position. Taps open the QR-code list, the counting screen or the web view
 * for the row's activity, all started through the stored context.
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

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.activity.PlacePushCountingActivity;
import com.seldevex.assistant.activity.QRCodeListActivity;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.webview.BrowsePushActivityWebView;

import java.util.List;

/**
 * 场地推广活动
 */
public class PlacePushAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and used to inflate both row layouts.
     */
    private LayoutInflater inflater;
    /**
     * Backing list, kept by reference rather than copied; it may be null, in which case getCount
     * reports zero rows.
     */
    private List<ActivityBean> activityListList;
    /**
     * Every screen the row listeners open is started through this context, so it has to be one
     * that can start activities, such as the hosting activity.
     */
    private Context context;
    /**
     * The list view keeps one recycle pool per view type, so this must be at least the number of
     * distinct values getItemViewType returns, which are IMAGE_ACTIVITY_TYPE and
     * NO_IMAGE_ACTIVITY_TYPE.
     */
    private int typeCount = 3;
    /**
     * View type values must lie between 0 and typeCount minus one, since the list view uses them
     * as pool indexes.
     */
    private final int IMAGE_ACTIVITY_TYPE = 0;
    private final int NO_IMAGE_ACTIVITY_TYPE = 1;

    /**
     * A null context is rejected at once because the inflater and every click listener rely on it;
     * a null list is accepted and treated as empty.
     */
    public PlacePushAdapter(Context context, List<ActivityBean> activityListList) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.activityListList = activityListList;
        this.context = context;
    }

    /**
     * Returns zero for a null list, so the list view never asks for rows from it.
     */
    @Override
    public int getCount() {
        int ret = 0;
        if (activityListList != null) {
            ret = activityListList.size();
        }
        return ret;
    }

    /**
     * Returns null instead of throwing when no list was given; otherwise the position goes
     * straight to List.get.
     */
    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (activityListList != null) {
            ret = activityListList.get(position);
        }
        return ret;
    }

    /**
     * The row position doubles as the id, so ids shift when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    /**
     * A non-empty posterImage gives IMAGE_ACTIVITY_TYPE, and a null or empty one gives
     * NO_IMAGE_ACTIVITY_TYPE; for example, a bean whose posterImage is "" gets the text-only row.
     * A null bean falls back to the image type, and that binder then leaves the row's contents as
     * they were.
     */
    @Override
    public int getItemViewType(int position) {
        ActivityBean activityList = activityListList.get(position);
        if (activityList != null) {
            if (!TextUtils.isEmpty(activityList.posterImage)) {
                return IMAGE_ACTIVITY_TYPE;
            } else {
                return NO_IMAGE_ACTIVITY_TYPE;
            }
        }
        return IMAGE_ACTIVITY_TYPE;
    }

    /**
     * The list view only hands back a convertView created for the same view type, so each branch
     * can cast the recycled row's tag to its own holder class.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        switch (getItemViewType(position)) {
            case IMAGE_ACTIVITY_TYPE:
                ret = activityView(position, convertView, parent);
                break;
            case NO_IMAGE_ACTIVITY_TYPE:
                ret = noImageActivityView(position, convertView, parent);
                break;
        }
        return ret;
    }

    /**
     * Binds a poster row: bbzx_ta_item_home is inflated only when no row is recycled, and the
     * holder is built the first time a view is seen. After that, texts, image and listeners are
     * set from the current bean.
     */
    private View activityView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        if (ret == null) {
            ret = inflater.inflate(R.layout.bbzx_ta_item_home, parent, false);
        }
        ActivityViewHolder holder = (ActivityViewHolder) ret.getTag();
        // Holder lookup runs once per inflated view; later binds of the same view skip all the
        // findViewById calls.
        if (holder == null) {
            holder = new ActivityViewHolder();
            holder.postetBg = (ImageView) ret.findViewById(R.id.bbzx_ta_activity_poster_iv);
            holder.themeTv = (TextView) ret.findViewById(R.id.bbzx_ta_activity_theme_tv);
            holder.signUpCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_sign_up_tv);
            holder.shareCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_share_count_tv);
            holder.scanCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_scan_count_tv);
            holder.statusTv = (TextView) ret.findViewById(R.id.bbzx_ta_activity_status_tv);
            holder.personNameTv = (TextView) ret.findViewById(R.id.bbzx_ta_activity_public_person_name_tv);
            holder.timeTv = (TextView) ret.findViewById(R.id.bbzx_ta_activity_public_time_tv);
            holder.hasSignpLL = (LinearLayout) ret.findViewById(R.id.bbzx_ta_has_sign_up_ll);
            holder.shareCountLL = (LinearLayout) ret.findViewById(R.id.bbzx_ta_share_count_ll);
            holder.scanQRCodeLl = (LinearLayout) ret.findViewById(R.id.scan_qrcode_ll);
            holder.bgView = ret.findViewById(R.id.bbzx_ta_bg_rl);
            holder.courntInfoLl = ret.findViewById(R.id.count_info_ll);

            // The tip labels are constants, so they are set only when the holder is made and stay
            // on the view through recycling. shareCountTv shows scanCount under the scans label,
            // and scanCountTv shows qrcodeCount under the QR-code label.
            holder.scanCountTipTv = (TextView) ret.findViewById(R.id.bbzx_ta_scan_count_tip_tv);
            holder.shareCountTipTv = (TextView) ret.findViewById(R.id.bbzx_ta_share_count_tip_tv);
            holder.scanCountTipTv.setText("二维码（个）");
            holder.shareCountTipTv.setText("扫码（次）");

            ret.setTag(holder);

        }
        final ActivityBean activityList = activityListList.get(position);
        if (activityList != null) {
            // Loads the poster into the row's image view through the shared ImageLoader instance,
            // using the default poster display options from ImageLoaderUtils.
            ImageLoader.getInstance().displayImage(activityList.posterImage, holder.postetBg, ImageLoaderUtils.getPosterBgDefault());
            holder.themeTv.setText(activityList.theme);
            holder.personNameTv.setText(activityList.publisher);
            holder.timeTv.setText(activityList.publishTimeStr);

            // Progress values 0 to 3 each select a status background (the yellow, blue, 9797 and
            // red drawables). Any other value sets no background, so the view keeps the one it
            // already had. The status text always comes from progressStr.
            if (activityList.progress == 0) {
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_yellow_radius_45);
            } else if (activityList.progress == 1) {
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_blue_radius_45);
            } else if (activityList.progress == 2) {
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_9797_radius_45);
            } else if (activityList.progress == 3) {
                holder.statusTv.setBackgroundResource(R.drawable.bbzx_ta_text_red_radius_45);
            }
            holder.statusTv.setText(activityList.progressStr);
            // Concatenating with "" turns each count into a CharSequence; passing an int directly
            // would select the resource-id overload of setText.
            holder.signUpCountTv.setText(activityList.signupCount + "");
            holder.shareCountTv.setText(activityList.scanCount + "");
            holder.scanCountTv.setText(activityList.qrcodeCount + "");

            // Listeners are reattached on every bind and capture the final activityList, so a
            // recycled row opens the activity it currently shows, not the one it was first bound
            // to.
            holder.scanQRCodeLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QRCodeListActivity.class);
                    intent.putExtra("activityId", activityList.activityId);
                    context.startActivity(intent);
                }
            });

            // The sign-up and share areas both open PlacePushCountingActivity with the same
            // extras: the activity id, the export URL, the theme as title, and tag "999".
            holder.hasSignpLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlacePushCountingActivity.class);
                    intent.putExtra("activityId", activityList.activityId);
                    intent.putExtra("exportUrl", activityList.exportUrl);
                    intent.putExtra("title", activityList.theme);
                    intent.putExtra("tag", "999");
                    context.startActivity(intent);
                }
            });

            holder.shareCountLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlacePushCountingActivity.class);
                    intent.putExtra("activityId", activityList.activityId);
                    intent.putExtra("exportUrl", activityList.exportUrl);
                    intent.putExtra("title", activityList.theme);
                    intent.putExtra("tag", "999");
                    context.startActivity(intent);
                }
            });

            // Tapping the row background passes the bean itself to the web view screen under
            // "activityData"; putExtra accepts it only because ActivityBean is Serializable or
            // Parcelable.
            holder.bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BrowsePushActivityWebView.class);
                    intent.putExtra("activityData", activityList);
                    context.startActivity(intent);
                }
            });

        }
        return ret;
    }

    /**
     * Binds a text-only row from bbzx_ta_item_friend_circle_ad, using the same reuse steps as
     * activityView. It shows the theme as body text and has no image or status badge.
     */
    private View noImageActivityView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        if (ret == null) {
            ret = inflater.inflate(R.layout.bbzx_ta_item_friend_circle_ad, parent, false);
        }
        NoImageActivityViewHolder holder = (NoImageActivityViewHolder) ret.getTag();
        if (holder == null) {
            holder = new NoImageActivityViewHolder();
            holder.contentTv = (TextView) ret.findViewById(R.id.content_tv);
            holder.signUpCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_sign_up_tv);
            holder.shareCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_share_count_tv);
            holder.scanCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_scan_count_tv);
            holder.personNameTv = (TextView) ret.findViewById(R.id.bbzx_ta_activity_public_person_name_tv);
            holder.timeTv = (TextView) ret.findViewById(R.id.bbzx_ta_activity_public_time_tv);
            holder.contentLl = (LinearLayout) ret.findViewById(R.id.content_ll);
            holder.hasSignpLL = (LinearLayout) ret.findViewById(R.id.bbzx_ta_has_sign_up_ll);
            holder.shareCountLL = (LinearLayout) ret.findViewById(R.id.bbzx_ta_share_count_ll);
            holder.scanQRCodeLl = (LinearLayout) ret.findViewById(R.id.scan_qrcode_ll);
            holder.courntInfoLl = ret.findViewById(R.id.count_info_ll);

            // Unlike the poster row, this layout also labels the sign-up count; all three labels
            // are constants set once per holder.
            holder.scanCountTipTv = (TextView) ret.findViewById(R.id.bbzx_ta_scan_count_tip_tv);
            holder.signUpCountTipTv = (TextView) ret.findViewById(R.id.bbzx_ta_sign_up_tip_tv);
            holder.shareCountTipTv = (TextView) ret.findViewById(R.id.bbzx_ta_share_count_tip_tv);
            holder.scanCountTipTv.setText("二维码（个）");
            holder.shareCountTipTv.setText("扫码（次）");
            holder.signUpCountTipTv.setText("报名（人）");

            ret.setTag(holder);
        }

        // A null bean skips binding, leaving the recycled row's previous texts and listeners in
        // place.
        final ActivityBean activityList = activityListList.get(position);
        if (activityList != null) {
            holder.contentTv.setText(activityList.theme);
            holder.personNameTv.setText(activityList.publisher);
            holder.timeTv.setText(activityList.publishTimeStr);
            holder.signUpCountTv.setText(activityList.signupCount + "");
            holder.shareCountTv.setText(activityList.scanCount + "");
            holder.scanCountTv.setText(activityList.qrcodeCount + "");

            // Here the content area, rather than a row background, opens the web view with the
            // bean. The other three areas open the same screens with the same extras as in the
            // poster row.
            holder.contentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BrowsePushActivityWebView.class);
                    intent.putExtra("activityData", activityList);
                    context.startActivity(intent);
                }
            });

            holder.hasSignpLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlacePushCountingActivity.class);
                    intent.putExtra("activityId", activityList.activityId);
                    intent.putExtra("exportUrl", activityList.exportUrl);
                    intent.putExtra("title", activityList.theme);
                    intent.putExtra("tag", "999");
                    context.startActivity(intent);
                }
            });

            holder.shareCountLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlacePushCountingActivity.class);
                    intent.putExtra("activityId", activityList.activityId);
                    intent.putExtra("exportUrl", activityList.exportUrl);
                    intent.putExtra("title", activityList.theme);
                    intent.putExtra("tag", "999");
                    context.startActivity(intent);
                }
            });

            holder.scanQRCodeLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QRCodeListActivity.class);
                    intent.putExtra("activityId", activityList.activityId);
                    context.startActivity(intent);
                }
            });

        }

        return ret;
    }

    /**
     * Caches the poster row's child views on the row's tag so repeat binds skip the lookups.
     */
    private class ActivityViewHolder {
        ImageView postetBg ;
        TextView themeTv;
        TextView signUpCountTv;
        TextView shareCountTv;
        TextView scanCountTv;
        TextView statusTv;
        TextView personNameTv;
        TextView timeTv;
        TextView entranceCountTv;
        LinearLayout hasSignpLL;
        LinearLayout shareCountLL;
        LinearLayout scanQRCodeLl;
        View bgView;
        View courntInfoLl;
        TextView scanCountTipTv;
        TextView shareCountTipTv;
    }

    /**
     * Holder for text-only rows, kept as a separate class from ActivityViewHolder so the tag cast
     * in each binder matches the layout it was made for.
     */
    private class NoImageActivityViewHolder {
        TextView contentTv;
        TextView signUpCountTv;
        TextView shareCountTv;
        TextView scanCountTv;
        TextView personNameTv;
        TextView timeTv;
        LinearLayout contentLl;
        LinearLayout hasSignpLL;
        LinearLayout shareCountLL;
        LinearLayout scanQRCodeLl;
        View courntInfoLl;
        TextView scanCountTipTv;
        TextView signUpCountTipTv;
        TextView shareCountTipTv;
    }
}
