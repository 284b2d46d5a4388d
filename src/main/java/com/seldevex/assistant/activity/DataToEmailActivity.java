/*
 * Lets the user enter an email address, sends it to a server, and on success stores it in the
 * cached user data. onBindView binds the views, prefills the field with the stored email and
 * registers title-bar clicks. The left item closes the screen and the right item calls
 * saveToEmail. saveToEmail validates the input, builds a signed JSON request and posts it. The
 * response callback dismisses the loading indicator, then either finishes the activity or shows
 * the server's message.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.RegexUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataToEmailActivity extends BaseActivity {

	@Bind(R.id.titleBar)
	BaseTitleBar titleBar;

	@Bind(R.id.editText)
	EditText editText;

	/**
	 * Holds the trimmed address at send time; the response callback reads it to update the cached
	 * user email, so it reflects the last submission.
	 */
	private String mMail;

	public static void showActivity(Context context) {
		Intent intent = new Intent(context, DataToEmailActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_to_email;
	}

	@Override
	public void onBindView() {
		ButterKnife.bind(this);
		titleBar.addRightText(R.string.ok, R.color.recharge);
		// Prefills the field only when the cached email is non-empty.
		if (!TextUtils.isEmpty(MyUserInfo.getInstance().getUserData().getEmail())) {
			editText.setText(MyUserInfo.getInstance().getUserData().getEmail());
		}
		registListener();
	}

	private void registListener(){
		titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
			@Override
			public void onItemClick(BaseTitleBar titleBar, int viewId) {
				switch (viewId) {
					case R.id.left_layout:
						finish();
						break;
					case R.id.right_layout:
						saveToEmail();
						break;
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	private void saveToEmail() {
		mMail = editText.getText().toString().trim();
		// Checks run in the order empty, format, connectivity; the first failure shows a toast and
		// nothing is sent.
		if (TextUtils.isEmpty(mMail)) {
			Toast.makeText(this, "请完善内容", Toast.LENGTH_SHORT).show();
		} else if (!RegexUtils.checkEmaile(mMail)) {
			Toast.makeText(this, "请输入正确邮箱", Toast.LENGTH_SHORT).show();
		} else if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
		} else {
			SimpleHUD.showLoadingMessage(this, "正在处理...", true);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("from", "android");
				jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
				JSONObject param = new JSONObject();
				param.put("email", mMail);
				jsonObject.put("params", param);
				String paramString = param.toString();
				// The signature is the MD5 of the escaped params JSON with a constant key
				// appended, so it covers only the params object, not the from or version fields.
				String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
				jsonObject.put("sign", sign);
				HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_EMAIL, jsonObject.toString(), new HttpUtil.UICallback() {
					@Override
					public void onResponse(String result) {
						SimpleHUD.dismiss();
						if (result != null) {
							CommonBean commonBean = GsonUtils.jsonToBean(result, CommonBean.class);
							if (commonBean != null) {
								// Success requires code 0000, non-null data and status B0000. Any
								// other status shows the server text and keeps the screen open,
								// while other codes or unparsable bodies show nothing.
								if ("0000".equals(commonBean.code) && commonBean.data != null) {
									if ("B0000".equals(commonBean.data.status)) {
										MyUserInfo.getInstance().getUserData().setEmail(mMail);
										Toast.makeText(DataToEmailActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
										finish();
									} else {
										Toast.makeText(DataToEmailActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
						SimpleHUD.dismiss();
						// On transport failure the cached email is left unchanged and the screen
						// stays open for a retry.
						Toast.makeText(DataToEmailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
