/*
 * Shows a paged list of the administrators attached to one activity and adds a new one from a name
 * and mobile-number form placed in the list footer. onBindView builds the views and initData
 * starts the first page load, so both must run before any request. Page loads go through
 * requestData and updateView, which share pageNum, mCount and teacherList with the adapter.
 * submitData signs and posts the form, and afterTextChanged only makes the finish button clickable
 * while both fields hold non-blank text.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.TeacherBean;
import com.seldevex.assistant.domain.TeacherBean.Teacher;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.HttpUtil.UICallback;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动管理员
 */

public class ActivityManagerActivity extends BaseActivity implements
		OnClickListener, TextWatcher {

	private PullToRefreshListView pulltorefreshListview;
	private EditText nameEdt;
	private EditText mobileEdt;
	private Button finshBtn;
	/**
	 * Backing list for the adapter; the adapter keeps this same instance, so changes here show
	 * after notifyDataSetChanged.
	 */
	private List<Teacher> teacherList = new ArrayList<TeacherBean.Teacher>();
	private ActivityManagerAdapter adapter;
	/**
	 * Stays -1 when the intent carries no "activityId"; -1 means the id is left out of every
	 * request.
	 */
	private long activityId = -1;
	/**
	 * Zero-based index of the next page to fetch; it only advances when a non-empty page arrives.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	/**
	 * Total record count reported by the server; used to decide when no further pages remain.
	 */
	private int mCount;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_manager;
	}

	@Override
	public void onBindView() {
		pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);

		// The form lives in a list footer, so it scrolls below the loaded administrators rather
		// than sitting in a fixed part of the layout.
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.bbzx_ta_footer_view_add_activity_manager, null);
		nameEdt = (EditText) footerView.findViewById(R.id.name_edt);
		mobileEdt = (EditText) footerView.findViewById(R.id.mobile_edt);
		finshBtn = (Button) footerView
				.findViewById(R.id.bbzx_ta_activity_finish_btn);

		ListView listView = pulltorefreshListview.getRefreshableView();
		adapter = new ActivityManagerAdapter(this, teacherList);
		// The footer is added before setAdapter, the order ListView requires on older platform
		// versions.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		nameEdt.addTextChangedListener(this);
		mobileEdt.addTextChangedListener(this);

		findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
		finshBtn.setOnClickListener(this);
		// Must follow setOnClickListener, which makes the view clickable again; the button starts
		// disabled until afterTextChanged sees both fields filled.
		finshBtn.setClickable(false);
	}

	@Override
	public void initData() {
		pulltorefreshListview
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets paging to page 0 and re-enables pull-up, which
						// updateView may have turned off on the last page.
						pulltorefreshListview.setMode(Mode.BOTH);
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
		// Read before the first requestData so the initial page is already scoped to this
		// activity.
		activityId = getIntent().getLongExtra("activityId", -1);

		// Loads only when nothing is cached yet, avoiding a duplicate first page if initData runs
		// again.
		if (teacherList.size() == 0) {
			requestData();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bbzx_ta_activity_finish_btn:
			submitData();
			break;
		case R.id.bbzx_ta_back:
			finish();
			break;
		}
	}

	private void submitData() {

		// The name is only trimmed here; the button state keeps it non-blank, while the mobile
		// number gets a format check below.
		String realName = nameEdt.getText().toString().trim();
		final String mobile = mobileEdt.getText().toString().trim();
		if (!ValidateUtils.isMobile(mobile)) {
			Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在处理...", true);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));

			JSONObject params = new JSONObject();
			// The id is sent only when the intent supplied one.
			if (activityId != -1)
				params.put("activityId", activityId);
			params.put("realName", realName);
			params.put("mobile", mobile);

			jsonObject.put("params", params);

			// The signature covers only the inner params object, not "from" or "version": its
			// escaped JSON text plus the key constant is MD5-hashed.
			String paramString = params.toString();
			String sign = CipherUtils.md5(ValidateUtils
					.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);

			HttpUtil.getInstance().post(ConstantUrl.APP_ADD_TEACHER,
					jsonObject.toString(), new UICallback() {

						@Override
						public void onResponse(String response) {
							SimpleHUD.dismiss();
							// A null or unparsable response, or any code other than "0000", closes
							// the loading HUD with no message.
							if (response != null) {
								CommonBean bean = GsonUtils.jsonToBean(
										response, CommonBean.class);
								if (bean != null
										&& "0000".equals(bean.code)
										&& bean.data != null) {
									if ("B0000".equals(bean.data.status)) {
										// Clearing both fields fires afterTextChanged, which
										// disables the finish button again.
										nameEdt.setText("");
										mobileEdt.setText("");
										Toast.makeText(
												ActivityManagerActivity.this,
												bean.data.txt,
												Toast.LENGTH_SHORT).show();

									} else {
										Toast.makeText(
												ActivityManagerActivity.this,
												bean.data.txt,
												Toast.LENGTH_SHORT).show();
									}

								}
							}

						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							Toast.makeText(
									ActivityManagerActivity.this,
									getResources().getString(
											R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void requestData() {

		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			// Ends the pull animation even though no request is sent, so the list is not left
			// spinning.
			pulltorefreshListview.onRefreshComplete();
			return;
		}
		HashMap<String, String> values = new HashMap<String, String>();

		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		if (activityId != -1)
			values.put("activityId", String.valueOf(activityId));
		// pageNum is read at send time; it is only incremented in updateView after a non-empty
		// page, so a failed load retries the same page.
		values.put("pageNum", String.valueOf(pageNum));
		values.put("pageSize", String.valueOf(pageSize));
		HttpUtil.getInstance().get(ConstantUrl.APP_GET_TEACHER_LIST, values,
				new UICallback() {

					@Override
					public void onResponse(String response) {
						pulltorefreshListview.onRefreshComplete();
						if (response != null) {

							TeacherBean bean = GsonUtils.jsonToBean(response,
									TeacherBean.class);

							if (bean != null && "0000".equals(bean.code)
									&& bean.data != null) {
								if ("B0000".equals(bean.data.status)) {

									// For example, after pull-down resets pageNum to 0, the old
									// rows are dropped only once a successful reply arrives, so a
									// failed refresh keeps what was shown.
									mCount = bean.data.count;
									if (pageNum == 0) {
										teacherList.clear();
									}

									updateView(bean.data.teachers);

								} else {
									// Ends the refresh here as well so the indicator stops even
									// when the status is not "B0000".
									pulltorefreshListview.onRefreshComplete();
									Toast.makeText(
											ActivityManagerActivity.this,
											bean.data.txt, Toast.LENGTH_SHORT)
											.show();
								}
							}
						}

					}

					@Override
					public void onFailure(Exception e) {

						pulltorefreshListview.onRefreshComplete();
						Toast.makeText(
								ActivityManagerActivity.this,
								getResources().getString(
										R.string.bbzx_ta_connect_failure),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Appends a page and decides whether pull-up stays available.
	 */
	private void updateView(List<Teacher> list) {
		if (list != null && list.size() > 0) {
			pageNum++;
			teacherList.addAll(list);
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			// Example: with mCount 23 and pageSize 10, after the second page 20 < 23 keeps both
			// directions; after the third page 30 >= 23 leaves pull-down only.
			if (pageNum * pageSize >= mCount) {
				pulltorefreshListview.setMode(Mode.DISABLED);
				pulltorefreshListview.setMode(Mode.PULL_FROM_START);
			}

		} else {
			// An empty or null page means the end was reached, so only pull-down refresh remains
			// and pageNum stays unchanged.
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			pulltorefreshListview.setMode(Mode.PULL_FROM_START);
		}
	}

	/**
	 * Adapter over the activity's shared teacherList; it reuses row views through a ViewHolder
	 * stored in the row tag.
	 */
	class ActivityManagerAdapter extends BaseAdapter {

		/** The inflater. */
		private LayoutInflater inflater;
		private List<Teacher> teacherList;
		private Context context;

		/**
		 * Instantiates a new activity manager adapter.
		 * 
		 * @param context
		 *            the context
		 */
		public ActivityManagerAdapter(Context context,
				List<Teacher> teacherList) {
			// Fails at construction rather than on the first getView, since the inflater is taken
			// from the context.
			if (context == null) {
				throw new IllegalArgumentException("Context must not be null");
			}

			this.inflater = LayoutInflater.from(context);
			this.teacherList = teacherList;
			this.context = context;
		}

		@Override
		public int getCount() {
			int ret = 0;

			if (teacherList != null) {
				ret = teacherList.size();
			}

			return ret;
		}

		@Override
		public Object getItem(int index) {
			Object ret = null;

			if (teacherList != null) {
				ret = teacherList.get(index);
			}

			return ret;
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, so ids shift when rows are inserted or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parents) {

			View ret = null;

			if (convertView != null) {
				ret = convertView;
			} else {
				ret = inflater.inflate(R.layout.bbzx_ta_item_activity_manager,
						parents, false);
			}

			// A recycled view already carries its holder, so findViewById runs only once per
			// inflated row.
			ViewHolder holder = (ViewHolder) ret.getTag();

			if (holder == null) {
				holder = new ViewHolder();
				holder.nameTv = (TextView) ret.findViewById(R.id.name_tv);
				holder.roleRankingTv = (TextView) ret
						.findViewById(R.id.role_ranking_tv);

				ret.setTag(holder);
			}

			Teacher teacher = teacherList.get(position);
			if (teacher != null) {
				holder.nameTv.setText(teacher.teacherName);
				// The label numbers rows from one, for example position 0 reads "管理员1：".
				holder.roleRankingTv.setText("管理员" + (position + 1) + "：");
			}

			return ret;
		}

		private class ViewHolder {
			/** 名字 */
			TextView nameTv;
			TextView roleRankingTv;

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Runs for either field because both share this listener; whitespace-only input counts as
	 * empty after trim.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		if (TextUtils.isEmpty(nameEdt.getText().toString().trim())
				|| TextUtils.isEmpty(mobileEdt.getText().toString().trim())) {

			// The guards avoid redundant setClickable calls; the text colour is reset on every
			// edit to match the state.
			if (finshBtn.isClickable()) {
				finshBtn.setClickable(false);
			}
			finshBtn.setTextColor(getResources().getColor(
					R.color.bbzx_ta_text_color_60_white));

		} else {
			if (!finshBtn.isClickable()) {
				finshBtn.setClickable(true);
			}
			finshBtn.setTextColor(getResources().getColor(
					R.color.bbzx_ta_text_color_white));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 集成友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 集成友盟统计
		MobclickAgent.onPause(this);
	}
}
