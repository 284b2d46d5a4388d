/*
 * Explains the micro website and routes its open button by fromType. A value of 2 opens
 * VerifyConstructorActivity and any other value opens UploadConstructorActivity. fromType is read
 * once in initData, and the value 1 also appends a hint to the explanation text.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 微官网说明, shown while the site is not open. fromType 1: no institution yet, so the button
 * leads to uploading one; 2: the user administers an institution, so it leads to 机构认证.
 */
public class OpenWebsiteExplainActivity extends BaseActivity implements View.OnClickListener {
    private int fromType;

    @Override
    public int getContentView() {
        return R.layout.activity_open_website_explain;
    }

    @Override
    public void onBindView() {
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.explain_open_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The default of 1 means a caller that passes no extra is treated as having no
        // institution, so it gets the hint and the upload route.
        fromType = getIntent().getIntExtra("fromType", 1);
        if (fromType == 1) {
            ((TextView) findViewById(R.id.explain_content_tv)).append("\n\n您还没有所属机构，请先上传机构信息。");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.explain_open_btn) {
            if (fromType == 2) {
                startActivity(new Intent(this, VerifyConstructorActivity.class));
            } else {
                startActivity(new Intent(this, UploadConstructorActivity.class));
            }
        }
        // Runs for both the back button and the open button, so the explanation closes either way
        // and Back from the next screen skips it.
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
