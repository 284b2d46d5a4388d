/*
 * Shows the classes a student can be moved to and carries out the move. initData reads the
 * student, class and course ids from the launching Intent, and requestData loads the transferable
 * classes into mClassList, which the inner adapter draws. Tapping a row stores its index in
 * curIndex and opens the confirmation dialog built in onBindView. Confirming calls changeClass,
 * which posts a signed transfer request; on success it broadcasts an ArchiveCourseEventbus event
 * and closes the screen. The response handlers use views and the adapter that onBindView creates,
 * so it must run before any request is sent.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ArchiveStudentBean;
import com.seldevex.assistant.domain.ChangeClassBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转班界面
 */
public class ChangeClassActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView emptyView, studentTv;
	private NewTipDialog newTipDialog;
	/**
	 * The adapter keeps this same list object, so responses clear and refill it in place and then
	 * notify the adapter. Assigning a new list to the field would leave the adapter showing the
	 * old one.
	 */
	private List<ChangeClassBean.ChangeClass> mClassList = new ArrayList<ChangeClassBean.ChangeClass>();
	private ChangeClassAdapter adapter;
	private long studentId, originalClassId, originalCourseId;
	/**
	 * -1 means no row has been chosen yet. It is set only in onItemClick, and the dialog's confirm
	 * button does nothing while it is still -1.
	 */
	private int curIndex = -1;
	/**
	 * Filled from the class-list response. While it is null, row taps open no dialog, because the
	 * dialog text needs the student's name and remaining lessons.
	 */
	private ArchiveStudentBean studentInfo;


	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_change_class;
	}

	@Override
	public void onBindView() {

		emptyView = (TextView) findViewById(R.id.empty_tv);
		studentTv = (TextView) findViewById(R.id.student_info_tv);

		ListView listView = (ListView) findViewById(R.id.list_view);

		adapter = new ChangeClassAdapter(this, mClassList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// One dialog is built and reused. Each row tap only replaces its content before showing
		// it.
		newTipDialog = new NewTipDialog(this)
				.setLeftText("取消")
				.setRightText("确认")
				.setLeftListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						newTipDialog.dismiss();
					}
				})
				.setRightListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						newTipDialog.dismiss();
						if (curIndex > -1) {
							ChangeClassBean.ChangeClass changeClass = mClassList.get(curIndex);
							changeClass(changeClass.classId);
						}

					}
				});
		newTipDialog.setGravity(Gravity.LEFT);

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
		Intent intent = getIntent();
		// -1L marks a missing extra, so a caller that leaves out any of the three ids gets an
		// empty screen with no request made.
		studentId = intent.getLongExtra("studentId", -1L);
		originalClassId = intent.getLongExtra("classId", -1L);
		originalCourseId = intent.getLongExtra("courseId", -1L);
		if (studentId != -1L && originalCourseId != -1L
				&& originalClassId != -1L) {
			requestData();
		}
	}

	public void requestData() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
		} else {
			SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);

			// Query parameters sent with the GET request: from and version, plus the three ids
			// taken from the Intent.
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("from", Constansts.getFrom());
			values.put("version", Constansts.getVerName());
			values.put("studentId", String.valueOf(studentId));
			values.put("classId", String.valueOf(originalClassId));
			values.put("courseId", String.valueOf(originalCourseId));
			HttpUtil.getInstance().get(
					ConstantUrl.APP_QUERY_TRANSFERABLE_CLASS_LIST, values,
					new HttpUtil.UICallback() {

						@Override
						public void onResponse(String response) {
							SimpleHUD.dismiss();
							if (response != null) {
								ChangeClassBean changeClassBean = GsonUtils
										.jsonToBean(response,
												ChangeClassBean.class);
								// The result is used only when code is "0000" and data is present.
								// Any other reply only dismisses the loading HUD and leaves the
								// views unchanged.
								if (changeClassBean != null
										&& "0000".equals(changeClassBean.code)
										&& changeClassBean.data != null) {
									if ("B0000"
											.equals(changeClassBean.data.status)) {
										studentInfo = changeClassBean.data.student;
										if (studentInfo != null) {
											studentTv.setText("学员："
													+ studentInfo.studentName
													+ "  剩余课时："
													+ studentInfo.remainLessonNum);
										}
										// A non-empty classList replaces the rows. An empty or
										// null classList hides the student line as well and shows
										// the empty view.
										if (changeClassBean.data.classList != null
												&& changeClassBean.data.classList
														.size() > 0) {
											emptyView.setVisibility(View.GONE);
											mClassList.clear();
											mClassList
													.addAll(changeClassBean.data.classList);
											adapter.notifyDataSetChanged();
										} else {
											studentTv
													.setVisibility(View.GONE);
											emptyView
													.setVisibility(View.VISIBLE);
										}
									} else {
										// data.status is not "B0000": show the empty view and the
										// server's own text.
										emptyView.setVisibility(View.VISIBLE);
										Toast.makeText(
												ChangeClassActivity.this,
												changeClassBean.data.txt,
												Toast.LENGTH_SHORT)
												.show();
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							// On a network or HTTP failure the empty view is shown whatever is
							// already listed.
							emptyView.setVisibility(View.VISIBLE);
							Toast.makeText(
									ChangeClassActivity.this,
									getResources().getString(
											R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 修改课程班级
	 * 
	 * @param toClassId
	 */
	private void changeClass(long toClassId) {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
		} else {
			SimpleHUD.showLoadingMessage(this, "正在转班...", false);
			// Request body: from, version, a nested params object and a sign field.
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("from", "android");
				jsonObject.put("version", Constansts.getVerName());

				JSONObject params = new JSONObject();
				params.put("studentId", studentId);
				params.put("fromClassId", originalClassId);
				params.put("fromCourseId", originalCourseId);
				params.put("toClassId", toClassId);
				jsonObject.put("params", params);
				// The signature covers only params as serialized at this point, with SIGN_MDD5_KEY
				// appended before the MD5 is taken. A field added to params after this line would
				// not be signed, and from/version are never signed.
				String paramString = params.toString();
				paramString += Constansts.SIGN_MDD5_KEY;
				String sign = CipherUtils.md5(paramString);
				jsonObject.put("sign", sign);

				HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_TRANSFE_CLASS_,
						jsonObject.toString(), new HttpUtil.UICallback() {

							@Override
							public void onResponse(String response) {
								SimpleHUD.dismiss();
								if (response != null) {
									CommonBean commonBean = GsonUtils.jsonToBean(
											response, CommonBean.class);
									if (commonBean != null
											&& "0000".equals(commonBean.code)
											&& commonBean.data != null) {
										// Both success and failure statuses show data.txt. Only
										// success also notifies and closes.
										if ("B0000"
												.equals(commonBean.data.status)) {
											Toast.makeText(
													ChangeClassActivity.this, commonBean.data.txt,
													Toast.LENGTH_SHORT)
													.show();
											// Posted on the default EventBus before finish, so any
											// registered subscriber learns that the transfer
											// succeeded.
											ArchiveCourseEventbus archiveCourseEventbus=new ArchiveCourseEventbus("transferClassSuccess");
											EventBus.getDefault().post(archiveCourseEventbus);
											finish();
										} else {
											Toast.makeText(
													ChangeClassActivity.this, commonBean.data.txt,
													Toast.LENGTH_SHORT)
													.show();
										}
									}
								}
							}

							@Override
							public void onFailure(Exception e) {
								SimpleHUD.dismiss();
								Toast.makeText(
										ChangeClassActivity.this,
										getResources().getString(
												R.string.bbzx_ta_connect_failure),
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (JSONException e) {
				// JSONObject.put throws only for values it rejects. Dismissing here keeps the
				// loading HUD from staying on screen when the request is never sent.
				SimpleHUD.dismiss();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has no header rows, so position indexes mClassList directly.
		ChangeClassBean.ChangeClass changeClass = mClassList.get(position);
		if (studentInfo != null) {
			curIndex = position;
			// The dialog text is HTML: student name, the transfer label and the target class on
			// the first line. Remaining lessons, next start time and location follow on separate
			// lines. Html.fromHtml turns it into a Spanned for the dialog.
			String content1 = "<font size=\"28\";color=\"#333333\">"
					+ studentInfo.studentName
					+ "&nbsp;&nbsp"
					+ "</font>"
					+ "<font size=\"24\";color=\"#999999\">"
					+ "转班至" + "&nbsp;&nbsp" + "</font>"
					+ "<font size=\"28\";color=\"#333333\">"
					+ changeClass.className
					+ "</font>";

			String content2 = "<br/><br/><font size=\"24\";color=\"#999999\">"
					+ "剩余课时："
					+ studentInfo.remainLessonNum
					+ "</font>";

			String content3 = "<br/><font size=\"24\";color=\"#999999\">"
					+ "上课时间："
					+ changeClass.nextSectionStartTime
					+ "</font>";

			String content4 = "<br/><font size=\"24\";color=\"#999999\">"
					+ "上课地点："
					+ changeClass.nextSectionLocation
					+ "</font>";

			newTipDialog.setContentSpanned(Html.fromHtml(content1 + content2
					+ content3 + content4));

			newTipDialog.show();
		}
	}

	/**
	 * Draws each class row from the shared list: class name prefixed by lesson progress, next
	 * session time with lesson count, and location.
	 */
	class ChangeClassAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ChangeClassBean.ChangeClass> items;

		public ChangeClassAdapter(Context context,
				List<ChangeClassBean.ChangeClass> items) {
			// Fails at construction, because the inflater is obtained from the context.
			if (context == null) {
				throw new IllegalArgumentException("Context must not be null");
			}
			inflater = LayoutInflater.from(context);
			this.items = items;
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
			// Reuses a recycled row when the ListView offers one, and inflates a new row
			// otherwise.
			if (convertView != null) {
				ret = convertView;
			} else {
				ret = inflater.inflate(R.layout.bbzx_ta_item_change_class,
						parent, false);
			}
			// The ViewHolder kept in the row's tag avoids calling findViewById again for recycled
			// rows.
			ViewHolder holder = (ViewHolder) ret.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.classNameTv = (TextView) ret
						.findViewById(R.id.class_name_tv);
				holder.timeTv = (TextView) ret.findViewById(R.id.time_tv);
				holder.addressTv = (TextView) ret.findViewById(R.id.address_tv);
				ret.setTag(holder);
			}
			ChangeClassBean.ChangeClass changeClass = items.get(position);
			if (changeClass != null) {
				// For example, lessonProgress "3/10" and className "A" give "[3/10]A". The time
				// line reads start time, two spaces, then the lesson count followed by 课时.
				holder.classNameTv.setText("["+changeClass.lessonProgress+"]"+changeClass.className);
				holder.timeTv.setText(changeClass.nextSectionStartTime + "  "
						+ changeClass.nextSectionLessonNum + "课时");
				holder.addressTv.setText(changeClass.nextSectionLocation);
			}

			return ret;
		}

		private class ViewHolder {
			TextView classNameTv;
			TextView timeTv;
			TextView addressTv;
		}
	}
}
