/*
 * Loads an existing listen-invite activity by id and fills its title, summary and a QR code of its
 * share link into a fixed invitation layout; the HTML detail is edited on a separate editor
 * screen. On finish, the background view is drawn to a bitmap on the UI thread, saved to the
 * gallery and uploaded as a PNG. The upload's success callback starts a worker thread that checks
 * the fields and posts a signed save request. detailDescribe is shared state: the detail fetch
 * sets it, ListenInviteEventbus events can replace it, and the save needs it non-empty. The
 * loading HUD is closed by the HTTP callbacks, the validation branch or mHandler.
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
 * 说明：H5 模板五（试听课邀请）
 */
public class InviteAuditionFifthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root of the invitation drawn into the bitmap that is saved and uploaded; onBindView gives it
     * the template background image.
     */
    private View                    viewBg;//背景view
    private EditText                titleEdt;//标题
    private EditText                contentEdt;//内容
    /**
     * Made visible only when the detail loads with status "B0000"; otherwise it keeps the
     * visibility the layout gives it.
     */
    private EditText                qrcodeEdt;
    private ImageView               qrcodeIv;
    /**
     * Must be non-empty for submitData to send anything. It is filled from the fetched detail, or
     * replaced by a non-empty HTML carried by a ListenInviteEventbus event.
     */
    private String                  detailDescribe;//用户编辑的html详情数据
    private String                  gallery;
    /**
     * Latest snapshot of viewBg; it is recycled once the upload succeeds, so it must not be drawn
     * or reused after that.
     */
    private Bitmap                  bitmap;
    /**
     * -1 when the launching intent has no "activity" extra. It is sent as the id for the detail
     * fetch and, when an uploaded key is present, for the save.
     */
    private long                    mActivityId;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_fifth_invite_audition;
    }

    @Override
    public void onBindView() {
        // Registered here and unregistered in onDestroy, so onEventMainThread can receive the
        // edited HTML while this screen exists.
        EventBus.getDefault().register(this);
        viewBg = findViewById(R.id.five_bg_ll);
        titleEdt = (EditText) findViewById(R.id.title_edt);
        contentEdt = (EditText) findViewById(R.id.content_edt);
        qrcodeEdt = (EditText) findViewById(R.id.bbzx_ta_qrcode_edt);
        qrcodeIv = (ImageView) findViewById(R.id.bbzx_ta_qrcode_iv);
        View editBtn = findViewById(R.id.bbzx_ta_detail_btn);

        viewBg.setBackgroundResource(R.mipmap.bbzx_ta_invite_audition_five_bg);
        qrcodeIv.setOnClickListener(this);
        editBtn.setVisibility(View.GONE);
        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);

        // The caret is hidden just before the snapshot in onClick; focusing a field again turns it
        // back on for editing.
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
        // A missing extra yields -1, which is still sent to the detail request as activityId "-1".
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
                // Checked before the HUD appears, so an offline tap only shows a toast and leaves
                // nothing to dismiss.
                if (!NetWorkUtils.isNetworkConnected(this)) {
                    Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hides both carets so the snapshot taken next is drawn without them.
                titleEdt.setCursorVisible(false);
                contentEdt.setCursorVisible(false);
                SimpleHUD.showLoadingMessage(InviteAuditionFifthActivity.this, "正在处理...", true);
                // The worker thread only posts back to the UI thread, so the view capture, gallery
                // save and upload call all start on the UI thread after this click handler
                // returns.
                new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bitmap = CommonUtils.convertViewToBitmap(viewBg);
                                if (bitmap != null) {
                                    gallery = CommonUtils.saveImageToGallery2(InviteAuditionFifthActivity.this, bitmap);
                                    uploadAdLogoTOAli(bitmap);
                                } else {
                                    // A null snapshot ends the flow here; message 1 closes the HUD
                                    // without any toast.
                                    mHandler.sendEmptyMessage(1);
                                }
                            }

                        });
                    }

                }.start();
                break;
            case R.id.bbzx_ta_qrcode_iv://发布详情
                // Passes the current HTML, if any, to the editor. No result is read back here;
                // edited HTML arrives only through onEventMainThread.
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
     * EventBus delivers this on the main thread. Only events whose message is "firstTemplet" and
     * whose HTML is non-empty replace detailDescribe, so an empty edit keeps the previous detail.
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
        SimpleHUD.showLoadingMessage(InviteAuditionFifthActivity.this, "正在加载数据...", true);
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
                    // Fields are filled only when the code is "0000" and data.status is "B0000".
                    // Any other status shows data.txt. A null response, a null bean or another
                    // code just closes the HUD with no message.
                    if (activityDetailBean != null && "0000".equals(activityDetailBean.code) && activityDetailBean.data != null) {
                        if ("B0000".equals(activityDetailBean.data.status)) {
                            qrcodeEdt.setVisibility(View.VISIBLE);
                            titleEdt.setText(activityDetailBean.data.theme);
                            contentEdt.setText(activityDetailBean.data.activitySummary);
                            // Overwrites any HTML already received through the event.
                            detailDescribe = activityDetailBean.data.detailDescribe;
                            if (!TextUtils.isEmpty(activityDetailBean.data.shareUrl)) {
                                try {
                                    // Encodes the share URL as a QR image; if encoding throws, the
                                    // image view keeps what the layout gave it.
                                    Bitmap qrCodeBitmap = EncodingHandler.createQRCode(activityDetailBean.data.shareUrl, 800);
                                    qrcodeIv.setImageBitmap(qrCodeBitmap);
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(InviteAuditionFifthActivity.this, activityDetailBean.data.txt, Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(InviteAuditionFifthActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 提交数据到服务器
     */
    private void submitData(final String adLogo) {
        // Runs on the thread started after the upload, reading whatever text the fields hold at
        // that moment.
        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();
        // All three must be non-empty after trim; for example, a title of "  " stops the save even
        // though the image was already uploaded.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(detailDescribe)) {
            // called from a worker thread, so the toast has to go through the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionFifthActivity.this, "请完善邀请邀请函", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The body is an envelope of from, version, params and sign; only params is covered by the
        // signature.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            params.put("theme", title);
            params.put("signupRequire", "姓名,手机");
            params.put("adStyle", 55);//模板5
            params.put("detailDescribe", detailDescribe);
            params.put("activitySummary", content);
            // adLogo and activityId travel together: with an empty key neither is sent, so the
            // request carries no activity id.
            if (!TextUtils.isEmpty(adLogo)) {
                params.put("adLogo", adLogo);
                params.put("activityId", mActivityId);
            }
            jsonObject.put("params", params);
            String md5Params = params.toString();
            // sign is the MD5 of params' JSON text followed directly by a constant key, so params
            // must not change after this line or the sign would no longer match it.
            String sign = CipherUtils.md5(md5Params + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (null != response) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code)&& commonBean.data!=null) {
                            if ("B0000".equals(commonBean.data.status)) {
                                // When the save succeeds, a webViewReload event carrying the
                                // uploaded key is posted and the screen closes. Other statuses
                                // keep the screen open and show the server text.
                                HomeTabEventbus homeEventBus = new HomeTabEventbus("webViewReload");
                                homeEventBus.setAdLogo(adLogo);
                                EventBus.getDefault().post(homeEventBus);
                                finish();
                            } else {
                                Toast.makeText(InviteAuditionFifthActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionFifthActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // A JSON failure closes the HUD and shows nothing to the user.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }

    }

    private void uploadAdLogoTOAli(Bitmap bitmap) {
        // Each upload gets a fresh key from the current time in milliseconds; for example, 123456
        // gives "activity/123456.png".
        final String objectKey = "activity/" + System.currentTimeMillis() + ".png";
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(final String uploadedKey) {
                // This bitmap is the parameter, which is the same object as the field when called
                // from onClick; it is recycled as soon as the upload reports success.
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                new Thread() {
                    @Override
                    public void run() {
                        // Submits the key reported by the uploader rather than objectKey, off the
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
                // An upload failure only closes the HUD through message 1; no toast is shown.
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Created with no Looper while the activity is constructed, so it is bound to the main thread
     * and can close the HUD whatever thread sends message 1. Other message codes are ignored.
     */
    private Handler                 mHandler = new Handler() {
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
        // Stops event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
