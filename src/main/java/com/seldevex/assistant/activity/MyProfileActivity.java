/*
 * Shows the profile passed in by the launching intent and lets the user replace the avatar.
 * Tapping the avatar opens a two-item menu. The camera path writes to the timestamped file held in
 * cameraFile. The gallery path downscales the returned image and saves it to a new file. Both
 * paths then start a crop activity whose 200x200 bitmap comes back under UPLOAD_PHOTO. That bitmap
 * is shown at once, uploaded by UploadImgUtil under a timestamped key, and the key is then posted
 * with an MD5 signature; on server success the shared user data takes the key and an EventBusBean
 * is broadcast.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.RoundedImageUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends Activity implements View.OnClickListener {

    private TextView txtName;
    private TextView txtPosition;
    private TextView txtCity;
    private TextView txtSchoolName;
    private CircleImageView imgHead;

    private MenuDialog menuDialog;
    /**
     * Path the camera app is told to write to. It is saved in and restored from the instance
     * state, because this activity can be recreated while the camera is in front, and
     * UPLOAD_CAPTURE needs the path afterwards.
     */
    private String cameraFile;

    /**
     * Request codes for startActivityForResult: START_PHOTO is the gallery pick, UPLOAD_PHOTO is
     * the crop result, and UPLOAD_CAPTURE is the camera shot.
     */
    public static final int START_PHOTO = 1;
    public static final int UPLOAD_PHOTO = 2;
    public static final int UPLOAD_CAPTURE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbzx_ta_my_profile_detail);
        // Must run before initData, because initData writes into the views that onBindView looks
        // up.
        onBindView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFile", cameraFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraFile = savedInstanceState.getString("cameraFile");
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // When the "userData" extra is absent, nothing is filled and the views keep their layout
        // text.
        UserData userData = (UserData) intent.getSerializableExtra("userData");
        if (userData != null) {
            txtName.setText(userData.getName());
            txtCity.setText(userData.getCity());
            txtSchoolName.setText(userData.getSchoolName());
            // An empty header URL skips the load, so the layout's default image stays in place.
            if (!TextUtils.isEmpty(userData.getHeaderUrl())) {
                ImageLoader.getInstance().displayImage(userData.getHeaderUrl(), imgHead,
                        ImageLoaderUtils.getHeadDefault());
            }
        }

    }

    public void onBindView() {

        txtName = (TextView) findViewById(R.id.bbzx_ta_my_profile_detail_name);
        txtPosition = (TextView) findViewById(R.id.bbzx_ta_my_profile_detail_position);
        txtCity = (TextView) findViewById(R.id.bbzx_ta_my_profile_detail_city);
        txtSchoolName = (TextView) findViewById(R.id.bbzx_ta_my_profile_detail_school_name);
        imgHead = (CircleImageView) findViewById(R.id.bbzx_ta_my_profile_detail_head);
        imgHead.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built once and reused for every tap; positions 0 and 1 of these menus are the cases
        // handled in OnMenuItemClick.
        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("拍照", "从图库选择");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_my_profile_detail_head:
                // 头像
                if (!ClickUtils.isFastClick()) {
                    menuDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:
                    // 拍照
                    Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The name is CAMERA_DIR plus the current millis plus "_png", for example
                    // CAMERA_DIR + "1234567890123_png". It is stored in the field so that
                    // onActivityResult can find the shot later.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, UPLOAD_CAPTURE);
                    break;
                case 1:
                    // 从图库中选择
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // Asks the picker for inline data. START_PHOTO accepts either a content Uri or
                    // a "data" bitmap extra.
                    intent.putExtra("crop", true);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, START_PHOTO);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is never checked; each case instead tests whether data or a file is present,
        // so a cancelled picker or camera falls through silently.
        switch (requestCode) {
            case START_PHOTO:
                if (data != null) {
                    try {
                        String photoName = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
                        Bitmap photo = null;
                        // A content Uri takes precedence. Otherwise the code falls back to the
                        // bitmap in the "data" extra, which may also be missing.
                        if (data.getData() != null) {
                            photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                        } else {
                            Bundle extras = data.getExtras();
                            photo = (null == extras || extras.get("data") == null) ? null : (Bitmap) extras.get("data");

                        }
                        if (photo != null) {
                            // Downscaled to 200x200 before saving, which matches the crop output
                            // size requested in cropIntent.
                            photo= ImageSecondSample.compressBySize(photo,200,200);
                            saveBitmap(photo, photoName);
                            // The crop reads the saved file through its file Uri, and its result
                            // comes back as UPLOAD_PHOTO.
                            startActivityForResult(cropIntent(photoName), UPLOAD_PHOTO);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case UPLOAD_PHOTO:
                // The crop returns its bitmap inline because of "return-data". Without a "data"
                // extra, nothing is shown or uploaded.
                if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                    Bundle extras = data.getExtras();
                    final Bitmap photo = (Bitmap) extras.get("data");
                    // The avatar view is updated before the upload is confirmed, with a border of
                    // width 2 in the 333 text color.
                    RoundedImageUtils.roundedCornerBitmap(photo, imgHead, 2, getResources().getColor(R.color
                            .bbzx_ta_text_color_333));
                    // For example, "id_card_avatar/head_1234567890123.png". This key, not a full
                    // URL, is what the server and the local user data receive.
                    final String objectKey = "id_card_avatar/head_" + System.currentTimeMillis() + ".png";
                    SimpleHUD.showLoadingMessage(this, "正在上传...", true);
                    UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, photo, new UploadImgUtil
                            .IuploadCallBack() {
                        @Override
                        public void onSuccess(String objectKey) {
                            SimpleHUD.dismiss();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The request envelope holds from, version, params and sign.
                                jsonObject.put("from", Constansts.getFrom());
                                jsonObject.put("version", Constansts.getVerName());
                                JSONObject params = new JSONObject();
                                params.put("headUrl", objectKey);
                                jsonObject.put("params", params);
                                // The signature covers only the params JSON. For example,
                                // {"headUrl":"id_card_avatar/head_…png"} is escaped, SIGN_MDD5_KEY
                                // is appended, and the result is hashed with MD5.
                                String paramString = params.toString();
                                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts
                                        .SIGN_MDD5_KEY);
                                jsonObject.put("sign", sign);
                                HttpUtil.getInstance().post(ConstantUrl.JSZS_UPLOADHEADICON_URL, jsonObject.toString(),
                                        new HttpUtil.UICallback() {

                                    @Override
                                    public void onResponse(String response) {

                                        SimpleHUD.dismiss();
                                        if (response != null) {
                                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                                            // The outer code must be "0000". The server's txt is
                                            // then toasted whatever data.status is, but only
                                            // "B0000" updates local state. Any other code shows
                                            // nothing.
                                            if (commonBean != null && "0000".equals(commonBean.code)) {
                                                if (commonBean.data != null) {
                                                    if (commonBean.data.status.equals("B0000")) {
                                                        // Changes the shared MyUserInfo data in place. The
                                                        // EventBusBean has no payload, so subscribers must
                                                        // reread that singleton.
                                                        UserData userData = MyUserInfo.getInstance().getUserData();
                                                        userData.setHeaderUrl(objectKey);
                                                        EventBus.getDefault().post(new EventBusBean());
                                                    }
                                                    Toast.makeText(MyProfileActivity.this, commonBean.data.txt, Toast
                                                            .LENGTH_SHORT).show();

                                                }
                                            }

                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {

                                        SimpleHUD.dismiss();
                                        Toast.makeText(MyProfileActivity.this, getResources().getString(R.string
                                                .bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();

                                    }

                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onProgress(String objectKey, int byteCount, int totalSize) {

                        }

                        @Override
                        public void onFailure(String objectKey, Exception ossException) {
                            SimpleHUD.dismiss();
                            Toast.makeText(MyProfileActivity.this, getResources().getString(R.string
                                    .bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case UPLOAD_CAPTURE:
                // When the camera was cancelled, no file exists at cameraFile, and no crop is
                // started.
                if (!TextUtils.isEmpty(cameraFile)) {
                    File file = new File(cameraFile);
                    if (file.isFile()) {
                        startActivityForResult(cropIntent(cameraFile), UPLOAD_PHOTO);
                    }
                }
                break;
        }
    }

    /**
     * Requests a 1:1 crop scaled to 200x200, with the result returned as a bitmap in the extras
     * rather than written to a file.
     */
    public Intent cropIntent(String photoName) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(photoName)), "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        return intent;
    }


    /**
     * Any existing file is deleted first and then rewritten as PNG. PNG is lossless, so the
     * quality value 90 has no effect. Write errors are only printed, and the caller goes on to
     * start the crop regardless.
     */
    public void saveBitmap(Bitmap bm, String filename) {
        File f = new File(filename);
        if (f.exists()) {
            f.delete();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
