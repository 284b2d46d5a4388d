/*
 * Renders one row per activity: a poster loaded asynchronously with a default placeholder, the
 * theme, and the sign-up, share and scan counts. Each row also has two buttons: one opens a share
 * dialog filled from the activity's share title, description, URL and logo, and the other starts
 * QRCodeActivity with the share URL. Both listeners are reattached on every bind, so a recycled
 * row's buttons act on the item now at that position. Sharing casts the context to Activity, so
 * the adapter must be built with an Activity context.
 */
package com.seldevex.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.activity.QRCodeActivity;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.view.ShareDialog;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class ActivityManagementAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ActivityBean> activityListList;
	private Context context;
	/**
	 * Holds the most recent share dialog; each share click builds a new one and replaces it.
	 */
	private ShareDialog mShareDialog;

	public ActivityManagementAdapter(Context context, List<ActivityBean> activityListList) {
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
		inflater = LayoutInflater.from(context);
		this.activityListList = activityListList;
		this.context = context;
	}

	@Override
	public int getCount() {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		if (convertView != null) {
			ret = convertView;
		} else {
			ret = inflater.inflate(R.layout.bbzx_ta_item_activity_management, parent, false);
		}
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.postetBg = (ImageView) ret.findViewById(R.id.poster_bg_iv);
			holder.themeTv = (TextView) ret.findViewById(R.id.bbzx_ta_theme_tv);
			holder.signUpCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_sign_up_tv);
			holder.shareCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_share_count_tv);
			holder.scanCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_scan_count_tv);
			holder.shareBtn = (TextView) ret.findViewById(R.id.bbzx_ta_share_btn);
			holder.qrCodeBtn = (TextView) ret.findViewById(R.id.bbzx_ta_generate_qrcode_btn);
			ret.setTag(holder);
		}

		final ActivityBean activityList = activityListList.get(position);
		if (activityList != null) {
			// The image loader cancels any earlier load for this view, so a recycled row does not
			// end up with a poster from the item it showed before.
			ImageLoader.getInstance().displayImage(activityList.posterImage, holder.postetBg, ImageLoaderUtils.getPosterBgDefault());
			holder.themeTv.setText(activityList.theme);
			// Concatenating with an empty string hands setText text; an int passed directly would
			// pick the overload that reads it as a string resource ID.
			holder.signUpCountTv.setText(activityList.signupCount + "");
			holder.shareCountTv.setText(activityList.shareCount + "");
			holder.scanCountTv.setText(activityList.scanCount + "");

			// The item is captured as a final local, so the click acts on the row's item at bind
			// time, not on the position the row is later recycled to.
			holder.shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast throws ClassCastException when the adapter was given a non-Activity
					// context.
					mShareDialog = new ShareDialog((Activity) context, new UMImage(context, activityList.shareLogo));
					mShareDialog.setWechatShareInfo(activityList.shareTile, activityList.shareDesp, activityList.shareUrl);
					// The SMS body joins title, description and URL with single spaces, so a null
					// part shows up as the text "null".
					mShareDialog.setSMSInfo(activityList.shareTile + " " + activityList.shareDesp +  " " + activityList.shareUrl);
					mShareDialog.setTitle("活动分享");
					mShareDialog.setClickable();
					mShareDialog.show();
				}
			});

			holder.qrCodeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, QRCodeActivity.class);
					intent.putExtra("shareQrCodeUrl", activityList.shareUrl);
					// Starting an activity from a non-Activity context needs
					// FLAG_ACTIVITY_NEW_TASK; here the context is expected to be an Activity.
					context.startActivity(intent);
				}
			});
		}
		return ret;
	}

	private class ViewHolder {
		ImageView postetBg;
		TextView themeTv;
		TextView signUpCountTv;
		TextView shareCountTv;
		TextView scanCountTv;
		TextView shareBtn;
		TextView qrCodeBtn;
	}
}
