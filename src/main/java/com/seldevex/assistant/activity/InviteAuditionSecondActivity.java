/*
 * Lets the user edit an invitation poster for an existing activity and then save it. It loads the
 * activity detail by id, fills in the title and summary, draws a QR code from the share URL and
 * shows the poster image. The poster background can be replaced from the gallery or the camera:
 * the picture is cropped, shown and uploaded, and its object key becomes postImageUrl. On finish
 * the whole background view is snapshotted and uploaded. submitData then posts a signed JSON body,
 * saves the snapshot to the gallery, broadcasts a reload event and closes the screen.
 * detailDescribe, postImageUrl, bitmap and resUri are fields shared across these callbacks.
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

public class InviteAuditionSecondActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 选择图片
     */
    private final int START_PHOTO = 0;
    /**
     * 剪切图片
     */
    final int REQUEST_CLIP_IMAGE = 1008;
    /**
     * 拍照
     */
    final int REQUEST_TAKE_PHOTO = 1009;
    private View viewBg;
    private EditText titleEdt;
    private EditText contentEdt;
    private EditText qrcodeEdt;
    private ImageView qrcodeIv;
    private MenuDialog menuDialog;
    /**
     * Set by cropIntent to the crop's source file, which is also its output file, and read back
     * when the crop result arrives.
     */
    private Uri resUri;
    /**
     * Path the camera writes to, set when the camera menu item is chosen; after capture it is
     * replaced by the path that ImageSecondSample.imageSample returns.
     */
    private String cameraFile;
    private ImageView posterBg;
    /**
     * Holds -1 when the launching intent has no "activity" extra; that value is still sent to the
     * detail request.
     */
    private long mActivityId;
    /**
     * Must be non-empty before submitData will post; it comes from the server detail or from a
     * ListenInviteEventbus event.
     */
    private String detailDescribe;
    private String mOutputPath;
    /**
     * The snapshot taken on finish, saved to the gallery after a successful submit;
     * onActivityResult uses a local of the same name, so it does not change this field.
     */
    private Bitmap bitmap;
    /**
     * A message with what == 1 dismisses the loading HUD; the upload callbacks use it to end the
     * loading state.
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
    /**
     * Starts as the server's posterImage and is replaced by the object key of a newly uploaded
     * background; it is sent as posterImage on submit.
     */
    private String postImageUrl;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_second_invite_audition;
    }

    @Override
    public void onBindView() {
        // Needed for onEventMainThread to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        viewBg = findViewById(R.id.second_bg_ll);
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
        // 弹出框
        menuDialog = new MenuDialog(this);
        // Menu positions 0 and 1 map to the gallery and camera cases in OnMenuItemClick.
        menuDialog.setMenus("从手机相册选取", "拍照");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        //设置默认背景
        viewBg.setBackgroundResource(R.mipmap.bbzx_ta_invite_audition_two_bg);
        // 进入编辑状态
        titleEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The cursor becomes visible only once a field gains focus; the finish handler
                    // hides it again before the view is snapshotted, so it is not drawn into the
                    // poster.
                    titleEdt.setCursorVisible(true);
                }
            }
        });
        // 进入编辑状态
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
        mOutputPath = new File(getExternalCacheDir(), "audition_third_poster.png").getPath();
        // A missing extra gives -1, which requestData still sends as the activityId parameter.
        mActivityId = getIntent().getLongExtra("activity", -1);
        requestData(mActivityId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_finish_tv:
                //完成
                // 判断网络
                if (!NetWorkUtils.isNetworkConnected(this)) {
                    Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 去掉光标
                titleEdt.setCursorVisible(false);
                contentEdt.setCursorVisible(false);
                // The HUD stays up across the snapshot, upload and submit steps; it is dismissed
                // through mHandler or by submitData's callbacks.
                SimpleHUD.showLoadingMessage(this, "正在处理...", true);
                new Thread() {
                    @Override
                    public void run() {
                        // The worker thread only posts back to the UI thread, so
                        // convertViewToBitmap reads the view on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bitmap = CommonUtils.convertViewToBitmap(viewBg);
                                if (bitmap != null) {
                                    // Type 1 sends the uploaded key on to submitData instead of
                                    // treating it as a new poster background.
                                    uploadAdLogoTOAli(bitmap, 1);
                                } else {
                                    mHandler.sendEmptyMessage(1);
                                }
                            }
                        });
                    }
                }.start();
                break;
            case R.id.bbzx_ta_qrcode_iv:
                //二维码
                Intent intent = new Intent(this, ActivityEditorDetailActivity.class);
                // The editor receives the current description only when there is one.
                if (!TextUtils.isEmpty(detailDescribe)) {
                    intent.putExtra("detailDescribe", detailDescribe);
                }
                intent.putExtra("fromType", 1);
                intent.putExtra("listenInviteType", 1);
                startActivity(intent);
                break;
            case R.id.bg_iv:
                //海报
                menuDialog.show();
                break;
            default:
                break;
        }
    }



    /**
     * Called on the main thread by EventBus. Only "firstTemplet" messages with non-empty HTML
     * replace detailDescribe; an empty HTML body keeps the previous value.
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
     * 请求数据
     *
     * @param activityId
     */
    private void requestData(long activityId) {
        // When offline no HUD is shown and the form stays empty.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("activityId", String.valueOf(activityId));
        HttpUtil.getInstance().get(ConstantUrl.APP_GET_ACTIVITY_DETAIL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // The form is filled only when the response parses, the code is "0000", data is
                // non-null and the status is "B0000". Any other status shows data.txt, and the
                // other failures leave the fields blank without a message.
                if (response != null) {
                    ActivityDetailBean activityDetailBean = GsonUtils.jsonToBean(response, ActivityDetailBean.class);
                    if (activityDetailBean != null) {
                        if ("0000".equals(activityDetailBean.code) && activityDetailBean.data != null) {
                            if ("B0000".equals(activityDetailBean.data.status)) {
                                qrcodeEdt.setVisibility(View.VISIBLE);
                                titleEdt.setText(activityDetailBean.data.theme);
                                contentEdt.setText(activityDetailBean.data.activitySummary);
                                detailDescribe = activityDetailBean.data.detailDescribe;
                                //加载二维码
                                if (!TextUtils.isEmpty(activityDetailBean.data.shareUrl)) {
                                    try {
                                        // Encodes the share URL into an 800-pixel QR bitmap; if
                                        // encoding fails, the image view keeps whatever it showed
                                        // before.
                                        Bitmap qrcode = EncodingHandler.createQRCode(activityDetailBean.data.shareUrl, 800);
                                        qrcodeIv.setImageBitmap(qrcode);
                                    } catch (WriterException e) {
                                        e.printStackTrace();
                                    }
                                }

                                //海报背景
                                if (!TextUtils.isEmpty(activityDetailBean.data.posterImage)) {
                                    // Stored so that submit resends the existing poster unless a
                                    // new background upload replaces this value.
                                    postImageUrl = activityDetailBean.data.posterImage;
                                    ImageLoader.getInstance().displayImage(
                                            activityDetailBean.data.posterImage, posterBg, ImageLoaderUtils
                                                    .getInviteListenSecondBgDefault()
                                    );
                                }
                            } else {
                                Toast.makeText(InviteAuditionSecondActivity.this, activityDetailBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(InviteAuditionSecondActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on a worker thread started by the upload success callback. It validates the fields,
     * builds the request, signs the params and posts them, and it ends the loading HUD on every
     * path.
     */
    private void submitData(String adLogo) {
        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();
        // Title and content are trimmed first, so text made only of spaces counts as empty and
        // blocks the submit.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(detailDescribe)) {
            // called from a worker thread, so the HUD and the toast go through the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionSecondActivity.this, "请完善邀请邀请函", Toast.LENGTH_SHORT).show();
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
            params.put("adStyle", 52);
            params.put("detailDescribe", detailDescribe);
            params.put("posterImage", postImageUrl);
            params.put("activitySummary", content);
            // adLogo and activityId are added only for a non-empty key; in this screen the key
            // always comes from a successful upload.
            if (!TextUtils.isEmpty(adLogo)) {
                params.put("adLogo", adLogo);
                params.put("activityId", mActivityId);
            }
            jsonObject.put("params", params);

            // The sign covers params exactly as serialized here: for a params string P it is md5(P
            // + SIGN_MDD5_KEY). Any params field added after this line would not be covered.
            String paramString = params.toString();
            String md5 = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", md5);
            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null) {
                            if ("0000".equals(commonBean.code) && commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {
                                    // The snapshot is saved, then listeners get a "webViewReload"
                                    // event carrying the new adLogo key, and only then does the
                                    // screen close.
                                    CommonUtils.saveImageToGallery2(InviteAuditionSecondActivity.this, bitmap);
                                    HomeTabEventbus eventbus = new HomeTabEventbus("webViewReload");
                                    eventbus.setAdLogo(adLogo);
                                    EventBus.getDefault().post(eventbus);
                                    finish();
                                } else {
                                    Toast.makeText(InviteAuditionSecondActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(InviteAuditionSecondActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // Without this dismiss, a JSON build failure would leave the loading HUD up.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }

    }


    /**
     * Type 1 is the finish flow, where the caller has already checked the network and shown the
     * HUD. Type 2 replaces the poster and does its own network check and HUD.
     */
    private void uploadAdLogoTOAli(Bitmap bitmap, final int type) {
        if (type == 2) {
            if (!NetWorkUtils.isNetworkConnected(InviteAuditionSecondActivity.this)) {
                Toast.makeText(InviteAuditionSecondActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
                return;
            }
            SimpleHUD.showLoadingMessage(InviteAuditionSecondActivity.this, "正在处理...", true);
        }
        // The key is unique per millisecond; a clock value of 123 gives "activity/123.png".
        final String objectKey = "activity/" + System.currentTimeMillis() + ".png";
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(final String objectKey) {
                // Type 1 hands the key to submitData on a new thread; any other type stores it as
                // postImageUrl and dismisses the HUD.
                if (type == 1) {
                    //开启子线程更新数据
                    new Thread() {
                        @Override
                        public void run() {
                            submitData(objectKey);
                        }
                    }.start();
                } else {
                    postImageUrl = objectKey;
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {

            }

            @Override
            public void onFailure(String objectKey, Exception ossException) {
                // Dismisses the HUD for either type, so a failed upload does not leave the loading
                // state stuck.
                mHandler.sendEmptyMessage(1);
                Toast.makeText(InviteAuditionSecondActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        switch (requestCode) {
            case START_PHOTO:
                // A cancelled pick returns null data, and nothing happens.
                if (data != null) {
                    try {
                        Bitmap photo = null;
                        // Built from CAMERA_DIR plus the current millis and "_png"; a clock value
                        // of 123 gives CAMERA_DIR + "123_png".
                        String photoName = Constansts.CAMERA_DIR
                                + System.currentTimeMillis() + "_png";
                        // A content URI is preferred; otherwise the "data" extra requested by
                        // "return-data" is used. If both are absent, no crop starts.
                        if (data.getData() != null) {
                            photo = MediaStore.Images.Media.getBitmap(
                                    this.getContentResolver(), data.getData());
                        } else {
                            photo = (null != data.getExtras()) ? (Bitmap) data.getExtras().get("data") : null;
                        }

                        if (photo != null) {
                            // The picture is written to disk first because cropIntent works on a
                            // file path.
                            ImageSecondSample.saveBitmap(photo, photoName);
                            intent = cropIntent(photoName);
                            startActivityForResult(intent, REQUEST_CLIP_IMAGE);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // 相机拍照返回
            case 1010:
                // Only a capture that actually produced a file at cameraFile goes on to sampling
                // and cropping.
                if (!TextUtils.isEmpty(cameraFile)) {
                    File file = new File(cameraFile);
                    if (file.isFile()) {
                        // The sampled path replaces cameraFile and becomes the crop source.
                        cameraFile = ImageSecondSample.imageSample(cameraFile);
                        intent = cropIntent(cameraFile);
                        startActivityForResult(intent, REQUEST_CLIP_IMAGE);
                    }
                }
                break;
            case REQUEST_CLIP_IMAGE:
            case REQUEST_TAKE_PHOTO:
                // resultCode must be RESULT_OK and resUri must be set by an earlier cropIntent,
                // because the cropped image is read from that file.
                if (resUri != null && resultCode == RESULT_OK) {
                    Bitmap bitmap = BitmapFactory.decodeFile(resUri.getPath());
                    if (bitmap != null) {
                        // 等待huo .recycle()图片
                        if (posterBg.getDrawable() != null) {
                            // Assumes the current drawable is a BitmapDrawable; any other drawable
                            // type would fail this cast.
                            Bitmap memory = ((BitmapDrawable) posterBg.getDrawable()).getBitmap();
                            if (memory != null && memory.isRecycled()) {
                                memory.recycle();
                            }
                        }
                        //把图片显示在控件上
                        posterBg.setImageBitmap(bitmap);
                        //海报背景
                        uploadAdLogoTOAli(bitmap, 2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从菜单弹出框中选取
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            // Position 0 opens the gallery picker and position 1 the camera; other positions do
            // nothing.
            switch (pos) {
                case 0:
                    Intent intent = new Intent(
                            "android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    // Asks the picker for an inline bitmap, which the START_PHOTO case falls back
                    // to when there is no URI.
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, START_PHOTO);
                    break;
                case 1:
                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // A fresh timestamped path for each capture; a clock value of 123 gives
                    // CAMERA_DIR + "123.png".
                    cameraFile = Constansts.CAMERA_DIR
                            + System.currentTimeMillis() + ".png";
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(cameraFile)));
                    // 1010 is the request code matched by the camera case in onActivityResult.
                    startActivityForResult(cameraIntent, 1010);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Points resUri at the input file and passes it as EXTRA_OUTPUT as well, so the crop
     * overwrites its own source. The crop is square (1:1), output at 200 by 200 pixels with
     * scaling enabled.
     */
    public Intent cropIntent(String path) {
        resUri = Uri.fromFile(new File(path));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高(像素)
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resUri);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onBindView so the bus no longer delivers events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}
