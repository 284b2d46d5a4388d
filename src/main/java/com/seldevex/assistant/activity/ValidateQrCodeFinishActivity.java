package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.eventbus.EventbusVerifyStuBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 验证成功: a student's payment QR code was checked. IS_FULL_PAY true (scan of a full payment)
 * or absent (instalment, after the photos were uploaded). Posting EventbusVerifyStuBean closes
 * the verifying screens and reloads the paid list.
 */
public class ValidateQrCodeFinishActivity extends BaseActivity {
    public static final String IS_FULL_PAY = "isFullPay";

    @Override
    public int getContentView() {
        return R.layout.activity_validate_qrcode_finish;
    }

    @Override
    public void onBindView() {
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.bbzx_ta_back).setOnClickListener(close);
        findViewById(R.id.validate_finish_btn).setOnClickListener(close);
    }

    @Override
    public void initData() {
        boolean isFullPay = getIntent().getBooleanExtra(IS_FULL_PAY, false);
        ((TextView) findViewById(R.id.validate_pay_mode_tv)).setText(isFullPay ? "该学员为全款缴费" : "该学员为分期缴费，报到资料已提交");
        EventBus.getDefault().post(new EventbusVerifyStuBean());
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
