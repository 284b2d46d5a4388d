/*
 * Form for adding a helper teacher by name and mobile number, optionally tied to the "activityId"
 * extra. afterTextChanged keeps the finish button disabled and dimmed until both fields hold
 * non-blank text. A tap then runs addTeacher, which checks the number, signs the params and posts
 * them, closing the screen on success. A tip link opens an explanation window, and
 * onResume/onPause report the page to the Umeng analytics agent.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.HttpUtil.UICallback;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.window.AuditExplainWindow;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能简述：添加帮手老师
 */
public class AddTeacherActivity extends BaseActivity implements
		OnClickListener, TextWatcher {
	private EditText nameEdt, mobileEdt;
	private Button finishBtn;
	private AuditExplainWindow auditWindow;
	/**
	 * -1 when the extra is absent; the id is sent only when it differs from -1.
	 */
	private long activityId;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_add_teacher;
	}

	@Override
	public void onBindView() {
		nameEdt=(EditText) findViewById(R.id.bbzx_ta_name_edt);
		mobileEdt=(EditText) findViewById(R.id.bbzx_ta_phone_edt);
		finishBtn=(Button) findViewById(R.id.bbzx_ta_activity_finish_btn);

		nameEdt.addTextChangedListener(this);
		mobileEdt.addTextChangedListener(this);
		
		findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		// This must follow setOnClickListener, which makes a view clickable again; the button
		// stays disabled until afterTextChanged sees both fields filled.
		finishBtn.setClickable(false);
		findViewById(R.id.bbzx_ta_tip_tv).setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent intent=getIntent();
		activityId=intent.getLongExtra("activityId",-1);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bbzx_ta_activity_finish_btn://完成
			addTeacher();
			break;
		case R.id.bbzx_ta_back:
			finish();
			break;
		case R.id.bbzx_ta_tip_tv:
			// The window is created on the first tap and reused afterwards.
			if (auditWindow == null) {
				auditWindow = new AuditExplainWindow(this,finishBtn);
			}
			auditWindow.showWindow();
			break;
		}
	}
	/**
	 * 功能简述:新建帮手老师
	 */
	private void addTeacher() {
		String realName=nameEdt.getText().toString().trim();
		String mobile=mobileEdt.getText().toString().trim();
		// Only the mobile number is validated here; the name just has to be non-blank, which the
		// button state already enforces.
		if(!ValidateUtils.isMobile(mobile)){
			Toast.makeText(AddTeacherActivity.this,"请输入正确手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetWorkUtils.isNetworkConnected(AddTeacherActivity.this)) {
			Toast.makeText(AddTeacherActivity.this,"网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(AddTeacherActivity.this, "正在处理...", true);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", AppInfoUtils.getVersionNameInfo(AddTeacherActivity.this));

			JSONObject params = new JSONObject();
			if(activityId!=-1){
				params.put("activityId", activityId);
			}
			params.put("realName", realName);
			params.put("mobile", mobile);
			jsonObject.put("params", params);
			String paramString = params.toString();
			// The params text goes through ValidateUtils.escapeCharacter before the fixed key is
			// appended and hashed, so the signed text is the escaped form, not the raw JSON.
			String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString)+ Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);
			HttpUtil.getInstance().post(ConstantUrl.APP_ADD_TEACHER, jsonObject.toString(),new UICallback() {

				@Override
				public void onResponse(String response) {
					SimpleHUD.dismiss();
					if (response!=null) {
						CommonBean commonBean=GsonUtils.jsonToBean(response, CommonBean.class);
						if(commonBean!=null&&"0000".equals(commonBean.code)){
							if(commonBean.data!=null){
								// On "B0000" the screen closes and the server's txt is shown; any
								// other status shows txt and keeps the form open for another try.
								if("B0000".equals(commonBean.data.status)){
									finish();
									Toast.makeText(AddTeacherActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(AddTeacherActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
				
				@Override
				public void onFailure(Exception e) {
					SimpleHUD.dismiss();
					Toast.makeText(AddTeacherActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent records the time spent on this page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit to either field, and trimming means a field of only spaces counts
		// as empty. Both the clickable flag and the text colour (white vs. 60% white) follow the
		// same condition.
		if (!"".equals(nameEdt.getText().toString().trim()) && !"".equals(mobileEdt.getText().toString().trim()) ) {
			if (!finishBtn.isClickable()) {
				finishBtn.setClickable(true);
			}
			finishBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
		}else{
			if (finishBtn.isClickable()) {
				finishBtn.setClickable(false);
			}
			finishBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_60_white));
		}
		
	}
}
