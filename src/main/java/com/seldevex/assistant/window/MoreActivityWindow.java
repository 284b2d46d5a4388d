/*
 * Shows a full-screen popup over a blurred snapshot of the host activity, offering activity-type
 * entries that each open another screen. The constructor measures the screen and status bar,
 * inflates the menu, routes the entries to onClick and builds the blurred background once.
 * showMoreWindow decides whether the website entrance is visible, starts the panel's slide-up and
 * shows the popup at the bottom. The close icon runs closeAnimation, which plays an exit animation
 * before dismissing. When an entry type has been set, onClick forwards it to whichever screen it
 * opens.
 */
package com.seldevex.assistant.window;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.FriendCircleAdActivity;
import com.seldevex.assistant.activity.InviteAuditionActivity;
import com.seldevex.assistant.activity.MicroAgencyWebsiteActivity;
import com.seldevex.assistant.activity.PlacePushActivity;
import com.seldevex.assistant.activity.PostActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.SharedPf;

import java.util.List;

/**
 * 活动类型PopupWindow
 */
public class MoreActivityWindow extends PopupWindow implements
		View.OnClickListener {
	private Activity mContext;
	/**
	 * Exit animation, loaded on the first close and reused on later closes.
	 */
	private Animation m_ani;
	private View entranceIv;
	private View anchor;
	private int mWidth;
	private int mHeight;

	/**
	 * Drawing cache of the decor view, which blur() downscales into overlay.
	 */
	private Bitmap mBitmap = null;
	/**
	 * Blurred background; once built, blur() returns it without capturing the screen again.
	 */
	private Bitmap overlay = null;
	private LinearLayout activityLl;
	/**
	 * Top of the visible display frame, used as the vertical offset when the popup is shown.
	 */
	private int statusBarHeight;
	private Handler mHandler = new Handler();
	/**
	 * -1 means no entry type is set: showMoreWindow then takes the entrance visibility from
	 * preferences, and onClick adds no enterType extra.
	 */
	private int enterType = -1;

	public MoreActivityWindow(Activity context, View anchor) {
		this.mContext = context;
		this.anchor = anchor;
		init();
	}

	/**
	 * Sizes the popup to the full screen in pixels, for example 1080 by 1920, then builds the
	 * content.
	 */
	public void init() {
		Rect frame = new Rect();
		this.mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The visible frame starts below the status bar, so its top equals the status bar height.
		statusBarHeight = frame.top;
		DisplayMetrics metric = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels; // 屏幕宽度
		mHeight = metric.heightPixels; // 屏幕高度
		this.setWidth(mWidth);
		this.setHeight(mHeight);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this.mContext);
		View v = inflater.inflate(R.layout.bbzx_ta_activity_type, null);
		this.setContentView(v);
		activityLl = (LinearLayout) v.findViewById(R.id.bbzx_ta_activity_ll);
		ImageView closeIv = (ImageView) v.findViewById(R.id.bbzx_ta_close_iv);
		v.findViewById(R.id.bbzx_ta_reward_invite_tv).setOnClickListener(this);
		v.findViewById(R.id.bbzx_ta_installment_tv).setOnClickListener(this);
		v.findViewById(R.id.bbzx_ta_custom_activity_tv).setOnClickListener(
				this);
		v.findViewById(R.id.bbzx_ta_place_push_tv)
				.setOnClickListener(this);
		v.findViewById(R.id.bbzx_ta_circle_ad_tv).setOnClickListener(this);
		v.findViewById(R.id.bbzx_ta_listen_tv).setOnClickListener(this);
		entranceIv = v.findViewById(R.id.website_entrance_iv);
		entranceIv.setOnClickListener(this);
		closeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The close animation starts only while the popup is showing.
				if (isShowing())
					closeAnimation(activityLl);
			}
		});
		// The background is captured here, at construction, so it shows the activity as it looked
		// at that moment.
		this.setBackgroundDrawable(new BitmapDrawable(
				mContext.getResources(), blur()));
		this.setOutsideTouchable(true);
		this.setFocusable(true);
	}

	public void setEnterType(int enterType) {
		this.enterType = enterType;
	}

	/**
	 * 弹出PopupWindow
	 */
	public void showMoreWindow() {
		// Only when no entry type is set is the entrance toggled; with a type set, the icon keeps
		// whatever visibility it already had.
		if(enterType == -1) {
			boolean hasEntered = SharedPf.getInstance(mContext).getBoolean(
					Constansts.HAS_ENTER_WEBSITE, false);
			if (!hasEntered) {
				entranceIv.setVisibility(View.VISIBLE);
			} else {
				entranceIv.setVisibility(View.GONE);
			}
		}
		showAnimation(activityLl);
		// The panel animation was posted with a 100 ms delay, so the popup is already showing when
		// the slide starts.
		this.showAtLocation(anchor, Gravity.BOTTOM, 0, statusBarHeight);
	}

	/**
	 * 显示动画
	 */
	private void showAnimation(final ViewGroup layout) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Slides the panel from 600 px below its place back to rest over 400 ms, with the
				// KickBackAnimator evaluator shaping the values in between.
				ValueAnimator animator = ObjectAnimator.ofFloat(layout,
						"translationY", 600, 0);
				animator.setDuration(400);
				KickBackAnimator kickAnimator = new KickBackAnimator();
				kickAnimator.setDuration(300f);
				animator.setEvaluator(kickAnimator);
				animator.start();
			}
		}, 100);
	}

	/**
	 * 关闭动画
	 */
	private void closeAnimation(final ViewGroup layout) {
		if (m_ani == null) {
			m_ani = AnimationUtils.loadAnimation(mContext,
					R.anim.anim_more_window);
			m_ani.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Hiding the panel when the animation ends keeps it out of view until the
					// window is dismissed.
					layout.setVisibility(View.INVISIBLE);
				}
			});
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				layout.startAnimation(m_ani);
			}
		}, 100);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Restored to visible before dismissal because showAnimation only translates the
				// panel and never sets visibility, so a reopened window would otherwise show an
				// invisible panel.
				layout.setVisibility(View.VISIBLE);
				dismiss();
			}
		}, 500);
	}

	/**
	 * 模糊背景
	 */
	private Bitmap blur() {
		if (null != overlay) {
			return overlay;
		}
		View contentView = mContext.getWindow().getDecorView();
		contentView.setDrawingCacheEnabled(true);
		contentView.buildDrawingCache(true);
		mBitmap = contentView.getDrawingCache();
		// With factor 8, a 1080 by 1920 capture becomes a 135 by 240 bitmap, so the radius 10 blur
		// runs on 1/64 of the pixels.
		float scaleFactor = 8;
		float radius = 10;

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		overlay = Bitmap.createBitmap((int) (width / scaleFactor),
				(int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// The canvas scale makes the full-size drawBitmap land inside the small overlay, and the
		// filter flag smooths the downsampling.
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		return overlay;
	}

	/**
	 * Pairs image resource ids with names by position; getCount follows imgUrl, so nameStr needs
	 * at least as many entries.
	 */
	class GridViewAdaper extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Integer> imgUrl;
		private List<String> nameStr;
		private Context context;

		public GridViewAdaper(Context context, List<Integer> imgUrl,
				List<String> nameStr) {
			if (context == null) {
				throw new IllegalArgumentException(
						"Context must not be null");
			}
			inflater = LayoutInflater.from(context);
			this.imgUrl = imgUrl;
			this.nameStr = nameStr;
			this.context = context;
		}

		@Override
		public int getCount() {
			return imgUrl.size();
		}

		@Override
		public Object getItem(int position) {
			return imgUrl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.bbzx_ta_item_activity_type_gv,
						parent, false);
			}
			// The holder is cached in the view tag, so recycled rows skip the findViewById
			// lookups.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.iconIv = (ImageView) view
						.findViewById(R.id.bbzx_ta_activity_type_icon);
				holder.nameTv = (TextView) view
						.findViewById(R.id.bbzx_ta_activity_type_tv);
				view.setTag(holder);
			}
			int imgId = imgUrl.get(position);
			String name = nameStr.get(position);
			holder.iconIv.setImageResource(imgId);
			holder.nameTv.setText(name);
			return view;
		}

		class ViewHolder {
			ImageView iconIv;
			TextView nameTv;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// 已设置进入类型时随跳转一并传递
		Intent intent = new Intent();
		// activityTemplateType is 1 for reward invite, 2 for installment, 0 for custom and 3 for
		// place push; the website, circle ad and audition entries send no template type.
		switch (id) {
		case R.id.website_entrance_iv:
			intent.setClass(mContext, MicroAgencyWebsiteActivity.class);
			break;
		case R.id.bbzx_ta_reward_invite_tv:
			intent.setClass(mContext, PostActivity.class);
			intent.putExtra("activityTemplateType", 1);
			break;
		case R.id.bbzx_ta_installment_tv:
			intent.setClass(mContext, PostActivity.class);
			intent.putExtra("activityTemplateType", 2);
			break;
		case R.id.bbzx_ta_custom_activity_tv:
			intent.setClass(mContext, PostActivity.class);
			intent.putExtra("activityTemplateType", 0);
			break;
		case R.id.bbzx_ta_place_push_tv:
			intent.setClass(mContext, PlacePushActivity.class);
			intent.putExtra("activityTemplateType", 3);
			break;
		case R.id.bbzx_ta_circle_ad_tv:
			intent.setClass(mContext, FriendCircleAdActivity.class);
			break;
		case R.id.bbzx_ta_listen_tv:
			intent.setClass(mContext, InviteAuditionActivity.class);
			break;
		}
		if (this.enterType != -1) {
			intent.putExtra("enterType", enterType);
		}
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.activity_open,
				R.anim.activity_close);
		// Dismissal is posted 100 ms after the new activity and its transition have been
		// requested.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
		}, 100);
	}

}
