/*
 * Collects a reason for removing one student from a class and posts it as a signed JSON request,
 * closing the screen when the server accepts it. initData reads the student, class and course ids
 * from the intent, and the sure button runs quitClass. quitClass checks the reason and the
 * connection before it builds the body. The body holds from, version, a nested params object, and
 * a sign computed as the md5 of the params JSON followed by Constansts.SIGN_MDD5_KEY. An accepted
 * response posts an ArchiveCourseEventbus event on the default EventBus and then finishes the
 * activity.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退班
 */
public class QuitClassActivity extends BaseActivity implements View.OnClickListener {

    private EditText reasonEdt;
    /**
     * The three ids default to -1 when their extras are missing and are sent as they are.
     */
    private long studentId;
    private long originalClassId;
    private long originalCourseId;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_quit_class;
    }

    @Override
    public void onBindView() {
        reasonEdt = (EditText) findViewById(R.id.quit_class_reason_edt);
        findViewById(R.id.sure_btn).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        studentId = intent.getLongExtra("studentId", -1);
        originalClassId = intent.getLongExtra("classId", -1);
        originalCourseId = intent.getLongExtra("courseId", -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.sure_btn:
                quitClass();
                break;
        }
    }

    private void quitClass() {
        // The text is trimmed, so a reason made only of spaces is rejected as empty.
        String reason = reasonEdt.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, "请输入退班原因", Toast.LENGTH_SHORT).show();
        } else if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在删除...", false);
            JSONObject jsonObject = new JSONObject();
            try {
                // "from" is the literal "android" here, not the value of Constansts.getFrom().
                jsonObject.put("from", "android");
                jsonObject.put("version", Constansts.getVerName());
                JSONObject params = new JSONObject();
                params.put("studentId", studentId);
                params.put("fromClassId", originalClassId);
                params.put("fromCourseId", originalCourseId);
                params.put("reason", reason);
                jsonObject.put("params", params);
                // The signature covers only the nested params object, not the outer from and
                // version fields.
                String paramString = params.toString();
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.APP_STUDNET_QUIT_CLASS, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            // Nothing is shown when the body is null, cannot be parsed, has a code
                            // other than "0000", or has no data.
                            if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {
                                    Toast.makeText(QuitClassActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    // The event carries the string "transferClassSuccess", and it
                                    // is posted before finish so it is sent while this screen is
                                    // still open.
                                    ArchiveCourseEventbus archiveCourseEventbus = new ArchiveCourseEventbus("transferClassSuccess");
                                    EventBus.getDefault().post(archiveCourseEventbus);
                                    finish();
                                } else {
                                    // A rejected status shows the server's txt and leaves the
                                    // screen open, so the reason can be edited and sent again.
                                    Toast.makeText(QuitClassActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(QuitClassActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // If building the JSON fails, the HUD is closed and no request is sent.
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }

}
