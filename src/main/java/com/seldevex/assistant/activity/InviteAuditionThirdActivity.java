/*
 * Lets the user edit a poster-style invitation for an existing activity, turn the laid-out poster
 * view into an image, upload it and save the invitation to the server. initData loads the activity
 * by id and fills the title, summary, QR code and background. A new background goes from the
 * gallery or camera, through a crop, into posterBg, and is uploaded as type 2; its object key then
 * becomes postImageUrl. The finish button captures viewBg and uploads it as type 1, after which
 * submitData posts a signed JSON request on a worker thread. On success it saves the captured
 * image to the gallery, posts a reload event and closes the screen. detailDescribe comes from the
 * detail response or from a ListenInviteEventbus event, received between the EventBus register in
 * onBindView and the unregister in onDestroy.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.ActivityDetailBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.eventbus.ListenInviteEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三个模板页
 */
public class InviteAuditionThirdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title and summary are filled from the activity detail and read back in submitData; qrcodeEdt
     * is made visible only when the detail loads with status B0000.
     */
    private EditText titleEdt,contentEdt,qrcodeEdt;
    /**
     * posterBg shows the background and opens the picker menu when clicked; qrcodeIv shows the QR
     * code of the share URL and opens the detail editor when clicked.
     */
    private ImageView posterBg,qrcodeIv;
    private MenuDialog menuDialog;
    /**
     * Sent as posterImage: the server URL from the detail request, or the upload object key once
     * the user has picked a new background.
     */
    private String postImageUrl;
    /**
     * HTML detail text, set by the detail response or a firstTemplet event; submitData sends
     * nothing while it is empty.
     */
    private String detailDescribe;
    /**
     * Id from the "activity" extra, -1 when the extra is absent; sent with the detail request and,
     * when an adLogo exists, with the save request.
     */
    private long mActivityId;
    private View viewBg;
    /**
     * Path the camera writes to for request 1010; replaced by the resampled file's path before
     * cropping.
     */
    private String cameraFile;
    /**
     * Poster captured from viewBg on the finish click; it is saved to the gallery only after the
     * server accepts the invitation.
     */
    private Bitmap bitmap;
    private String mOutputPath;
    /**
     * Crop target set by cropIntent; the crop result branch decodes the image from this path, so
     * cropIntent must run before any crop result arrives.
     */
    private Uri resUri;

    /**
     * Request code for the gallery picker; camera results use the literal 1010.
     */
    private final int START_PHOTO = 0;
    final int REQUEST_CLIP_IMAGE = 1008;//裁剪
    /**
     * A result under this code is handled like a crop result, decoded from resUri.
     */
    final int REQUEST_TAKE_PHOTO = 1009;//拍照


    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_third_invite_audition;
    }

    @Override
    public void onBindView() {

        // Without this registration onEventMainThread would never receive the ListenInviteEventbus
        // posts.
        EventBus.getDefault().register(this);

        viewBg = findViewById(R.id.three_bg_ll);

        titleEdt = (EditText) findViewById(R.id.title_edt);
        contentEdt = (EditText) findViewById(R.id.content_edt);
        qrcodeEdt = (EditText) findViewById(R.id.bbzx_ta_qrcode_edt);
        posterBg = (ImageView) findViewById(R.id.bg_iv);
        qrcodeIv = (ImageView) findViewById(R.id.bbzx_ta_qrcode_iv);

        findViewById(R.id.bbzx_ta_detail_btn).setVisibility(View.GONE);

        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        posterBg.setOnClickListener(this);
        qrcodeIv.setOnClickListener(this);

        // Menu positions follow the setMenus order: 0 picks from the album and 1 takes a photo,
        // which OnMenuItemClick depends on.
        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("从手机相册选取","拍照");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());

        // The finish click turns the cursors off before capturing the poster, so gaining focus
        // turns the cursor back on for editing.
        titleEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    titleEdt.setCursorVisible(true);
                }
            }
        });

        contentEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    contentEdt.setCursorVisible(true);
                }
            }
        });
    }

    @Override
    public void initData() {
        mOutputPath = new File(getExternalCacheDir(), "audition_third_poster.png").getPath();
        mActivityId = getIntent().getLongExtra("activity",-1);

        requestData(mActivityId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                this.finish();
                break;
            case R.id.bbzx_ta_finish_tv:
                if (!NetWorkUtils.isNetworkConnected(this)) {
                    Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
                } else {

                    // The cursors are hidden so they are not drawn into the bitmap taken from
                    // viewBg.
                    titleEdt.setCursorVisible(false);
                    contentEdt.setCursorVisible(false);

                    // The HUD stays up through upload and submit; the handler, the upload failure
                    // callback, the validation check, the JSON error path or the save response
                    // dismisses it.
                    SimpleHUD.showLoadingMessage(this, "正在处理...", true);

                    // The thread does no work itself: the capture is posted back to the UI thread,
                    // where the view is drawn.
                    new Thread() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bitmap = CommonUtils.convertViewToBitmap(viewBg);
                                    if (bitmap != null) {
                                        // Type 1 hands the uploaded key to submitData as adLogo.
                                        uploadAdLogoTOAli(bitmap,1);
                                    }else{
                                        // No bitmap means nothing is uploaded; message 1 only
                                        // dismisses the HUD.
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            });
                        }
                    }.start();
                }
                break;
            case R.id.bbzx_ta_qrcode_iv:
                // The current HTML goes to the editor; detailDescribe changes only when a
                // ListenInviteEventbus with msg firstTemplet reaches onEventMainThread.
                Intent intent = new Intent(this, ActivityEditorDetailActivity.class);
                if (!TextUtils.isEmpty(detailDescribe)) {
                    intent.putExtra("detailDescribe", detailDescribe);
                }
                intent.putExtra("fromType", 1);
                intent.putExtra("listenInviteType", 1);
                startActivity(intent);
                break;
            case R.id.bg_iv:
                menuDialog.show();
                break;
            default:
                break;
        }
    }


    /**
     * Runs on the main thread under EventBus's onEventMainThread convention; only firstTemplet
     * messages with non-empty HTML replace detailDescribe, so an empty payload keeps the current
     * text.
     */
    public void onEventMainThread(ListenInviteEventbus eventbus) {
        String msg = eventbus.getMsg();
        if ("firstTemplet".equals(msg)) {
            if (!TextUtils.isEmpty(eventbus.getHtmlContent())) {
                detailDescribe = eventbus.getHtmlContent();
            }

        }
    }

    /**
     * Only code 0000 with data status B0000 fills the form; another status shows data.txt, while a
     * null or unparsable response or null data just dismisses the HUD.
     */
    private void requestData(long activityId) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);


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
                        if (activityDetailBean != null) {
                            if ("0000".equals(activityDetailBean.code)) {
                                if (activityDetailBean.data != null) {
                                    if ("B0000".equals(activityDetailBean.data.status)) {
                                        qrcodeEdt.setVisibility(View.VISIBLE);

                                        titleEdt.setText(activityDetailBean.data.theme);
                                        contentEdt.setText(activityDetailBean.data.activitySummary);
                                        // Assigned even when null, which then blocks submitData
                                        // until a firstTemplet event supplies text.
                                        detailDescribe = activityDetailBean.data.detailDescribe;
                                        if (!TextUtils.isEmpty(activityDetailBean.data.shareUrl)) {
                                            Bitmap qrcode = null;
                                            try {
                                                // 800 is the size given to the encoder for the QR
                                                // bitmap; a WriterException leaves qrcodeIv
                                                // unchanged.
                                                qrcode = EncodingHandler.createQRCode(activityDetailBean.data.shareUrl, 800);
                                                qrcodeIv.setImageBitmap(qrcode);
                                            } catch (WriterException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (!TextUtils.isEmpty(activityDetailBean.data.posterImage)) {
                                            // Kept so submitData resends the current poster when
                                            // the user picks no new background.
                                            postImageUrl = activityDetailBean.data.posterImage;
                                            ImageLoader.getInstance().displayImage(activityDetailBean.data.posterImage,posterBg, ImageLoaderUtils.getInviteListenThirdBgDefault());
                                        }

                                    } else {
                                        Toast.makeText(InviteAuditionThirdActivity.this, activityDetailBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionThirdActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs on the worker thread started by the type-1 upload callback, with the HUD still showing;
     * adLogo is the object key of the uploaded poster capture.
     */
    private void submitData(String adLogo) {
        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();
        // The HUD is dismissed here because no request follows to dismiss it.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(detailDescribe)) {
            // called from a worker thread, so the toast must go through the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionThirdActivity.this, "请完善邀请邀请函", Toast.LENGTH_SHORT).show();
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
            params.put("signupRequire", "姓名,手机");
            params.put("adStyle", 53);
            params.put("detailDescribe", detailDescribe);
            params.put("posterImage", postImageUrl);
            params.put("activitySummary", content);
            // activityId is sent only together with a non-empty adLogo.
            if (!TextUtils.isEmpty(adLogo)) {
                params.put("adLogo", adLogo);
                params.put("activityId", mActivityId);
            }

            jsonObject.put("params", params);
            String paramString = params.toString();
            // The sign is the MD5 of the params JSON text followed by the key, taken from the same
            // params object placed in the body.
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);

            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null) {
                            if ("0000".equals(commonBean.code)) {
                                if (commonBean.data != null) {
                                    if ("B0000".equals(commonBean.data.status)) {
                                        // On success the captured poster goes to the gallery,
                                        // webViewReload with the adLogo key goes to
                                        // HomeTabEventbus subscribers, and the screen closes.
                                        CommonUtils.saveImageToGallery2(InviteAuditionThirdActivity.this,bitmap);

                                        HomeTabEventbus eventbus = new HomeTabEventbus("webViewReload");
                                        eventbus.setAdLogo(adLogo);
                                        EventBus.getDefault().post(eventbus);
                                        InviteAuditionThirdActivity.this.finish();
                                    } else {
                                        Toast.makeText(InviteAuditionThirdActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionThirdActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // A JSON build failure sends no request, so the HUD must be dismissed here.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Type 1 is the poster capture, whose caller has already checked the network and shown the
     * HUD; type 2 is a new background image, so it checks the network and shows the HUD itself.
     */
    private void uploadAdLogoTOAli(Bitmap convertViewToBitmap, final int type) {

        if (type == 2){
            if (!NetWorkUtils.isNetworkConnected(this)) {
                Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
                return;
            }
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
        }
        // The key is built from the current time in milliseconds under the activity/ prefix with a
        // .png suffix.
        String objectKey = "activity/"+System.currentTimeMillis()+".png";

        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, convertViewToBitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(final String objectKey) {

                if (type == 1){
                    // submitData runs on its own thread; its UI work goes through runOnUiThread or
                    // the HTTP callbacks.
                    new Thread(){
                        @Override
                        public void run() {
                            submitData(objectKey);
                        }
                    }.start();
                }else{
                    // The object key, not a full URL, becomes posterImage for the next submit.
                    postImageUrl = objectKey;
                    mHandler.sendEmptyMessage(1);
                }

            }
            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onFailure(String objectKey, Exception ossException) {
                // A failed upload dismisses the HUD and shows a message. For type 1 nothing is
                // submitted.
                mHandler.sendEmptyMessage(1);
                Toast.makeText(InviteAuditionThirdActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and background
     * callbacks can dismiss the HUD by sending message 1; other codes do nothing.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                SimpleHUD.dismiss();
            }
        }
    };

    /**
     * Image flow: the gallery (START_PHOTO) or the camera (1010) leads to a crop into resUri
     * (REQUEST_CLIP_IMAGE), and the cropped image is shown in posterBg and uploaded as type 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap pic = null;
        switch (requestCode) {
            // resultCode is not checked; a pick that returns null data is skipped. The image from
            // the Uri, or the "data" bitmap when no Uri comes back, is written under CAMERA_DIR so
            // the crop activity gets a file.
            case START_PHOTO:
                if (data != null) {
                    try {
                        String photoName = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
                        if (data.getData() != null) {
                            pic = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                        } else {
                            pic = (null != data.getExtras()) ? (Bitmap) data.getExtras().get("data") : null;
                        }
                        if (pic != null) {
                            ImageSecondSample.saveBitmap(pic, photoName);
                            startActivityForResult(cropIntent(photoName), REQUEST_CLIP_IMAGE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_CLIP_IMAGE:
            case REQUEST_TAKE_PHOTO:
                // Needs resUri from an earlier cropIntent and RESULT_OK; a cancelled crop leaves
                // the poster as it was.
                if (resUri != null && resultCode == RESULT_OK) {
                    Bitmap bitmap = BitmapFactory.decodeFile(resUri.getPath());
                    if (bitmap != null) {
                        if (posterBg.getDrawable() != null) {
                            Bitmap oldPic = ((BitmapDrawable) posterBg
                                    .getDrawable()).getBitmap();
                            if (oldPic != null && oldPic.isRecycled()) {
                                oldPic.recycle();
                            }
                        }

                        posterBg.setImageBitmap(bitmap);

                        // On success the type-2 upload's key replaces postImageUrl.
                        uploadAdLogoTOAli(bitmap,2);
                    }
                }
                break;
            // resultCode is not checked here; instead the file at cameraFile must exist. It is
            // resampled and the path of the result is cropped.
            case 1010:
                if (!TextUtils.isEmpty(cameraFile)) {
                    File file = new File(cameraFile);
                    if (file.isFile()) {
                        cameraFile = ImageSecondSample.imageSample(cameraFile);
                        startActivityForResult(cropIntent(cameraFile), REQUEST_CLIP_IMAGE);
                    }
                }
                break;
        }
    }


    /**
     * The crop reads and writes the same file, asks for a 200x200 output at 1:1, and records that
     * file in resUri for the REQUEST_CLIP_IMAGE branch.
     */
    public Intent cropIntent(String photoName) {
        resUri = Uri.fromFile(new File(photoName));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(photoName)), "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        //将剪切的图片保存到目标Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resUri);
        return intent;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener{

        @Override
        public void onClick(int pos) {
            switch(pos){
                case 0:
                    Intent intent = new Intent(
                            "android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    // return-data asks for the bitmap in the result extras, which the START_PHOTO
                    // branch reads when no Uri comes back.
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, START_PHOTO);
                    break;
                case 1:
                    Intent photoIntent = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    // The path is kept in cameraFile because branch 1010 reads the photo back from
                    // it.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, 1010);
                    break;
            }
        }
    }
}
