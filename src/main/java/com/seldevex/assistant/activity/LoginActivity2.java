/*
 * First sign-in step: it checks a mobile number with the server and routes to the password screen
 * or the registration screen based on the returned status. In both of those cases it saves the
 * number under TEACHER_MOBILE. initData prefills the field from that same preference, so a number
 * saved once reappears on later visits. The fenqishow extra received here is passed unchanged to
 * LoginActivity.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.LoginBean;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;

import java.util.HashMap;

/**
 * 登录页面
 */
public class LoginActivity2 extends BaseActivity implements View.OnClickListener {

    private EditText edtMobile;
    private Button loginBtn;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_login2;
    }

    @Override
    public void initData() {
        // Reads edtMobile, so it needs onBindView to have run first; otherwise the field is still
        // null.
        if (!TextUtils.isEmpty(SharedPf.getInstance(this).getString(Constansts.TEACHER_MOBILE))){
            edtMobile.setText(SharedPf.getInstance(this).getString(Constansts.TEACHER_MOBILE));
        }
    }

    @Override
    public void onBindView() {
        edtMobile = (EditText) findViewById(R.id.bbzx_ta_activity_login_mobile);
        loginBtn = (Button) findViewById(R.id.bbzx_ta_activity_login_btn);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbzx_ta_activity_login_btn:
                // isFastClick drops rapid repeat taps, so one burst sends only one verification
                // request.
                if (!ClickUtils.isFastClick()) {
                    verifyLogin();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This screen is not finished after the verify callback navigates, so dismissing on pause
        // keeps the HUD from lingering over the next activity.
        SimpleHUD.dismiss();
    }

    /**
     * 校验登录手机号
     */
    public void verifyLogin() {
        final String mobile = edtMobile.getText().toString().trim();
        // Emptiness is checked before format, so an empty field gets its own message.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();

        } else if (!ValidateUtils.isMobile(mobile)) {
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();

        } else if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();

        } else {
            SimpleHUD.showLoadingMessage(this, "正在校验...", true);
            final HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("mobile", mobile);
            HttpUtil.getInstance().get(ConstantUrl.JSZS_VERIFY_MOBILE, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        LoginBean loginBean = GsonUtils.jsonToBean(response, LoginBean.class);
                        // A non-0000 code with a parsed body shows the server msg. An unparsable
                        // body shows nothing, although the HUD is already dismissed.
                        if (loginBean != null && "0000".equals(loginBean.code)) {
                            if (loginBean.data != null) {
                                // Only B0000 and B0006 navigate, and each saves the mobile first
                                // so the next screen and later prefills can read it. Any other
                                // status shows the server text, and pressing back from either next
                                // screen returns here.
                                if ("B0000".equals(loginBean.data.status)) { //登录
                                    SharedPf.getInstance(LoginActivity2.this).putString(Constansts.TEACHER_MOBILE, mobile);
                                    startActivity(new Intent(LoginActivity2.this, LoginActivity.class).putExtra("fenqishow", getIntent().getBooleanExtra("fenqishow", false)));
                                } else if ("B0006".equals(loginBean.data.status)) { //注册
                                    SharedPf.getInstance(LoginActivity2.this).putString(Constansts.TEACHER_MOBILE, mobile);
                                    startActivity(new Intent(LoginActivity2.this, RegisterActivity.class));
                                } else {
                                    Toast.makeText(LoginActivity2.this, loginBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (loginBean != null) {
                            Toast.makeText(LoginActivity2.this, loginBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(LoginActivity2.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
