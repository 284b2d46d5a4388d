/*
 * Collects a mobile number, checks the connection and the number, and then posts a signed JSON
 * request through HttpUtil to ask for a password reset code. The response is parsed into a
 * CommonBean. Only when its code is "0000" and its data status is "B0000" does the screen open
 * SetNewPasswordActivity with the number and close itself. Any other status only shows the
 * server's text.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in onBindView and read both by the clear button and by requestVerify, so it must be
     * set before any click reaches onClick.
     */
    private EditText edtMobile;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_find_password;

    }

    @Override
    public void initData() {

    }

    @Override
    public void onBindView() {
        edtMobile = (EditText) findViewById(R.id.bbzx_ta_activity_find_mobile);
        ((View) findViewById(R.id.bbzx_ta_activity_find_next_btn)).setOnClickListener(this);
        ((View) findViewById(R.id.bbzx_ta_activity_find_clear)).setOnClickListener(this);
        ((View) findViewById(R.id.bbzx_ta_back)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_activity_find_clear:
                edtMobile.setText("");
                break;
            case R.id.bbzx_ta_activity_find_next_btn:
                // The request is sent only when ClickUtils.isFastClick() returns false, so rapid
                // taps on the next button don't each start a verification.
                if (!ClickUtils.isFastClick()) {
                    requestVerify();
                }
                break;
        }

    }

    /**
     * The checks run in order: network, then empty, then format. Each failure shows a toast and
     * returns before the loading HUD appears, so no dismiss is needed on those paths.
     */
    private void requestVerify() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }

        // Trimmed once here, so the same trimmed value is validated, sent in params and passed on
        // to SetNewPasswordActivity.
        final String mobile = edtMobile.getText().toString().trim();
        if (StringUtil.isEmpty(mobile)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ValidateUtils.isMobile(mobile)) {
            Toast.makeText(this, "输入手机号无效", Toast.LENGTH_SHORT).show();
            return;
        }

        // The HUD is shown only after validation passes and is dismissed at the start of both
        // callbacks.
        SimpleHUD.showLoadingMessage(this, "正在校验...", true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));

            JSONObject params = new JSONObject();
            params.put("mobile", mobile);
            jsonObject.put("params", params);

            // The signature covers only the serialized params object, not "from" or "version".
            // Params must not change after this line, or the signed string would no longer match
            // the params sent in the body.
            String paramString = params.toString();
            // The sign is the md5 of the escaped params string with Constansts.SIGN_MDD5_KEY
            // appended to it.
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.JSZS_RESET_PSD_CODE,
                    jsonObject.toString(), new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String result) {
                            SimpleHUD.dismiss();
                            // A null result, a bean whose code is not "0000" or a null data object
                            // only dismisses the HUD and shows nothing.
                            if (result != null) {
                                CommonBean userRegisterBean = GsonUtils.jsonToBean(result,
                                        CommonBean.class);
                                if (userRegisterBean != null && "0000".equals(userRegisterBean.code)) {
                                    if (userRegisterBean.data != null) {
                                        if ("B0000".equals(userRegisterBean.data.status)) {
                                            Toast.makeText(FindPasswordActivity.this, userRegisterBean.data.txt, Toast.LENGTH_SHORT).show();

                                            // The mobile number goes on under the "mobile" extra,
                                            // and finish() takes this screen off the back stack.
                                            Intent intent = new Intent(FindPasswordActivity.this, SetNewPasswordActivity.class);
                                            intent.putExtra("mobile", mobile);
                                            startActivity(intent);
                                            FindPasswordActivity.this.finish();
                                        } else {
                                            // For any status other than "B0000" the server's txt
                                            // is shown and the user stays on this screen to retry.
                                            Toast.makeText(FindPasswordActivity.this, userRegisterBean.data.txt, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            SimpleHUD.dismiss();
                            Toast.makeText(FindPasswordActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // A JSONException from put is only printed, and then no request is sent.
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng's onResume and onPause are paired with the lifecycle calls so the analytics
        // session for this screen is timed.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
