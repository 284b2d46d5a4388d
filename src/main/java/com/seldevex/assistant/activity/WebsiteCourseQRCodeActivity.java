/*
 * Shows a QR code built from an address passed in the Intent, titled either as a micro-website
 * code or as a course code, and lets the user save it to the gallery. onBindView binds the views,
 * sets the texts from the "from" extra and wires up the buttons. initData then draws the code into
 * qrcodeIv, so it depends on onBindView having set that field first.
 */
package com.seldevex.assistant.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 微网站二维码和课程二维码界面
 */
public class WebsiteCourseQRCodeActivity extends BaseActivity {
    private TextView title, qrcode_des_tv;
    private ImageView qrcodeIv;
    private String type;

    @Override
    public int getContentView() {
        return R.layout.activity_qrcode;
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
        title = (TextView) findViewById(R.id.title);
        qrcode_des_tv = (TextView) findViewById(R.id.qrcode_des_tv);
        qrcodeIv = (ImageView) findViewById(R.id.code_iv);

        type = getIntent().getStringExtra("from");
        // Only "website" and "course" change the texts; any other value keeps the title and
        // description from the layout.
        if (type.equals("website")) {
            title.setText("微网站二维码");
            qrcode_des_tv.setText("此二维码为微网站二维码，将此二维码贴在\n传单、海报、宣传栏，扫码后即可进入");
        } else if ("course".equals(type)) {
            title.setText("课程二维码");
            qrcode_des_tv.setText("此二维码为课程二维码，将此二维码贴在\n传单、海报、宣传栏，扫码后即可进入");
        }

        findViewById(R.id.bbzx_ta_save_qrcode_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 存储二维码图片
                qrcodeIv.setDrawingCacheEnabled(true);
                // The drawing cache holds the image view as it is drawn on screen; createBitmap
                // copies it into a separate bitmap, which is handed to saveImageToGallery.
                Bitmap qrcodeBitmap = Bitmap.createBitmap(qrcodeIv.getDrawingCache());
                CommonUtils.saveImageToGallery(WebsiteCourseQRCodeActivity.this, qrcodeBitmap);
            }
        });

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        String shareQrCodeUrl = getIntent().getStringExtra("shareQrCodeUrl");
        // With no address the image view stays empty. With one, the code is rendered at 800
        // pixels, and an encoding error only logs its stack trace.
        if (!TextUtils.isEmpty(shareQrCodeUrl)) {
            try {
                Bitmap qrBitmap = EncodingHandler.createQRCode(shareQrCodeUrl, 800);
                qrcodeIv.setImageBitmap(qrBitmap);
            }catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }
}
