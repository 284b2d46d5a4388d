/*
 * Shows a paged list of bills for one bill type and date range, with summary totals, sort tabs and
 * pull-to-refresh. onBindView binds the views and wires the list; initData sets today as the
 * default range, registers for range events and loads page zero. Pull down, pull up, a sort tap
 * and a new range all go through requestData. A fresh query resets pageNum to 0 and re-enables
 * both pull directions. The reply fills the totals and passes rows to updateView, which appends
 * them and advances the page, and a sequence number drops replies that a newer request has
 * overtaken.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.ElectronicBillInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ChoseStartEndTimeActivity;
import com.seldevex.assistant.adapter.NewElectronicBillingAdapter;
import com.seldevex.assistant.base.MyBaseFragemnt;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SignUpDialog;
import com.seldevex.assistant.domain.ElectronicListResponseBean;
import com.seldevex.assistant.eventbus.StartEndEventbus3;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * requestData reads pageNum, start, end and billSort at call time, so every trigger changes them
 * before it calls requestData.
 */
public class OnlineCreditFragment extends MyBaseFragemnt {
	/**分页*/
	private int pageNum=0;
	/**每页条数*/
	private int pageSize=10;
	/**
	 * Each request captures the value after incrementing; two quick taps send seq 1 and 2, and if
	 * reply 1 arrives late its callback sees requestSeq is 2 and returns.
	 */
	private int requestSeq=0;
	/**eventBus传递的开始结束时间*/
	private String start="";
	/**
	 * start and end hold yyyy-MM-dd dates and go out unchanged as startDate and endDate; equal
	 * values mean a single day.
	 */
	private String end="" ;
	private ListView listView;
	/** 待收金额/未收金额排序，默认待收金额*/
	public static int billSort = 1;
	/**
	 * Set from the last reply that carried data; 0 until then, and read through isSetEmail.
	 */
	private int mIsSetEmail;

	@Bind(R.id.pulltorefresh_listview)
	PullToRefreshListView pulltorefreshListview;
	@Bind(R.id.tvEmpty)
	TextView tvEmpty;
	/**待收金额*/
	@Bind(R.id.receivable_money_tv)
	TextView receivable_money_tv;
	@Bind(R.id.receivable_money)
	TextView receivable_money;
	@Bind(R.id.receivable_money_ll)
	LinearLayout receivable_money_ll;

	/**未收金额*/
	@Bind(R.id.uncollected_monty_tv)
	TextView uncollected_monty_tv;
	@Bind(R.id.uncollected_monty)
	TextView uncollected_monty;
	@Bind(R.id.uncollected_monty_ll)
	LinearLayout uncollected_monty_ll;
	@Bind(R.id.settlement_yuan_tv)
	TextView settlement_yuan_tv;
	@Bind(R.id.rlContent)
	RelativeLayout rlContent;

	/**修改时间*/
	@Bind(R.id.tvRight)
	TextView tvRight;
	/** 结算金额 */
	@Bind(R.id.totalrealamount_tv)
	TextView totalrealamount_tv;
	/** 结算详情布局 */
	@Bind(R.id.settlement_detail_ll)
	LinearLayout settlement_detail_ll;
	/** 信用分期布局 */
	@Bind(R.id.credit_instalment_ll)
	LinearLayout credit_instalment_ll;
	/** 问号弹出框 */
	@Bind(R.id.settlement_question_ll)
	LinearLayout settlement_question_ll;

	/**
	 * Read from the arguments in initData, sent as billType, and also passed to the adapter and to
	 * the date picker.
	 */
	private String fragmentType;

	private NewElectronicBillingAdapter mAdapter;

	/**
	 * This list is shared with the adapter, so each change is followed by notifyDataSetChanged;
	 * rows are appended only in updateView and cleared when a first page returns.
	 */
	private List<ElectronicBillInfo> mList;

	/**
	 * Arguments survive fragment re-creation, which is why fragmentType is passed here rather than
	 * through a setter.
	 */
	public static OnlineCreditFragment newInstance(String fragmentType, boolean left) {
		Bundle bundle = new Bundle();
		bundle.putString("fragmentType", fragmentType);
		bundle.putBoolean("left", left);
		OnlineCreditFragment fragment = new OnlineCreditFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * EventBus calls a method with this name on the main thread, so the views can be touched
	 * directly; delivery needs the register call in initData.
	 */
	public void onEventMainThread(StartEndEventbus3 event){
		start=event.start;
		end=event.end;
		tvRight.setVisibility(View.VISIBLE);
		// With start and end the same day, the label shows one date; otherwise it shows both
		// joined by the range word.
		if(start.equals(end)){
			tvRight.setText(start +">");
		}else{
			tvRight.setText(start +" 至 "+end+">");
		}
		// A new range is a fresh query: pull-up may have been disabled at the end of the old
		// range, so it is re-enabled and paging restarts at 0.
		pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		pageNum=0;
		requestData();
	}

	@Override
	public int getContentView() {

		return R.layout.fragment_creditinstalment;
	}

	@Override
	public void initData() {
		// Both ends default to today's date, so the first load covers one day and the label shows
		// one date.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		start = sdf.format(d);
		end = start;
		tvRight.setText(start +">");
		// Paired with unregister in onDestroyView; without that, events would reach a fragment
		// whose views are gone.
		EventBus.getDefault().register(this);
		Bundle args = getArguments();
		if (args != null) {
			fragmentType = args.getString("fragmentType");
		}

		settlement_detail_ll.setVisibility(View.GONE);
		credit_instalment_ll.setVisibility(View.VISIBLE);
		// setFlags replaces every paint flag, including anti-aliasing, so anti-aliasing is turned
		// back on right after.
		receivable_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		receivable_money.getPaint().setAntiAlias(true);
		uncollected_monty.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		uncollected_monty.getPaint().setAntiAlias(true);

		receivable_money_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				receivable_money_tv.setTextColor(Color.parseColor("#333333"));
				receivable_money.setTextColor(Color.parseColor("#333333"));
				uncollected_monty_tv.setTextColor(Color.parseColor("#999999"));
				uncollected_monty.setTextColor(Color.parseColor("#999999"));
				// billSort is static, so the chosen sort is shared by every instance of this
				// fragment and kept across re-creation.
				billSort = 1;
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
				pageNum = 0;
				requestData();
			}
		});
		uncollected_monty_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				receivable_money_tv.setTextColor(Color.parseColor("#999999"));
				receivable_money.setTextColor(Color.parseColor("#999999"));
				uncollected_monty_tv.setTextColor(Color.parseColor("#333333"));
				uncollected_monty.setTextColor(Color.parseColor("#333333"));
				billSort = 0;
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
				pageNum = 0;
				requestData();
			}
		});

		//问号提示弹出框
		final SignUpDialog signUpDialog = new SignUpDialog(getActivity());
		// One dialog is built once and reused; each tap sets its listeners and text again before
		// showing it.
		settlement_question_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				signUpDialog.setCloseListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						signUpDialog.dismiss();
					}
				}).setSureBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						signUpDialog.dismiss();

					}
				}).
						setContentText("结算金额指平台成功结算给机构的款项，结算时间稍晚于学员付款时间。").show();
			}
		});
		// Views must already be bound here, because this method dereferences the bound fields from
		// its first lines.
		pageNum = 0;
		requestData();
	}

	@Override
	public void onBindView(View rootView) {
		// Fills the annotated fields; everything after this line depends on them.
		ButterKnife.bind(this, rootView);
		tvRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mList = new ArrayList<ElectronicBillInfo>();
		listView = pulltorefreshListview.getRefreshableView();
		// The adapter keeps mList, so later changes to the list show up after
		// notifyDataSetChanged.
		mAdapter = new NewElectronicBillingAdapter(getActivity(), mList, fragmentType);
		listView.setDividerHeight(0);

		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// 设置下拉刷新数据,上拉加载
		pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);

				// Pull down restarts from page 0, and the first page that returns replaces the
				// rows.
				pageNum = 0;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up keeps pageNum, which updateView already advanced past the last page
				// loaded, so it fetches the next page.
				requestData();
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ChoseStartEndTimeActivity.class);
				//给个标志，区分哪个fragment
				intent.putExtra("isleft",true);
				// The current range is passed so the picker can start from it; the new range comes
				// back through onEventMainThread.
				intent.putExtra("fragmentType",fragmentType);
				intent.putExtra("start",start );
				intent.putExtra("end",end );
				startActivity(intent);
			}
		});
	
	}

	/**
	 * Sends one page query built from the current fields and applies the reply to the totals, the
	 * list and the refresh control.
	 */
	public void requestData() {
		SimpleHUD.showLoadingMessage(getActivity(),
				"加载中...", true);
		// Captured by the callbacks so each one can tell whether it is still the newest request.
		final int seq = ++requestSeq;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("from", Constansts.getFrom());
		params.put("version", Constansts.getVerName());
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("billType", fragmentType);
		params.put("startDate", start);
		params.put("endDate", end);
		params.put("billSort", "" + billSort);
		HttpUtil.getInstance().get(ConstantUrl.GETSTAGESBILLLIST, params,
				new HttpUtil.UICallback() {
					@Override
					public void onResponse(String response) {
						SimpleHUD.dismiss();
						// Also skips work once the fragment has left its activity, where
						// getActivity and the views can no longer be used.
						if (seq != requestSeq || getActivity() == null) return;
						if (response != null) {
							ElectronicListResponseBean jsonBean = GsonUtils
									.jsonToBean(response,
											ElectronicListResponseBean.class);
							// Only code "0000" is handled as success. Within it, a null data or
							// status "B0000" fills the list, while any other status shows the
							// server message.
							if (jsonBean != null && "0000".equals(jsonBean.code)) {
								if (jsonBean.data == null || "B0000".equals(jsonBean.data.status)) {
									if (jsonBean.data != null) {
										mIsSetEmail = jsonBean.data.isSetEmail;
										// 设置待收
										if (!StringUtil.isEmpty(jsonBean.data.billTotalAmount)) {
											// An empty total leaves the previous text in place
											// instead of blanking it.
											receivable_money_tv.setText(jsonBean.data.billTotalAmount);
										}
										//设置未收
										if (!StringUtil.isEmpty(jsonBean.data.billNoTotalAmount)) {
											uncollected_monty_tv.setText(jsonBean.data.billNoTotalAmount);
										}
										//设置结算金额
										if (!StringUtil.isEmpty(jsonBean.data.totalRealAmount)) {
											totalrealamount_tv.setText(jsonBean.data.totalRealAmount);
										}
										// On a first page the list is cleared before appending,
										// and the empty label follows whether this page brought
										// rows.
										if(pageNum == 0){
								 			mList.clear();
											if(jsonBean.data.electronicBillList == null || jsonBean.data.electronicBillList.size() <= 0 ){
												tvEmpty.setVisibility(View.VISIBLE);
											}else{
												tvEmpty.setVisibility(View.GONE);
											}
										} 
										
										// Called even with a null or empty list, so the refresh
										// finishes and pull-up is turned off.
										updateView(jsonBean.data.electronicBillList);
									}else{
										//没有数据
										// A first page empties the list; a later page keeps its rows.
										if(pageNum == 0){
											mList.clear();
											mAdapter.notifyDataSetChanged();
										}
										if(mList.size()==0){
											tvEmpty.setVisibility(View.VISIBLE);
										}
										pulltorefreshListview.onRefreshComplete();
									}
								} else {
									// The empty label appears only if nothing is showing; rows
									// already loaded stay visible.
									if(mList.size()==0){
										tvEmpty.setVisibility(View.VISIBLE);
									}
									Toast.makeText(getActivity(), jsonBean.msg, Toast.LENGTH_SHORT).show();
									pulltorefreshListview.onRefreshComplete();
								}
							} else {
								// A parse failure or any other code only stops the refresh
								// animation and leaves list and totals unchanged.
								pulltorefreshListview.onRefreshComplete();
							}
						}

					}

					@Override
					public void onFailure(Exception e) {
						SimpleHUD.dismiss();
						if (seq != requestSeq || getActivity() == null) return;
						pulltorefreshListview.onRefreshComplete();
						// Rows already loaded stay on a failed load; the empty label appears only
						// when the list has nothing to show.
						if(mList.size()==0){
							tvEmpty.setVisibility(View.VISIBLE);
						}
						SingletonToastUtils.showToast(getResources().getString(
								R.string.bbzx_ta_connect_failure));
					}
				});

	}

	/**
	 * Appends a page and decides whether more pages may exist: with pageSize 10, a reply of 10
	 * rows moves pageNum from 0 to 1 and keeps pull-up; a later reply of 4 moves it to 2 and
	 * leaves pull-down only.
	 */
	private void updateView(List<ElectronicBillInfo> electronicBillInfoList) {

		if (electronicBillInfoList != null && electronicBillInfoList.size()>0) {
			pageNum = pageNum + 1;
			mList.addAll(electronicBillInfoList);
			mAdapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			// A short page is taken as the last page, so no further pull-up is offered.
			if (electronicBillInfoList.size()<pageSize) {
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			mAdapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			// An empty page leaves pageNum unchanged, so a later pull down still restarts
			// correctly from 0.
			pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * Returns the value from the last reply with data, or 0 before any such reply.
	 */
	public int isSetEmail() {
		return mIsSetEmail;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops range events once the views are destroyed, matching the registration in initData.
		EventBus.getDefault().unregister(this);
	}
}
