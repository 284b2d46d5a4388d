/*
 * Picks the title and text for one of four opening flows from the isInstall extra. On the open
 * button it starts the matching form and closes itself. The values 1 and 2 go to the instalment
 * and cloud classroom forms, and every other value goes to OpenWechatPayActivity.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * One-time explanation before an opening form. isInstall: absent or 0 WeChat pay, 1 instalment,
 * 2 cloud classroom, 5 收款管理 (the WeChat pay form, which passes 5 on to the auditing page).
 */
public class OpenWechatPayExpainActivity extends BaseActivity implements View.OnClickListener {
    private int isInstall;

    @Override
    public int getContentView() {
        return R.layout.activity_open_wechat_pay_expain;
    }

    @Override
    public void onBindView() {
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.explain_open_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The default of 0, like any value other than 1, 2 or 5, falls to the final else branch
        // and shows the WeChat pay text.
        isInstall = getIntent().getIntExtra("isInstall", 0);
        TextView titleTv = (TextView) findViewById(R.id.bbzx_ta_title_tv);
        TextView contentTv = (TextView) findViewById(R.id.explain_content_tv);
        if (isInstall == 1) {
            titleTv.setText("开通分期收款");
            contentTv.setText("开通分期收款后，学员可在线申请学费分期，机构一次性收到全部学费，还款由学员按期完成。\n\n开通需要提交机构的基本信息和营业执照，审核通过后即可使用。");
        } else if (isInstall == 2) {
            titleTv.setText("开通云课堂");
            contentTv.setText("开通云课堂后，发布的活动和课程可同步到云课堂，让更多学员看到并在线报名。\n\n开通需要提交联系人信息，审核通过后即可使用。");
        } else if (isInstall == 5) {
            titleTv.setText("收款管理");
            contentTv.setText("开通收款后，学员可通过微信在线缴纳学费，款项直接结算到机构账户，收款记录可随时查看。\n\n开通需要提交机构信息和收款账户，审核通过后即可使用。");
        } else {
            titleTv.setText("开通微信支付");
            contentTv.setText("开通微信支付后，学员报名时可直接在线缴费，款项直接结算到机构账户。\n\n开通需要提交机构信息和收款账户，审核通过后即可使用。");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.explain_open_btn) {
            Intent intent = new Intent();
            if (isInstall == 1) {
                intent.setClass(this, OpenInstallmentPayActivity.class);
            } else if (isInstall == 2) {
                intent.setClass(this, OpenCloudCoursePayActivity.class);
            } else {
                intent.setClass(this, OpenWechatPayActivity.class);
                // Only 5 is forwarded. For 0 or any unknown value no extra is put, so the WeChat
                // pay form uses its own default.
                if (isInstall == 5) {
                    intent.putExtra("isInstall", 5);
                }
            }
            startActivity(intent);
        }
        // Reached by both the back button and the open button, so this page does not stay in the
        // back stack after the form opens.
        finish();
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
}
