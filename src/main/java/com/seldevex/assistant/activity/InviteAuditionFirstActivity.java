/*
 * Shows invitation template one for an existing listen-invite activity. It fetches the activity by
 * id, fills title, summary and a QR code of its share link, and takes the HTML detail from the
 * fetch or from an editor screen through ListenInviteEventbus. Finishing draws the background view
 * to a bitmap on the UI thread, saves it to the gallery and uploads it as a PNG. The upload's
 * success callback then runs submitData on a worker thread, which checks the fields and posts a
 * signed save. A success event makes the host reload its web view before this screen closes.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityDetailBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.eventbus.ListenInviteEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：H5 模板一
 */
public class InviteAuditionFirstActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root of the invitation whose drawing becomes the saved and uploaded PNG; onBindView sets the
     * template background on it.
     */
    private View                    viewBg;//背景view
    private EditText                titleEdt;//标题
    private EditText                contentEdt;//内容
    /**
     * Becomes visible only after a detail response with status "B0000".
     */
    private EditText                qrcodeEdt;
    private ImageView               qrcodeIv;
    /**
     * The save is refused while this is empty. It is set from the fetched detail and replaced by
     * any non-empty HTML from a "firstTemplet" event.
     */
    private String                  detailDescribe;//用户编辑的html详情数据
    private String                  gallery;
    /**
     * Snapshot of viewBg from the last finish tap; it is recycled when its upload succeeds.
     */
    private Bitmap                  bitmap;
    private                         String mAdLogo  = null;
    /**
     * Defaults to -1 if the intent lacks the "activity" extra. It is used for the fetch and sent
     * with the save only alongside an uploaded key.
     */
    private long                    mActivityId;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_first_invite_audition;
    }

    @Override
    public void onBindView() {
        // Paired with the unregister in onDestroy; must precede any event the editor screen posts.
        EventBus.getDefault().register(this);
        viewBg = findViewById(R.id.first_bg_ll);
        titleEdt = (EditText) findViewById(R.id.title_edt);
        contentEdt = (EditText) findViewById(R.id.content_edt);
        qrcodeEdt = (EditText) findViewById(R.id.bbzx_ta_qrcode_edt);
        qrcodeIv = (ImageView) findViewById(R.id.bbzx_ta_qrcode_iv);
        View editBtn = findViewById(R.id.bbzx_ta_detail_btn);

        // Gives the QR image view a white backing.
        qrcodeIv.setBackgroundColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
        qrcodeIv.setOnClickListener(this);
        editBtn.setVisibility(View.GONE);
        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);

        viewBg.setBackgroundResource(R.mipmap.bbzx_ta_invite_audition_one_bg);
        // Restores the caret on focus, because the finish tap hides it before taking the snapshot.
        titleEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleEdt.setCursorVisible(true);
                }
            }
        });

        contentEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contentEdt.setCursorVisible(true);
                }
            }
        });

    }

    @Override
    public void initData() {
        // Without the extra, -1 is used and the fetch is sent with activityId "-1".
        mActivityId = getIntent().getLongExtra("activity",-1l);
        requestData(mActivityId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back://返回
                finish();
                break;
            case R.id.bbzx_ta_finish_tv:
                // Offline taps stop before any HUD is shown, so no dismissal is needed.
                if (!NetWorkUtils.isNetworkConnected(this)) {
                    Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Carets are hidden first so they are not drawn into the bitmap.
                titleEdt.setCursorVisible(false);
                contentEdt.setCursorVisible(false);
                SimpleHUD.showLoadingMessage(InviteAuditionFirstActivity.this, "正在处理...", true);
                // The new thread immediately posts back with runOnUiThread, so the capture, the
                // gallery save and the upload request all begin on the UI thread once this handler
                // has returned.
                new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bitmap = CommonUtils.convertViewToBitmap(viewBg);
                                if (bitmap != null) {
                                    gallery = CommonUtils.saveImageToGallery2(InviteAuditionFirstActivity.this, bitmap);
                                    uploadAdLogoTOAli(bitmap);
                                } else {
                                    // Message 1 closes the HUD when no bitmap could be made; the
                                    // user gets no message.
                                    mHandler.sendEmptyMessage(1);
                                }
                            }

                        });
                    }

                }.start();
                break;
            case R.id.bbzx_ta_qrcode_iv://发布详情
                // Opens the editor with the current HTML when there is some. Nothing is read back
                // from it here; edited HTML comes only through onEventMainThread.
                Intent intent = new Intent(this, ActivityEditorDetailActivity.class);
                if (!TextUtils.isEmpty(detailDescribe)) {
                    intent.putExtra("detailDescribe", detailDescribe);
                }
                intent.putExtra("fromType", 1);
                intent.putExtra("listenInviteType", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Called on the main thread by EventBus. A message other than "firstTemplet", or empty HTML,
     * leaves detailDescribe unchanged.
     */
    public void onEventMainThread(ListenInviteEventbus event) {
        String msg = event.getMsg();
        if("firstTemplet".equals(msg)&& !TextUtils.isEmpty(event.getHtmlContent())){
            detailDescribe = event.getHtmlContent() ;
        }
    }

    /**
     * 活动详情
     */
    private void requestData(long activityId) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(InviteAuditionFirstActivity.this, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("activityId", String.valueOf(activityId));
        HttpUtil.getInstance().get(ConstantUrl.APP_GET_ACTIVITY_DETAIL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    ActivityDetailBean activityDetailBean = GsonUtils.jsonToBean(response, ActivityDetailBean.class);
                    // Only code "0000" with data.status "B0000" fills the form. Another status
                    // shows data.txt, while a null response, a null bean or another code closes
                    // the HUD silently.
                    if (activityDetailBean != null && "0000".equals(activityDetailBean.code) && activityDetailBean.data != null) {
                        if ("B0000".equals(activityDetailBean.data.status)) {
                            qrcodeEdt.setVisibility(View.VISIBLE);
                            titleEdt.setText(activityDetailBean.data.theme);
                            contentEdt.setText(activityDetailBean.data.activitySummary);
                            // Replaces any HTML already delivered by an event.
                            detailDescribe = activityDetailBean.data.detailDescribe;
                            if (!TextUtils.isEmpty(activityDetailBean.data.shareUrl)) {
                                try {
                                    // The QR code is made from the share URL. A WriterException is
                                    // only logged, leaving the image view as before.
                                    Bitmap qrCodeBitmap = EncodingHandler.createQRCode(activityDetailBean.data.shareUrl, 800);
                                    qrcodeIv.setImageBitmap(qrCodeBitmap);
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                }

                            }

                        } else {
                            Toast.makeText(InviteAuditionFirstActivity.this, activityDetailBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(InviteAuditionFirstActivity.this,
                        getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提交数据到服务器
     */
    private void submitData(final String adLogo) {
        // Runs on the worker thread started by the upload callback, so it reads the fields as they
        // stand then.
        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();
        // Trimmed title, trimmed summary and HTML must all be non-empty; a summary of only spaces,
        // for example, blocks the save after the image is already uploaded.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(detailDescribe)) {
            // called from a worker thread, so the toast has to go through the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionFirstActivity.this, "请完善邀请邀请函", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // Builds an envelope of from, version, params and sign; the signature covers params only.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            params.put("theme", title);
            params.put("signupRequire", "姓名,手机");
            params.put("adStyle", 51);//模板1
            params.put("detailDescribe", detailDescribe);
            params.put("activitySummary", content);
            // With an empty key, neither adLogo nor activityId goes into params.
            if (!TextUtils.isEmpty(adLogo)) {
                params.put("adLogo", adLogo);
                params.put("activityId", mActivityId);
            }
            jsonObject.put("params", params);
            String md5Params = params.toString();
            // The signature is the MD5 of params' JSON text with a constant key appended; params
            // is not touched afterwards, so the two stay in step.
            String sign = CipherUtils.md5(md5Params + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);

            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (null != response) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code)&& commonBean.data!=null) {
                            // On "B0000", a webViewReload event with the uploaded key is posted
                            // and the screen finishes. Any other status shows data.txt and stays
                            // open.
                            if ("B0000".equals(commonBean.data.status)) {
                                HomeTabEventbus homeEventBus = new HomeTabEventbus("webViewReload");
                                homeEventBus.setAdLogo(adLogo);
                                EventBus.getDefault().post(homeEventBus);
                                finish();
                            } else {
                                Toast.makeText(InviteAuditionFirstActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionFirstActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // A JSON error just closes the HUD.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }

    private void uploadAdLogoTOAli(Bitmap bitmap) {
        // The key is built from the current milliseconds; for example, 123456 becomes
        // "activity/123456.png".
        final String objectKey = "activity/" + System.currentTimeMillis() + ".png";
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(final String uploadedKey) {
                // Recycles the uploaded snapshot. The parameter shadows the field but holds the
                // same bitmap when called from onClick.
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                new Thread() {
                    @Override
                    public void run() {
                        // Passes on the key reported by the uploader and runs the save off the
                        // callback's thread.
                        submitData(uploadedKey);
                    }

                }.start();
            }

            @Override
            public void onProgress(String AgetObjectKey, int byteCount, int totalSize) {

            }

            @Override
            public void onFailure(String requestId, Exception e) {
                // Upload failure closes the HUD through message 1 and shows no toast.
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Built with no Looper during activity construction, so it runs on the main thread and can
     * close the HUD for any sender of message 1. Other codes are ignored.
     */
    private Handler     mHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SimpleHUD.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends event delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
