/*
 * Lets the user pick one of two collection types, then opens the matching screen. onCreate shows a
 * QR image for ConstantUrl.QRCODENOCONFIG and disables next_tv. Tapping either type button
 * restyles both buttons, stores the choice in selectIndex and enables next_tv. next_tv starts
 * CollectInfoActivity for 1 or OnlineActivity for 2, then finishes this activity.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

public class SelectLeafletTypeActivity extends Activity {

    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.default_qrcode_iv)
    ImageView defaultQrcodeIv;
    @Bind(R.id.collect_write_tv)
    Button collectWriteTv;
    @Bind(R.id.collect_online_activity_tv)
    Button collectOnlineActivityTv;
    @Bind(R.id.next_tv)
    TextView nextTv;
    /**
     * 1 selects CollectInfoActivity and 2 selects OnlineActivity. The default 1 is never acted on
     * before a button tap, because next_tv stays disabled until then.
     */
    int selectIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_leaflet_type);
        ButterKnife.bind(this);
        // A WriterException from encoding is only printed; the image view stays empty and the rest
        // of the screen still works.
        try {
            Bitmap createQRCode = EncodingHandler.createQRCode(ConstantUrl.QRCODENOCONFIG, 800);
            defaultQrcodeIv.setImageBitmap(createQRCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Stays disabled until a type button is tapped, so next cannot run before a choice is
        // made.
        nextTv.setEnabled(false);
    }


    @OnClick({R.id.bbzx_ta_back, R.id.default_qrcode_iv, R.id.collect_write_tv, R.id.collect_online_activity_tv, R.id.next_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.collect_write_tv:
                // Both buttons get their colors and backgrounds set on every tap, so exactly one
                // looks selected no matter which was chosen before.
                collectOnlineActivityTv.setTextColor(Color.parseColor("#999999"));
                collectWriteTv.setTextColor(Color.parseColor("#0996ff"));

                collectWriteTv.setBackgroundResource(R.drawable.blue_type);
                collectOnlineActivityTv.setBackgroundResource(R.drawable.gray_type);
                selectIndex = 1;
                nextTv.setEnabled(true);
                nextTv.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.collect_online_activity_tv:
                collectOnlineActivityTv.setBackgroundResource(R.drawable.blue_type);
                collectWriteTv.setBackgroundResource(R.drawable.gray_type);
                collectOnlineActivityTv.setTextColor(Color.parseColor("#0996ff"));
                collectWriteTv.setTextColor(Color.parseColor("#999999"));
                selectIndex = 2;
                nextTv.setEnabled(true);
                nextTv.setTextColor(Color.parseColor("#ffffff"));

                break;
            case R.id.next_tv:
                if (selectIndex == 1) {
                    Intent intent = new Intent(this, CollectInfoActivity.class);
                    startActivity(intent);
                } else if (selectIndex == 2) {
                    Intent intent = new Intent(this, OnlineActivity.class);
                    startActivity(intent);
                }
                // finish runs after either start, so this screen leaves the back stack and Back
                // from the chosen screen does not return here.
                finish();
                break;
        }
    }
}
