/*
 * Loads one invitation by the id passed in the intent, fills the editable title and summary, and
 * shows a QR code for its share link. The detail text comes from the server at first and can be
 * replaced later by an event from the detail editor screen. Tapping finish draws the layout into a
 * bitmap, saves it to the gallery and uploads it. After the upload succeeds, the title, summary
 * and detail text are sent as a signed request together with the uploaded object key. On success,
 * a reload event is posted and the screen closes.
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

public class InviteAuditionFourthActivity extends BaseActivity implements View.OnClickListener {

    private View viewBg;
    private EditText titleEdt, contentEdt, qrcodeEdt;

    private ImageView qrcodeIv;
    private Bitmap bitmap;
    private String detailDescribe;
    private long mActivityId;
    private String gallery;

    /**
     * Message 1 only dismisses the loading HUD. It is sent where the finish flow stops early: no
     * bitmap could be drawn, or the upload failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                SimpleHUD.dismiss();
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_fourth_invite_audition;
    }

    @Override
    public void onBindView() {

        // Registration lets this activity receive ListenInviteEventbus. It is undone in onDestroy,
        // so each bind needs that matching teardown.
        EventBus.getDefault().register(this);
        viewBg = findViewById(R.id.four_bg_ll);
        titleEdt = (EditText) findViewById(R.id.title_edt);
        contentEdt = (EditText) findViewById(R.id.content_edt);
        qrcodeEdt = (EditText) findViewById(R.id.bbzx_ta_qrcode_edt);
        qrcodeIv = (ImageView) findViewById(R.id.bbzx_ta_qrcode_iv);

        findViewById(R.id.bbzx_ta_detail_btn).setVisibility(View.GONE);
        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        qrcodeIv.setOnClickListener(this);
        // Cursors are shown again on focus because the finish click hides them before the layout
        // is captured as an image.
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
        // When the extra is missing, the id is -1, and that value is still sent as "-1" in the
        // detail request.
        mActivityId = getIntent().getLongExtra("activity", -1);

        requestData(mActivityId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_finish_tv:
                if (!NetWorkUtils.isNetworkConnected(this)) {
                    Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Hiding the cursors keeps the caret out of the bitmap drawn from the layout.
                titleEdt.setCursorVisible(false);
                contentEdt.setCursorVisible(false);
                SimpleHUD.showLoadingMessage(this, "正在处理...", true);
                new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The capture runs inside runOnUiThread because it draws live
                                // views.
                                bitmap = CommonUtils.convertViewToBitmap(viewBg);
                                if (bitmap != null) {

                                    gallery = CommonUtils.saveImageToGallery2(InviteAuditionFourthActivity.this, bitmap);
                                    uploadAdLogoTOAli(bitmap);
                                } else {
                                    // With no bitmap, the flow stops here: the HUD is closed and
                                    // no message is shown.
                                    mHandler.sendEmptyMessage(1);

                                }

                            }
                        });
                    }
                }.start();

                break;
            case R.id.bbzx_ta_qrcode_iv:
                Intent intent = new Intent(this, ActivityEditorDetailActivity.class);
                // The editor receives the current detail text, if there is any. Its edits come
                // back through onEventMainThread.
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
     * EventBus calls methods with this name on the main thread. Only "firstTemplet" events with
     * non-empty HTML replace detailDescribe; an empty HTML body keeps the previous value.
     */
    public void onEventMainThread(ListenInviteEventbus event) {
        String msg = event.getMsg();
        if ("firstTemplet".equals(msg)) {
            if (!TextUtils.isEmpty(event.getHtmlContent())) {
                detailDescribe = event.getHtmlContent();
            }
        }
    }

    /**
     * 请求邀约详情
     *
     * @param mActivityId
     */
    private void requestData(long mActivityId) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("activityId", String.valueOf(mActivityId));

        HttpUtil.getInstance().get(ConstantUrl.APP_GET_ACTIVITY_DETAIL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {

                SimpleHUD.dismiss();
                if (response != null) {

                    ActivityDetailBean activityDetailBean = GsonUtils.jsonToBean(response, ActivityDetailBean.class);
                    // Two success checks are needed: the outer code must be "0000" with data
                    // present, and data.status must be "B0000". When the code is wrong or data is
                    // missing, the method returns silently. A wrong status shows data.txt instead.
                    if (activityDetailBean == null || !"0000".equals(activityDetailBean.code) || activityDetailBean.data == null) {
                        return;
                    }
                    if ("B0000".equals(activityDetailBean.data.status)) {
                        // The QR text field and the filled-in fields appear only after a fully
                        // successful response. On failure the fields keep their layout defaults.
                        qrcodeEdt.setVisibility(View.VISIBLE);
                        titleEdt.setText(activityDetailBean.data.theme);
                        contentEdt.setText(activityDetailBean.data.activitySummary);
                        detailDescribe = activityDetailBean.data.detailDescribe;
                        if (!TextUtils.isEmpty(activityDetailBean.data.shareUrl)) {
                            Bitmap qrBitmap;
                            try {
                                // The share URL is encoded into an 800-pixel QR bitmap. If
                                // encoding throws WriterException, the image view keeps whatever
                                // it showed before.
                                qrBitmap = EncodingHandler.createQRCode(activityDetailBean.data.shareUrl, 800);
                                qrcodeIv.setImageBitmap(qrBitmap);
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(InviteAuditionFourthActivity.this, activityDetailBean.data.txt, Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(InviteAuditionFourthActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 提交邀请函
     */
    private void submitData(final String adLogo) {

        // Trimming means whitespace-only input counts as empty. Either empty field stops
        // submission before any request is built.
        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            // the HUD and the toast go through the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionFourthActivity.this, "请完善邀请邀请函", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            params.put("theme", title);
            // The required signup fields and adStyle 54 are fixed values sent with every
            // submission.
            params.put("signupRequire", "姓名,手机");
            params.put("adStyle", 54);
            params.put("detailDescribe", detailDescribe);
            params.put("activitySummary", content);

            // adLogo and activityId are added together or not at all. From this class, submitData
            // is called only with the uploaded object key.
            if (!TextUtils.isEmpty(adLogo)) {
                params.put("adLogo", adLogo);
                params.put("activityId", mActivityId);
            }
            jsonObject.put("params", params);
            // The signature covers only the serialized params object, not the outer from/version
            // fields. It is the MD5 of that string followed by the key constant. Any change to
            // params must happen before this line, or the sign will not match.
            String paramString = params.toString();
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);

            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The HUD is dismissed first, so it closes on every response path, including
                    // the silent returns below.
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean == null || !"0000".equals(commonBean.code) || commonBean.data == null) {
                            return;
                        }
                        if ("B0000".equals(commonBean.data.status)) {
                            // The event carries the uploaded object key as adLogo, so listeners
                            // can reload with the new image.
                            HomeTabEventbus eventbus = new HomeTabEventbus("webViewReload");
                            eventbus.setAdLogo(adLogo);
                            EventBus.getDefault().post(eventbus);
                            finish();
                        } else {
                            Toast.makeText(InviteAuditionFourthActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionFourthActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // A JSON build error only closes the HUD and logs. No request is sent and no message
            // is shown.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }


    /**
     * 上传图片到阿里服务器
     */
    private void uploadAdLogoTOAli(final Bitmap bitmap) {
        // The key is the "activity/" prefix, then the current time in milliseconds, then ".png".
        // For example, "activity/" + 123 + ".png" gives "activity/123.png".
        final String objectKey = "activity/" + System.currentTimeMillis() + ".png";
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {

            }

            @Override
            public void onSuccess(String objectKey) {
                // The bitmap is recycled once the upload has finished. This is the same object as
                // the bitmap field, so it must not be drawn or uploaded again after this point.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // submitData runs on the UI thread, because it reads the text fields.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The object key becomes adLogo, which turns on the adLogo/activityId
                        // branch in submitData.
                        submitData(objectKey);
                    }
                });


            }

            @Override
            public void onFailure(String objectKey, Exception ossException) {
                // The HUD is dismissed through the Handler, and the toast through runOnUiThread,
                // so both UI actions land on the main thread whichever thread runs this callback.
                mHandler.sendEmptyMessage(1);
                ossException.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InviteAuditionFourthActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in onBindView.
        EventBus.getDefault().unregister(this);
    }
}
