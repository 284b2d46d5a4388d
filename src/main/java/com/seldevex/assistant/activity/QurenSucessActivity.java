/*
 * Shows a QR code encoded at 800 pixels from the "qrCodeUrl" intent extra, with a back button that
 * closes the screen.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

public class QurenSucessActivity extends Activity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.querenfenqi_sucess_activity);
        String qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
        ImageView qrcode_iv = (ImageView) findViewById(R.id.qrcode_iv);
        try {
            // If encoding throws WriterException, the stack trace is printed and the image view
            // stays empty. The back button below is still set up.
            Bitmap qrcode = EncodingHandler.createQRCode(qrCodeUrl, 800);
            qrcode_iv.setImageBitmap(qrcode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
