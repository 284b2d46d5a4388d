/*
 * Lists the teachers bound to an activity in a paged pull-to-refresh list, lets the user unbind
 * one by long-press plus confirmation, and opens AddTeacherActivity to add more. initData reads
 * activityId from the intent, and unless it is -1 the value is sent with both the list request and
 * the delete request. Paging uses pageNum, pageSize and the server total mCount, and updateView
 * appends each non-empty page and advances pageNum. A long-press stores the row index and teacher
 * id in deletePosition and deleteTeacherId. After the dialog's confirm button, deleteTeacher sends
 * that id and, on success, removes that row.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.TeacherBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师管理
 */
public class TeacherManagementActivity extends BaseActivity {

	private PullToRefreshListView pulltorefreshListview;
	private TeacherManagementAdapter adapter;
	private TextView emptyTv;

	private int pageNum = 0;

	private int pageSize = 10;

	private List<TeacherBean.Teacher> mTeacherList = new ArrayList<TeacherBean.Teacher>();

	/** 总条数 */
	private int mCount;

	/**
	 * Index into mTeacherList of the row picked for unbinding. It is set on long-press and read
	 * when the delete reply reports success.
	 */
	private int deletePosition;

	/**
	 * Teacher id sent in the delete request, set together with deletePosition.
	 */
	private long deleteTeacherId;

	/**
	 * The value -1 means no activity id was supplied, and requests then leave out the activityId
	 * field.
	 */
	private long activityId = -1;

	private TipDialog tipDialog;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_teacher_management;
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
		adapter = new TeacherManagementAdapter(this, mTeacherList);
		listview.setAdapter(adapter);
		// A long-press only records the target and opens the confirmation dialog. Returning true
		// consumes the event, so no item click follows it.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去下拉刷新列表的头部
				int deleteTeacherPosition = position - 1;
				TeacherBean.Teacher teacher = mTeacherList.get(deleteTeacherPosition);
				if (teacher != null) {
					deletePosition = deleteTeacherPosition;
					deleteTeacherId = teacher.teacherId;
					tipDialog.show();
				}
				return true;
			}
		});
		// The cancel button only closes the dialog. The confirm button closes it and then calls
		// deleteTeacher with the values stored by the last long-press.
		tipDialog = new TipDialog(this).setContentText(
				"是否要解除绑定，解除绑定后将不再有该机构的相应权限")
				.setCancelText("取消").setSureText("立即解除")
				.setWaitingListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
					}
				}).setSureListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
						deleteTeacher();
					}
				});
		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bbzx_ta_add_teacher_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeacherManagementActivity.this, AddTeacherActivity.class);
				// Passes the same activityId on to the add screen, including -1 when none was
				// supplied.
				intent.putExtra("activityId", activityId);
				startActivity(intent);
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
		Intent intent = getIntent();
		// Read before the first request below, so that request already carries the activity id.
		activityId = intent.getLongExtra("activityId", -1);
		if (mTeacherList.size() == 0) {
			requestData();
		}
	}

	public void requestData() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			pulltorefreshListview.onRefreshComplete();
		} else {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("from", Constansts.getFrom());
			values.put("version", Constansts.getVerName());
			if (activityId != -1) {
				values.put("activityId", String.valueOf(activityId));
			}
			values.put("pageNum", String.valueOf(pageNum));
			values.put("pageSize", String.valueOf(pageSize));
			HttpUtil.getInstance().get(ConstantUrl.APP_GET_TEACHER_LIST, values,
					new HttpUtil.UICallback() {
						@Override
						public void onResponse(String response) {
							// The refresh animation ends here at once. A reply that fails to
							// parse, has another code or has no data changes nothing else and
							// shows no toast.
							pulltorefreshListview.onRefreshComplete();
							if (response != null) {
								TeacherBean teacherBean = GsonUtils.jsonToBean(response, TeacherBean.class);
								if (teacherBean != null
										&& "0000".equals(teacherBean.code)) {
									if (teacherBean.data != null) {
										if ("B0000".equals(teacherBean.data.status)) {
											mCount = teacherBean.data.count;
											if (mCount <= 0) {
												emptyTv.setVisibility(View.VISIBLE);
											} else {
												emptyTv.setVisibility(View.GONE);
											}

											// On page 0 the old rows are cleared before appending,
											// so a pull-down replaces the list rather than adding
											// the same rows twice.
											if (pageNum == 0) {
												mTeacherList.clear();
											}
											updateView(teacherBean.data.teachers);
										} else {
											// For any other status, a page-0 request empties the
											// list and shows the empty view, while later pages
											// keep the rows already loaded. The server's txt is
											// then shown.
											if (pageNum == 0) {
												mTeacherList.clear();
												adapter.notifyDataSetChanged();
												emptyTv.setVisibility(View.VISIBLE);
											}
											pulltorefreshListview.onRefreshComplete();
											Toast.makeText(TeacherManagementActivity.this,
													teacherBean.data.txt,
													Toast.LENGTH_SHORT).show();
										}
									}
								}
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
							Toast.makeText(TeacherManagementActivity.this,
									getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Appends a page and decides whether more pages exist. Example with pageSize 10 and mCount 23:
	 * pageNum goes to 1, 2 and 3, and only at 3 does 30 >= 23 hold, so pull-up is turned off after
	 * the third page. A null or empty page leaves pageNum unchanged and leaves pull-down only.
	 */
	private void updateView(List<TeacherBean.Teacher> teacherList) {
		if (teacherList != null && teacherList.size() > 0) {
			pageNum += 1;
			mTeacherList.addAll(teacherList);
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
	 * Posts an unbind request whose body has from, version, a params object (activityId when set,
	 * plus teacherId) and sign. A loading HUD is shown and then dismissed in both callbacks.
	 * Without a network connection only a toast appears and nothing is sent.
	 */
	private void deleteTeacher() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
		} else {
			SimpleHUD.showLoadingMessage(this, "正在处理...", true);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("from", "android");
				jsonObject.put("version",
						AppInfoUtils.getVersionNameInfo(this));
				JSONObject params = new JSONObject();
				if (activityId != -1) {
					params.put("activityId", activityId);
				}
				params.put("teacherId", deleteTeacherId);
				jsonObject.put("params", params);
				// The signature covers only the params object's JSON text: the escaped text
				// followed by Constansts.SIGN_MDD5_KEY, hashed with MD5. The from and version
				// fields are outside it.
				String paramString = params.toString();
				String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString)
						+ Constansts.SIGN_MDD5_KEY);
				jsonObject.put("sign", sign);
				HttpUtil.getInstance().post(ConstantUrl.APP_DELETE_TEACHER, jsonObject.toString(),
						new HttpUtil.UICallback() {
							@Override
							public void onResponse(String response) {
								SimpleHUD.dismiss();
								if (response != null) {
									CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
									if (commonBean != null
											&& "0000".equals(commonBean.code)) {
										if (commonBean.data != null) {
											if ("B0000".equals(commonBean.data.status)) {
												// Success removes the row locally by its stored
												// index instead of reloading, so mCount and pageNum
												// stay as they were.
												mTeacherList.remove(deletePosition);
												adapter.notifyDataSetChanged();
												Toast.makeText(TeacherManagementActivity.this,
														commonBean.data.txt,
														Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(TeacherManagementActivity.this,
														commonBean.data.txt,
														Toast.LENGTH_SHORT).show();
											}
										}
									}
								}
							}

							@Override
							public void onFailure(Exception e) {
								SimpleHUD.dismiss();
								Toast.makeText(TeacherManagementActivity.this,
										getResources().getString(R.string.bbzx_ta_connect_failure),
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws Teacher rows straight from the list passed in, which is the activity's own
	 * mTeacherList, so removals made by the activity show after notifyDataSetChanged.
	 */
	class TeacherManagementAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<TeacherBean.Teacher> teacherList;

		private Context context;

		public TeacherManagementAdapter(Context context, List<TeacherBean.Teacher> teacherList) {
			if (context != null) {
				this.inflater = LayoutInflater.from(context);
				this.teacherList = teacherList;
				this.context = context;
			} else {
				throw new IllegalArgumentException("Context must not be null");
			}
		}

		@Override
		public int getCount() {
			return teacherList != null ? teacherList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return teacherList != null ? teacherList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given and keeps the avatar, name and mobile views in
			// a ViewHolder tag, so findViewById runs only once per inflated row.
			View view = convertView != null ? convertView : inflater.inflate(
					R.layout.bbzx_ta_item_teacher_management, parent, false);
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				viewHolder.headIv = (CircleImageView) view.findViewById(R.id.head_icon);
				viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
				viewHolder.mobileTv = (TextView) view.findViewById(R.id.mobile_tv);

				view.setTag(viewHolder);
			}

			TeacherBean.Teacher teacher = teacherList.get(position);
			if (teacher != null) {
				// The avatar URL is loaded through ImageLoader with the default head display
				// options.
				ImageLoader.getInstance().displayImage(teacher.avatar, viewHolder.headIv, ImageLoaderUtils.getHeadDefault());
				viewHolder.nameTv.setText(teacher.teacherName);
				viewHolder.mobileTv.setText(teacher.mobile);
			}
			return view;
		}

		private class ViewHolder {
			CircleImageView headIv;
			TextView nameTv;
			TextView mobileTv;
		}
	}

}
