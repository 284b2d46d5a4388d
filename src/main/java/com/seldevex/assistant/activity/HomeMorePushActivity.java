/*
 * Shows a paged, pull-to-refresh list of entries requested with activityTemplate 3, gathered into
 * mActivityListList, which backs the PlacePushAdapter. onBindView creates the views and adapter
 * that initData then uses to register the refresh listener and fetch page 0 when the list is
 * empty. Pull-down restarts paging from page 0, and pull-up requests the page numbered by pageNum.
 * Successful responses go to updateView, which appends the rows, counts the page and removes
 * pull-up when pageNum * pageSize reaches the server's totalCount.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.PlacePushAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.HttpUtil.UICallback;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地推
 */
public class HomeMorePushActivity extends BaseActivity {
	private PullToRefreshListView pulltorefreshListview;
	private TextView emptyTv;
	private PlacePushAdapter adapter;
	/**
	 * Pages loaded so far and index of the next page to request; reset to 0 by pull-down.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	/**
	 * totalCount from the server, used only to detect the last page.
	 */
	private int mCount;
	/**
	 * The adapter reads this same list, so changes must be followed by notifyDataSetChanged.
	 */
	List<ActivityBean> mActivityListList = new ArrayList<>();

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_management;
	}

	public void onBindView() {
		emptyTv = (TextView) findViewById(R.id.empty_tv);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
		ListView listView = pulltorefreshListview.getRefreshableView();
		adapter = new PlacePushAdapter(this, mActivityListList);
		listView.setAdapter(adapter);
		findViewById(R.id.bbzx_ta_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTv.setText("机构地推");
	}

	public void initData() {
		pulltorefreshListview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Re-enables pull-up in case an earlier updateView left only pull-down.
				pulltorefreshListview.setMode(Mode.BOTH);
				pageNum = 0;
				mCount = 0;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		// Loads page 0 only when the list is still empty.
		if (mActivityListList.size() == 0) {
			requestData();
		}
	}

	/**
	 * 分页请求地推列表
	 */
	public void requestData() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
		    Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			pulltorefreshListview.onRefreshComplete();
			return;
		}
		// Only the first page blocks the screen with a loading dialog.
		if (pageNum == 0) {
			SimpleHUD.showLoadingMessage(HomeMorePushActivity.this, "正在加载数据...", false);
		}
		HashMap<String, String> values = new HashMap<>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		// This value differs from the one the activity list screen sends, and it is the only
		// request parameter that differs.
		values.put("activityTemplate", String.valueOf(3));
		values.put("pageNum", String.valueOf(pageNum));
		values.put("pageSize", String.valueOf(pageSize));
		HttpUtil.getInstance().get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, values, new UICallback() {

			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if (response != null) {
					ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(response, ActivityManagerBean.class);
					// Any other code, null data or JSON that cannot be parsed is handled by
					// onFailure(null).
					if (null != activityManagerBean && "0000".equals(activityManagerBean.code) && null != activityManagerBean.data) {
						if ("B0000".equals(activityManagerBean.data.status)) {
							mCount = activityManagerBean.data.totalCount;
							if (mCount <= 0) {
								if (emptyTv != null) {
									emptyTv.setVisibility(View.VISIBLE);
								}
							}else{
								if (emptyTv != null) {
									emptyTv.setVisibility(View.GONE);
								}
							}
							// The old rows are dropped only when page 0 returns, so a refresh
							// swaps the contents in one step.
							if (pageNum == 0) {
								mActivityListList.clear();
							}
							List<ActivityBean> activityList = activityManagerBean.data.activityList;
							updateView(activityList);
						}else{
							// For a non-success status on page 0 the list is emptied and the empty
							// view shown; later pages keep their rows, and the server's txt is
							// toasted.
							if (pageNum == 0) {
								mActivityListList.clear();
								adapter.notifyDataSetChanged();
								emptyTv.setVisibility(View.VISIBLE);
							}
							pulltorefreshListview.onRefreshComplete();
							Toast.makeText(HomeMorePushActivity.this, activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
						}
					} else {
						onFailure(null);
					}
				} else {
					onFailure(null);
				}
			}

			@Override
			public void onFailure(Exception e) {
				SimpleHUD.dismiss();
				// Rows already loaded stay visible when a later page fails; only a first-page
				// failure shows the empty view.
				if (pageNum == 0) {
					emptyTv.setVisibility(View.VISIBLE);
				}
				pulltorefreshListview.onRefreshComplete();
			    Toast.makeText(HomeMorePushActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void updateView(List<ActivityBean> list) {
		if (list != null && list.size() > 0) {
			// Counting the page only after rows arrive keeps pageNum unchanged on failure, so a
			// retry requests the same page.
			pageNum++;
			mActivityListList.addAll(list);
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			// Example: mCount 12 with pageSize 10 leaves pull-up on after page 1 (10 < 12) and
			// removes it after page 2 (20 >= 12).
			if (pageNum* pageSize >= mCount){
				pulltorefreshListview.setMode(Mode.DISABLED);
				pulltorefreshListview.setMode(Mode.PULL_FROM_START);
			}
		} else {
			// An empty or missing page leaves only pull-down, so paging stops until the next
			// refresh.
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			pulltorefreshListview.setMode(Mode.PULL_FROM_START);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause to report this screen's visible time to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
