/*
 * Prompt screen for recharging the leaflet feature: the back button just closes it, and the done
 * button opens RechargePayActivity with ACTIVITY_TYPE_LEAFLET and then finishes, so leaving the
 * payment screen does not come back to this prompt.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galvobex.teacher.assistant.R;

public class LeafletChargeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaft_charge);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeafletChargeActivity.this.finish();
            }
        });
        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargePayActivity.showActivity(LeafletChargeActivity.this, RechargePayActivity.ACTIVITY_TYPE_LEAFLET);
                LeafletChargeActivity.this.finish();
            }
        });

    }
}
