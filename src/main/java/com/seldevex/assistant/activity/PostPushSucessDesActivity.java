/*
 * Confirms that a push was posted and offers two actions: a detail link that opens
 * RequirementDetail2Activity for the majorId extra, and a back button that closes the screen.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.RequirementDetail2Activity;

public class PostPushSucessDesActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_sucess_des);
        findViewById(R.id.look_detail_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing extra reads as -1, so it, like any id of 0 or below, makes the link do
                // nothing.
                if (getIntent().getIntExtra("majorId", -1) > 0) {
                    RequirementDetail2Activity.showActivity(PostPushSucessDesActivity.this, getIntent().getIntExtra("majorId", -1));
                }
            }
        });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
