/*
 * Handles the password step of sign-in: it checks the mobile and password fields, posts a signed
 * JSON login request, and on success stores the teacher's identifiers and then fetches the full
 * profile to pick the next screen. The two network calls are chained, since getTeacherInfo runs
 * only from the success branch of requestLogin. The loading HUD shown at the start stays up across
 * both calls until the profile response or a failure branch dismisses it. Push alias registration
 * goes through mHandler, and once a push callback sets the PUSH_ALIAS preference flag, later
 * logins skip it.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.LocalUserInfo;
import com.seldevex.assistant.domain.LoginBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.School;
import com.seldevex.assistant.rongyun.RongUtils;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key, not an alias value: it names the boolean flag that the push callbacks set
     * after a successful alias or tag registration.
     */
    public static String PUSH_ALIAS = "push_alias";
    private EditText edtMobile, edtPsd;
    /**
     * Read from the launching intent. When true, a completed profile leads to WorkCardActivity
     * instead of MainActivity, and the flag is also saved under Constansts.FENQISHOW.
     */
    private boolean fenqishow = false;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_login;
    }

    /**
     * Paired with the call in onPause so the analytics agent can time this screen; the two calls
     * must stay matched.
     */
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
        // Defaults to false when the launching intent carries no fenqishow extra.
        fenqishow = getIntent().getBooleanExtra("fenqishow", false);
    }

    @Override
    public void onBindView() {
        edtMobile = (EditText) findViewById(R.id.bbzx_ta_activity_login_mobile_edt);
        edtPsd = (EditText) findViewById(R.id.bbzx_ta_activity_login_psd);
        findViewById(R.id.bbzx_ta_activity_finish_btn).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_forget_psd).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_activity_finish_btn:
                // isFastClick drops rapid repeat taps, so one burst of taps sends only one login
                // request and opens only one FindPasswordActivity.
                if (!ClickUtils.isFastClick()) {
                    requestLogin();
                }
                break;
            case R.id.bbzx_ta_forget_psd:
                if (!ClickUtils.isFastClick()) {
                    startActivity(new Intent(this, FindPasswordActivity.class));
                }
                break;
            case R.id.bbzx_ta_back:
                finish();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears. For example, a
     * valid mobile with an empty password reports the empty-password message, not the
     * character-set one. Both fields are trimmed first, so surrounding spaces in the password are
     * neither checked nor sent.
     */
    private void requestLogin() {
        String mobile = edtMobile.getText().toString().trim();
        String password = edtPsd.getText().toString().trim();
        if (!ValidateUtils.isMobile(mobile)) {
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!ValidateUtils.isPassword(password)) {
            Toast.makeText(this, "密码仅支持字母、数字、和下划线", Toast.LENGTH_SHORT).show();
        } else if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // This method never dismisses it on success; getTeacherInfo does that when the profile
            // request finishes.
            SimpleHUD.showLoadingMessage(this, "正在登录...", false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                JSONObject params = new JSONObject();
                params.put("mobile", mobile);
                // Only the CipherUtils.SHA digest of the trimmed password goes into the request.
                params.put("password", CipherUtils.SHA(password));
                jsonObject.put("params", params);
                // The sign covers only the params object's JSON text with the constant key
                // appended. Any field put into params after this line would fall outside it, and
                // the outer from and version fields are not covered at all.
                String paramString = params.toString();
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.JSZS_LOGIN, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LoginBean loginBean = GsonUtils.jsonToBean(response, LoginBean.class);
                            // The login counts only when the outer code is 0000 and data.status is
                            // B0000. An unparsable body or another outer code just dismisses the
                            // HUD, with no message.
                            if (loginBean != null && "0000".equals(loginBean.code)) {
                                if (loginBean.data != null) {
                                    if ("B0000".equals(loginBean.data.status)) {
                                        SharedPf.getInstance(LoginActivity.this).putString(Constansts.TEACHER_MOBILE, mobile);
                                        // teacherNo becomes the push alias. This call is skipped
                                        // once an earlier success has stored the PUSH_ALIAS flag.
                                        if (!SharedPf.getInstance(LoginActivity.this).getBoolean(PUSH_ALIAS)) {
                                            setAlias(loginBean.data.teacherNo);
                                        }
                                        SharedPf.getInstance(LoginActivity.this).putString(Constansts.TEACHER_NO, loginBean.data.teacherNo);
                                        SharedPf.getInstance(LoginActivity.this).putLong(Constansts.TEACHER_ID, loginBean.data.teacherId);
                                        SharedPf.getInstance(LoginActivity.this).putBoolean(Constansts.TEACHER_IS_FIRST_INSTALL, false);
                                        DataStorageManager.getInstance().setTeacherType(loginBean.data.teacherType);
                                        DataStorageManager.getInstance().setAudit(loginBean.data.audit);
                                        // Chains the profile request; the HUD stays visible until
                                        // it completes.
                                        getTeacherInfo();
                                    }else{
                                        SimpleHUD.dismiss();
                                        Toast.makeText(LoginActivity.this, loginBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(LoginActivity.this, loginBean.msg, Toast.LENGTH_SHORT).show();
                                    SimpleHUD.dismiss();
                                }
                            } else {
                                SimpleHUD.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // The HUD is dismissed here so a JSON build error does not leave the screen
                // blocked, because no request was sent.
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getTeacherInfo() {
        // The request sends only from and version, with no mobile or teacher number.
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.MY_INFO_URL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so every outcome below, including a null or unparsable body,
                // ends the loading state begun in requestLogin.
                SimpleHUD.dismiss();
                if (response != null) {
                    final MyUserInfo myUserInfo = GsonUtils.jsonToBean(response, MyUserInfo.class);
                    if (myUserInfo != null && "0000".equals(myUserInfo.getCode())) {
                        if (myUserInfo.getData() != null) {
                            if ("B0000".equals(myUserInfo.getData().getStatus())) {
                                // The profile is stored in the shared MyUserInfo instance before
                                // the next screen starts. The chat login then uses the profile
                                // token and a local user whose id is the md5 of teacherNo.
                                MyUserInfo.getInstance().setData(myUserInfo.getData());
                                //融云登录
                                RongUtils.rongLogin(myUserInfo.getData().getToken(),LoginActivity.this,new LocalUserInfo("我",CipherUtils.md5(myUserInfo.getData().getTeacherNo()),myUserInfo.getData().getHeaderUrl()));
                                // Builds the School from the profile's name, id and three open
                                // flags and keeps it in DataStorageManager for later screens.
                                DataStorageManager.getInstance().setSchool(new School(myUserInfo.getData().getSchoolName(), myUserInfo.getData().getSchoolId(),
                                        myUserInfo.getData().getWechatPayOpen(), myUserInfo.getData().getInstalmentPayOpen(),myUserInfo.getData().getCloudClassroomOpen()));
                                // A value of 0 sends the user to CompleteProfileActivity in a
                                // fresh task. Any other value continues to WorkCardActivity or
                                // MainActivity.
                                if (myUserInfo.getData().getIsCompleted() == 0) {
                                    Intent intent = new Intent(LoginActivity.this, CompleteProfileActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    // Unlike the other two branches, WorkCardActivity starts
                                    // without clearing the task, so earlier activities stay on the
                                    // back stack.
                                    if (fenqishow) {
                                        SharedPf.getInstance(LoginActivity.this).putBoolean(Constansts.FENQISHOW, true);
                                        Intent intent = new Intent(LoginActivity.this, WorkCardActivity.class);
                                        intent.putExtra("fenqishow", true);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                                // Runs after every one of the three navigations, so this screen
                                // never stays underneath the next one.
                                finish();
                            }else{
                                // On a non-B0000 status the HUD is already gone, and the user
                                // stays on the form with the server text shown.
                                Toast.makeText(LoginActivity.this, myUserInfo.getData().getTxt(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


        /**
         * The what codes of the two mHandler messages. Both the first registration and its delayed
         * retries go through the same switch.
         */
        private static final int MSG_SET_ALIAS = 1001;
        private static final int MSG_SET_TAGS = 1002;

        /**
         * Created with no Looper argument during activity construction, so it runs on the main
         * thread. The obj field of each message carries the payload: a String alias for
         * MSG_SET_ALIAS or a Set of tags for MSG_SET_TAGS.
         */
        private final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);


                switch (msg.what) {
                    case MSG_SET_ALIAS:
                        JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                        break;

                    case MSG_SET_TAGS:
                        JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                        break;

                    default:
                }
            }
        };


        /**
         * Code 0 sets the PUSH_ALIAS flag so later logins skip setAlias. Codes other than 0 and
         * 6002 leave the flag unset, so the next login tries again.
         */
        private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                switch (code) {
                    case 0:
                        SharedPf.getInstance(LoginActivity.this).putBoolean(PUSH_ALIAS, true);
                        break;

                    // The retry reuses the alias passed back to this callback, and it does not
                    // check the network first.
                    case 6002:
                        // 超时后 60 秒重试
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 60 * 1000);
                        break;

                    default:
                }

            }
        };

        /**
         * Success sets the same PUSH_ALIAS flag as the alias path, so a tag success also stops
         * later setAlias calls. Code 6002 schedules a retry 60 seconds later, but only while a
         * network is connected.
         */
        private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                String logs = null;

                switch (code) {
                    case 0:
                        logs = "设置标签成功";
                        SharedPf.getInstance(LoginActivity.this).putBoolean(PUSH_ALIAS, true);
                        break;
                    case 6002:
                        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 60 * 1000);
                        }
                        break;

                    default:
                }

                Toast.makeText(LoginActivity.this, logs, Toast.LENGTH_SHORT).show();
            }

        };
    /**
     * Posts a fixed tag set holding "devp" through MSG_SET_TAGS; LinkedHashSet keeps insertion
     * order.
     */
    private void setTag(String teacherNo) {
        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add("devp");

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));


    }

    // 设置别名
    private void setAlias(String teacherNo) {
        // Posted rather than calling the push SDK directly, so the first attempt and the 6002
        // retries take the same Handler path.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, teacherNo));
    }

}
