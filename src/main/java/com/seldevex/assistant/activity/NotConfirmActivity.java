/*
 * Shows one student's application and the reason it was rejected, then lets the user close the
 * screen, send a teachertorefuse request for that application, or pass the same record on to
 * ConstructionConfirmActivity. The record comes in as the "studentInfo" intent extra, and initData
 * copies it into views that onBindView looks up, so views must be bound before data is filled in.
 * The network callback reads the shared context and studentInfo fields, and every exit goes
 * through the overridden finish so it plays the close animation.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.InstallmentStudentBean;
import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.MoneyUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 审核未通过页面
 */

public class NotConfirmActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headIv;
    private TextView nameTv;
    private TextView constructorTv;
    private TextView phoneTv;
    private TextView loadAmountTv;
    private TextView repayModeTv;
    private Button bottom_btn;
    /**
     * Holds this activity so the anonymous HTTP callback can build its Toast.
     */
    private Activity context;
    /**
     * Set only in initData from the intent extra; stays null when the extra is absent, and is then
     * forwarded as null by the assure button.
     */
    private StudentInfo.Data studentInfo;
    private TextView detail_tv;
    private ImageView sexIv;
    private Button assure_btn;

    @Override
    public int getContentView() {
        return R.layout.no_confirm_sign_up_info;
    }

    @Override
    public void onBindView() {
        // Every view field must be assigned here before initData writes to it.
        context = this;
        headIv = (ImageView) findViewById(R.id.bbzx_ta_head_icon);
        nameTv = (TextView) findViewById(R.id.bbzx_ta_name_tv);
        constructorTv = (TextView) findViewById(R.id.bbzx_ta_constructor_course_name_tv);
        phoneTv = (TextView) findViewById(R.id.bbzx_ta_phone_tv);
        loadAmountTv = (TextView) findViewById(R.id.bbzx_ta_loan_amount_tv);
        repayModeTv = (TextView) findViewById(R.id.bbzx_ta_repay_mode_tv);
        detail_tv = (TextView) findViewById(R.id.detail_tv);
        sexIv = (ImageView) findViewById(R.id.bbzx_ta_sex_iv);
        findViewById(R.id.bbzx_ta_activity_cancel_tv).setOnClickListener(this);
        bottom_btn = (Button) findViewById(R.id.bottom_btn);
        findViewById(R.id.bottom_btn).setOnClickListener(this);
        assure_btn = (Button) findViewById(R.id.assure_btn);
        assure_btn.setOnClickListener(this);
    }


    @Override
    public void initData() {
        // The extra must be a StudentInfo.Data, or the cast throws.
        studentInfo = (StudentInfo.Data) getIntent().getSerializableExtra("studentInfo");

        if (studentInfo != null) {
            nameTv.setText(studentInfo.memberName);
            constructorTv.setText(studentInfo.majorName);
            phoneTv.setText(studentInfo.memberMobile);
            String strLoanAmount = MoneyUtils.formatMoney(studentInfo.loanAmount);
            loadAmountTv.setText(strLoanAmount);
            repayModeTv.setText(studentInfo.repayMode);
            // Only "M" and "F" change the icon; any other value, null included, leaves the image
            // from the layout.
            if ("M".equals(studentInfo.sex)) {
                sexIv.setImageResource(R.mipmap.bbzx_ta_male_icon);
            } else if ("F".equals(studentInfo.sex)) {
                sexIv.setImageResource(R.mipmap.bbzx_ta_female_icon);
            }
            detail_tv.setText(studentInfo.refuseReason);
            // Loads the avatar asynchronously, showing the default head image until it arrives or
            // if the URL fails.
            ImageLoader.getInstance().displayImage(studentInfo.memberAvatar, headIv, ImageLoaderUtils.getHeadDefault());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so analytics sees a complete session for this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_activity_cancel_tv:
                finish();
                break;
            case R.id.bottom_btn:
                teachertorefuse();
                break;
            case R.id.assure_btn:
                // Hands the same record to the confirm screen and finishes this one, so Back does
                // not come back here.
                Intent intent = new Intent();
                intent.putExtra("studentInfo", studentInfo);
                intent.setClass(this,ConstructionConfirmActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path (cancel, assure, a successful refuse request) calls finish, so all of
        // them play the close animation.
        overridePendingTransition(R.anim.activity_close, 0);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, while the instance is still fully alive.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows a loading HUD, then sends a GET with from, version and applicationId. A Toast appears
     * only when code is "0000" and data is present. The screen closes only when data.status is
     * also "B0000"; for example, code "0000" with any other status shows the text but stays open.
     */
    private void teachertorefuse() {
        SimpleHUD.showLoadingMessage(NotConfirmActivity.this, "正在处理...", true);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        // Appending "" turns the id into a string, and the line relies on studentInfo having been
        // set in initData.
        values.put("applicationId", studentInfo.applicationId + "");

        HttpUtil.getInstance().get(ConstantUrl.TEACHERTOREFUSE, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                // The HUD is dismissed before parsing, so a null or malformed response does not
                // leave it on screen.
                SimpleHUD.dismiss();
                if (response != null) {
                    InstallmentStudentBean installmentStudentBean = GsonUtils.jsonToBean(response, InstallmentStudentBean.class);
                    if (installmentStudentBean != null) {
                        if ("0000".equals(installmentStudentBean.code) && installmentStudentBean.data != null) {
                            Toast.makeText(context, installmentStudentBean.data.txt, Toast.LENGTH_SHORT).show();
                            if ("B0000".equals(installmentStudentBean.data.status)) {
                                finish();
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                // On failure only the HUD is removed; the user gets no message.
                SimpleHUD.dismiss();
            }
        });


    }


}
