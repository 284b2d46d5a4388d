/*
 * Lets the user search stores by name, page through the server's results in a pull-up list, and
 * then pick one or fall back to the typed name. A search from the keyboard resets paging and calls
 * requestData, whose callback fills the shared schoolList that SchoolAdapter renders. Pull-up
 * loads call requestData again with the next pageNum. Tapping a row shows tipDialog, set up
 * through dialogTipType, whose buttons send a join request, start the admin application, or close
 * the screen. A School goes back through setResult when the typed name is used directly or when a
 * bus message asks for it.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.School;
import com.seldevex.assistant.domain.SchoolBean;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.HttpUtil.UICallback;
import com.seldevex.assistant.util.KeyboardUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索门店页面
 * 
 */
public class SchoolSearchActivity extends BaseActivity implements
		OnEditorActionListener, OnItemClickListener, OnClickListener {

	private PullToRefreshListView pulltorefreshListview;
	private EditText contentEdt;
	private View noSchoolLl;
	private SchoolAdapter adapter;
	/**
	 * Number of pages loaded since the last keyboard search, which is also the page index sent
	 * next; it starts at 0 and only updateView advances it.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	private List<School> schoolList = new ArrayList<School>();
	/**
	 * Total match count the server reports for the current search, compared with pageNum *
	 * pageSize to stop paging.
	 */
	private int mCount;
	/**
	 * When false, requestData loads without the loading overlay; pull-up loads clear it and
	 * keyboard searches set it again.
	 */
	private boolean isShowDialog = true;
	private TipDialog tipDialog;
	/**
	 * Chooses what the dialog buttons do: 0 for the join request, 3 for the admin application;
	 * onItemClick sets it before every show.
	 */
	private int dialogTipType = 0;
	/**
	 * Last tapped row, read later by the dialog's confirm listener.
	 */
	private School mSchool;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_school_search;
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
		// Registration lets onEventMainThread receive bus events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		noSchoolLl = findViewById(R.id.bbzx_ta_no_school_ll);
		contentEdt = (EditText) findViewById(R.id.bbzx_ta_content_edt);
		pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
		ListView listView = pulltorefreshListview.getRefreshableView();
		// The adapter holds this same list object, so requestData and updateView change the rows
		// by editing schoolList and then calling notifyDataSetChanged.
		adapter = new SchoolAdapter(this, schoolList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		contentEdt.setOnEditorActionListener(this);
		findViewById(R.id.bbzx_ta_verify_tv).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_use_name_tv).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_cancel_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						KeyboardUtil.hideSoftInputKeyboard(contentEdt);
						finish();
					}
				});
		// The dialog is built once; onItemClick rewrites its texts before every show, so these
		// first texts are always replaced.
		tipDialog = new TipDialog(this)
				.setContentText("您还不是该机构成员，加入机构后才能为机构发布活动。")
				.setCancelText("不发布了").setSureText("申请加入")
				.setWaitingListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
						if (dialogTipType == 0) {
							EventBus.getDefault().post(
									new CommonEventBus("joinConstructorFinish"));
						}
						finish();
					}
				}).setSureListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm acts only when a school was tapped. Type 0 sends the join
						// request, and type 3 opens the admin application with the school name.
						if (dialogTipType == 0) {
							if (mSchool != null) {
								addConstructor(mSchool.schoolId);
							}
						} else if (dialogTipType == 3) {
							if (mSchool != null) {
								Intent intent = new Intent(
										SchoolSearchActivity.this,
										VerifyConstructorAdminActivity.class);
								intent.putExtra("schoolName", mSchool.schoolName);
								startActivity(intent);
							}
						}
						tipDialog.dismiss();
					}
				});
	}

	@Override
	public void initData() {
		// Only pull-up is handled; pull-down stays empty because a search sets the mode to
		// PULL_FROM_END.
		pulltorefreshListview
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String contentStr = contentEdt.getText().toString()
								.trim();
						// Paging loads run without the loading overlay.
						isShowDialog = false;
						requestData(contentStr);
					}
				});
		getSoftInput();
	}

	/**
	 * 获取软键盘
	 */
	private void getSoftInput() {
		// Shows the keyboard after a 300 ms delay on a Timer thread, then cancels the timer so the
		// one-shot task leaves no timer thread running.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				KeyboardUtil.showSoftInputKeyboard(contentEdt);
				timer.cancel();
			}
		}, 300);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Only the search action is consumed. An empty query shows a toast but still returns true,
		// and other actions return false to the default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String contentStr = contentEdt.getText().toString().trim();
			if (TextUtils.isEmpty(contentStr)) {
				Toast.makeText(this, "请输入门店名称", Toast.LENGTH_SHORT).show();
			} else {
				KeyboardUtil.hideSoftInputKeyboard(contentEdt);
				// A new search turns pull-up back on, since updateView may have disabled it. It
				// also resets paging, so the response replaces the list instead of extending it.
				pulltorefreshListview.setMode(Mode.PULL_FROM_END);
				pageNum = 0;
				mCount = 0;
				isShowDialog = true;
				requestData(contentStr);
			}
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bbzx_ta_verify_tv:
			verifySchool(contentEdt.getText().toString().trim());
			break;
		case R.id.bbzx_ta_use_name_tv:
			// Returns the typed text to the caller as a new School with mkrtOpen 0, with no server
			// lookup.
			School school = new School();
			Intent intent = new Intent();
			school.schoolName = contentEdt.getText().toString().trim();
			school.mkrtOpen = 0;
			intent.putExtra("school", school);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验门店
	 */
	public void verifySchool(String schoolName) {
		boolean flag = NetWorkUtils.isNetworkConnected(this);
		if (!flag) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
		} else {
			SimpleHUD.showLoadingMessage(this, "正在校验...", true);
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("from", Constansts.getFrom());
			values.put("version", Constansts.getVerName());
			values.put("schoolName", schoolName);
			values.put("authType", "mrkt");
			HttpUtil.getInstance().get(ConstantUrl.APP_GET_AUTH_SCHOOL, values,
					new UICallback() {
						@Override
						public void onResponse(String response) {
							SimpleHUD.dismiss();
							if (response != null) {
								CommonBean commonBean = GsonUtils.jsonToBean(
										response, CommonBean.class);
								if (commonBean != null
										&& "0000".equals(commonBean.code)
										&& commonBean.data != null) {
									// The flow goes on only for code "0000" with status "B0000".
									// In that case, process 1 opens the auditing screen with
									// isInstall 3, and any other process opens the upload screen.
									// Other statuses show the server's txt, and a null or unparsed
									// body only closes the overlay.
									if ("B0000".equals(commonBean.data.status)) {
										if (commonBean.data.process == 1) {
											Intent intent = new Intent(
													SchoolSearchActivity.this,
													WechatAuditingActivity.class);
											intent.putExtra("isInstall", 3);
											startActivity(intent);
										} else {
											startActivity(new Intent(
													SchoolSearchActivity.this,
													UploadConstructorActivity.class));
										}
										overridePendingTransition(
												R.anim.activity_open,
												R.anim.activity_close);
									} else {
										Toast.makeText(
												SchoolSearchActivity.this,
												commonBean.data.txt,
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							Toast.makeText(
									SchoolSearchActivity.this,
									getResources().getString(
											R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	public void onEventMainThread(EventBusBean event) {
		// Answers the bus message by returning the typed name as a School, the same result as the
		// use-name button.
		if ("refreshConstructorStatus".equals(event.getMsg())) {
			School school = new School();
			Intent intent = new Intent();
			school.schoolName = contentEdt.getText().toString().trim();
			school.mkrtOpen = 0;
			intent.putExtra("school", school);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count one leading row ahead of the data, so position 1 maps to schoolList
		// index 0.
		mSchool = schoolList.get(position - 1);
		if (mSchool != null) {
			// isHasAdmin 0 or 3 offers the admin application (type 3); any other value offers to
			// join (type 0).
			if (mSchool.isHasAdmin == 0 || mSchool.isHasAdmin == 3) {
				dialogTipType = 3;
				tipDialog
						.setContentText(
								"您当前选择的机构暂时没有管理员，是否成为机构的管理员？（成为管理员后可以发布、管理此机构的活动）")
						.setCancelText("取消").setSureText("成为管理员");
				tipDialog.show();
			} else {
				dialogTipType = 0;
				tipDialog.setContentText("您还不是该机构成员，加入机构后才能为机构发布活动。")
						.setCancelText("不发布了").setSureText("申请加入");
				tipDialog.show();
			}
		}
	}

	private void addConstructor(long schoolId) {
		boolean flag = NetWorkUtils.isNetworkConnected(this);
		if (!flag) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
		} else {
			SimpleHUD.showLoadingMessage(this, "正在处理...", true);
			// The body holds from, version, params with schoolId, and sign. Sign is the MD5 of the
			// escaped params JSON with the app key appended, so params must be complete before it
			// is computed.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("from", "android");
				jsonObject.put("version",
						AppInfoUtils.getVersionNameInfo(SchoolSearchActivity.this));
				JSONObject params = new JSONObject();
				params.put("schoolId", schoolId);
				jsonObject.put("params", params);
				String paramString = params.toString();
				String sign = CipherUtils.md5(ValidateUtils
						.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
				jsonObject.put("sign", sign);
				HttpUtil.getInstance().post(ConstantUrl.APP_ADD_SCHOOL,
						jsonObject.toString(), new UICallback() {

							@Override
							public void onResponse(String response) {
								SimpleHUD.dismiss();
								if (response != null) {
									CommonBean commonBean = GsonUtils
											.jsonToBean(response,
													CommonBean.class);
									if (commonBean != null
											&& "0000".equals(commonBean.code)
											&& commonBean.data != null) {
										if ("B0000"
												.equals(commonBean.data.status)) {
											// On success the join is announced on the bus before
											// the toast and the screen close.
											EventBus.getDefault().post(
													new CommonEventBus(
															"joinConstructorFinish"));
											Toast.makeText(
													SchoolSearchActivity.this,
													commonBean.data.txt,
													Toast.LENGTH_SHORT).show();
											finish();
										} else {
											Toast.makeText(
													SchoolSearchActivity.this,
													commonBean.data.txt,
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							}

							@Override
							public void onFailure(Exception e) {
								SimpleHUD.dismiss();
								Toast.makeText(
										SchoolSearchActivity.this,
										getResources().getString(
												R.string.bbzx_ta_connect_failure),
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void requestData(String schoolName) {
		boolean flag = NetWorkUtils.isNetworkConnected(this);
		if (!flag) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			// Ends any running pull-up spinner, because no callback will run to end it.
			pulltorefreshListview.onRefreshComplete();
		} else {
			if (isShowDialog) {
				SimpleHUD.showLoadingMessage(this, "获取数据...", true);
			}
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("from", Constansts.getFrom());
			values.put("version", Constansts.getVerName());
			values.put("schoolName", schoolName);
			values.put("pageNum", String.valueOf(pageNum));
			values.put("pageSize", String.valueOf(pageSize));
			HttpUtil.getInstance().get(ConstantUrl.APP_GET_SCHOOL_LIST, values,
					new UICallback() {
						@Override
						public void onResponse(String response) {
							SimpleHUD.dismiss();
							if (response != null) {
								SchoolBean schoolBean = GsonUtils.jsonToBean(
										response, SchoolBean.class);
								if (schoolBean != null
										&& "0000".equals(schoolBean.code)
										&& schoolBean.data != null) {
									if ("B0000".equals(schoolBean.data.status)) {
										// totalCount drives the empty view, even when this page
										// has no rows.
										mCount = schoolBean.data.totalCount;
										if (mCount <= 0) {
											noSchoolLl.setVisibility(View.VISIBLE);
										} else {
											noSchoolLl.setVisibility(View.GONE);
										}
										// Page 0 replaces the list; later pages only append in
										// updateView.
										if (pageNum == 0) {
											schoolList.clear();
										}
										updateView(schoolBean.data.schoolList);
									} else {
										// On other statuses, a first-page failure empties the list
										// so rows from the previous query disappear; later-page
										// failures keep what is loaded.
										if (pageNum == 0) {
											schoolList.clear();
											adapter.notifyDataSetChanged();
										}
										pulltorefreshListview
												.onRefreshComplete();
										Toast.makeText(
												SchoolSearchActivity.this,
												schoolBean.data.txt,
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							pulltorefreshListview.onRefreshComplete();
							Toast.makeText(
									SchoolSearchActivity.this,
									getResources().getString(
											R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Appends a non-empty page and advances pageNum, then disables pull-up once the loaded pages
	 * cover mCount. Example: with mCount 23 and pageSize 10, the checks give 10, 20, then 30 >=
	 * 23, so the third page ends paging. An empty or null page leaves pageNum unchanged and only
	 * refreshes.
	 */
	private void updateView(List<School> list) {
		if (list != null && list.size() > 0) {
			pageNum++;
			schoolList.addAll(list);
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			if (pageNum * pageSize >= mCount) {
				pulltorefreshListview.setMode(Mode.DISABLED);
			}
		} else {
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
		}
	}

	/**
	 * Renders each schoolList entry as a row with a name line and an address line, reusing row
	 * views and their holders.
	 */
	public class SchoolAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		@SuppressWarnings("unused")
		private Context context;
		private List<School> schoolList;

		public SchoolAdapter(Context context, List<School> schoolList) {
			// The context is required here to obtain the LayoutInflater.
			if (context == null) {
				throw new IllegalArgumentException(
						"Context must not be null");
			}
			this.inflater = LayoutInflater.from(context);
			this.schoolList = schoolList;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			int ret = 0;
			if (schoolList != null) {
				ret = schoolList.size();
			}
			return ret;
		}

		@Override
		public Object getItem(int position) {
			Object ret = null;
			if (schoolList != null) {
				ret = schoolList.get(position);
			}
			return ret;
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret;

			if (convertView != null) {
				ret = convertView;
			} else {
				ret = inflater.inflate(R.layout.bbzx_ta_item_school_list,
						parent, false);
			}
			// The holder is cached in the view's tag, so findViewById runs only once per inflated
			// row.
			ViewHolder holder = (ViewHolder) ret.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.nameTv = (TextView) ret
						.findViewById(R.id.bbzx_ta_school_name_tv);
				holder.addressTv = (TextView) ret
						.findViewById(R.id.bbzx_ta_school_address_tv);
				ret.setTag(holder);
			}

			School school = schoolList.get(position);
			if (school != null) {
				// With a short name the row reads shortName(schoolName); without one it reads
				// (schoolName) alone.
				if (!TextUtils.isEmpty(school.shortName)) {
					holder.nameTv.setText(school.shortName + "("
							+ school.schoolName + ")");
				} else {
					holder.nameTv.setText("(" + school.schoolName + ")");
				}
				holder.addressTv.setText(school.schoolAddress);
			}
			return ret;
		}

		private class ViewHolder {
			TextView nameTv;
			TextView addressTv;
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering stops the bus from delivering to a destroyed activity or keeping a
		// reference to it.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_close, 0);
	}
}
