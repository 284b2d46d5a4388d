/*
 * Shows a QR code for a classroom URL passed in the intent and offers sharing, saving the code
 * image and copying the URL. initData encodes the QR bitmap and configures ShareManagerUtils with
 * the title, description, logo and URL extras. onClick dispatches by view id, and share and copy
 * taps are dropped when ClickUtils reports a fast click. MobclickAgent session calls are paired in
 * onResume and onPause.
 */
package com.seldevex.assistant.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.umengshare.ShareManagerUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

/**
 * class:场景化推广
 */
public class SceneSpreadActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qrcodeIv;

    /**
     * Read from the "classroomUrl" extra and used for the QR code, the share link and the copy
     * button; it may be null.
     */
    private String classroomUrl;

    /**
     * Fetched lazily on the first copy and reused afterwards.
     */
    private ClipboardManager cmb;

    private ShareManagerUtils mShareManger;
    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_scene_spread;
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
        qrcodeIv= (ImageView) findViewById(R.id.code_iv);
        findViewById(R.id.bbzx_ta_wechat_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_circle_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_qq_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_save_qrcode_btn).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_add_copy_btn).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        classroomUrl=getIntent().getStringExtra("classroomUrl");
        String shareTitle=getIntent().getStringExtra("shareTitle");
        String shareDesp=getIntent().getStringExtra("shareDesp");
        String shareLogo=getIntent().getStringExtra("shareLogo");

        // With no URL no code is drawn, and an encoding failure is only logged; in both cases the
        // image view keeps its layout content.
        if(!TextUtils.isEmpty(classroomUrl)){
            Bitmap qrCodeBitmap;
            try {
                // 800 is the size argument passed to the QR encoder.
                qrCodeBitmap = EncodingHandler.createQRCode(classroomUrl, 800);
                qrcodeIv.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        // The share manager is built even when the share extras are null, so every share button
        // has a target.
        mShareManger = new ShareManagerUtils(this,new UMImage(this, shareLogo));
        mShareManger.setWechatShareInfo(shareTitle, shareDesp, classroomUrl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_save_qrcode_btn:
                // The drawing cache must be enabled before getDrawingCache is read. createBitmap
                // copies it, so the saved image does not depend on the view's cache.
                qrcodeIv.setDrawingCacheEnabled(true);
                Bitmap qrcodeBitmap = Bitmap.createBitmap(qrcodeIv.getDrawingCache());
                CommonUtils.saveImageToGallery(this, qrcodeBitmap);
                break;
            case R.id.bbzx_ta_wechat_tv:
                if (!ClickUtils.isFastClick()) {
                    mShareManger.shareWechatFriend();
                }
                break;
            case R.id.bbzx_ta_circle_tv:
                if (!ClickUtils.isFastClick()) {
                    mShareManger.shareCircle();
                }
                break;
            case R.id.bbzx_ta_qq_tv:
                if (!ClickUtils.isFastClick()) {
                    mShareManger.shareQQ();
                }
                break;
            case R.id.bbzx_ta_add_copy_btn:
                if (!ClickUtils.isFastClick()) {
                    copyUrl(classroomUrl, this);
                }
                break;
        }
    }

    public void copyUrl(String content, Context mContext) {

        // Resolved once with the passed context, then reused for later copies.
        if (cmb == null) {
            cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }

        // Empty or null content does nothing and shows no toast.
        if(!TextUtils.isEmpty(content)){
            ClipData clipData = ClipData.newPlainText("url",content);
            cmb.setPrimaryClip(clipData);
            Toast.makeText(mContext,"复制成功",Toast.LENGTH_SHORT).show();
        }
    }
}
