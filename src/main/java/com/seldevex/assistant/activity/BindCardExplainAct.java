/*
 * A static help screen whose only behaviour is closing on the back button.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;

/**
 * 绑卡说明: a static help page opened from the card binding form.
 */
public class BindCardExplainAct extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_bind_card_explain;
    }

    @Override
    public void onBindView() {
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
