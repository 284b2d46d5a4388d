/*
 * Contact screen from which the user can dial the organization or the platform, open feedback, or
 * leave. onBindView binds the views and shows the feedback row only when a teacher id is stored
 * and user data exists. initData fetches the phone numbers, and onClick dials whatever number the
 * fields hold at tap time, so a tap before the response arrives uses the defaults.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CallBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CallActivity extends BaseActivity {

    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.bbzx_ta_sure_tv)
    TextView bbzxTaSureTv;
    @Bind(R.id.organization_rl)
    RelativeLayout organizationRl;
    @Bind(R.id.platform_rl)
    RelativeLayout platformRl;
    @Bind(R.id.feedback_rl)
    RelativeLayout feedbackRl;

    /**
     * Both are read once when the activity object is built; onBindView checks this snapshot of
     * userData.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();

    /**
     * Dialed from the platform row until a successful response replaces it.
     */
    private String platformPhone = "400-000-0000";
    /**
     * Empty until a response carries an employee phone; only then is the organization row made
     * visible here.
     */
    private String employeePhone = "";

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_call;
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
    public void onBindView() {
        // Fills the @Bind fields through CallActivity$$ViewBinder; they are null before this call,
        // so it must run before the visibility change below.
        ButterKnife.bind(this);
        long tid = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);

        // The stored id is compared against -1, and the feedback row is shown only when both the
        // id and userData are present.
        if (tid != -1 && userData != null) {
            feedbackRl.setVisibility(View.VISIBLE);
        } else {
            feedbackRl.setVisibility(View.GONE);
        }

    }

    @Override
    public void initData() {
        requestData();
    }

    /**
     * 获取机构及平台联系电话
     */
    private void requestData() {
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.CONTRACTMANAGER, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // Three outcomes are handled: status "B0000" stores the numbers, any other status
                // toasts data.txt, and a null data toasts msg; an unparsable response or a code
                // other than "0000" changes nothing.
                if (response != null) {
                    CallBean classDetailBean = GsonUtils.jsonToBean(response, CallBean.class);
                    if (classDetailBean != null && "0000".equals(classDetailBean.code)) {
                        if (classDetailBean.data != null) {
                            if ("B0000".equals(classDetailBean.data.status)) {
                                if (!StringUtil.isEmpty(classDetailBean.data.employeePhone)) {
                                    organizationRl.setVisibility(View.VISIBLE);
                                    employeePhone = classDetailBean.data.employeePhone;
                                }
                                // The platform number is taken as given, without the emptiness
                                // check used for the employee phone.
                                platformPhone = classDetailBean.data.platformPhone;
                            } else {
                                Toast.makeText(CallActivity.this, classDetailBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CallActivity.this, classDetailBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(CallActivity.this, CallActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.bbzx_ta_back, R.id.organization_rl, R.id.platform_rl, R.id.bbzx_ta_sure_tv, R.id.feedback_rl})
    public void onClick(View view) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE permission
        // is needed. It is built on every click but used only by the two phone rows.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        switch (view.getId()) {
            case R.id.bbzx_ta_back:
                // Back only closes the screen and sets no result.
                finish();
                break;
            case R.id.organization_rl:
                // The number is read at tap time, so it reflects the latest successful response.
                intent.setData(Uri.parse("tel:" + employeePhone));
                startActivity(intent);
                break;
            case R.id.platform_rl:
                intent.setData(Uri.parse("tel:" + platformPhone));
                startActivity(intent);
                break;
            case R.id.feedback_rl:
                Intent intent1 = new Intent(this, AdviseFeedbackActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

}
