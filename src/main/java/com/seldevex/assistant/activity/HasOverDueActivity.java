/*
 * Shows a paged, pull-to-refresh list of installment applications fetched with status 5 and an
 * optional search keyword. Every reload path (first load, pull-down, keyboard search and the
 * "reportcredit" EventBus event) resets pageNum and mCount, turns both pull directions back on and
 * calls requestData, while pull-up calls requestData with the current page. requestData sends
 * pageNum and pageSize, and on a successful reply it stores the total in mCount and hands the rows
 * to updateView. updateView appends them, advances pageNum and turns off pull-up once pageNum *
 * pageSize reaches mCount.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.HasOverDueListAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.InstallmentStudentBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**已逾期
 */
public class HasOverDueActivity extends BaseActivity {

	private EditText searchEdt;
	private TextView emptyTv;
	private HasOverDueListAdapter adapter;
	private PullToRefreshListView pulltorefreshListview;
	/**
	 * Zero-based index of the next page to request. updateView advances it only after a non-empty
	 * page, and every reload resets it to 0.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	/**
	 * Backing list shared with the adapter. It is cleared only when a page-0 reply arrives, so
	 * older rows stay visible while a reload is in flight.
	 */
	private List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList = new ArrayList<InstallmentStudentBean.InstallmentApplication>();
	/**
	 * Total matching rows reported by the server, compared against pageNum * pageSize to decide
	 * when no more pages remain.
	 */
	private int mCount;

	/**
	 * EventBus delivers posted String events here on the main thread. HasOverDueDetailActivity
	 * posts "reportcredit" after a successful credit report, and this reloads from the first page
	 * so the list reflects the change.
	 */
	public void onEventMainThread(String res) {
		if ("reportcredit".equals(res)) {
			// Mode is set back to BOTH because updateView may have left only pull-from-start after
			// the last page.
			pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
			pageNum = 0;
			mCount=0;
			requestData();
		}
	}


	@Override
	public int getContentView() {
		return R.layout.has_overdue_list;
	}

	@Override
	public void onBindView() {
		// Registered here and unregistered in onDestroy so that events stop reaching a destroyed
		// activity.
		EventBus.getDefault().register(this);
		emptyTv = (TextView) findViewById(R.id.empty_tv);
		searchEdt = (EditText) findViewById(R.id.search_edt);
		pulltorefreshListview = (PullToRefreshListView)findViewById(R.id.pulltorefresh_listview);
		ListView pullListView = pulltorefreshListview.getRefreshableView();
		adapter=new HasOverDueListAdapter(this,installmentApplicationList);
		pullListView.setAdapter(adapter);
		findViewById(R.id.bbzx_ta_back)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A blank keyword only shows a toast and leaves the list untouched. Returning true
				// consumes the editor action in both cases.
				if(searchEdt.getText().toString().trim().isEmpty()){
					Toast.makeText(HasOverDueActivity.this, "关键字不能为空", Toast.LENGTH_SHORT).show();
				}else{
					//关闭键盘
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
					pageNum = 0;
					mCount=0;
					requestData();
				}
				return true;
			}
		});
	}

	@Override
	public void initData() {
		pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
				pageNum = 0;
				mCount=0;
				// Clearing the search box makes requestData omit the keywords parameter, so a
				// pull-down shows the unfiltered list.
				searchEdt.setText("");
				requestData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the page at the current pageNum, which updateView has already moved past
				// the last page shown.
				requestData();
			}
		});
		pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		pageNum = 0;
		mCount=0;
		requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void requestData() {
		// Without a network the refresh spinner still has to be stopped, otherwise the pull
		// gesture stays in its refreshing state.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
			pulltorefreshListview.onRefreshComplete();
		} else {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("from", Constansts.getFrom());
			values.put("version", Constansts.getVerName());
			values.put("pageNum", pageNum+"");
			values.put("pageSize", pageSize+"");
			values.put("status",5+"");
			// keywords is added only when the box holds non-blank text, trimmed the same way as in
			// the search check.
			if(!searchEdt.getText().toString().trim().isEmpty()){
				values.put("keywords",searchEdt.getText().toString().trim());
			}

			SimpleHUD.showLoadingMessage(HasOverDueActivity.this, "正在加载数据...",
					true);

			HttpUtil.getInstance().get(ConstantUrl.APP_INSTALLMENT_STUDENT_LIST, values,
					new HttpUtil.UICallback() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								SimpleHUD.dismiss();
								InstallmentStudentBean installmentStudentBean = GsonUtils
										.jsonToBean(response, InstallmentStudentBean.class);
								if (installmentStudentBean != null
										&& "0000".equals(installmentStudentBean.code)) {
									if(installmentStudentBean.data!=null){
										if("B0000".equals(installmentStudentBean.data.status)){
											mCount=installmentStudentBean.data.count;
											// A total of zero or less shows the empty text, and
											// any positive total hides it.
											if(mCount<=0){
												if(emptyTv!=null){
													emptyTv.setVisibility(View.VISIBLE);
												}
											}else{
												if(emptyTv!=null){
													emptyTv.setVisibility(View.GONE);
												}
											}
											// A page-0 reply replaces the list rather than
											// extending it.
											if(pageNum==0){
												installmentApplicationList.clear();
											}
											//更新list
											updateView(installmentStudentBean.data.applications);
										}else{
											// When the data status is not a success, the first
											// page is emptied and the empty text shown, while
											// later pages keep the rows already loaded.
											if(pageNum==0){
												installmentApplicationList.clear();
												adapter.notifyDataSetChanged();
												emptyTv.setVisibility(View.VISIBLE);
											}
											pulltorefreshListview.onRefreshComplete();
											Toast.makeText(HasOverDueActivity.this,installmentStudentBean.data.txt,Toast.LENGTH_SHORT).show();
										}
									}else{
										pulltorefreshListview.onRefreshComplete();
									}

								} else {
									pulltorefreshListview.onRefreshComplete();
									if (installmentStudentBean != null) {
										Toast.makeText(HasOverDueActivity.this,installmentStudentBean.msg,Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							// A failed first page shows the empty text over whatever rows remain,
							// while a failed later page only shows a toast.
							if(pageNum==0){
								emptyTv.setVisibility(View.VISIBLE);
							}
							pulltorefreshListview.onRefreshComplete();
							Toast.makeText(HasOverDueActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
						}
					});
		}
	}


	private void updateView(List<InstallmentStudentBean.InstallmentApplication> installmentApplications) {
		// Example with mCount 23 and pageSize 10: pages 0 and 1 move pageNum to 1 and 2 (10 and
		// 20, both below 23), so pull-up stays on. Page 2 makes pageNum 3, and 30 >= 23, so only
		// pull-from-start remains.
		if (installmentApplications!=null&&installmentApplications.size()>0) {
			pageNum++;
			installmentApplicationList.addAll(installmentApplications);
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			if(pageNum*pageSize>=mCount){
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}else{
			// An empty page does not advance pageNum and turns off pull-up, which leaves pull-down
			// as the way to reload.
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

	}

}
