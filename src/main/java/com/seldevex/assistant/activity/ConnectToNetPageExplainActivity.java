/*
 * Shows a static explanation page about network connection; its only behavior is a back control
 * that closes the screen.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;

public class ConnectToNetPageExplainActivity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_connect_to_net_page_explain;
    }

    @Override
    public void onBindView() {
        // The back control simply finishes the screen, and initData has nothing to load.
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
