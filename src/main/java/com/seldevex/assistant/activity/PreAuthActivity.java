/*
 * Previews a local image whose path comes in the "businessLicenseImg" extra and lets the user
 * replace it from the gallery or the camera. The MenuDialog's two entries start a picker or a
 * camera request. onActivityResult turns the result into a file path in cameraFile and reloads the
 * preview from it. Both paths are saved in onSaveInstanceState, so a result that arrives after the
 * activity is recreated still finds them. onBackPressed, reached by the back key or the back
 * button, posts cameraFile in a PhotoEventbus tagged "cameraFile" only when it is non-empty, then
 * finishes.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import com.seldevex.assistant.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PreAuthActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery result.
     */
    private static final int UPLOAD_CAPTURE = 3;
    private static final int UPLOAD_GALLARY = 2;
    /**
     * Path of the latest replacement image from either source; null until an OK result sets it,
     * and it is both the preview source and the event payload.
     */
    private String cameraFile;
    /**
     * Output path handed to the camera; copied into cameraFile only when the capture request
     * returns RESULT_OK.
     */
    private String captureFile;
    private MenuDialog menuDialog;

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
        outState.putString("captureFile", captureFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores both paths so a camera result delivered to a recreated activity still maps to
        // its file.
        cameraFile = savedInstanceState.getString("cameraFile");
        captureFile = savedInstanceState.getString("captureFile");
    }

    @Override
    public void onBindView() {
        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("从相册上传", "拍照");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.again_upload_tv).setOnClickListener(this);
       imageView = (ImageView) findViewById(R.id.constructor_iv);
       String businessLicenseImg = getIntent().getStringExtra("businessLicenseImg");
        ImageLoader.getInstance().displayImage("file://"+businessLicenseImg,imageView);
    }

    @Override
    public void initData() {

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
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK refreshes the preview. A camera result takes the path chosen when the
        // capture started, so the preview loads that path.
        if (resultCode == Activity.RESULT_OK) {
//            预览上传图片
            switch (requestCode) {
                case UPLOAD_GALLARY:
                    // A gallery result without a URI leaves cameraFile unchanged, so the preview
                    // reloads the previous image.
                    if(data != null && data.getData()!=null){
                        Uri originalUri = data.getData();
                         cameraFile = getAbsoluteImagePath(originalUri);
                    }
                    break;
                case UPLOAD_CAPTURE:
                    cameraFile = captureFile;
                    break;

            }


            ImageLoader.getInstance().displayImage("file://"+cameraFile,imageView);

        }
    }

    /***
     * 根据URI获取图片真实路径
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String path = null;

        if (uri != null) {
            // Queries only the MediaStore DATA column, which holds the file path, and returns its
            // value from the first row; managedQuery ties the cursor's lifecycle to this activity.
            String[] proj = {MediaStore.Images.Media.DATA};

            Cursor cursor = managedQuery(uri, proj, null, null, null);

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();

            path = cursor.getString(column_index);
        }
        return path;
    }

    @Override
    public void onBackPressed() {
         // Nothing is posted when no replacement was made, so the caller keeps its current image.
         if(!StringUtil.isEmpty(cameraFile)) {
            PhotoEventbus businessLicense = new PhotoEventbus("cameraFile");
            businessLicense.setBusinessLicenseImg(cameraFile);
             EventBus.getDefault().post(businessLicense);
         }
        finish();

    }

    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            switch (pos) {
                // Position 0 opens the gallery picker; its result arrives with a content URI that
                // getAbsoluteImagePath resolves.
                case 0:// 从相册上传
                    Intent getImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(getImg, UPLOAD_GALLARY);
                    break;

                case 1:// 拍照
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A millisecond timestamp gives each capture its own file under
                    // Constansts.CAMERA_DIR; EXTRA_OUTPUT tells the camera to write there, so the
                    // capture result's intent is never read.
                    captureFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(captureFile)));
                    startActivityForResult(photoIntent, UPLOAD_CAPTURE);
                    break;

            }

        }

    }

}
