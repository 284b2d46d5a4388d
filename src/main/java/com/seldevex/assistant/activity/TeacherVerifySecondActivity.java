/*
 * Shows an agreement page in a WebView, with the URL chosen by the stored teacher type. When the
 * user taps agree, it posts the ID-photo URL from the first step to ConstantUrl.UPLOAD_IMG with an
 * MD5 signature. If the server accepts, it opens TeacherVerifySuccessActivity and finishes;
 * otherwise it shows the server's message. The Back button first steps back through the WebView's
 * own history.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.webview.CustomWebViewClient;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师验证第二步:选择合作协议
 * 
 */
public class TeacherVerifySecondActivity extends BaseActivity {
	private WebView webView;
	private String headUrl;
	private int teacherType;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_teacher_verify_second_step;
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
	public void initData() {
		// Carries the "headUrl" extra set by TeacherVerifyFirstActivity's continue button.
		headUrl = getIntent().getStringExtra("headUrl");
	}

	@Override
	public void onBindView() {	
		// Any type other than 0 or 1 loads no page, leaving the WebView empty.
		teacherType = DataStorageManager.getInstance().getTeacherType();
		webView = (WebView) findViewById(R.id.bbzx_ta_activity_teacher_second_web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// A cached copy of the page is used whenever one exists, and the network only when none
		// does.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		if (teacherType == 0) {// 个人老师
			// The cookie is set for the same URL before loadUrl, so the first request carries it.
			CookiesManager.setWebViewCookie(ConstantUrl.JSZS_IDENTITY_TEACHET_XIE_YI);
			webView.loadUrl(ConstantUrl.JSZS_IDENTITY_TEACHET_XIE_YI);
		} else if (teacherType == 1) {// 机构老师
			CookiesManager.setWebViewCookie(ConstantUrl.JSZS_IDENTITY_LEGAL_PERSON_XIE_YI);
			webView.loadUrl(ConstantUrl.JSZS_IDENTITY_LEGAL_PERSON_XIE_YI);
		}
		webView.setWebViewClient(new CustomWebViewClient());		
		
		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		//同意按钮点击事件
		findViewById(R.id.bbzx_ta_activity_teacher_second_agree).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				requestAgreeXieYi(headUrl);
			}
		});
	}

	/**
	 * 第二步提交验证身份请求
	 */
	private void requestAgreeXieYi(final String headUrl){
		if (!NetWorkUtils.isNetworkConnected(TeacherVerifySecondActivity.this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return ;
		}
		SimpleHUD.showLoadingMessage(TeacherVerifySecondActivity.this, "正在处理...", true);
		
		// With an empty headUrl, no request is built or sent.
		if(!StringUtil.isEmpty(headUrl)){//手持证件照的url
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("from", Constansts.getFrom());
				jsonObject.put("version", Constansts.getVerName());
				
				JSONObject jsonObject_info = new JSONObject();
				jsonObject_info.put("auditUrl", headUrl);
				jsonObject.put("params", jsonObject_info);
				// The signature covers only the inner params object, not the whole body. The
				// escaped params JSON, e.g. {"auditUrl":"<url>"}, has SIGN_MDD5_KEY appended and
				// is hashed with MD5.
				String params = jsonObject_info.toString();
				String temp = ValidateUtils.escapeCharacter(params);
				String accessKey = Constansts.SIGN_MDD5_KEY;
				String result = CipherUtils.md5(temp + accessKey);
				
				jsonObject.put("sign", result);
				HttpUtil.getInstance().post(ConstantUrl.UPLOAD_IMG,jsonObject.toString(), new HttpUtil.UICallback() {

					@Override
					public void onResponse(String result) {
						SimpleHUD.dismiss();
						if(result!=null){
							CommonBean bean = GsonUtils.jsonToBean(result, CommonBean.class);
							// The response counts only if its code is "0000" and data is present.
							// Then status "B0000" opens the success page, and any other status
							// shows data.txt. A null result or any other code just closes the HUD.
							if(bean!=null&&"0000".equals(bean.code)&&bean.data!=null){
								if("B0000".equals(bean.data.status)){
									//跳转至认证成功页面
									Intent intent = new Intent(TeacherVerifySecondActivity.this, TeacherVerifySuccessActivity.class);
									startActivity(intent);
									// Finishing means Back from the success page does not return
									// to the agreement.
									finish();
								}else{
									Toast.makeText(TeacherVerifySecondActivity.this,bean.data.txt,Toast.LENGTH_SHORT).show();
								}
							}					
						}					
					}
					
					@Override
					public void onFailure(Exception e) {
						SimpleHUD.dismiss();
						Toast.makeText(TeacherVerifySecondActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
					}
				});			
			} catch (JSONException e) {
				// Only the JSONObject put calls can throw here; in that case no request is sent.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back pages through the agreement's web history first and leaves the activity only when
		// there is none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
