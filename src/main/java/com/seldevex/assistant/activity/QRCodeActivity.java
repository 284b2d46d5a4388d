/*
 * Encodes the "shareQrCodeUrl" extra as a QR bitmap in initData and saves the displayed image to
 * the gallery from the save button. Back and save share one click listener and are told apart by
 * view id.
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
 * 活动二维码: the QR code of the activity link "shareQrCodeUrl", which can be saved to the gallery.
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView qrcodeIv;

    @Override
    public int getContentView() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void onBindView() {
        ((TextView) findViewById(R.id.title)).setText("活动二维码");
        ((TextView) findViewById(R.id.qrcode_des_tv)).setText("此二维码为活动二维码，将此二维码贴在\n传单、海报、宣传栏，扫码后即可报名");
        qrcodeIv = (ImageView) findViewById(R.id.code_iv);
        findViewById(R.id.bbzx_ta_save_qrcode_btn).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        String shareQrCodeUrl = getIntent().getStringExtra("shareQrCodeUrl");
        // A missing or empty URL leaves the image view without a QR bitmap. Saving then copies
        // whatever the view draws.
        if (!TextUtils.isEmpty(shareQrCodeUrl)) {
            try {
                // A WriterException from encoding is only logged, leaving the view empty.
                qrcodeIv.setImageBitmap(EncodingHandler.createQRCode(shareQrCodeUrl, 800));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bbzx_ta_back) {
            finish();
            return;
        }
        // 保存二维码: the view as drawn, as on the post success page
        qrcodeIv.setDrawingCacheEnabled(true);
        // The drawing cache must be enabled before getDrawingCache returns a bitmap. What gets
        // saved is the view's rendered content at its on-screen size, not the bitmap returned by
        // the encoder.
        Bitmap qrcodeBitmap = Bitmap.createBitmap(qrcodeIv.getDrawingCache());
        CommonUtils.saveImageToGallery(this, qrcodeBitmap);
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
