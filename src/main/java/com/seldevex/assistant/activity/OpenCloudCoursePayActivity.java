/*
 * Collects a contact name and phone, prefilled from the stored teacher mobile and the logged-in
 * user's name, and submits them as a "cloudClassroom" authorisation request. submitData checks
 * both fields and connectivity, then builds a signed JSON envelope of from, version, params and
 * sign and posts it. On success it marks the cached user data as cloud classroom open, posts
 * "refreshOpening" on EventBus, opens the auditing page and closes itself. Any other server status
 * shows the server's text and leaves the form open.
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
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 开通云课堂: submits the contact to the same auth endpoint as the WeChat pay and instalment forms,
 * then shows the auditing page (isInstall 2).
 */
public class OpenCloudCoursePayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both inputs are read and trimmed at submit time, so whatever the user types after the
     * prefill is what gets sent.
     */
    private EditText contactNameEdt, contactPhoneEdt;

    @Override
    public int getContentView() {
        return R.layout.activity_open_cloud_course_pay;
    }

    @Override
    public void onBindView() {
        contactNameEdt = (EditText) findViewById(R.id.contact_name_edt);
        contactPhoneEdt = (EditText) findViewById(R.id.contact_phone_edt);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_activity_finish_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        contactPhoneEdt.setText(SharedPf.getInstance(this).getString(Constansts.TEACHER_MOBILE));
        contactNameEdt.setText(MyUserInfo.getInstance().getUserData().getName());
    }

    @Override
    public void onClick(View v) {
        // Only the back view and the finish button register this listener, so any click that is
        // not back is a submit.
        if (v.getId() == R.id.bbzx_ta_back) {
            finish();
        } else {
            submitData();
        }
    }

    // 提交申请
    private void submitData() {
        String contactName = contactNameEdt.getText().toString().trim();
        String contactPhone = contactPhoneEdt.getText().toString().trim();
        // Both fields are checked only for being empty. Focus moves to the first empty field so
        // the user can type straight away.
        if (TextUtils.isEmpty(contactName)) {
            contactNameEdt.requestFocus();
            Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contactPhone)) {
            contactPhoneEdt.requestFocus();
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Connectivity is checked after the fields, so input errors are still reported while
        // offline.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every path after this dismisses the HUD: the response callback, the failure callback and
        // the catch block.
        SimpleHUD.showLoadingMessage(this, "正在处理...", false);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
            JSONObject params = new JSONObject();
            // TEACHER_ID is stored as a long by the login and register flows, so it is read back
            // with getLong.
            params.put("teacherId", SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID));
            params.put("authType", "cloudClassroom");// 认证类型
            params.put("contactName", contactName);
            params.put("contactPhone", contactPhone);
            jsonObject.put("params", params);
            // The signature is the MD5 of the escaped params JSON text with SIGN_MDD5_KEY
            // appended. It is taken after all four fields are put, so a field added to params
            // after this line would not be covered by it.
            jsonObject.put("sign", CipherUtils.md5(ValidateUtils.escapeCharacter(params.toString()) + Constansts.SIGN_MDD5_KEY));
            HttpUtil.getInstance().post(ConstantUrl.APP_SUBMIT_OPEN_WECHAT, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    // A null response, an unparsable body, a code other than "0000" or a missing
                    // data object ends here with no message, because the HUD is already gone.
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null) {
                            if ("B0000".equals(commonBean.data.status)) {
                                // The flag is set on the cached user data so screens reading
                                // MyUserInfo see the change without a refetch. The null check
                                // guards against user data that was never loaded.
                                if (MyUserInfo.getInstance().getData() != null) {
                                    MyUserInfo.getInstance().getData().setCloudClassroomOpen(1);
                                }
                                // Posted before this screen finishes, so any EventBus subscriber
                                // to EventBusBean hears "refreshOpening" while the flow is still
                                // on top.
                                EventBus.getDefault().post(new EventBusBean("refreshOpening"));
                                Intent intent = new Intent(OpenCloudCoursePayActivity.this, WechatAuditingActivity.class);
                                // The value 2 is the same one OpenWechatPayExpainActivity uses for
                                // this cloud classroom flow.
                                intent.putExtra("isInstall", 2);
                                startActivity(intent);
                                Toast.makeText(OpenCloudCoursePayActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                // Finishing removes the form, so Back from the auditing page does
                                // not return to it.
                                finish();
                            } else {
                                Toast.makeText(OpenCloudCoursePayActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(OpenCloudCoursePayActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the envelope lands here. The HUD is
            // dismissed so the screen does not stay blocked behind the loading message.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
