/*
 * Shows a fixed "under review" screen whose title comes from the integer isInstall extra. Codes 3,
 * 4 and 5 swap the back arrow for a close text. Both controls just call finish, which adds a
 * closing animation.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Des:审核中界面，标题由 isInstall 决定
 * 1：开通分期收款
 * 2：开通云课堂
 * 3：机构认证
 * 4：成为管理员
 * 5：收款管理
 */
public class WechatAuditingActivity extends BaseActivity {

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
        TextView title_tv = (TextView) findViewById(R.id.bbzx_ta_title_tv);
        TextView close_tv = (TextView) findViewById(R.id.bbzx_ta_close_tv);
        View backView = findViewById(R.id.bbzx_ta_back);

        // Defaults to 0 when the extra is absent; 0 matches no branch, so the layout's own title
        // and both controls stay as laid out.
        int isInstall = getIntent().getIntExtra("isInstall",0);

        if(isInstall == 1){
            //开通分期收款中
            title_tv.setText("开通分期收款");
        }else if(isInstall == 2){
            //开通云课堂中
            title_tv.setText("开通云课堂");
        }else if(isInstall == 3){
            //机构认证中
            backView.setVisibility(View.GONE);
            // For codes 3 to 5 only the close text is visible; its listener below does the same as
            // the back arrow's.
            close_tv.setVisibility(View.VISIBLE);
            title_tv.setText("机构认证");
        }else if(isInstall == 4){
            //成为管理员
            backView.setVisibility(View.GONE);
            close_tv.setVisibility(View.VISIBLE);
            title_tv.setText("成为管理员");
        }else if(isInstall == 5){
            //收款管理
            backView.setVisibility(View.GONE);
            close_tv.setVisibility(View.VISIBLE);
            title_tv.setText("收款管理");
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Runs on every finish, whichever control or code triggers it; activity_close is the enter
        // animation and 0 means no exit animation.
        overridePendingTransition(R.anim.activity_close, 0);
    }
}
