/*
 * Replaces an image by uploading a new one, then previews the uploaded object key rather than the
 * local file. The MenuDialog's two entries start a gallery or camera request. Each result is
 * resolved to a local path, checked to be an existing file, and passed to uploadAliServer.
 * uploadAliServer shows a loading HUD, decodes the image and uploads it under a timestamped key.
 * On success the key goes into businessLicenseImg and is loaded into the preview. onBackPressed
 * posts that key in a PhotoEventbus tagged "businessLicenseImg" only after a successful upload,
 * then finishes. cameraFile survives recreation through the saved state; businessLicenseImg does
 * not.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PreCertificateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private static final int UPLOAD_CAPTURE = 3;
    private static final int UPLOAD_GALLARY = 2;
    /**
     * Output path handed to the camera, set each time the camera is launched.
     */
    private String cameraFile;
    private MenuDialog menuDialog;
    /**
     * Key reported by the last successful upload; null until one succeeds, and the only value
     * reported back on leaving.
     */
    private String businessLicenseImg;

    @Override
    public int getContentView() {
        return R.layout.pre_construct_activity;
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFile", cameraFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraFile = savedInstanceState.getString("cameraFile");
    }

    @Override
    public void onBindView() {
        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("从相册上传", "拍照");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.again_upload_tv).setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.constructor_iv);
        // The extra is passed to the loader as-is, with getPosterBgDefault display options.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("businessLicenseImg"),imageView,ImageLoaderUtils.getPosterBgDefault());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                onBackPressed();
                break;
            case R.id.again_upload_tv:
                menuDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
//            预览上传图片
            switch (requestCode) {
                case UPLOAD_GALLARY:
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        String path = getAbsoluteImagePath(originalUri);
                        // A null path comes from an empty or missing query result; isFile also
                        // rejects a path that no longer exists or is a directory, so no upload
                        // starts.
                        if (path != null && new File(path).isFile()) {
                            uploadAliServer(path);
                        }

                    }
                    break;
                case UPLOAD_CAPTURE:
                    // The camera was told to write to cameraFile, so a missing file means nothing
                    // was saved and no upload starts.
                    if (new File(cameraFile).isFile()) {
                        uploadAliServer(cameraFile);
                    }
                    break;

            }

        }
    }

    /***
     * 根据URI获取图片真实路径
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String path = null;

        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};

            Cursor cursor = managedQuery(uri, proj, null, null, null);
            // A null cursor or a result with no rows yields null, which the caller treats as "no
            // file".
            if (cursor == null) {
                return null;
            }

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            if (!cursor.moveToFirst()) {
                return null;
            }

            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * @param Url 本地图片绝对路径
     */
    private void uploadAliServer(String Url) {
        SimpleHUD.showLoadingMessage(this, "正在上传...", false);
        // Key built from a fixed prefix and the current milliseconds, e.g. 123456789 gives
        // "contract_school/business_license_img/123456789.png", so uploads do not reuse a key.
        final String objectKey = "contract_school/business_license_img/" + System.currentTimeMillis() + ".png";
        // Decodes the file at the path returned by ImageSecondSample.imageSample for the chosen
        // image.
        Bitmap bitmap = BitmapFactory.decodeFile(ImageSecondSample.imageSample(Url));
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(String objectKey) {
                // The key string the callback reports is stored and then handed to ImageLoader as
                // the image URI.
                businessLicenseImg = objectKey;

                ImageLoader.getInstance().displayImage(businessLicenseImg, imageView,ImageLoaderUtils.getPosterBgDefault());
                SimpleHUD.dismiss();
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onFailure(String objectKey, Exception ossException) {
                // Failure only closes the HUD; businessLicenseImg keeps any earlier successful
                // key, which is still reported on back.
                SimpleHUD.dismiss();
            }
        });


    }


    @Override
    public void onBackPressed() {
        if (!StringUtil.isEmpty(businessLicenseImg)) {
            PhotoEventbus businessLicense = new PhotoEventbus("businessLicenseImg");
            businessLicense.setBusinessLicenseImg(businessLicenseImg);
            EventBus.getDefault().post(businessLicense);
        }

        finish();

    }

    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:// 从相册上传
                    Intent getImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(getImg, UPLOAD_GALLARY);
                    break;

                case 1:// 拍照
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each capture gets a new timestamped file under Constansts.CAMERA_DIR, which
                    // onActivityResult checks and uploads.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, UPLOAD_CAPTURE);
                    break;

            }

        }

    }

}
