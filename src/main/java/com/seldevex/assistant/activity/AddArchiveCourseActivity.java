/*
 * Shows a form for adding or editing a course. With a positive courseLabelId it fetches the course
 * detail, fills the form and locks fields the server already has values for; otherwise the form
 * starts blank. Saving checks the text fields, turns the validity label back into a month count,
 * signs the parameters with an MD5 digest and posts them, then closes on success. The validity
 * TextView is shared state: the option dialog and the detail loader write its label text, and the
 * save path parses it.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.CourseDetailBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CashierInputFilter;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.widget.SingleOptionDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/编辑档案课程
 */
public class AddArchiveCourseActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleTv;
	private EditText nameEdt;
	private EditText priceEdt;
	private TextView moneyMarkTv;
	private EditText totalCourseHourEdt;
	private EditText perCourseHourEdt;
	private TextView validTv;
	private View validRl;
	private ImageView validRightArrowIv;
	/**
	 * Id of the course being edited. It is -1 when the intent carries none, and any value above
	 * zero puts the screen into edit mode and is sent back on save.
	 */
	private long courseLabelId;
	private SingleOptionDialog singleOptionDialog;
	/**
	 * Opening mode read from the intent. A value of 2 swaps the title for the linking text and
	 * makes a successful save finish silently.
	 */
	private int fromType = 1;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_add_archive_course;
	}

	/**
	 * Finds the views and wires their listeners. initData, requestData and saveCourse all use the
	 * fields assigned here.
	 */
	@Override
	public void onBindView() {
		titleTv = (TextView) findViewById(R.id.title_tv);
		nameEdt = (EditText) findViewById(R.id.name_edt);
		priceEdt = (EditText) findViewById(R.id.price_edt);
		moneyMarkTv = (TextView) findViewById(R.id.money_mark_tv);
		totalCourseHourEdt = (EditText) findViewById(R.id.total_course_hour_edt);
		perCourseHourEdt = (EditText) findViewById(R.id.per_course_hour_edt);
		validTv = (TextView) findViewById(R.id.valid_tv);
		validRightArrowIv = (ImageView) findViewById(R.id.right_arrow_iv);
		// 金额输入过滤，总长度不超过7个字符
		InputFilter[] filters = { new CashierInputFilter(),
				new InputFilter.LengthFilter(7) };
		priceEdt.setFilters(filters);
		validRl = findViewById(R.id.valid_rl);
		validRl.setOnClickListener(this);

		findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
		findViewById(R.id.save_tv).setOnClickListener(this);

		// The chosen option text goes straight into validTv, so saveCourse can only parse options
		// shaped like the permanent label or 'N个月'.
		singleOptionDialog = new SingleOptionDialog(this, 2);
		singleOptionDialog
				.setSingleOptionListener(new SingleOptionDialog.OnSingleOptionClickListener() {
					@Override
					public void onClick(String singleOption) {
						validTv.setText(singleOption);
					}
				});

		// Shows the currency mark only while the price has non-blank text. For example, typing '5'
		// shows it and deleting back to empty hides it.
		priceEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String priceStr = priceEdt.getText().toString().trim();
				if (!TextUtils.isEmpty(priceStr)) {
					moneyMarkTv.setVisibility(View.VISIBLE);
				} else {
					moneyMarkTv.setVisibility(View.GONE);
				}
			}
		});

		totalCourseHourEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String classAmoutStr = totalCourseHourEdt.getText().toString()
						.trim();
				// A value starting with a zero digit, such as '0' or '05', empties the field. The
				// setText call re-enters this watcher with empty text, and the emptiness check
				// ends it there.
				if (!TextUtils.isEmpty(classAmoutStr)
						&& classAmoutStr.indexOf('0') == 0) {
					totalCourseHourEdt.setText("");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		perCourseHourEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String classDurationStr = perCourseHourEdt.getText().toString()
						.trim();
				// Same leading-zero rule as the total-hours field, applied to the per-lesson
				// duration.
				if (!TextUtils.isEmpty(classDurationStr)
						&& classDurationStr.indexOf('0') == 0) {
					perCourseHourEdt.setText("");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// The -1 default means no id was passed, which keeps the screen in add mode and skips the
		// detail request.
		courseLabelId = intent.getLongExtra("courseLabelId", -1L);
		fromType = intent.getIntExtra("fromType", 1);
		if (courseLabelId > 0) {
			if (fromType == 2) {
				titleTv.setText("关联课程");
			} else {
				titleTv.setText("编辑课程");
			}
			requestData();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bbzx_ta_back:
			finish();
			break;
		case R.id.save_tv:
			saveCourse();
			break;
		case R.id.valid_rl:
			singleOptionDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the course detail for courseLabelId with a GET and fills the form. A blocking
	 * loading HUD is shown, and both callbacks dismiss it.
	 */
	private void requestData() {
		// Without a connection the form stays blank and no HUD is shown.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("from", Constansts.getFrom());
		paramsMap.put("version", Constansts.getVerName());
		paramsMap.put("courseId", String.valueOf(courseLabelId));
		HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_COURSE_DETAIL_INFO,
				paramsMap, new HttpUtil.UICallback() {
					@Override
					public void onResponse(String response) {
						SimpleHUD.dismiss();
						if (response != null) {
							CourseDetailBean courseDetailBean = GsonUtils
									.jsonToBean(response, CourseDetailBean.class);
							if (courseDetailBean != null) {
								// The form is filled only when code is '0000' and status is
								// 'B0000'. Any other status shows the server's txt. Any other
								// code, or a response that parses to null, leaves the form
								// unchanged with no message.
								if ("0000".equals(courseDetailBean.code)) {
									if (courseDetailBean.data != null) {
										if ("B0000"
												.equals(courseDetailBean.data.status)) {
											nameEdt.setText(courseDetailBean.data.courseName);
											priceEdt.setText(""
													+ courseDetailBean.data.coursePrice);
											moneyMarkTv
													.setVisibility(View.VISIBLE);
											totalCourseHourEdt
													.setText(String
															.valueOf(courseDetailBean.data.lessonAmount));
											perCourseHourEdt
													.setText(String
															.valueOf(courseDetailBean.data.lessonDuration));
											// A positive lessonAmount disables the total-hours
											// field. A zero amount leaves the field editable.
											if (courseDetailBean.data.lessonAmount > 0) {
												totalCourseHourEdt
														.setFocusable(false);
												totalCourseHourEdt
														.setEnabled(false);
											}
											// A positive lessonDuration locks the per-lesson field
											// and also the validity row. It hides the row's arrow
											// and detaches its click listener, so the picker can
											// no longer open.
											if (courseDetailBean.data.lessonDuration > 0) {
												perCourseHourEdt
														.setFocusable(false);
												perCourseHourEdt
														.setEnabled(false);
												validRightArrowIv
														.setVisibility(View.GONE);
												validRl.setOnClickListener(null);
											}
											// A validity of 0 maps to the permanent label and any
											// other value to 'N个月', which are the two forms
											// saveCourse parses back. For example, 6 becomes
											// '6个月'.
											if (courseDetailBean.data.lessonValidPeriod == 0) {
												validTv.setText("永久有效");
											} else {
												validTv.setText(courseDetailBean.data.lessonValidPeriod
														+ "个月");
											}
										} else {
											Toast.makeText(AddArchiveCourseActivity.this,
													courseDetailBean.data.txt,
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						// On a request failure the HUD is dismissed and the generic
						// connection-failure string is shown.
						SimpleHUD.dismiss();
						Toast.makeText(
								AddArchiveCourseActivity.this,
								getResources().getString(
										R.string.bbzx_ta_connect_failure),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Reads the form and checks that name, price and both hour fields are non-empty, then builds
	 * and posts the signed save request. The validity label is not part of the empty check.
	 */
	private void saveCourse() {
		String nameStr = nameEdt.getText().toString().trim();
		String priceStr = priceEdt.getText().toString().trim();
		String totalClassAmoutStr = totalCourseHourEdt.getText().toString()
				.trim();
		String classDurationStr = perCourseHourEdt.getText().toString().trim();
		String validStr = validTv.getText().toString();

		if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(priceStr)
				|| TextUtils.isEmpty(totalClassAmoutStr)
				|| TextUtils.isEmpty(classDurationStr)) {
			Toast.makeText(this, "请完善内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		// The value stays -1 when the label matches neither form. '永久有效' gives 0, and '12个月' is
		// cut before '个' to give 12.
		int valid = -1;
		if (validStr.contains("永久有效")) {
			valid = 0;
		} else {
			if (validStr.contains("个月")) {
				int index = validStr.indexOf("个");
				String validMonth = validStr.substring(0, index);
				valid = Integer.parseInt(validMonth);
			}
		}
		double price = 0;
		double totalClassAmout = 0;
		double classDuration = 0;
		// Price may be a decimal, but both hour fields must parse as whole numbers. So '1.5' in
		// either one ends here with the input-error toast, before the HUD or any request.
		try {
			price = Double.parseDouble(priceStr);
			totalClassAmout = Integer.parseInt(totalClassAmoutStr);
			classDuration = Integer.parseInt(classDurationStr);
		} catch (Exception e) {
			Toast.makeText(this, "输入数据错误", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在保存...", false);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", Constansts.getVerName());
			JSONObject paramObj = new JSONObject();
			paramObj.put("courseLabelName", nameStr);
			// The id is included only when editing, so a new course is sent without courseLabelId.
			if (courseLabelId > 0) {
				paramObj.put("courseLabelId", courseLabelId);
			}
			paramObj.put("coursePrice", price);
			paramObj.put("lessonAmount", totalClassAmout);
			paramObj.put("lessonDuration", classDuration);
			paramObj.put("lessonValidPeriod", valid);
			jsonObject.put("params", paramObj);
			// The signature covers only the inner params JSON: its string plus the key constant is
			// MD5-hashed and sent as sign next to from and version. Any field meant to be covered
			// must be put into paramObj before this line.
			String paramStr = paramObj.toString();
			String signStr = paramStr + Constansts.SIGN_MDD5_KEY;
			String key = CipherUtils.md5(signStr);
			jsonObject.put("sign", key);
			String url = ConstantUrl.APP_SAVE_COURSE_NAME_LABEL;
			HttpUtil.getInstance().post(url, jsonObject.toString(),
					new HttpUtil.UICallback() {
						@Override
						public void onResponse(String response) {
							SimpleHUD.dismiss();
							if (response != null) {
								CommonBean commonBean = GsonUtils.jsonToBean(
										response, CommonBean.class);
								if (commonBean != null) {
									if ("0000".equals(commonBean.code)) {
										if (commonBean.data != null) {
											if ("B0000"
													.equals(commonBean.data.status)) {
												// With fromType 2 the screen closes without a toast
												// or a refresh event. Other modes show the server
												// text and post an event tagged 'SimpleCourseList'
												// before finishing.
												if (fromType != 2) {
													Toast.makeText(
															AddArchiveCourseActivity.this,
															commonBean.data.txt,
															Toast.LENGTH_SHORT)
															.show();
													// 通知课程列表刷新
													ArchiveCourseEventbus archiveCourseEventbus = new ArchiveCourseEventbus(
															"SimpleCourseList");
													EventBus.getDefault().post(
															archiveCourseEventbus);
												}
												AddArchiveCourseActivity.this
														.finish();
											} else {
												// A non-'B0000' status keeps the screen open and
												// shows the server's txt so the user can correct the
												// input.
												Toast.makeText(
														AddArchiveCourseActivity.this,
														commonBean.data.txt,
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e) {
							SimpleHUD.dismiss();
							Toast.makeText(
									AddArchiveCourseActivity.this,
									getResources().getString(
											R.string.bbzx_ta_connect_failure),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			// A failure while building the JSON dismisses the HUD shown above and logs the trace,
			// leaving the screen open with the entered values.
			SimpleHUD.dismiss();
			e.printStackTrace();
		}
	}
}
