/*
 * Shows a confirmation after an activity is submitted, naming the school whose administrator must
 * approve it before it can be shared. The back view is hidden and the close button broadcasts a
 * bottom-tab switch and finishes the screen. onResume and onPause report the screen to
 * MobclickAgent, and every finish plays the close animation.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 提交成功
 */
public class PublicActivityTeacherAuditingActivity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_auditing;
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
        String schoolName = getIntent().getStringExtra("schoolName");
        TextView titleTv = (TextView) findViewById(R.id.bbzx_ta_title_tv);
        TextView closeTv = (TextView) findViewById(R.id.bbzx_ta_close_tv);
        TextView tipTv = (TextView) findViewById(R.id.bbzx_ta_tip_tv);
        View backView = findViewById(R.id.bbzx_ta_back);
        backView.setVisibility(View.GONE);
        closeTv.setVisibility(View.VISIBLE);
        titleTv.setText("提交成功");
        tipTv.setText("活动已提交给《" + schoolName + "》管理员进行审核，对方通过后活动可以进行分享，耐心等待");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                // Broadcasts MainActivity.ACTION_TAB_STATUS with BOTTOM_TAB set to 0, so a
                // receiver for that action can switch to the first tab.
                in.setAction(MainActivity.ACTION_TAB_STATUS);
                in.putExtra(MainActivity.BOTTOM_TAB, 0);
                sendBroadcast(in);
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so the activity_close animation plays on every exit from this
        // screen.
        overridePendingTransition(R.anim.activity_close, 0);
    }
}
