/*
 * Shows the schedule, reminders, SMS settings and collection addresses of one promotion task
 * identified by majorId. showActivity starts it with the id as an intent extra, and onBindView
 * binds the views and turns pull-to-refresh off. initData then reads the id, attaches the address
 * adapter to mList, sets up back navigation and calls requestData. requestData fetches the task
 * detail over HTTP; when the response has code "0000" and status "B0000", it fills the text views
 * through updateView and appends one address string per entry to mList. initData relies on views
 * that exist only after onBindView has bound them.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.RequirementDetail2Adapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.MeetAddr;
import com.seldevex.assistant.domain.PromotionTaskDetailResponseBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.FullListView;

import java.util.ArrayList;
import java.util.HashMap;

public class RequirementDetail2Activity extends BaseActivity {

	@Bind(R.id.titleBar)
	BaseTitleBar titleBar;
	@Bind(R.id.tvOrderContent)
	TextView tvOrderContent;
	@Bind(R.id.tvTaskRemind)
	TextView tvTaskRemind;
	@Bind(R.id.viewDivider)
	LinearLayout viewDivider;
	@Bind(R.id.fullListView)
	FullListView fullListView;
	@Bind(R.id.tvSetting)
	TextView tvSetting;
	@Bind(R.id.pulltorefresh_scrollview)
	PullToRefreshScrollView pulltorefreshScrollview;
	@Bind(R.id.tvStartDate)
	TextView tvStartDate;
	@Bind(R.id.tvTime)
	TextView tvTime;
	@Bind(R.id.tvEndDate)
	TextView tvEndDate;
	
	/**
	 * This list backs the adapter, which is built over this same instance, so entries added here
	 * appear in fullListView once notifyDataSetChanged is called.
	 */
	ArrayList<String> mList = new ArrayList<String>();
	private RequirementDetail2Adapter adapter;
	/**
	 * Task id sent to the server; it is -1 when the launching intent carries no majorId extra.
	 */
	private long majorId;

	/**
	 * Stores majorId under the key "majorId", the same key initData reads back.
	 */
	public static void showActivity(Context contex,long majorId){
		Intent intent = new Intent(contex, RequirementDetail2Activity.class);
		intent.putExtra("majorId", majorId);
		contex.startActivity(intent);
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_requirement_detail2;
	}

	@Override
	public void onBindView() {
		ButterKnife.bind(this);
		// The scroll view only serves as a container; DISABLED switches off its pull gestures.
		pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
		
	}
	
	private void registListener() {
		titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
			
			@Override
			public void onItemClick(BaseTitleBar bar, int id) {
				if (id == R.id.left_layout) {
					finish();
				}
			}
		});
		
	}


	@Override
	public void initData() {
		// When the extra is absent, -1 is used and is later sent to the server as "-1".
		majorId = getIntent().getLongExtra("majorId",-1);
		adapter = new RequirementDetail2Adapter(this, mList);
		fullListView.setAdapter(adapter);
		registListener();
		// The adapter has to exist before requestData, because the response handler notifies it.
		requestData();
	}
	
	
	public void requestData() {
		// Without a connection only a toast is shown; no request and no loading indicator are
		// started.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT)
					.show();
		} else {
			SimpleHUD
					.showLoadingMessage(this, "正在处理...", true);
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("from", Constansts.getFrom());
			values.put("version", Constansts.getVerName());
			values.put("majorId", String.valueOf(majorId));
			// The callback dismisses the loading HUD on both paths. onResponse silently ignores
			// null bodies, unparsable JSON and codes other than "0000", while a data status other
			// than "B0000" shows the server's txt as a toast.
			HttpUtil.getInstance().get(ConstantUrl.GET_PROMOTIONTASKINFO,
					values, new HttpUtil.UICallback() {

						@Override
						public void onResponse(String response) {
							SimpleHUD
									.dismiss();
							if (response != null) {
								PromotionTaskDetailResponseBean info = GsonUtils.jsonToBean(response,
										PromotionTaskDetailResponseBean.class);
								if (info != null && "0000".equals(info.code)) {
									if(info.data!=null){
										if("B0000".equals(info.data.status)){
											if(info.data.majorInfo!=null){
												updateView(info.data.majorInfo);
												if(info.data.majorInfo.collectionAddrList!=null&&info.data.majorInfo.collectionAddrList.size()>0){
													for(MeetAddr meetadd:info.data.majorInfo.collectionAddrList){
														// Region and address are joined without a separator,
														// e.g. region "A" and address "B" give "AB"; entries
														// are appended to whatever mList already holds.
														mList.add(meetadd.region+meetadd.address);
													}
													adapter.notifyDataSetChanged();
												}
											}
										}else{
											Toast.makeText(RequirementDetail2Activity.this, info.data.txt, Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							pulltorefreshScrollview.onRefreshComplete();
							Toast.makeText(RequirementDetail2Activity.this, getResources()
									.getString(R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	
	private void updateView(MajorInfo majorInfo) {
		// Builds a line such as "[50元/天]name" for taskPerAmt 50; a null field is concatenated as
		// the text "null".
		String orderContent = "["+majorInfo.taskPerAmt+"元/天]"+majorInfo.majorName;
		tvOrderContent.setText(orderContent);//订单内容
		// The three description fields are joined with newlines, so each shows on its own line in
		// the TextView.
		String taskRemind = majorInfo.taskDesp1+"\n"+majorInfo.taskDesp2+"\n"+majorInfo.taskDesp3;
		tvTaskRemind.setText(taskRemind);//任务提醒
		tvStartDate.setText(majorInfo.startDate);//开始时间
		tvEndDate.setText(majorInfo.endDate);//结束时间
		tvTime.setText("时间段："+majorInfo.startHour+"-"+majorInfo.endHour);//时间段
		// For example, openSmsRemind "OPEN" with openSmsVerify null gives "短信提醒开启; 验证码关闭".
		String textContent = "短信提醒"+getStatusStr(majorInfo.openSmsRemind)+"; 验证码"+getStatusStr(majorInfo.openSmsVerify);
		tvSetting.setText(textContent);//短信提醒与验证码设置

	}
	/**
	 * Only the exact string "OPEN" maps to 开启; any other value, null included, maps to 关闭.
	 */
	private String getStatusStr(String status){
		String str = "关闭";
		if("OPEN".equals(status)){
			str = "开启";
		}
		return str;
	}
}
