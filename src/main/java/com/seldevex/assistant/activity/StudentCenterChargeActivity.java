/*
 * Shows a charge screen whose back control closes it and whose done button opens
 * RechargePayActivity in its student mode.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.RechargePayActivity;

public class StudentCenterChargeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_student_charge);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RechargePayActivity.showActivity(StudentCenterChargeActivity.this, RechargePayActivity.ACTIVITY_TYPE_STUDENT);
                // Finishing after the start call takes this screen off the back stack, so leaving
                // the payment screen returns to whatever came before it.
                finish();
            }
        });
    }
}
