/*
 * Lists the members signed up for an activity, page by page in a pull-to-refresh list, and can ask
 * the server to export them. initData reads activityId, an optional tag and fromType from the
 * Intent. It wires pull-down (restart from page 0) and pull-up (next page) to requestData.
 * requestData sends pageNum and pageSize, and updateView appends each returned page, advances
 * pageNum and stops pull-up once the server's total count is reached. exportregistrant sends the
 * activity id as taskId and may open DataToEmailActivity.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.SignUpStudentAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.SignUpStudentBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 渠道学员列表
 *
 */
public class ChannelStudentListActivity extends BaseActivity {

	private TextView emptyTv, exportTv, titleTv;
	private PullToRefreshListView pulltorefreshListview;

	/**
	 * pageNum is the zero-based page to request next. It advances only when a non-empty page
	 * arrives.
	 */
	private int pageNum = 0, pageSize = 10;
	/**
	 * Total member count reported by the server. updateView uses it to decide whether more pages
	 * remain.
	 */
	private int mCount;
	private long activityId;
	private int fromType;
	private List<SignUpStudentBean.Member> memberList = new ArrayList<SignUpStudentBean.Member>();
	private SignUpStudentAdapter adapter;
	private String mTag;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_channel_student_list;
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
		titleTv = (TextView) findViewById(R.id.title_tv);
		exportTv = (TextView) findViewById(R.id.bbzx_ta_export_tv);
		pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
		ListView listView = pulltorefreshListview.getRefreshableView();
		adapter=new SignUpStudentAdapter(ChannelStudentListActivity.this,memberList);
		listView.setAdapter(adapter);
		findViewById(R.id.bbzx_ta_back).setOnClickListener(
				new View.OnClickListener() {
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
						// Pull-down turns pull-up back on, since updateView may have restricted
						// the list to pull-from-start. It then restarts from the first page.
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
		Intent intent = getIntent();
		fromType = intent.getIntExtra("fromType", 0);
		// Only fromType 1 changes the title. Any other value keeps the layout's title.
		if (fromType == 1) {
			titleTv.setText("参与学员列表");
		}
		activityId = intent.getLongExtra("activityId", -1L);
		mTag = intent.getStringExtra("tag");
		exportTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exportregistrant();
			}
		});
		// Loads the first page only while the list is still empty.
		if(memberList.size()==0){
			requestData();
		}
	}

	public void requestData() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			// Every path ends with onRefreshComplete so the pull indicator stops spinning.
			pulltorefreshListview.onRefreshComplete();
		} else {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("from", Constansts.getFrom());
			values.put("version", Constansts.getVerName());
			values.put("activityId", String.valueOf(activityId));
			// The tag is sent only when non-empty.
			if (!TextUtils.isEmpty(mTag)) {
				values.put("tag", mTag);
			}
			values.put("pageNum", String.valueOf(pageNum));
			values.put("pageSize", String.valueOf(pageSize));
			HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_SIGN_UP_STUDDENT_LIST,values, new HttpUtil.UICallback() {

						@Override
						public void onResponse(String response) {
							if (response != null) {
								SignUpStudentBean signUpStudentBean = GsonUtils
												.jsonToBean(response,
														SignUpStudentBean.class);
								// An unreadable reply or one without code "0000" only stops the
								// indicator. Rows already listed stay.
								if (signUpStudentBean == null
										|| !"0000".equals(signUpStudentBean.code) || signUpStudentBean.data == null) {
									pulltorefreshListview.onRefreshComplete();
									return;
								}
								if ("B0000"
										.equals(signUpStudentBean.data.status)) {
									mCount = signUpStudentBean.data.count;
									if (mCount <= 0) {
										emptyTv.setVisibility(View.VISIBLE);
									} else {
										emptyTv.setVisibility(View.GONE);
									}
									// Clearing here rather than in the pull-down handler keeps the
									// old rows visible until the new first page arrives.
									if (pageNum==0) {
										memberList.clear();
									}
									updateView(signUpStudentBean.data.members);
								} else {
									// A non-success status shows the empty view only when nothing
									// is listed, then the server's text.
									if (memberList.size() == 0) {
										emptyTv.setVisibility(View.VISIBLE);
									}
									pulltorefreshListview.onRefreshComplete();
									Toast.makeText(ChannelStudentListActivity.this,
											signUpStudentBean.data.txt, Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure(Exception e) {
							if (memberList.size() == 0) {
								emptyTv.setVisibility(View.VISIBLE);
							}
							pulltorefreshListview.onRefreshComplete();
							Toast.makeText(
									ChannelStudentListActivity.this,
									getResources().getString(
											R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	/**
	 * Asks the server to export the sign-ups. The taskId is omitted when no activityId was passed
	 * (-1L).
	 */
	public void exportregistrant(){
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		if (activityId!=-1L) {
			values.put("taskId", activityId+"");
		}
		SimpleHUD.showLoadingMessage(this, "正在导出...", true);
		HttpUtil.getInstance().get(ConstantUrl.EXPORTREGISTRANT,
				values, new HttpUtil.UICallback() {

					@Override
					public void onResponse(String response) {
						SimpleHUD.dismiss();
						if (response != null) {
							CommonBean commonBean = GsonUtils.jsonToBean(
									response, CommonBean.class);
							if (commonBean != null
									&& "0000".equals(commonBean.code)) {
								if (commonBean.data!=null) {
									// Status "B0040" also opens DataToEmailActivity. The server's
									// text is shown for every status.
									if ("B0040".equals(commonBean.data.status)) {
										//跳转邮箱
										startActivity(new Intent(ChannelStudentListActivity.this,
												DataToEmailActivity.class));
									}
									Toast.makeText(ChannelStudentListActivity.this,
											commonBean.data.txt, Toast.LENGTH_SHORT).show();
								}else {
									// With no data object, the top-level msg is shown instead.
									Toast.makeText(ChannelStudentListActivity.this,
											commonBean.msg, Toast.LENGTH_SHORT).show();
								}

							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						SimpleHUD.dismiss();
						Toast.makeText(
								ChannelStudentListActivity.this,
								getResources().getString(
										R.string.bbzx_ta_connect_failure),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Appends one page to memberList and refreshes the list.
	 */
	private void updateView( List<SignUpStudentBean.Member> memberList2 ) {
		if (memberList2 != null && memberList2.size() > 0) {
			pageNum++;
			memberList.addAll(memberList2);
			adapter.notifyDataSetChanged();

			pulltorefreshListview.onRefreshComplete();

			// Example with pageSize 10 and mCount 25: after the second page, 20 < 25 keeps pull-up
			// on. After the third page, 30 >= 25 leaves only pull-down.
			if (pageNum * pageSize >= mCount) {
				// 没有更多数据
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			// An empty page leaves pageNum unchanged and allows only pull-down, so pull-up cannot
			// re-request the same page.
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
}
