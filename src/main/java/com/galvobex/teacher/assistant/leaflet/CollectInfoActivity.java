/*
 * Lets the user build a sign-up form for a leaflet task and submit it to create a QR code. The
 * field list starts with two fixed entries and grows through names posted on the EventBus after
 * AddSignUpNameActivity is opened. Tapping any later entry turns it on or off. Preview and submit
 * both join the selected names into one comma-separated string. Submit wraps that string with the
 * two text fields in a signed JSON request and, on success, offers a choice between viewing one QR
 * code and generating several.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.AddSignUpNameActivity;
import com.seldevex.assistant.adapter.CollectInfoAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.SignUpItem;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.FullListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectInfoActivity extends Activity implements AdapterView.OnItemClickListener {
	//定义：变量常量区
	public static final String TAG = "tag.CollectInfoFragment";
	Activity activity;
	@Bind(R.id.pre_collect_tv)
	TextView pre_collect_tv;

	@Bind(R.id.collect_information_title)
	TextView collectInformationTitle;
	@Bind(R.id.collect_information_title_tv)
	EditText collectInformationTitleTv;
	@Bind(R.id.title_qr_introduce_tv)
	TextView titleQrIntroduceTv;
	@Bind(R.id.create_qrcode_btn_listview)
	FullListView createQrcodeBtnListview;
	@Bind(R.id.add_conlect_tv)
	TextView addConlectTv;
	@Bind(R.id.add_conlect_ll)
	LinearLayout add_conlect_ll;
	@Bind(R.id.create_qrcode_btn)
	Button createQrcodeBtn;
	@Bind(R.id.collect_information_root)
	LinearLayout collectInformationRoot;
	@Bind(R.id.scroll_view)
	ScrollView scrollView;
	@Bind(R.id.collect_information_task_name)
	EditText collect_information_task_name;

	private ScrollView mScrollView;
	/**
	 * Counts the names added through the bus. It is used only to hide the add row once it reaches
	 * three.
	 */
	private int count;
	private CollectInfoAdapter adapter;
	/**
	 * Backing list shared with the adapter, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<SignUpItem> itemList = new ArrayList<SignUpItem>();

	/**
	 * EventBus calls this on the main thread for each CommonEventBus posted while the activity is
	 * registered. Each non-empty message is appended as a selected field. With the two defaults
	 * plus three additions the list holds five entries, and the add row becomes invisible but
	 * still takes up its space.
	 */
	public void onEventMainThread(CommonEventBus commonEventBus) {
		if (!commonEventBus.getMsg().isEmpty()) {
			String name = commonEventBus.getMsg();
			if (!TextUtils.isEmpty(name)) {
				count++;
				if (count == 3) {
					add_conlect_ll.setVisibility(View.INVISIBLE);
				}
				itemList.add(itemList.size(), new SignUpItem(name, true));
				adapter.notifyDataSetChanged();

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_information);
		activity = this;

		// Registered here and unregistered in onDestroy, so events arrive for the whole life of
		// the screen. That includes the time AddSignUpNameActivity is in front, which is when new
		// names are posted.
		EventBus.getDefault().register(this);
		ButterKnife.bind(this);

		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		createQrcodeBtnListview.setFocusable(false);
		// These are the two default fields. onItemClick never toggles positions 0 and 1, so they
		// stay selected and the joined string is never empty.
		itemList.add(new SignUpItem("姓名", true));
		itemList.add(new SignUpItem("手机号", true));
		adapter = new CollectInfoAdapter(this, itemList);
		createQrcodeBtnListview.setAdapter(adapter);
		createQrcodeBtnListview.setOnItemClickListener(this);
		collectInformationTitleTv.setText("欢迎报名");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@OnClick({R.id.bbzx_ta_back, R.id.pre_collect_tv, R.id.add_conlect_tv, R.id.create_qrcode_btn})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bbzx_ta_back:
				finish();
				break;
			case R.id.pre_collect_tv://预览
			{
				StringBuilder mStringBuilder = new StringBuilder();
				// The title field is sent to the preview as theme, whereas postCollecInfo sends
				// this same field as taskTitle.
				String theme = collectInformationTitleTv.getText().toString();
				Intent intent = new Intent(CollectInfoActivity.this, PreCollectInfoActivity.class);
				for (int i = 0; i < itemList.size(); i++) {
					SignUpItem signUpItem = itemList.get(i);
					if (signUpItem.select) {
						mStringBuilder.append(signUpItem.name).append(",");
					}
				}
				// Cuts off the trailing comma: the selected "姓名" and "手机号" build "姓名,手机号,", which
				// becomes "姓名,手机号".
				String name = mStringBuilder.substring(0,mStringBuilder.length()-1).toString();
				intent.putExtra("theme", theme);
				intent.putExtra("signupRequire", name);
				startActivity(intent);
			}
			break;
			case R.id.add_conlect_tv:
				startActivity(new Intent(CollectInfoActivity.this, AddSignUpNameActivity.class));
				break;
			case R.id.create_qrcode_btn://生成二维码
				postCollecInfo();
				break;
			default:
				break;
		}
	}

	/**
	 * Checks the network and both text fields first and returns with a toast if any check fails.
	 * Otherwise it posts the request and leaves the result to the callback.
	 */
	private void postCollecInfo() {
		if (!NetWorkUtils.isNetworkConnected(activity)) {
			Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}

		final String title = collectInformationTitleTv.getText().toString();
		String task_name = collect_information_task_name.getText().toString().trim();

		if (StringUtil.isEmpty(task_name)) {
			Toast.makeText(activity, "请完善信息", Toast.LENGTH_SHORT).show();
			return;
		}

		if (StringUtil.isEmpty(title)) {
			Toast.makeText(activity, "请完善信息", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			//封装json外面那层
			jsonObject.put("from", "android");
			jsonObject.put("version", AppInfoUtils.getVersionNameInfo(activity));

			JSONObject params = new JSONObject();
			StringBuilder mStringBuilder = new StringBuilder();
			for (int i = 0; i < itemList.size(); i++) {
				SignUpItem signUpItem = itemList.get(i);
				if (signUpItem.select) {
					mStringBuilder.append(signUpItem.name).append(",");
				}
			}
			String name = mStringBuilder.substring(0,mStringBuilder.length()-1).toString();
			params.put("taskTitle", title);
			// The task-name field goes under theme, and the title field goes under taskTitle.
			params.put("theme", task_name);
			params.put("signupRequire", name);
			jsonObject.put("params", params);
			String json = params.toString();
			// The signature is the MD5 of the serialized params object with the shared key
			// appended. The outer from and version fields are not covered by it.
			String sign = CipherUtils.md5(json + Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);

			SimpleHUD.showLoadingMessage(activity, "正在处理...", true);
			HttpUtil.getInstance().post(ConstantUrl.POST_PLACE_PUSH_COLLECT_URL, jsonObject.toString(), new HttpUtil.UICallback() {
				@Override
				public void onResponse(String json) {
					// The loading indicator is dismissed first on every response. A null body, a
					// code other than "0000" or a missing data object ends the callback with no
					// message.
					SimpleHUD.dismiss();
					if (json == null)
						return;
					final CommonBean qRcodeBean  = GsonUtils.jsonToBean(json, CommonBean.class);
					if (qRcodeBean == null || !"0000".equals(qRcodeBean.code) || qRcodeBean.data == null)
						return;

					// Status "B0000" marks the task as created. Any other status shows the
					// server's txt text instead.
					if ("B0000".equals(qRcodeBean.data.status)) {

						// The dialog is not cancelable, so the user must pick one of the two
						// buttons. Both buttons pass activityId as a string extra and finish this
						// screen.
						final NewTipDialog simpleDialog = new NewTipDialog(activity).setCancelable(false);
						simpleDialog.setContentText("任务已生成\n如需监控多个地点的发单效果，可以再生成多个二维码。").setLeftText("暂不需要").setRightText("生成多个二维码");

						simpleDialog.setLeftListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, LookOneQrCodeActivity.class);
                                intent.putExtra("taskId", "" + qRcodeBean.data.activityId);
								startActivity(intent);
								finish();
							}
						}).setRightListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, GenerateQRActivity.class);
                                intent.putExtra("taskId", "" + qRcodeBean.data.activityId);
								startActivity(intent);
								finish();
							}
						});
						simpleDialog.show();

					} else {
						SimpleHUD.dismiss();
						Toast.makeText(activity, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Exception e) {
					SimpleHUD.dismiss();
					Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			// A JSONException can only come from building the body, which happens before the
			// request is sent.
			SimpleHUD.dismiss();
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are the fixed name and phone fields and cannot be deselected. Any
		// later entry flips its select flag, and the list is redrawn.
		if (position >= 0 && position < itemList.size() && position != 0 && position != 1) {
			SignUpItem checkinItem = itemList.get(position);
			checkinItem.select = !checkinItem.select;
			adapter.notifyDataSetChanged();
		}
	}
}
