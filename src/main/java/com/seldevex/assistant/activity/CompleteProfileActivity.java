/*
 * Lets a user finish their profile by choosing a head image from the camera or gallery, cropping
 * it square, uploading it, entering a name and submitting both to the server. The picture flow
 * runs through onActivityResult: a camera or gallery result goes to a crop request, and the crop
 * result is decoded and uploaded. The state shared across these steps is cameraFile (the camera
 * output path), uri (the file that is cropped and then read back) and headUrl (the uploaded object
 * key). A successful submit reloads the user's info, logs in through RongUtils and opens
 * MainActivity; the back button calls a quit endpoint and returns to RegisterActivity. initData
 * writes to identityTv, which onBindView assigns, so it relies on onBindView having run first.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.LocalUserInfo;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.rongyun.RongUtils;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 完善个人资料
 */
public class CompleteProfileActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView headIv;
    private EditText nameEdt;
    private TextView identityTv;
    private MenuDialog menuDialog;
    /**
     * Object key from a successful upload; submitProfile refuses to send while it is empty, and it
     * is reset to null whenever a new crop result arrives.
     */
    private String headUrl = null;
    /**
     * Request codes: START_PHOTO is the gallery pick, UPLOAD_PHOTO the crop step and
     * UPLOAD_CAPTURE the camera shot.
     */
    public static final int START_PHOTO = 1;
    public static final int UPLOAD_PHOTO = 2;
    public static final int UPLOAD_CAPTURE = 3;
    /**
     * File that the crop request reads and overwrites, since cropIntent passes the same uri as its
     * output; the UPLOAD_PHOTO branch decodes it from here.
     */
    private Uri uri;
    private UserData userData;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_complete_profile;
    }

    @Override
    public void initData() {

        // Cached profile: teacherType 0 shows 教师 and 1 shows 法人; any other value, or no cached
        // data, leaves the label as the layout set it.
        userData = MyUserInfo.getInstance().getData();
        if (userData != null) {
            if (userData.getTeacherType() == 0) {
                identityTv.setText("教师");
            } else if (userData.getTeacherType() == 1) {
                identityTv.setText("法人");
            }
        }

    }

    @Override
    public void onBindView() {
        headIv = findViewById(R.id.bbzx_ta_head_icon);
        nameEdt = findViewById(R.id.bbzx_ta_name);
        identityTv = findViewById(R.id.bbzx_ta_identity);
        headIv.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_finish_btn).setOnClickListener(this);
        //初始化dialog菜单
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        // Menu position 0 is 拍照 and 1 is 从图库选择, matching the cases in OnMenuItemClick.onClick.
        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("拍照", "从图库选择");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());


    }

    /**
     * Dialog item click listener
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Timestamped path kept in a field because the UPLOAD_CAPTURE branch finds the
                    // photo by this path rather than in the returned intent.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, UPLOAD_CAPTURE);
                    break;
                case 1:
                    // The gallery result may carry either a content uri or a bitmap in the "data"
                    // extra; the START_PHOTO branch handles both.
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    intent.putExtra("crop", true);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, START_PHOTO);

                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session resume here is paired with the pause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Every action is guarded by ClickUtils.isFastClick, so rapid repeated taps do not open
        // the dialog twice or fire duplicate requests.
        switch (v.getId()) {

            case R.id.bbzx_ta_back:
                if (!ClickUtils.isFastClick()) {
                    requestQuit();
                }
                break;
            case R.id.bbzx_ta_head_icon:
                if (!ClickUtils.isFastClick()) {
                    menuDialog.show();
                }
                break;
            case R.id.bbzx_ta_finish_btn:
                if (!ClickUtils.isFastClick()) {
                    submitProfile();
                }
                break;

            default:
                break;
        }
    }

    //上传头像到阿里
    private void uploadHeadToAli(final Bitmap bitmap) {
        // Object key built from the current time under id_card_avatar/, so each upload gets a new
        // name.
        String fileName = "id_card_avatar/head_" + System.currentTimeMillis() + ".png";
        SimpleHUD.showLoadingMessage(this, "正在上传...", false);
        UploadImgUtil.getInstance().upLoadImageToAliServer(fileName, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onSuccess(String objectKey) {
                SimpleHUD.dismiss();
                headUrl = objectKey;
                headIv.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(String objectKey, Exception ossException) {
                SimpleHUD.dismiss();
                Toast.makeText(CompleteProfileActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }

        });

    }

    //修改个人资料
    private void submitProfile() {

        // Checks run in order (head image, then name, then network), and the first failure shows a
        // toast and sends nothing.
        String name = nameEdt.getText().toString().trim();
        if (TextUtils.isEmpty(headUrl)) {
            Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入名字", Toast.LENGTH_SHORT).show();
        } else if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {

            // This HUD stays open through getTeacherInfo on success; that method's callback
            // dismisses it.
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);

            // The request body has from, version, params and sign. Only params is covered by the
            // signature.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));

                JSONObject params = new JSONObject();
                params.put("headUrl", headUrl);
                params.put("teacherName", name);
                jsonObject.put("params", params);

                String paramStr = params.toString();

                // The signature is the md5 of the escaped params JSON followed by the constant
                // key. paramStr is taken after both fields are put, so it matches the params
                // object that is sent.
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramStr) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);

                HttpUtil.getInstance().post(ConstantUrl.APP_SUBMIT_PROFILE, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            CommonBean bean = GsonUtils.jsonToBean(response, CommonBean.class);

                            // Success needs both code "0000" and data.status "B0000". Any other
                            // status shows data.txt and closes the HUD.
                            if (bean != null && "0000".equals(bean.code)) {

                                if (bean.data != null) {
                                    if ("B0000".equals(bean.data.status)) {
                                        getTeacherInfo();
                                    } else {
                                        SimpleHUD.dismiss();
                                        Toast.makeText(CompleteProfileActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    SimpleHUD.dismiss();
                                }


                            } else {
                                if (bean != null && bean.data != null) {
                                    Toast.makeText(CompleteProfileActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                                SimpleHUD.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(CompleteProfileActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void getTeacherInfo() {

        // Reloads the user's own info after the profile is saved, so the cached data includes the
        // new name and head image.
        HashMap<String, String> map = new HashMap<>();
        map.put("from", Constansts.getFrom());
        map.put("version", Constansts.getVerName());

        HttpUtil.getInstance().get(ConstantUrl.MY_INFO_URL, map, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                // Dismissing first closes the HUD from submitProfile on every path of this
                // callback.
                SimpleHUD.dismiss();
                if (response != null) {
                    MyUserInfo bean = GsonUtils.jsonToBean(response, MyUserInfo.class);

                    if (bean != null && "0000".equals(bean.getCode())) {
                        if (bean.getData() != null) {
                            if ("B0000".equals(bean.getData().getStatus())) {
                                // The fresh data is cached before the RongUtils login, which is
                                // given the token and a local identity of "我", the md5 of
                                // teacherNo and the header URL. MainActivity is then opened and
                                // this screen finished.
                                MyUserInfo.getInstance().setData(bean.getData());
                                RongUtils.rongLogin(bean.getData().getToken(), CompleteProfileActivity.this, new LocalUserInfo("我", CipherUtils.md5(bean.getData().getTeacherNo()), bean.getData().getHeaderUrl()));
                                Intent intent = new Intent(CompleteProfileActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(CompleteProfileActivity.this, bean.getData().getTxt(), Toast.LENGTH_SHORT).show();
                            }
                        }


                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(CompleteProfileActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });


    }

    //返回注册页之前走接口
    private void requestQuit() {
        // Backing out needs the server's quit call to succeed. With no network, or a status other
        // than B0000, the user stays on this screen.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", Constansts.getFrom());
            map.put("version", Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.JSZS_QUIT, map, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {

                        CommonBean bean = GsonUtils.jsonToBean(response, CommonBean.class);

                        if (bean != null && "0000".equals(bean.code) && bean.data != null) {

                            if ("B0000".equals(bean.data.status)) {

                                // Clears the session cookies and disconnects from RongUtils.
                                // NEW_TASK with CLEAR_TASK then starts RegisterActivity as the
                                // only activity in a fresh task, so back cannot return here.
                                CookiesManager.clearCookies();
                                RongUtils.disConnectForNotService();
                                Intent intent = new Intent(CompleteProfileActivity.this, RegisterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(CompleteProfileActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                }

                @Override
                public void onFailure(Exception e) {

                    Toast.makeText(CompleteProfileActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Camera output path set when 拍照 is chosen and read in the UPLOAD_CAPTURE branch.
     */
    private String cameraFile;

    /**
     * 拍照和图库选择返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // START_PHOTO and UPLOAD_CAPTURE each launch a crop with requestCode UPLOAD_PHOTO, and
        // that branch uploads the cropped file.
        switch (requestCode) {
            case START_PHOTO:

                if (data != null) {
                    try {
                        Bitmap bitmap = null;
                        // Timestamped path where the picked image is saved so the crop request has
                        // a file uri to work on.
                        String imgPath = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
                        // A content uri is decoded through the content resolver. Otherwise a
                        // bitmap in the "data" extra is used, and if neither is present nothing
                        // happens.
                        if (data.getData() != null) {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        } else {
                            Bundle extras = data.getExtras();
                            bitmap = (null != extras) ? (Bitmap) extras.get("data") : null;
                        }
                        if (bitmap != null) {
                            // Scaled with compressBySize using 200 by 200, the same size the crop
                            // asks for, before being written to imgPath.
                            bitmap = ImageSecondSample.compressBySize(bitmap, 200, 200);
                            saveBitmap(bitmap, imgPath);
                            File tempFile = new File(imgPath);
                            // Stored in the field so the UPLOAD_PHOTO branch can read the crop
                            // output from the same file.
                            uri = Uri.fromFile(tempFile);
                            Intent intent = cropIntent(uri);
                            startActivityForResult(intent, UPLOAD_PHOTO);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;


            case UPLOAD_PHOTO:

                if (data != null && uri != null) {

                    Bitmap bitmap = null;
                    try {
                        File file = new File(new URI(uri.toString()));
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // Cleared before the upload starts, so a failed upload leaves headUrl empty
                    // and submitProfile asks for a head image again.
                    headUrl = null;

                    if (bitmap != null) {

                        uploadHeadToAli(bitmap);
                    }
                }

                break;
            case UPLOAD_CAPTURE:
                // Goes on only if the camera actually wrote the file; for example, a cancelled
                // shot leaves no file and nothing else happens.
                if (!TextUtils.isEmpty(cameraFile) && new File(cameraFile).isFile()) {
                    uri = Uri.fromFile(new File(cameraFile));
                    Intent intent = cropIntent(uri);
                    startActivityForResult(intent, UPLOAD_PHOTO);
                }
                break;
        }
    }


    /**
     * Returns null instead of throwing when the uri cannot be read or decoded.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context mContext) {
        Bitmap bmp = null;
        try {
            bmp = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    //裁切Intent
    public Intent cropIntent(Uri uri) {

        // Asks for a 1:1 crop scaled to 200 by 200 and written back over the input uri. Because
        // return-data is false, the result is read from that file rather than from the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        return intent;
    }


    // 保存Bitmap到文件
    public void saveBitmap(Bitmap bm, String name) {

        // An existing file at this path is deleted first and then written again.
        File f = new File(name);

        if (f.exists()) {

            f.delete();

        }

        try (FileOutputStream out = new FileOutputStream(f)) {

            // PNG is lossless, so the quality value of 90 has no effect. try-with-resources closes
            // the stream, and write errors are only printed, which can leave a missing or partial
            // file.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {


            e.printStackTrace();

        }

    }
}
