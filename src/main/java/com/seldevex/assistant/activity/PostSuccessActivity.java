/*
 * Shows a QR code for a share URL passed in the launching intent and offers ways to share it, save
 * it, or move on to related screens. initData reads the intent extras into fields and encodes the
 * URL into the bitmap shown in qrcodeIv. onClick reuses those same fields for every action.
 * initData writes into qrcodeIv, which onBindView assigns, so onBindView must run first. Every
 * route that leaves this screen calls the overridden finish, which adds the close animation.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.umengshare.ShareManagerUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

public class PostSuccessActivity extends BaseActivity implements View.OnClickListener{
    private ImageView qrcodeIv;
    /**
     * Content of the QR code, the URL given to each share target, and the URL handed to
     * InsertPosterActivity.
     */
    private String shareQrCodeUrl;
    private String shareTitle;
    private String shareDesp;
    private String shareLogo;
    /**
     * Id forwarded to the place-push and manager screens; -1 when the launching intent has no
     * "activityId".
     */
    private long mActivityId;
    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_post_success;
    }

    @Override
    public void onBindView() {
        View closeTv = findViewById(R.id.bbzx_ta_close_tv);
        qrcodeIv = (ImageView) findViewById(R.id.code_iv);
        findViewById(R.id.bbzx_ta_wechat_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_circle_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_qq_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_place_push_ll).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_add_manager_btn).setOnClickListener(this);
        findViewById(R.id.download_qrcode_ll).setOnClickListener(this);
        findViewById(R.id.insert_poster_ll).setOnClickListener(this);
        closeTv.setOnClickListener(this);
        // Tapping the QR image saves it, the same as the download row.
        qrcodeIv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        shareQrCodeUrl = getIntent().getStringExtra("shareQrCodeUrl");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareDesp = getIntent().getStringExtra("shareDesp");
        shareLogo = getIntent().getStringExtra("shareLogo");
        mActivityId  = getIntent().getLongExtra("activityId",-1);
        // With an empty URL no bitmap is set, and an encoding failure is only printed, so both
        // cases leave qrcodeIv without a QR code; saving then captures whatever the view draws.
        if(!TextUtils.isEmpty(shareQrCodeUrl)){
            try {
                Bitmap qrcode = EncodingHandler.createQRCode(shareQrCodeUrl, 800);
                qrcodeIv.setImageBitmap(qrcode);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.code_iv:
                saveQRCode();
                break;
            case R.id.bbzx_ta_close_tv:
                // Broadcasts MainActivity.ACTION_TAB_STATUS with BOTTOM_TAB 0 before finishing, so
                // a receiver of that action gets tab index 0.
                Intent in = new Intent();
                in.setAction(MainActivity.ACTION_TAB_STATUS);
                in.putExtra(MainActivity.BOTTOM_TAB, 0);
                sendBroadcast(in);
                finish();
                break;
            case R.id.bbzx_ta_wechat_tv:
                // A tap that ClickUtils.isFastClick reports as too fast is dropped, so one quick
                // double tap opens one share, not two.
                if (!ClickUtils.isFastClick()) {
                    // A new ShareManagerUtils is built per tap, with shareLogo as its image.
                    ShareManagerUtils mShareManger = new ShareManagerUtils(PostSuccessActivity.this, new UMImage(this, shareLogo));
                    mShareManger.setWechatShareInfo(shareTitle, shareDesp, shareQrCodeUrl);
                    mShareManger.shareWechatFriend();
                }
                break;
            case R.id.bbzx_ta_circle_tv:
                if (!ClickUtils.isFastClick()) {
                    ShareManagerUtils mShareManger = new ShareManagerUtils(PostSuccessActivity.this, new UMImage(this, shareLogo));
                    mShareManger.setWechatShareInfo(shareTitle, shareDesp, shareQrCodeUrl);
                    mShareManger.shareCircle();
                }

                break;
            case R.id.bbzx_ta_qq_tv:
                if (!ClickUtils.isFastClick()) {
                    ShareManagerUtils mShareManger = new ShareManagerUtils(PostSuccessActivity.this, new UMImage(this, shareLogo));
                    // The same setWechatShareInfo call fills title, description and URL for all
                    // three share targets; only the final share call differs.
                    mShareManger.setWechatShareInfo(shareTitle, shareDesp, shareQrCodeUrl);
                    mShareManger.shareQQ();
                }

                break;
            case R.id.download_qrcode_ll:
                saveQRCode();
                break;
            case R.id.bbzx_ta_place_push_ll:
                // The place-push screen gets the activity id, and this screen finishes, so back
                // from there does not return here.
                Intent intentPlace = new Intent(this, NewGenerateQRCodeActivity.class);
                intentPlace.putExtra("activityId",mActivityId);
                startActivity(intentPlace);
                finish();
                break;
            case R.id.insert_poster_ll:
                // Poster insertion needs the share URL; with none the tap does nothing and the
                // screen stays open.
                if(!TextUtils.isEmpty(shareQrCodeUrl)) {
                    Intent intentInsert = new Intent(this, InsertPosterActivity.class);
                    intentInsert.putExtra("shareUrl", shareQrCodeUrl);
                    intentInsert.putExtra("enterType", 1);
                    startActivity(intentInsert);
                    finish();
                }
                break;
            case R.id.bbzx_ta_add_manager_btn:
                // Unlike the place-push and poster routes, this one does not finish, so back
                // returns here.
                Intent intent = new Intent(this, ActivityManagerActivity.class);
                intent.putExtra("activityId",mActivityId);
                startActivity(intent);
                break;
        }
    }

    /**
     * 保存二维码
     */
    private void saveQRCode() {
        // Drawing cache must be on for getDrawingCache to return the view's current image, which
        // is wrapped in a Bitmap and passed to CommonUtils.saveImageToGallery.
        qrcodeIv.setDrawingCacheEnabled(true);
        Bitmap qrcodeBitmap = Bitmap.createBitmap(qrcodeIv.getDrawingCache());
        CommonUtils.saveImageToGallery(this,qrcodeBitmap);
    }

    @Override
    public void finish() {
        super.finish();
        // Passes activity_close as the enter animation and 0, meaning none, as the exit animation
        // on each finish of this screen.
        overridePendingTransition(R.anim.activity_close,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session start, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
