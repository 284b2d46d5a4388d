/*
 * Shows a paged history of teacher book messages in a pull-to-refresh list, and opens a tapped
 * message's URL in a web view. onBindView hands the adapter the same list object the activity
 * fills. initData registers the pull handlers and loads the first page. requestData fetches page
 * pageNum of pageSize rows, and updateView appends each non-empty page and advances pageNum.
 * Pulling down resets pageNum and mCount to reload from page 0, pulling up asks for the next page,
 * and the server total mCount decides when pull-up is turned off.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.TeacherBookHistoryBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.webview.BrowseMessageActivityDetailWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeacherBookHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView pulltorefreshListview;
	private TeacherBookHistoryAdapter adapter;
	private TextView emptyTv;

	/**
	 * Index of the next page to request: starts at 0, is reset to 0 on pull-down, and only
	 * updateView raises it, and only when a non-empty page arrives.
	 */
	private int pageNum = 0;

	private int pageSize = 10;

	/**
	 * The adapter holds this same list object, so rows added or removed here show once
	 * notifyDataSetChanged is called.
	 */
	private List<TeacherBookHistoryBean.HistoryMsg> mHistoryMsgList = new ArrayList<TeacherBookHistoryBean.HistoryMsg>();

	/** 总条数 */
	private int mCount;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_teacher_book_history_list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBindView() {
		emptyTv = (TextView) findViewById(R.id.empty_tv);
		pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
		ListView listview = pulltorefreshListview.getRefreshableView();
		adapter = new TeacherBookHistoryAdapter(this, mHistoryMsgList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		pulltorefreshListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Turns pull-up back on, since an earlier last page may have left the list
						// with pull-down only.
						pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
						pageNum = 0;
						mCount = 0;
						requestData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestData();
					}
				});
		// The first page is requested only when no rows are held yet.
		if (mHistoryMsgList.size() == 0) {
			requestData();
		}
	}

	/**
	 * Sends from, version, message type, pageNum and pageSize as query values and handles the
	 * reply in HttpUtil.UICallback. Without a network connection it only shows a toast and ends
	 * the refresh animation.
	 */
	public void requestData() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			pulltorefreshListview.onRefreshComplete();
		} else {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("from", Constansts.getFrom());
			values.put("version", Constansts.getVerName());
			values.put("messageType", Constansts.TEACHER_BOOK_Info);
			values.put("pageNum", String.valueOf(pageNum));
			values.put("pageSize", String.valueOf(pageSize));
			HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_TEACHER_BOOK_HISTORY_LIST, values,
					new HttpUtil.UICallback() {
						@Override
						public void onResponse(String response) {
							// A reply counts as success only when it parses, code is "0000" and
							// data.status is "B0000". A null body, a parse failure, another code
							// or missing data all go to onFailure.
							if (response != null) {
								TeacherBookHistoryBean teacherBookHistoryBean = GsonUtils
										.jsonToBean(response,
												TeacherBookHistoryBean.class);
								if (teacherBookHistoryBean != null
										&& "0000"
												.equals(teacherBookHistoryBean.code)) {
									if (teacherBookHistoryBean.data != null) {
										if ("B0000"
												.equals(teacherBookHistoryBean.data.status)) {
											mCount = teacherBookHistoryBean.data.count;
											if (mCount <= 0) {
												if (emptyTv != null) {
													emptyTv.setVisibility(View.VISIBLE);
												}
											} else {
												if (emptyTv != null) {
													emptyTv.setVisibility(View.GONE);
												}
											}

											// On page 0 the old rows are cleared before appending,
											// so a pull-down replaces the list rather than adding
											// the same rows twice.
											if (pageNum == 0) {
												mHistoryMsgList.clear();
											}
											updateView(teacherBookHistoryBean.data.messages);
										} else {
											// For any other status, a page-0 request empties the
											// list and shows the empty view, while a later page
											// keeps the rows already loaded. Either way the
											// server's txt is shown as a toast.
											if (pageNum == 0) {
												mHistoryMsgList.clear();
												adapter.notifyDataSetChanged();
												emptyTv.setVisibility(View.VISIBLE);
											}
											pulltorefreshListview.onRefreshComplete();
											Toast.makeText(TeacherBookHistoryActivity.this,
													teacherBookHistoryBean.data.txt,
													Toast.LENGTH_SHORT).show();
										}
									} else {
										onFailure(null);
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
							// Only a page-0 failure shows the empty view, so rows already shown
							// stay visible after a failed pull-up.
							if (pageNum == 0) {
								emptyTv.setVisibility(View.VISIBLE);
							}
							pulltorefreshListview.onRefreshComplete();
							Toast.makeText(TeacherBookHistoryActivity.this,
									getResources().getString(R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Appends a page and decides whether more pages exist. Example with pageSize 10 and mCount 23:
	 * successive pages bring pageNum to 1, 2 and 3. Only at 3 does 30 >= 23 hold, so pull-up is
	 * turned off after the third page. A null or empty page leaves pageNum unchanged and also
	 * leaves pull-down only.
	 */
	private void updateView(List<TeacherBookHistoryBean.HistoryMsg> list) {
		if (list != null && list.size() > 0) {
			pageNum += 1;
			mHistoryMsgList.addAll(list);
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();

			// 设置刷新为只能下拉
			if (pageNum * pageSize >= mCount) {
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			// 设置刷新为只能下拉
			pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * ListView positions include the pull-to-refresh header, so position 1 is list index 0.
	 * Tapping a row whose requestOpenUrl is empty does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 减去下拉刷新列表的头部
		TeacherBookHistoryBean.HistoryMsg historyMsg = mHistoryMsgList.get(position - 1);
		if (historyMsg != null) {
			if (!TextUtils.isEmpty(historyMsg.requestOpenUrl)) {
				Intent intent = new Intent(this,
						BrowseMessageActivityDetailWebView.class);
				intent.putExtra("activityUrlDetail", historyMsg.requestOpenUrl);
				startActivity(intent);
			}
		}
	}

	/**
	 * Draws HistoryMsg rows straight from the list passed in, which is the activity's own
	 * mHistoryMsgList, not a copy.
	 */
	class TeacherBookHistoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<TeacherBookHistoryBean.HistoryMsg> historyMsgList;

		private Context context;

		public TeacherBookHistoryAdapter(Context context,
				List<TeacherBookHistoryBean.HistoryMsg> historyMsgList) {
			if (context != null) {
				this.inflater = LayoutInflater.from(context);
				this.historyMsgList = historyMsgList;
				this.context = context;
			} else {
				throw new IllegalArgumentException("Context must not be null");
			}
		}

		@Override
		public int getCount() {
			return historyMsgList != null ? historyMsgList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return historyMsgList != null ? historyMsgList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given and keeps the child views in a ViewHolder tag,
			// so findViewById runs only once per inflated row.
			View view = convertView != null ? convertView : inflater.inflate(
					R.layout.bbzx_ta_item_teacher_book_history, parent, false);
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) view.findViewById(R.id.title_tv);
				viewHolder.timeTv = (TextView) view.findViewById(R.id.time_tv);
				viewHolder.contentTv = (TextView) view.findViewById(R.id.content_tv);
				view.setTag(viewHolder);
			}

			TeacherBookHistoryBean.HistoryMsg historyMsg = historyMsgList.get(position);
			if (historyMsg != null) {
				viewHolder.titleTv.setText(historyMsg.requestMemberName);
				viewHolder.timeTv.setText(historyMsg.requestTime);
				viewHolder.contentTv.setText(historyMsg.requestMessage);
			}
			return view;
		}

		private class ViewHolder {
			TextView titleTv;
			TextView timeTv;
			TextView contentTv;
		}
	}

}
