/*
 * Lets the user view and replace a school logo. The screen first shows the image named by the
 * caller's "logoUrl" extra. A two-item menu then opens either the gallery picker or the camera,
 * and onActivityResult turns the result into a local file path. uploadAliServer resamples and
 * decodes that file and uploads it under a key built from the school id and the current time. On
 * success the key becomes logoUrl and is shown. On back, a non-empty logoUrl is posted on EventBus
 * before the activity finishes.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PreLogoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created in onBindView; the order of its menu labels fixes item 0 as the gallery and item 1
     * as the camera.
     */
    private MenuDialog menuDialog;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int UPLOAD_GALLARY = 2;
    private static final int UPLOAD_CAPTURE =3;

    /**
     * Path the camera app is told to write to; set just before capture and read when the result
     * arrives.
     */
    private String cameraFile;

    private ImageView imageView;

    /**
     * Key of the last successful upload; stays null until onSuccess runs, so nothing is sent back
     * if no upload succeeded.
     */
    private String logoUrl;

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
        // The activity can be recreated while the camera is in front; without this, cameraFile
        // would be lost before the result is handled.
        outState.putString("cameraFile", cameraFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraFile = savedInstanceState.getString("cameraFile");
    }

    @Override
    public void initData() {

    }
    @Override
    public void onBindView() {
        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("从相册上传", "拍照");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.again_upload_tv).setOnClickListener(this);
        ((TextView)findViewById(R.id.bbzx_ta_title_tv)).setText("机构logo");
        imageView=(ImageView)findViewById(R.id.constructor_iv);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("logoUrl"), imageView, ImageLoaderUtils.getPosterBgDefault());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.bbzx_ta_back:
                onBackPressed();
                break;
            case R.id.again_upload_tv:
                menuDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture falls through, so nothing is uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPLOAD_GALLARY://相册
                    // The gallery returns a content Uri, which is resolved to a filesystem path; a
                    // null path or a path that is not a regular file skips the upload.
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        String absoluteImagePath = getAbsoluteImagePath(originalUri);
                        if (absoluteImagePath == null) {
                            break;
                        }
                        File file = new File(absoluteImagePath);
                        if (file.isFile()) {
                            uploadAliServer(absoluteImagePath);
                        }
                    }
                    break;
                case UPLOAD_CAPTURE:
                    // With EXTRA_OUTPUT set, the photo is found through cameraFile rather than
                    // through data; isFile skips the upload when no file was written.
                    File file = new File(cameraFile);
                    if (file.isFile()) {
                        uploadAliServer(cameraFile);
                    }
                    break;
            }
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row; returns null for a null uri, a null
     * cursor or an empty result.
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String imagePath = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery ties the cursor to the activity's lifecycle, which is why it is not
            // closed here.
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (!cursor.moveToFirst()) {
                return null;
            }
            imagePath = cursor.getString(column_index);
        }
        return imagePath;
    }

    private void uploadAliServer(String path) {
        // The loading HUD stays up until either onSuccess or onFailure dismisses it.
        SimpleHUD.showLoadingMessage(this, "正在上传...", true);
        MyUserInfo mUserInfo = MyUserInfo.getInstance();
        UserData userData = mUserInfo.getUserData();
        long schoolId = userData.getSchoolId();
        // For example, school 12 at time 1000 gives "contract_school/12/logo_1000.png"; the
        // timestamp keeps repeated uploads for one school under different keys.
        String objectKey = "contract_school/" + schoolId + "/logo_" + System.currentTimeMillis() + ".png";
        // The bitmap is decoded from the path returned by ImageSecondSample.imageSample, not from
        // the original file.
        String temPath = ImageSecondSample.imageSample(path);
        Bitmap bitmap = BitmapFactory.decodeFile(temPath);
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {

            @Override
            public void onSuccess(String objectKey) {
                // The key returned by the callback is used directly as the image source for the
                // loader.
                logoUrl=objectKey;
                ImageLoader.getInstance().displayImage(logoUrl, imageView, ImageLoaderUtils.getPosterBgDefault());
                SimpleHUD.dismiss();
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {

            }

            @Override
            public void onFailure(String objectKey, Exception ossException) {
                // Only the HUD is dismissed, so logoUrl keeps any earlier successful key and that
                // key is still returned on exit.
                SimpleHUD.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The receiver gets the key through setBusinessLicenseImg on an event tagged "logoUrl".
        if (!StringUtil.isEmpty(logoUrl)) {
            PhotoEventbus eventBus = new PhotoEventbus("logoUrl");
            eventBus.setBusinessLicenseImg(logoUrl);
            EventBus.getDefault().post(eventBus);
        }
        finish();
    }

    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:
                    Intent getImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(getImg, UPLOAD_GALLARY);
                    break;
                case 1:
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each capture gets a new timestamped file under Constansts.CAMERA_DIR, so an
                    // earlier photo is not overwritten.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, UPLOAD_CAPTURE);
                    break;
            }
        }
    }
}
