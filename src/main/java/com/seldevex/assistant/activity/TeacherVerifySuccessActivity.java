package com.seldevex.assistant.activity;

import android.view.View;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 认证成功. Opened after the agreement step, or from the profile for an already verified teacher
 * (isNotRefresh true). Only the first case posts EventBusBean, so the profile reloads and the
 * first verification step closes.
 */
public class TeacherVerifySuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getContentView() {
        return R.layout.activity_teacher_verify_success;
    }

    @Override
    public void onBindView() {
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.verify_success_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (!getIntent().getBooleanExtra("isNotRefresh", false)) {
            EventBus.getDefault().post(new EventBusBean());
        }
    }

    @Override
    public void onClick(View v) {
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
