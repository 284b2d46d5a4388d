/*
 * Shows the order summary of one promotion task, identified by majorId, together with the
 * employees grouped under it. showActivity passes the id as an intent extra, and onBindView binds
 * the views and disables pull-to-refresh. initData then reads the id, registers the back and
 * detail click handlers and calls requestData. For a response with code "0000" and status "B0000",
 * requestData fills the summary through updateView and flattens the employee groups into mList
 * behind a new adapter. Tapping llOrderDetail opens RequirementDetail2Activity for the same
 * majorId.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeBean;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.RequirementDetailAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.PromotionTaskDetailResponseBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.FullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequirementDetailActivity extends BaseActivity {

	@Bind(R.id.titleBar)
	BaseTitleBar titleBar;
	@Bind(R.id.tvOrderId)
	TextView tvOrderId;
	@Bind(R.id.tvOrderState)
	TextView tvOrderState;
	@Bind(R.id.tvOrderFree)
	TextView tvOrderFree;
	@Bind(R.id.tvOrderType)
	TextView tvOrderType;
	@Bind(R.id.tvOrderTime)
	TextView tvOrderTime;
	@Bind(R.id.tvOrderTeacher)
	TextView tvOrderTeacher;
	@Bind(R.id.tvOrderContent)
	TextView tvOrderContent;
	@Bind(R.id.tvOrderRemind)
	TextView tvOrderRemind;
	@Bind(R.id.llOrderDetail)
	RelativeLayout llOrderDetail;
	@Bind(R.id.viewDivider)
	LinearLayout viewDivider;
	@Bind(R.id.fullListView)
	FullListView fullListView;
	@Bind(R.id.pulltorefresh_scrollview)
	PullToRefreshScrollView pulltorefreshScrollview;

	/**
	 * Holds the flattened employees. Unlike the address screen, no adapter is set on the list
	 * until a response with groups arrives.
	 */
	ArrayList<EmployeeBean> mList = new ArrayList<EmployeeBean>();
	private RequirementDetailAdapter adapter;
	/**
	 * It is -1 when the launching intent has no majorId extra, and that value is also forwarded
	 * unchanged to the second detail screen.
	 */
	private long majorId;

	public static void showActivity(Context contex,long majorId){
		Intent intent = new Intent(contex, RequirementDetailActivity.class);
		intent.putExtra("majorId", majorId);
		contex.startActivity(intent);
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_requirement_detail;
	}

	@Override
	public void onBindView() {
		ButterKnife.bind(this);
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
		// The click reads majorId when it happens, so it forwards whatever initData stored.
		llOrderDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequirementDetail2Activity.showActivity(RequirementDetailActivity.this, majorId);	
			}
		});
	}


	@Override
	public void initData() {
		// Read before registListener and requestData, because both use it.
		majorId = getIntent().getLongExtra("majorId",-1);
		registListener();
		requestData();
	}
	
	
	/**
	 * With no network only a toast appears. Otherwise a loading HUD is shown until the callback
	 * dismisses it, on success or on failure.
	 */
	public void requestData() {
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
			HttpUtil.getInstance().get(ConstantUrl.GET_PROMOTIONTASKINFO,
					values, new HttpUtil.UICallback() {

						@Override
						public void onResponse(String response) {
							SimpleHUD
									.dismiss();
							if (response != null) {
								PromotionTaskDetailResponseBean info = GsonUtils.jsonToBean(response,
										PromotionTaskDetailResponseBean.class);
								// Non-null bodies that fail to parse or carry a code other than
								// "0000" are dropped without feedback; a status other than "B0000"
								// shows the server's txt.
								if (info != null && "0000".equals(info.code)) {
									if(info.data!=null){
										if("B0000".equals(info.data.status)){
											if(info.data.majorInfo!=null){
												updateView(info.data.majorInfo);
												// The list stays without an adapter when
												// groupInfoList is null or empty.
												if(info.data.groupInfoList!=null&&info.data.groupInfoList.size()>0){
													// groupInfoList is a list of groups, and the groups
													// are concatenated in order, e.g. groups [a, b] and
													// [c] give a, b, c.
													List<EmployeeBean> eList = new ArrayList<EmployeeBean>();
													for(List<EmployeeBean> element:info.data.groupInfoList){
														eList.addAll(element);
													}
													mList.addAll(eList);
													// Each successful response creates and sets a new
													// adapter over the same mList.
													adapter = new RequirementDetailAdapter(RequirementDetailActivity.this, mList);
													fullListView.setAdapter(adapter);
													adapter.notifyDataSetChanged();
												}
											}
										}else{
											Toast.makeText(RequirementDetailActivity.this, info.data.txt, Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD
									.dismiss();
							pulltorefreshScrollview.onRefreshComplete();
							Toast.makeText(RequirementDetailActivity.this, getResources()
									.getString(R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	
	private void updateView(MajorInfo majorInfo) {
		tvOrderId.setText(majorInfo.majorNo);//订单号
		tvOrderState.setText(getTaskStatus(majorInfo.taskStatus));//订单状态
		tvOrderFree.setText(majorInfo.taskTotalAmt);//价格
		tvOrderType.setText(majorInfo.payChannelDesp);//支付类型
		tvOrderTime.setText(majorInfo.createTime);//下单时间
		tvOrderTeacher.setText(majorInfo.teacherName);//老师
		// Same format as on the second screen, e.g. "[50元/天]name" for taskPerAmt 50.
		String orderContent = "["+majorInfo.taskPerAmt+"元/天]"+majorInfo.majorName;
		tvOrderContent.setText(orderContent);//订单内容
		// Only the second task description is shown here; the second screen shows all three.
		tvOrderRemind.setText(majorInfo.taskDesp2);//任务提醒

	}
	/**
	 * Maps the four known status codes to display labels, e.g. "SERVING" gives 服务中. Any other
	 * value, null included, is returned unchanged.
	 */
	private String getTaskStatus(String str){
		if("TEAMING".equals(str)){
			str = "组队中";
		}else if("SERVING".equals(str)){
			str = "服务中";
		}else if("SETTLING".equals(str)){
			str = "结算中";
		}else if("SETTLED".equals(str)){
			str = "已结算";
		}
		return str;
	}
}
