/*
 * Runs sign-up by SMS code. getSmsCode requests a code for a valid mobile and, on success, starts
 * a 60-second countdown on the code button. requestRegister sends the mobile and code; on success
 * it stores the teacher's mobile, number and id, sets the push alias if not yet set, records type
 * and audit state, then calls getTeacherInfo. getTeacherInfo loads the profile, caches it, logs in
 * through RongUtils, saves the school and opens the next screen. Both POSTs go through post, and
 * on a successful register the loading HUD stays up until the profile answer arrives.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.LocalUserInfo;
import com.seldevex.assistant.domain.LoginBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.School;
import com.seldevex.assistant.domain.UserData;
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

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面: the landing screen when logged out. Registers (or signs in) a mobile with an SMS
 * code, then continues as LoginActivity does after a login. Links to password login.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtMobile, edtCode;
    private Button codeBtn;
    private CountDownTimer timer;
    /**
     * Read from the intent in initData. It is passed on to password login and decides whether
     * WorkCardActivity opens after sign-up.
     */
    private boolean fenqishow = false;

    /**
     * Takes an Activity because overridePendingTransition must be called on the activity that
     * starts the screen.
     */
    public static void showActivity(Activity from) {
        from.startActivity(new Intent(from, RegisterActivity.class));
        from.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    public void onBindView() {
        edtMobile = (EditText) findViewById(R.id.register_mobile);
        edtCode = (EditText) findViewById(R.id.register_code);
        codeBtn = (Button) findViewById(R.id.register_get_code);
        codeBtn.setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.register_agree).setOnClickListener(this);
        findViewById(R.id.register_psd_login).setOnClickListener(this);
    }

    @Override
    public void initData() {
        fenqishow = getIntent().getBooleanExtra("fenqishow", false);
        // LoginActivity2 stores the unregistered mobile before it opens this screen.
        edtMobile.setText(SharedPf.getInstance(this).getString(Constansts.TEACHER_MOBILE));
    }

    @Override
    public void onClick(View v) {
        // Clicks inside ClickUtils' fast-click window are dropped, so a double tap does not send
        // two code requests or two register posts.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.register_get_code:
                getSmsCode();
                break;
            case R.id.register_btn:
                requestRegister();
                break;
            case R.id.register_agree:
                startActivity(new Intent(this, RegisterAgreeWebView.class));
                break;
            case R.id.register_psd_login:
                startActivity(new Intent(this, LoginActivity2.class).putExtra("fenqishow", fenqishow));
                break;
        }
    }

    /**
     * Posts {from, version, params, sign} as the app's other POSTs do.
     */
    private void post(String url, JSONObject params, String loading, HttpUtil.UICallback callback) {
        // When offline, this shows a toast and returns before any HUD appears, and the callback is
        // not invoked, so callers have nothing to dismiss.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
            jsonObject.put("params", params);
            // The signature covers params exactly as the caller filled it: the MD5 of its escaped
            // JSON text with SIGN_MDD5_KEY appended.
            jsonObject.put("sign", CipherUtils.md5(ValidateUtils.escapeCharacter(params.toString()) + Constansts.SIGN_MDD5_KEY));
            // The HUD is shown only after the envelope is built, so a JSONException in building it
            // leaves no HUD open.
            SimpleHUD.showLoadingMessage(this, loading, false);
            HttpUtil.getInstance().post(url, jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取短信验证码, then a 60 s countdown on the button.
     */
    private void getSmsCode() {
        String mobile = edtMobile.getText().toString().trim();
        // An invalid number stops here, so no code request and no countdown happen.
        if (!ValidateUtils.isMobile(mobile)) {
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
        } catch (JSONException e) {
            return;
        }
        post(ConstantUrl.JSZS_SMS_GET_GET_VCODE, params, "获取验证码...", new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // With a "0000" code, the data text is shown whether or not the status is a
                // success, so a refusal shows the server's reason. With any other code, the
                // top-level msg is shown instead.
                CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null) {
                    if ("B0000".equals(commonBean.data.status)) {
                        // The countdown starts only on success, so after a refused request the
                        // button stays usable for a retry.
                        startTimer();
                    }
                    Toast.makeText(RegisterActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                } else if (commonBean != null) {
                    Toast.makeText(RegisterActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startTimer() {
        // The button stays disabled for the whole countdown and is re-enabled in onFinish. A tick
        // at 59,400 ms left shows "剩余59s" because the division truncates.
        codeBtn.setEnabled(false);
        // Kept in a field so onDestroy can cancel it before ticks reach the button of a finished
        // screen.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeBtn.setText("剩余" + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                codeBtn.setText("获取验证码");
                codeBtn.setEnabled(true);
            }
        }.start();
    }

    /**
     * 注册: mobile and SMS code; the answer is a LoginBean as after a login.
     */
    private void requestRegister() {
        final String mobile = edtMobile.getText().toString().trim();
        String vcode = edtCode.getText().toString().trim();
        if (!ValidateUtils.isMobile(mobile)) {
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(vcode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
            params.put("vcode", vcode);
        } catch (JSONException e) {
            return;
        }
        post(ConstantUrl.JSZS_REGISTER, params, "正在注册...", new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                LoginBean loginBean = GsonUtils.jsonToBean(response, LoginBean.class);
                // All four checks must pass to continue. Otherwise the HUD is dismissed and
                // data.txt is shown, or msg when data is missing.
                if (loginBean != null && "0000".equals(loginBean.code) && loginBean.data != null
                        && "B0000".equals(loginBean.data.status)) {
                    SharedPf sharedPf = SharedPf.getInstance(RegisterActivity.this);
                    sharedPf.putString(Constansts.TEACHER_MOBILE, mobile);
                    // The PUSH_ALIAS flag is shared with LoginActivity. The alias is set only
                    // while the flag is false, and setAlias sets the flag only when JPush reports
                    // code 0.
                    if (!sharedPf.getBoolean(LoginActivity.PUSH_ALIAS)) {
                        setAlias(loginBean.data.teacherNo);
                    }
                    sharedPf.putString(Constansts.TEACHER_NO, loginBean.data.teacherNo);
                    sharedPf.putLong(Constansts.TEACHER_ID, loginBean.data.teacherId);
                    sharedPf.putBoolean(Constansts.TEACHER_IS_FIRST_INSTALL, false);
                    DataStorageManager.getInstance().setTeacherType(loginBean.data.teacherType);
                    DataStorageManager.getInstance().setAudit(loginBean.data.audit);
                    // The HUD is left showing here. getTeacherInfo dismisses it when its own
                    // answer or failure arrives.
                    getTeacherInfo();
                } else {
                    SimpleHUD.dismiss();
                    if (loginBean != null) {
                        Toast.makeText(RegisterActivity.this, loginBean.data != null ? loginBean.data.txt : loginBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取用户信息, then the screen LoginActivity opens after a login.
     */
    private void getTeacherInfo() {
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.MY_INFO_URL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                MyUserInfo myUserInfo = GsonUtils.jsonToBean(response, MyUserInfo.class);
                // A missing or non-"0000" answer returns silently, leaving the user on this screen
                // with the ids already written to SharedPf.
                if (myUserInfo == null || !"0000".equals(myUserInfo.getCode()) || myUserInfo.getData() == null) {
                    return;
                }
                UserData data = myUserInfo.getData();
                if (!"B0000".equals(data.getStatus())) {
                    Toast.makeText(RegisterActivity.this, data.getTxt(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored before the Rong login and the school, so later screens reading MyUserInfo
                // find the profile. The chat user id passed to RongUtils is the MD5 of teacherNo,
                // not the raw number.
                MyUserInfo.getInstance().setData(data);
                //融云登录
                RongUtils.rongLogin(data.getToken(), RegisterActivity.this, new LocalUserInfo("我", CipherUtils.md5(data.getTeacherNo()), data.getHeaderUrl()));
                DataStorageManager.getInstance().setSchool(new School(data.getSchoolName(), data.getSchoolId(),
                        data.getWechatPayOpen(), data.getInstalmentPayOpen(), data.getCloudClassroomOpen()));
                Intent intent;
                // An isCompleted of 0 opens CompleteProfileActivity; otherwise fenqishow opens
                // WorkCardActivity, and anything else opens MainActivity. CLEAR_TASK with NEW_TASK
                // empties the back stack for the profile and main screens, while WorkCardActivity
                // opens on top of the current task.
                if (data.getIsCompleted() == 0) {
                    intent = new Intent(RegisterActivity.this, CompleteProfileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (fenqishow) {
                    // FENQISHOW is written as true only on this branch.
                    SharedPf.getInstance(RegisterActivity.this).putBoolean(Constansts.FENQISHOW, true);
                    intent = new Intent(RegisterActivity.this, WorkCardActivity.class);
                    intent.putExtra("fenqishow", true);
                } else {
                    intent = new Intent(RegisterActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置推送别名, as LoginActivity does after a login.
     */
    private void setAlias(String teacherNo) {
        JPushInterface.setAliasAndTags(getApplicationContext(), teacherNo, null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // Only code 0 sets the flag. Any other result leaves it false, so the next login
                // or sign-up tries setting the alias again.
                if (code == 0) {
                    SharedPf.getInstance(RegisterActivity.this).putBoolean(LoginActivity.PUSH_ALIAS, true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was requested successfully, hence the check.
        if (timer != null) {
            timer.cancel();
        }
    }
}
