/*
 * Lets a user finish a password reset for the mobile number passed in the launching intent: it
 * starts a resend countdown on entry, can ask for a fresh SMS code and then submits that code with
 * a new password. Both requests build the same JSON body of "from", "version", a "params" object
 * and a "sign" made as the MD5 of the escaped params string followed by Constansts.SIGN_MDD5_KEY,
 * then post it through HttpUtil with a UI callback. startTimer and cancelTimer share the timer,
 * countdown and txtTimer fields, and txtTimer stays unclickable while a countdown runs. A
 * successful reset clears the task and opens RegisterActivity.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.seldevex.assistant.domain.LoginBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener {


    private ImageView showHidIv;
    /**
     * Tracks whether the password field is masked; it starts true and showHidPassword flips it
     * after each toggle.
     */
    private boolean isHidden = true;
    private EditText edtCode;
    private EditText edtPsd;
    private TextView txtTimer;
    /**
     * Seconds left before another code may be requested; each tick decrements it and cancelTimer
     * puts it back to 59.
     */
    private int countdown = 59;
    /**
     * Null until the first startTimer; a cancelled Timer cannot be scheduled again, so startTimer
     * creates a new one each time.
     */
    private Timer timer;
    /**
     * Used as both the first delay and the period of the countdown, in milliseconds, so the first
     * label appears one second after start.
     */
    private long durationTime = 1000;
    /**
     * Read from the "mobile" intent extra and checked with ValidateUtils.isMobile before each
     * request, so a missing or invalid extra only produces a toast.
     */
    private String mobile;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_set_new_password;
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
    protected void onDestroy() {
        // Cancelling here stops further ticks from posting label updates to a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        mobile = getIntent().getStringExtra("mobile");
        startTimer();
    }

    @Override
    public void onBindView() {

        edtCode = (EditText) findViewById(R.id.bbzx_ta_activity_mobile_code);
        edtPsd = (EditText) findViewById(R.id.bbzx_ta_activity_psd);
        txtTimer = (TextView) findViewById(R.id.bbzx_ta_activity_timer);

        showHidIv = (ImageView) findViewById(R.id.bbzx_ta_activity_show_psd);

        showHidIv.setOnClickListener(this);
        txtTimer.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_activity_finish_btn).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_activity_show_psd:
                showHidPassword();
                break;
            case R.id.bbzx_ta_activity_timer:
                // The fast-click guard keeps a double tap from sending two code requests or two
                // reset submissions.
                if (!ClickUtils.isFastClick())
                    verifyCode();
                break;
            case R.id.bbzx_ta_activity_finish_btn:
                if (!ClickUtils.isFastClick())
                    requestSubmitData();
                break;
        }
    }

    /**
     * 显示或隐藏密码
     */
    private void showHidPassword() {
        if (isHidden) {
            //设置EditText文本为可见的
            edtPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHidIv.setImageResource(R.mipmap.bbzx_ta_psd_show);
        } else {
            //设置EditText文本为隐藏的
            edtPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showHidIv.setImageResource(R.mipmap.bbzx_ta_psd_hidden);
        }
        isHidden = !isHidden;
        // Swapping the transformation method re-renders the text, so the cursor is set back to the
        // end of whatever has been typed.
        CharSequence charSequence = edtPsd.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    private void verifyCode() {
        if (ValidateUtils.isMobile(mobile)) {
            getSmsCode(mobile);
        } else {
            Toast.makeText(SetNewPasswordActivity.this, "输入手机号无效", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode(String mobile) {

        // Checked before the loading HUD is shown, so an offline tap only shows a toast and leaves
        // no HUD to dismiss.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this, "获取验证码...", true);
        //参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
            JSONObject params = new JSONObject();
            params.put("mobile", mobile);

            jsonObject.put("params", params);
            String paramString = params.toString();
            // The signature covers only the inner params string, not "from" or "version"; the
            // outer object is assembled separately.
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);

            jsonObject.put("sign", sign);

            HttpUtil.getInstance().post(ConstantUrl.JSZS_RESET_PSD_CODE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    // Only a code of "0000" with a non-null data reaches the user; any other code
                    // or an unparsable body just closes the HUD silently.
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            if (commonBean.data != null) {
                                //发送成功,重新开始倒计时
                                if ("B0000".equals(commonBean.data.status)) {
                                    // Only a "B0000" status restarts the countdown; any other
                                    // status shows the server's txt and leaves txtTimer clickable.
                                    startTimer();
                                    Toast.makeText(SetNewPasswordActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SetNewPasswordActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(SetNewPasswordActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交数据
     */
    private void requestSubmitData() {
        // The password is kept untrimmed so spaces count toward its length, while the SMS code is
        // trimmed.
        final String password = edtPsd.getText().toString();
        final String vCode = edtCode.getText().toString().trim();

        // Checks run in order mobile, code, length, character set, and the first failure shows one
        // toast and stops. Example: "abc12" has length 5 and fails the 6-16 check before
        // isPassword is ever called; a 16-character password passes it.
        if (!ValidateUtils.isMobile(mobile)) {

            Toast.makeText(SetNewPasswordActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;

        } else if (vCode == null || "".equals(vCode)) {

            Toast.makeText(SetNewPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (password.length() < 6 || password.length() > 16) {
            Toast.makeText(this, "密码长度为6-16位字符", Toast.LENGTH_SHORT).show();
            return;
        } else if (!ValidateUtils.isPassword(password)) {
            Toast.makeText(this, "密码仅支持字母、数字和下划线", Toast.LENGTH_SHORT).show();
            return;
        } else {

            SimpleHUD.showLoadingMessage(this, "正在修改...", true);
            //参数
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                JSONObject params = new JSONObject();
                params.put("mobile", mobile);
                // Only the CipherUtils.SHA digest of the password goes into the request, not the
                // typed text.
                params.put("password", CipherUtils.SHA(password));
                params.put("vcode", vCode);

                jsonObject.put("params", params);
                String paramString = params.toString();
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);

                jsonObject.put("sign", sign);

                HttpUtil.getInstance().post(ConstantUrl.JSZS_RESET_PSD, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {

                            LoginBean loginBean = GsonUtils.jsonToBean(response, LoginBean.class);
                            if (loginBean != null && "0000".equals(loginBean.code)) {

                                if (loginBean.data != null) {
                                    //修改成功,进入[注册]页面
                                    if ("B0000".equals(loginBean.data.status)) {

                                        Intent intent = new Intent(SetNewPasswordActivity.this, RegisterActivity.class);
                                        // NEW_TASK together with CLEAR_TASK empties the back
                                        // stack, so Back from RegisterActivity cannot return to
                                        // this screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        Toast.makeText(SetNewPasswordActivity.this, loginBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (loginBean != null) {

                                Toast.makeText(SetNewPasswordActivity.this, loginBean.msg, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(SetNewPasswordActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取验证码时间倒计时
     */
    private void startTimer() {
        // cancelTimer must come first: when called on the UI thread, runOnUiThread runs its reset
        // at once, so the setClickable(false) that follows wins; in the reverse order the label
        // would end up clickable again during the countdown.
        cancelTimer();

        txtTimer.setClickable(false);
        txtTimer.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_d9d9));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so every view change is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example trace: ticks at 1 s through 59 s show 59 down to 1; the tick at
                        // 60 s finds 0, restores "获取验证码" and cancels the timer.
                        if (countdown > 0) {
                            txtTimer.setText("剩余" + countdown + "s");
                            countdown--;
                        } else {
                            txtTimer.setText("获取验证码");
                            cancelTimer();
                        }
                    }
                });
            }
        }, durationTime, durationTime);
    }

    /**
     * 取消计时器
     */
    private void cancelTimer() {
        // Resets the counter and makes the label clickable in its normal colour; it is reached
        // both from startTimer and from the final tick.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdown = 59;
                txtTimer.setClickable(true);
                txtTimer.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_333));
            }
        });

        if (timer != null) {
            timer.cancel();
        }
    }
}
