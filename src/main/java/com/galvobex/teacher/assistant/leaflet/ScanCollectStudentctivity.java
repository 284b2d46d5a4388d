/*
 * Shows a paged list of members who signed up through a task's scan codes, optionally filtered by
 * one code's tag, and can request an export. onCreate reads taskId, tag and the isall, item and
 * itemAll flags, which choose the title and which summary line shows. It then wires
 * pull-to-refresh and calls requestData. Each response stores the total in mCount, clears
 * memberList on page 0 and passes the page to updateView. updateView appends the page, advances
 * pageNum and removes pull-up once every page is loaded. Pull-down resets pageNum and mCount to
 * reload; pull-up fetches the next page.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.adapter.ScanStuCollectAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.DataToEmailActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.SignUpStudentBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanCollectStudentctivity extends Activity  {

	@Bind(R.id.list_view)
	PullToRefreshListView listView;

	@Bind(R.id.empty_rl)
	RelativeLayout emptyRl;

	@Bind(R.id.title_tv)
	TextView title_tv;
	
	@Bind(R.id.collect_stu_num_tv)
	TextView collect_stu_num_tv;
	
	@Bind(R.id.bardesTv)
	TextView bardesTv;
	
	@Bind(R.id.bbzx_ta_export_tv)
	TextView exportTv;
	
	/**
	 * Total member count from the server; compared with pageNum * pageSize to tell when the last
	 * page is in.
	 */
	private int mCount;
	
	/**
	 * Index of the next page to request, starting at 0; it advances only when a non-empty page
	 * arrives, so a failed request retries the same page.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	private String mTag;
	private String taskId;

	private List<SignUpStudentBean.Member> memberList = new ArrayList<SignUpStudentBean.Member>();
	ScanStuCollectAdapter adapter;
	Activity activity;
	
	/**
	 * Set from intent extras; the checks below run in the order isall, itemAll, item, so a later
	 * flag wins the title. For example, item and itemAll both true leaves the title as mTag.
	 */
	boolean isall = false;
	boolean item = false;
	boolean itemAll = false;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_student_list_activity);
		ButterKnife.bind(this);
		activity = this;
		
		isall = getIntent().getBooleanExtra("isall", false);
		item = getIntent().getBooleanExtra("item", false);
		itemAll = getIntent().getBooleanExtra("itemAll", false);
		
		adapter = new ScanStuCollectAdapter(activity, memberList);
		listView.setAdapter(adapter);
		Intent intent = getIntent();
		mTag = intent.getStringExtra("tag");
		taskId = intent.getStringExtra("taskId");

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restores pull-up, which updateView removes after the last page, then restarts
				// from page 0.
				listView.setMode((PullToRefreshBase.Mode.BOTH));
				pageNum = 0;
				mCount = 0;
				requestData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		
		
		title_tv.setText(mTag);
		if(isall){
			title_tv.setText("扫码采集");
			bardesTv.setVisibility(View.VISIBLE);
			collect_stu_num_tv.setVisibility(View.GONE);
		}
		if(itemAll){
			bardesTv.setVisibility(View.GONE);
			collect_stu_num_tv.setVisibility(View.VISIBLE);
			title_tv.setText("全部名单");
		}
		if(item){
			title_tv.setText(mTag);
			bardesTv.setVisibility(View.GONE);
			collect_stu_num_tv.setVisibility(View.VISIBLE);
		}
		
		exportTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exportregistrant();
				
			}
		});
		
		if(memberList.size()==0){
			requestData();
		}
		
		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	
	}
	
	public void exportregistrant() {
	
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		// qrcodeNo is sent only for a single-code list with a non-empty tag; otherwise only from,
		// version and taskId are sent.
		if (!TextUtils.isEmpty(mTag) && item) {
			values.put("qrcodeNo", mTag);
		}
		if(!StringUtil.isEmpty(taskId)){
			values.put("taskId", taskId);
		}

		SimpleHUD.showLoadingMessage(activity, "正在导出数据...", true);

		HttpUtil.getInstance().get(ConstantUrl.EXPORTREGISTRANT, values, new HttpUtil.UICallback() {

			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if (response != null) {
					CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
					if (commonBean != null && "0000".equals(commonBean.code)) {

						if (commonBean.data != null) {

							// Status B0040 also opens DataToEmailActivity; data.txt is shown in
							// either case. A null response or a code other than "0000" shows
							// nothing beyond closing the HUD.
							if ("B0040".equals(commonBean.data.status)) {
								startActivity(new Intent(activity,DataToEmailActivity.class));
							}

							Toast.makeText(activity, commonBean.data.txt, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, commonBean.msg, Toast.LENGTH_SHORT).show();
						}

					}
				}

			}

			@Override
			public void onFailure(Exception e) {
				SimpleHUD.dismiss();
				Toast.makeText(activity,
						activity.getResources().getString(R.string.bbzx_ta_connect_failure),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void requestData() {

		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		// activityId is always put, but the tag filter only when mTag is non-empty; the page
		// fields come from pageNum and pageSize.
		values.put("activityId", taskId);
		if (!TextUtils.isEmpty(mTag)) {
			values.put("tag", mTag);
		}
		values.put("pageNum", String.valueOf(pageNum));
		values.put("pageSize", String.valueOf(pageSize));

		SimpleHUD.showLoadingMessage(activity, "正在加载数据...", true);
		

		HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_SIGN_UP_STUDDENT_LIST, values,
				new HttpUtil.UICallback() {

					@Override
					public void onResponse(String response) {
						SimpleHUD.dismiss();
						if (response != null) {
							SignUpStudentBean signUpStudentBean = GsonUtils.jsonToBean(response, SignUpStudentBean.class);
							if (signUpStudentBean != null
									&& "0000".equals(signUpStudentBean.code) && signUpStudentBean.data != null) {
								if ("B0000".equals(signUpStudentBean.data.status)) {
									
									
									bardesTv.setText("共扫码："+ signUpStudentBean.data.scanTotalCount+"次，报名人数：" + signUpStudentBean.data.signupTotalCount + "人，报名率：" + signUpStudentBean.data.signupRate);
									
									// A count of zero or less hides the summary and shows the
									// empty view, but the page is still passed to updateView.
									mCount = signUpStudentBean.data.count;
									if(mCount<=0){
										bardesTv.setVisibility(View.GONE);
										emptyRl.setVisibility(View.VISIBLE);
									}else{
										emptyRl.setVisibility(View.GONE);
									}
									
									collect_stu_num_tv.setText("共采集" + mCount + "人");
									
									// Page 0 means a first load or a pull-down refresh, so old
									// rows are dropped before this page is appended.
									if (pageNum == 0) {
										memberList.clear();
									}
									
									
									updateView(signUpStudentBean.data.members);
								} else {

									// Other statuses keep any rows already shown and show the
									// empty view only when nothing is loaded.
									if(memberList.size()==0){
										emptyRl.setVisibility(View.VISIBLE);
									}
									listView.onRefreshComplete();
									Toast.makeText(activity, signUpStudentBean.data.txt, Toast.LENGTH_SHORT).show();
								}
							} else {
								listView.onRefreshComplete();
								Toast.makeText(activity,
										getResources().getString(R.string.bbzx_ta_connect_failure),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							listView.onRefreshComplete();
							Toast.makeText(activity,
									getResources().getString(R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Exception e) {
						SimpleHUD.dismiss();
						if(memberList.size()==0){
							emptyRl.setVisibility(View.VISIBLE);
						}
						listView.onRefreshComplete();
						Toast.makeText(activity,
								getResources().getString(R.string.bbzx_ta_connect_failure),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Appends a page and sets the pull mode. A non-empty page advances pageNum and removes pull-up
	 * once pageNum * pageSize reaches mCount. An empty or null page leaves pageNum alone and also
	 * removes pull-up.
	 */
	private void updateView(List<SignUpStudentBean.Member> listMembers){
		if (listMembers != null && listMembers.size() > 0) {
			// With pageSize 10 and mCount 23, the third non-empty page makes pageNum 3, and 30 >=
			// 23 ends paging below.
			pageNum++;
			memberList.addAll(listMembers);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();

			// all pages loaded: only pull-down refresh stays possible
			if (pageNum * pageSize >= mCount) {
				// Setting DISABLED first, then PULL_FROM_START, leaves only pull-down active.
				listView.setMode((PullToRefreshBase.Mode.DISABLED));
				listView.setMode((PullToRefreshBase.Mode.PULL_FROM_START));
			}
		} else {
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			listView.setMode((PullToRefreshBase.Mode.PULL_FROM_START));
		}
	}
}
