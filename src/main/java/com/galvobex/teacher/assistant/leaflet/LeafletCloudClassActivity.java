/*
 * Expiry prompt for the cloud classroom, reusing the leaflet charge layout with its title and
 * message text replaced; done opens RechargePayActivity with ACTIVITY_TYPE_CLOUD_CLASSROOM and
 * finishes this screen, and back only finishes it.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;

public class LeafletCloudClassActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_leaft_charge with LeafletChargeActivity, so that layout must keep the
        // title_tv and no_content_tv ids this screen rewrites.
        setContentView(R.layout.activity_leaft_charge);
        TextView tv = (TextView) findViewById(R.id.no_content_tv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("开通机构云课堂");
        tv.setText("到期啦！\n1分钟轻松开启品牌传播、智能化家校互\n动、灵活的学习动态记录！");
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeafletCloudClassActivity.this.finish();
            }
        });
        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargePayActivity.showActivity(LeafletCloudClassActivity.this, RechargePayActivity.ACTIVITY_TYPE_CLOUD_CLASSROOM);
                LeafletCloudClassActivity.this.finish();
            }
        });

    }
}
