/*
 * Shows the school's simplified course list with a search box, and lets the teacher add, edit or
 * delete courses, or pick one and return it to the caller. initData decides from the school id
 * whether requestData loads the list. The response refills itemList in place, and
 * SimpleCourseAdapter shows either itemList itself or a filtered list produced by its
 * CourseFilter, which keeps a reference to itemList as its source. A long-click records
 * deletePosition and opens tipDialog, whose confirm button calls deleteStudent; that sends a
 * signed request and, on success, removes the row from both lists. The EventBus registration in
 * onBindView is paired with the unregister in onDestroy.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.CourseSimpleBean;
import com.seldevex.assistant.domain.CourseSimpleListBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleCourseListActivityList extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

	private EditText searchEdt;
	private View noOpenWechatView;
	private View emptyView;
	private View emptySearchView;

	private ListView listView;

	private SimpleCourseAdapter adapter;

	private MyUserInfo userInfo = MyUserInfo.getInstance();
	/**
	 * initData and the open-wechat button branch on this object's school id and pay status.
	 */
	private UserData userData = userInfo.getUserData();

	/**
	 * Full course list from the last load. It is cleared and refilled in place and never
	 * reassigned, so the CourseFilter that holds a reference to it keeps searching the whole list.
	 */
	private List<CourseSimpleBean> itemList = new ArrayList<>();

	/**
	 * 进入方式 1：默认 2：选择课程后返回结果
	 */
	private int fromType = 1;

	private View addNewClassIv;

	private NewTipDialog tipDialog;
	/**
	 * Position from the last long-click, indexing the adapter's current list. It is read again
	 * when the confirm button is pressed and when the delete response arrives.
	 */
	private int deletePosition;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_item_activity_simple_course_list;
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
		// Registered here so onEventMainThread receives reload requests.
		EventBus.getDefault().register(this);
		searchEdt = (EditText) findViewById(R.id.search_edt);
		noOpenWechatView = findViewById(R.id.empty_view_rl);
		emptyView = findViewById(R.id.empty_view);
		emptySearchView = findViewById(R.id.empty_search_rl);
		listView = (ListView) findViewById(R.id.list_view);
		// The adapter starts out backed by itemList itself, so until a search runs, adapter.items
		// and itemList are the same object.
		adapter = new SimpleCourseAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
		addNewClassIv = findViewById(R.id.add_new_item_iv);
		addNewClassIv.setOnClickListener(this);
		findViewById(R.id.done_btn).setOnClickListener(this);
		findViewById(R.id.add_btn).setOnClickListener(this);
		// On the keyboard's action key, the soft keyboard is toggled off and the trimmed text
		// filters the adapter. An empty string restores the whole list.
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				String searchContent = searchEdt.getText().toString().trim();
				adapter.getFilter().filter(searchContent, new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int count) {
						// The no-result view appears only when the filter found nothing and
						// neither the not-open view nor the empty-list view is already showing. A
						// count of zero while one of those is visible changes nothing.
						if (count < 1 && noOpenWechatView.getVisibility() == View.GONE && emptyView.getVisibility() == View.GONE) {
							emptySearchView.setVisibility(View.VISIBLE);
						} else if (count > 0) {
							emptySearchView.setVisibility(View.GONE);
						}
					}
				});
				// Returning true consumes the action, so the editor's default handling does not
				// run.
				return true;
			}
		});

		// Built once and reused for every delete; which row is deleted is decided only when the
		// confirm button reads deletePosition.
		tipDialog = new NewTipDialog(this).setContentText("确定删除此课程吗？").setLeftText("取消").setRightText("确定").setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		}).setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				// The row as shown: after a search the adapter holds the filtered list, not itemList.
				CourseSimpleBean archiveStudentBean = (CourseSimpleBean) adapter.getItem(deletePosition);
				if (archiveStudentBean != null) {
					deleteStudent(archiveStudentBean.courseLabelId);
				}
			}
		});
	}

	/**
	 * Sends the delete request for a courseLabelId; without a network it only shows a toast. Once
	 * shown, the loading HUD is dismissed on every path: a response, a failure, or a JSON error
	 * while building the body.
	 */
	private void deleteStudent(long courseId) {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在删除...", false);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", Constansts.getVerName());
			JSONObject params = new JSONObject();
			// A non-positive id leaves params empty, so the request is still sent and is signed
			// over "{}".
			if (courseId > 0) {
				params.put("courseId", courseId);
			}
			jsonObject.put("params", params);

			// The sign is the MD5 of params' JSON text followed by a constant key, so it must be
			// computed after every field is put into params.
			String paramString = params.toString();
			String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);

			HttpUtil.getInstance().post(ConstantUrl.DELCOURSE_URL, jsonObject.toString(), new HttpUtil.UICallback() {

				@Override
				public void onResponse(String response) {
					SimpleHUD.dismiss();
					if (response != null) {
						CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
						// Success needs both the outer code and the inner status to match. Any
						// other outcome leaves the list unchanged, and only a non-matching status
						// shows the server's text.
						if (commonBean != null && "0000".equals(commonBean.code)) {
							if (commonBean.data != null) {
								if ("B0000".equals(commonBean.data.status)) {
									Toast.makeText(SimpleCourseListActivityList.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
									// Tells other screens listening on the bus to refresh after a
									// deletion.
									ArchiveCourseEventbus archiveCourseEventbus = new ArchiveCourseEventbus("HomeStudentCenterFragmentRefresh");
									EventBus.getDefault().post(archiveCourseEventbus);
									// Dropped from the full list and from the filtered one shown.
									Object deleted = adapter.getItem(deletePosition);
									itemList.remove(deleted);
									// When no search is active, adapter.items is itemList, so this
									// second remove finds nothing and just returns false.
									adapter.items.remove(deleted);
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(SimpleCourseListActivityList.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}

				@Override
				public void onFailure(Exception e) {
					SimpleHUD.dismiss();
					Toast.makeText(SimpleCourseListActivityList.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			SimpleHUD.dismiss();
			e.printStackTrace();
		}

	}

	@Override
	public void initData() {
		// A missing extra means the default list mode.
		fromType = getIntent().getIntExtra("fromType", 1);
		// A school id of zero or less skips loading and shows noOpenWechatView. That view also
		// keeps the no-search-result view hidden later.
		if (userData.getSchoolId() > 0) {
			addNewClassIv.setVisibility(View.VISIBLE);
			requestData();
		} else {
			addNewClassIv.setVisibility(View.GONE);
			noOpenWechatView.setVisibility(View.VISIBLE);
		}
		// Selection mode hides the add button whatever the school id.
		if (fromType == 2) {
			addNewClassIv.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads only for the "SimpleCourseList" message. Other messages, including the one this
	 * screen posts after a delete, are ignored.
	 */
	public void onEventMainThread(ArchiveCourseEventbus event) {
		String msg = event.getMsg();
		if ("SimpleCourseList".equals(msg)) {
			requestData();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
			// Both add controls open the same add-course screen.
			case R.id.add_btn:
			case R.id.add_new_item_iv://新增课程
				intent.setClass(this, AddArchiveCourseActivity.class);
				startActivity(intent);
				break;
			case R.id.bbzx_ta_back://返回
				finish();
				break;
			case R.id.done_btn://开通微信
				intent.putExtra("isInstall", 3);
				// A pay status of 0 or 3 opens the upload screen and 1 opens the auditing screen;
				// any other value does nothing.
				if (userData.getWechatPayOpen() == 0 || userData.getWechatPayOpen() == 3) {
					intent.setClass(this, UploadConstructorActivity.class);
					startActivity(intent);
				} else if (userData.getWechatPayOpen() == 1) {
					intent.setClass(this, WechatAuditingActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 请求简化课程数据
	 */
	public void requestData() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
		HashMap<String, String> values = new HashMap<>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		// A GET carrying only the from and version fields.
		HttpUtil.getInstance().get(ConstantUrl.QUERY_SIMPLE_COURSE_LIST, values, new HttpUtil.UICallback() {
			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if (response != null) {
					CourseSimpleListBean courseSimpleListBean = GsonUtils.jsonToBean(response, CourseSimpleListBean.class);
					if (courseSimpleListBean != null && "0000".equals(courseSimpleListBean.code)) {
						if (courseSimpleListBean.data != null) {
							if ("B0000".equals(courseSimpleListBean.data.status)) {
								// A null or empty courseList clears the rows in itemList and
								// shows the empty view.
								if (courseSimpleListBean.data.courseList != null && courseSimpleListBean.data.courseList.size() > 0) {
									emptyView.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									itemList.clear();
									itemList.addAll(courseSimpleListBean.data.courseList);
									// Resetting adapter.items drops any active search result, so a
									// reload always shows the full list even though the search
									// text stays in the box.
									adapter.items = itemList;
									adapter.notifyDataSetChanged();
								} else {
									itemList.clear();
									adapter.items = itemList;
									adapter.notifyDataSetChanged();
									emptyView.setVisibility(View.VISIBLE);
								}
							} else {
								// A non-matching status keeps any previously loaded rows but shows
								// the empty view and the server's text.
								emptyView.setVisibility(View.VISIBLE);
								Toast.makeText(SimpleCourseListActivityList.this, courseSimpleListBean.data.txt, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Exception e) {
				SimpleHUD.dismiss();
				// On failure the previous rows stay in itemList, and the empty view is shown.
				emptyView.setVisibility(View.VISIBLE);
				Toast.makeText(SimpleCourseListActivityList.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reading through the adapter makes the position refer to the filtered list while a search
		// is active.
		Object item = adapter.getItem(position);
		if (item != null) {
			CourseSimpleBean courseSimpleBean = (CourseSimpleBean) item;

			// In selection mode the tapped course is returned to the caller as RESULT_OK under
			// "courseBean", and this screen closes.
			if (fromType == 2) {
				Intent intent = new Intent();
				intent.putExtra("courseBean", courseSimpleBean);
				setResult(RESULT_OK, intent);
				finish();
			} else {//编辑课程
				Intent intent = new Intent(this, AddArchiveCourseActivity.class);
				// Editing is keyed by courseLabelId, so the add screen receives only the id and
				// not the bean.
				intent.putExtra("courseLabelId", courseSimpleBean.courseLabelId);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only stores the position; the deletion waits for the dialog's confirm button. Returning
		// true keeps the normal item click from firing as well.
		deletePosition = position;
		tipDialog.show();
		return true;
	}

	/**
	 * Displays items, which is either itemList or the latest filter result. getItemId returns the
	 * position, so ids are not stable across filtering.
	 */
	class SimpleCourseAdapter extends BaseAdapter implements Filterable {

		private LayoutInflater inflater;
		private List<CourseSimpleBean> items;
		private Context context;
		private CourseFilter filter;

		public SimpleCourseAdapter(Context context, List<CourseSimpleBean> items) {
			if (context == null) {
				throw new IllegalArgumentException("Context must not be null");
			}
			inflater = LayoutInflater.from(context);
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			int ret = 0;
			if (items != null) {
				ret = items.size();
			}
			return ret;
		}

		@Override
		public Object getItem(int position) {
			Object ret = null;
			if (items != null) {
				ret = items.get(position);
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
			// Rows and their ViewHolder are reused through the view tag, so findViewById runs only
			// once for each inflated row.
			if (convertView != null) {
				ret = convertView;
			} else {
				ret = inflater.inflate(R.layout.bbzx_ta_item_course, parent, false);
			}
			ViewHolder holder = (ViewHolder) ret.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.nameTv = (TextView) ret.findViewById(R.id.name_tv);
				holder.timeCountTv = (TextView) ret.findViewById(R.id.time_count_tv);
				ret.setTag(holder);
			}
			// Selection mode hides the lesson count.
			if (fromType == 2) {
				holder.timeCountTv.setVisibility(View.GONE);
			}
			CourseSimpleBean item = items.get(position);
			if (item != null) {
				holder.nameTv.setText(item.courseLabelName);
				// A lessonAmount of 12, for example, shows "12课时".
				holder.timeCountTv.setText((item.lessonAmount + "课时"));
			}
			return ret;
		}

		@Override
		public Filter getFilter() {
			// Created on the first call with the list that items refers to at that moment. Before
			// any search, items is always itemList, so the filter's source is itemList.
			if (filter == null) {
				filter = new CourseFilter(items);
			}
			return filter;
		}

		private class ViewHolder {
			TextView nameTv;
			TextView timeCountTv;
		}

		private class CourseFilter extends Filter {
			private List<CourseSimpleBean> items;

			public CourseFilter(List<CourseSimpleBean> list) {
				items = list;
			}

			@Override
			protected FilterResults performFiltering(CharSequence limitStr) {
				FilterResults results = new FilterResults();
				final List<CourseSimpleBean> list = items;
				if (limitStr == null || limitStr.length() < 1) {
					results.values = list;
					results.count = list.size();
					return results;
				}
				String limitString = limitStr.toString();
				List<CourseSimpleBean> mList = new ArrayList<>();
				for (CourseSimpleBean courseSimpleBean : list) {
					// A case-sensitive substring match: "Math" matches "Math 101" and "Applied
					// Math" but not "math club". A null or empty name never matches.
					if (!TextUtils.isEmpty(courseSimpleBean.courseLabelName) && courseSimpleBean.courseLabelName.contains(limitString)) {
						mList.add(courseSimpleBean);
					}
				}
				results.values = mList;
				results.count = mList.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread and swaps the adapter's list. After an empty query, items
				// is the same object as itemList again.
				SimpleCourseAdapter.this.items = (List<CourseSimpleBean>) results.values;
				notifyDataSetChanged();
			}

		}
	}
}
