/*
 * Shows the splash screen, uploads device identifiers, then decides which screen opens next.
 * onCreate either queues message 0 after two seconds or calls getTeacherInfo, whose reply queues
 * message 0, 1 or 2 after 300 ms. The handler turns message 1 or 2 into a login through RongUtils
 * before opening CompleteProfileActivity for 2 or MainActivity otherwise, then finishes the
 * splash. The teacher id stored in SharedPf is shared state: the refresh reply writes it, and
 * session expiry or network failure resets it to -1.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.School;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.rongyun.RongUtils;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity{
	private String TAG = "SplashActivity";
	private MyUserInfo userInfo = MyUserInfo.getInstance();
	/**
	 * Starts as the singleton's current data; getTeacherInfo replaces it from the reply, and the
	 * handler reads its token for messages 1 and 2.
	 */
	private UserData userData = userInfo.getUserData();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbzx_ta_activity_splash);
		//上传app信息
		postAppInfo();
		SharedPf sharedPf = SharedPf.getInstance(this);
		boolean isFirst = sharedPf.getBoolean(Constansts.TEACHER_IS_FIRST_INSTALL, true);
		// An empty cookie store means there is no session to refresh, so the splash waits two
		// seconds and opens MainActivity via message 0.
		if(isFirst || CookiesManager.cookieStore.getCookies().size() == 0){
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else{
			// A stored id of -1 is the same marker that expiry and network failure write, so after
			// such a failure the next launch skips the refresh here.
			if(SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID) == -1){
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else{
				//有TeacherId 同时又有sessionId,则刷新一下session
				getTeacherInfo();
			}
		}
		
	}
	
	/**
	 * Refreshes the session and the teacher data. Only code "0000" with status "B0000" moves on,
	 * via message 1 or 2. Code "9995" and network failure send message 0. An empty reply or any
	 * other reply also sends message 0.
	 */
	private void getTeacherInfo(){
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		
		HttpUtil.getInstance().get(ConstantUrl.MY_INFO_URL, values, new HttpUtil.UICallback() {
			
			@Override
			public void onResponse(String s) {
				if(StringUtil.isEmpty(s)){
					mHandler.sendEmptyMessageDelayed(0, 300);
					return;
				}
				// The field points at the freshly parsed object, while the app-wide singleton only
				// receives its data through setData below.
				userInfo = GsonUtils.jsonToBean(s, MyUserInfo.class);
				
				if(userInfo != null){
					if("0000".equals(userInfo.getCode())){
						if(userInfo.getData() != null){
							userData = userInfo.getData();
							MyUserInfo.getInstance().setData(userData);
							
							if("B0000".equals(userData.getStatus())){
								//解析用户数据
								SharedPf.getInstance(SplashActivity.this).putLong(Constansts.TEACHER_ID, userData.getTeacherId());
								// An isCompleted of 0 routes to the profile form; audit, teacher
								// type and school details are saved only for completed profiles.
								if(userData.getIsCompleted() == 0){
									mHandler.sendEmptyMessageDelayed(2, 300);
								} else{
									DataStorageManager.getInstance().setTeacherType(userData.getTeacherType());
									DataStorageManager.getInstance().setAudit(userData.getAudit());
									//保存学校信息
									DataStorageManager.getInstance().setSchool(new School(userData.getSchoolName(), userData.getSchoolId(), userData.getWechatPayOpen(), userData.getInstalmentPayOpen(), userData.getCloudClassroomOpen()));
									mHandler.sendEmptyMessageDelayed(1, 300);
								}
							}
						}
					} else if("9995".equals(userInfo.getCode())){
						/**
						 * 登录过期
						 */
						SharedPf.getInstance(SplashActivity.this).putLong(Constansts.TEACHER_ID, -1);
						mHandler.sendEmptyMessageDelayed(0, 300);
					}
				}
				// Each branch above that queued a message has already done so, so this catch-all
				// fires only for replies that reached none of them, such as code 0000 with a
				// status other than B0000, and never queues a second message.
				if(!mHandler.hasMessages(0) && !mHandler.hasMessages(1) && !mHandler.hasMessages(2)){
					mHandler.sendEmptyMessageDelayed(0, 300);
				}
				
				
			}
			
			@Override
			public void onFailure(Exception exception) {
				mHandler.sendEmptyMessageDelayed(0, 300);
				// Resetting the id makes the next launch take the two-second path in onCreate
				// without a refresh.
				SharedPf.getInstance(SplashActivity.this).putLong(Constansts.TEACHER_ID, -1);
				Toast.makeText(SplashActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages stops a delayed 0, 1 or 2 from starting a new screen after the
        // splash is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * 上传app信息
     */
    private void postAppInfo(){
    	// The body holds from, version, params and sign; params.regId is an array of one-key
    	// objects, one per identifier that is not empty, so an absent IMSI simply leaves that
    	// entry out.
    	JSONObject jsonObject = new JSONObject();
    	try {
			TelephonyManager manager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
			String IMEI = manager.getDeviceId();
			String IMSI = manager.getSubscriberId();
			jsonObject.put("from", "android");
			jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
			JSONObject params = new JSONObject();
			String AndroidId = AppInfoUtils.getAndroidId(this);
			String IP = AppInfoUtils.getLocalIpAddress(this);
			String MAC = AppInfoUtils.getMac();
			JSONArray array = new JSONArray();
			if(!StringUtil.isEmpty(IMEI)){
				JSONObject jsonMsg = new JSONObject();
				jsonMsg.put("IMEI", IMEI);
				array.put(jsonMsg);
			}
			
			if(!StringUtil.isEmpty(IMSI)){
				JSONObject jsonMsg = new JSONObject();
				jsonMsg.put("IMSI", IMSI);
				array.put(jsonMsg);
			}
			
			if(!StringUtil.isEmpty(AndroidId)){
				JSONObject jsonMsg = new JSONObject();
				jsonMsg.put("AndroidId", AndroidId);
				array.put(jsonMsg);
			}
			
			if(!StringUtil.isEmpty(IP)){
				JSONObject jsonMsg = new JSONObject();
				jsonMsg.put("IP", IP);
				array.put(jsonMsg);
			}
			
			if(!StringUtil.isEmpty(MAC)){
				JSONObject jsonMsg = new JSONObject();
				jsonMsg.put("MAC", MAC);
				array.put(jsonMsg);
			}
			
			params.put("regId", array);
			jsonObject.put("params", params);
			
			// The signature covers only params, not from or version: it is the MD5 of the escaped
			// params JSON with a fixed key appended.
			String beforemd5 = params.toString();
			beforemd5 = ValidateUtils.escapeCharacter(beforemd5);
			beforemd5 = beforemd5+Constansts.SIGN_MDD5_KEY;
			String sign  = CipherUtils.md5(beforemd5);
			jsonObject.put("sign", sign);
			
			
			HttpUtil.getInstance().post(ConstantUrl.APPINFO_URL, jsonObject.toString(), null);
			
		} catch (JSONException e) {
			// A JSON error abandons the upload; the splash flow itself carries on.
			e.printStackTrace();
		}
    }
    
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// A refresh answer that arrives after Back closed the splash opens nothing.
    		if(isFinishing()){
    			return;
    		}
    		
    		// Only messages 1 and 2 follow a successful refresh, so only they log in with the
    		// token from userData; message 0 goes to MainActivity without it.
    		if(msg.what == 1 || msg.what == 2){
    			String rongCloudToken = userData.getToken();
				if(!TextUtils.isEmpty(rongCloudToken)){
					RongUtils.rongLogin(rongCloudToken, null, null);
				}
    		}
    		
    		if(msg.what == 2){
    			/**
    			 * 跳转到完善信息界面
    			 */
    			Intent intent = new Intent(SplashActivity.this, CompleteProfileActivity.class);
    			startActivity(intent);
    		} else{
    			/**
    			 * 跳转到首页
    			 */
    			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
    			startActivity(intent);
    		}

    		finish();
    		
    	}
    };

}
