/*
 * Full-screen pager for local images whose paths come from the "imgs" extra, opening at the "tag"
 * position with an "n/total" counter. Tapping delete removes the current path, records it in
 * delimgPaths, posts the removed index on EventBus and refreshes the pager. The back arrow, the
 * Back key and deleting the last image all finish the activity with RESULT_OK and the deleted
 * paths under "deleteimgs". The adapter is given the same list as imgPaths, so removals change its
 * page count directly.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seldevex.assistant.view.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 动态缩略图
 * 
 */
public class ThumbStuFileActivity extends Activity {
	private String TAG = "ThumbPostDynamicActivity";
	/**
	 * Index of the page on screen; onPageSelected updates it and the delete handler reads it.
	 */
	private int  cur;
	private CustomViewPager viewPager;// 页卡内容
	private CirclePageIndicator indicator;
	@Bind(R.id.cur_total_num_tv)TextView curTotalNumTv;
	private ThumbPostDynamicPagerAdapter adapter;
	@Bind(R.id.delete_img_tv)TextView deleteImgTv;
	@Bind(R.id.top_delete_rl)RelativeLayout topDeleteRl;
	/**
	 * Comes from the "total" extra rather than imgPaths.size(); the counter and the
	 * finish-on-empty check both use it.
	 */
	private int total;
	private Intent resultIntent;
	/**
	 * Only delimgPaths is created here; imgPaths is assigned from the intent in onCreate.
	 */
	private ArrayList<String> imgPaths,delimgPaths = new ArrayList<>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_file_thumb);
		ButterKnife.bind(this);

		Intent intent = getIntent();

		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// resultIntent is created later in onCreate, before any click can arrive.
				resultIntent.putStringArrayListExtra("deleteimgs",delimgPaths);
				setResult(RESULT_OK, resultIntent);
				ThumbStuFileActivity.this.finish();
			}
		});
		imgPaths = intent.getStringArrayListExtra("imgs");
		cur = intent.getIntExtra("tag", 0);
		viewPager = (CustomViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		adapter = new ThumbPostDynamicPagerAdapter(this,imgPaths);
		viewPager.setAdapter(adapter);
		// Passing cur makes the indicator move the pager to the starting image.
		indicator.setViewPager(viewPager,cur);
		topDeleteRl.setVisibility(View.VISIBLE);
		total = intent.getIntExtra("total", 0);
		// For example, tag 0 and total 5 show "1/5".
		curTotalNumTv.setText(cur+1+"/"+total);
		resultIntent = new Intent();
		// The listener is set on the indicator, which takes over the pager's page-change events.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int pos) {
				cur = pos;
				curTotalNumTv.setText(cur+1+"/"+total);
				indicator.setCurrentItem(pos);
			}
		});
	}

	@OnClick({R.id.delete_img_tv})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.delete_img_tv:
				if (total>0){
					// The path is recorded before removal, because remove shifts the later items
					// down.
					delimgPaths.add(imgPaths.get(cur));// 保存删除的图片,用于传回图片列表页
					imgPaths.remove(cur);
					// Subscribers receive the removed position as an Integer.
					EventBus.getDefault().post(new Integer(cur));
					total--;
					// cur stays the same, so the next image slides into place. Deleting the second
					// of five (cur 1) shows "2/4".
					curTotalNumTv.setText(cur + 1 + "/" + total);
					adapter.notifyDataSetChanged();
					// Deleting the last image returns the result right away.
					if (total == 0) {
						resultIntent.putStringArrayListExtra("deleteimgs", delimgPaths);
						setResult(RESULT_OK, resultIntent);
						this.finish();
					}
				}
				break;
			default:
				break;
		}
	}


	/**
	 * 监听返回键,返回传递删除的图片url
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than Back return false and are left unhandled.
		boolean tag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			resultIntent.putStringArrayListExtra("deleteimgs",delimgPaths);
			setResult(RESULT_OK, resultIntent);
			this.finish();
			tag = super.onKeyDown(keyCode, event);
		}
		return tag;
	}
	
	/**
	 * 动态viewPager适配器
	 * 
	 */
	public class ThumbPostDynamicPagerAdapter extends PagerAdapter implements IconPagerAdapter {

		/**
		 * The same list object as the activity's imgPaths, so its removals show up in getCount.
		 */
		private List<String> thumbs;
		private Context context;

		public ThumbPostDynamicPagerAdapter(Context context,ArrayList<String> thumbStrings) {
			
			this.context = context;
			this.thumbs = thumbStrings;


		}

		@Override
		public int getCount() {

			return thumbs.size();
		}

		@Override
		public int getIconResId(int arg0) {
			// No icons are used; every page reports 0.
			return 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			int thumbs_size = thumbs.size();
			// An empty list yields no page view.
			if (thumbs_size == 0) {
				return view;
			}

			view = LayoutInflater.from(context).inflate(R.layout.imageview_thrumb, container, false);
			final ProgressBar bar = (ProgressBar) view.findViewById(R.id.iv_loading_bar);
			final PhotoView iv = (PhotoView) view.findViewById(R.id.iv_thrumb);
			// 获取数组中的资源对应的路径
			String imgPath = "file://" + thumbs.get(position);
			ImageLoader.getInstance().displayImage(imgPath, iv, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The progress bar is hidden only when loading completes.
					bar.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so each
            // position shows the item now at that index after a delete.
            return POSITION_NONE;
        }
	}
}
