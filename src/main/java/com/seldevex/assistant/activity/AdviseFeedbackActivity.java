/*
 * Lets the user type a suggestion and send it to the server. The back view closes the screen. The
 * confirm view checks that the text is not empty and then calls submitData, which builds a signed
 * JSON request, shows a loading HUD and posts the request. The callback dismisses the HUD and then
 * either closes the screen with the server's text or shows an error. ButterKnife injects the views
 * in onCreate, and Umeng analytics is told of each resume and pause.
 */
package com.seldevex.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class AdviseFeedbackActivity extends BaseActivity {
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.bbzx_ta_sure_tv)
    TextView bbzxTaSureTv;
    @Bind(R.id.feedback_edit)
    EditText feedbackEdit;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_advise_feedback;
    }

    @Override
    public void onBindView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The generated binder's findRequiredView throws when an id is missing, so the layout
        // holding all three ids must already be in place when this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng onResume and onPause calls are paired, so the analytics session for this
        // screen opens and closes with its visibility.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.bbzx_ta_back, R.id.bbzx_ta_sure_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_sure_tv:
                String content = feedbackEdit.getText().toString();
                // isEmpty only rejects zero-length text, so input made only of spaces passes and
                // is sent.
                if (content.isEmpty()) {
                    ToastUtil.show(this, "内容不能为空");
                } else {
                    submitData();
                }
                break;
        }
    }

    /**
     * 上传数据到服务器
     */
    private void submitData() {
        // The body holds from, version, params (the suggestion) and sign. params must not change
        // once the sign is computed from its text, or the sent params and the sign would disagree.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject json = new JSONObject();
            json.put("suggest", feedbackEdit.getText().toString());
            jsonObject.put("params", json);
            String js = json.toString();
            String sign = CipherUtils.md5(js + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            // The HUD is dismissed in both callbacks, and the catch dismisses it too in case
            // building the JSON failed.
            SimpleHUD.showLoadingMessage(this, "正在处理...", false);
            HttpUtil.getInstance().post(ConstantUrl.SAVESUGGEST, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        // Success needs both the outer code 0000 and data.status B0000; then
                        // data.txt is toasted and the screen closes. Any other parsed outer code
                        // shows msg instead, and a null or unparseable response only closes the
                        // HUD.
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            if (commonBean.data != null && "B0000".equals(commonBean.data.status)) {
                                Toast.makeText(AdviseFeedbackActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else if (commonBean != null) {
                            Toast.makeText(AdviseFeedbackActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(AdviseFeedbackActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }
}
