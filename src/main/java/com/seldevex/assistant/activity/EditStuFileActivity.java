/*
 * Lets the user write a comment about one student, optionally with photos or one short video, and
 * post it to the server. Photos arrive through FileInfoEvent from the picker or from the camera
 * result, and a video arrives through VideoEvent; the menu opened from the grid's capture callback
 * starts those flows. Saving first uploads the media through UploadImgUtil on a background thread
 * and stores the returned object keys in fields. Only then does submitData build the signed JSON
 * from those fields. The handler moves HUD and toast work to the main thread.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.pickimg.ImageGridActivity;
import com.galvobex.teacher.assistant.video.util.PreVideoActivity;
import com.galvobex.teacher.assistant.video.util.VideoRecorderActivity;
import com.lzy.imagepicker.ImagePicker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.PicassoImageLoader;
import com.seldevex.assistant.adapter.EditStuFileGridAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ArchiveStudentBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.FileInfo;
import com.seldevex.assistant.eventbus.FileInfoEvent;
import com.seldevex.assistant.eventbus.VideoEvent;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.DensityUtil;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.L;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.view.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写学员评语
 */

public class EditStuFileActivity extends Activity {
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.stu_edit)
    EditText stu_edit;
    /**
     * This is the same view as stu_edit, looked up again in onCreate; it is used for its window
     * token when hiding the keyboard.
     */
    EditText editText;
    NoScrollGridView gridView;
    Context context;
    @Bind(R.id.video_iv)
    ImageView video_iv;
    @Bind(R.id.edit_stuname_tv)
    TextView edit_stuname_tv;
    NewTipDialog newTipDialog;
    private MenuDialog shareDialog;
    /**
     * Path of the video's first-frame thumbnail on disk. A non-empty value sends a save down the
     * video branch in onClick and adds the video keys in submitData.
     */
    private String videoLocalThumb = "";
    private String videoLocalPath = "";
    /**
     * Object keys returned by the video and thumbnail upload callbacks, read later by submitData.
     */
    private String videoUrl = "";
    private String videoThumbPic = "";
    /**
     * Number of photo uploads still pending; submitData runs when it drops to zero.
     */
    private int allImgSize;
    ArrayList<FileInfo> fileInfoArrayList = new ArrayList<>();
    private EditStuFileGridAdapter editStuFileGridAdapter;
    String studentName = "";
    /* 拍照 */
    private String cameraFile;
    /**
     * Request codes that onActivityResult switches on.
     */
    private static final int CAMERA_WITH_DATA = 1111;
    private static final int OPEN_THUMB_ACTIVITY = 1002;
    private static final int PRE_VIDEO_ACTIVITY = 1004;
    private MenuDialog menuDialog;

    /**
     * Holds -1 when the starting intent has no studentId extra; it is sent as-is in the request
     * params.
     */
    private long studentId;

    /**
     * Created with the activity on the main thread, so messages sent from upload threads are
     * handled on the main thread: what 1 shows a toast and what 2 shows the loading HUD.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(EditStuFileActivity.this, "请完善信息", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                SimpleHUD.showLoadingMessage(EditStuFileActivity.this, "正在处理...", false);
            }
        }
    };

    /**
     * Picker results are accepted as a whole batch, and only while the list holds fewer than 9
     * entries.
     */
    public void onEventMainThread(FileInfoEvent event) {
        if (event.fileInfoList != null && event.fileInfoList.size() > 0) {
            if (fileInfoArrayList.size() < 9) {
                fileInfoArrayList.addAll(event.fileInfoList);
                editStuFileGridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A video replaces the photo grid with a single thumbnail view. Tapping it opens
     * PreVideoActivity, and a RESULT_OK from there clears the video again in onActivityResult.
     */
    public void onEventMainThread(VideoEvent event) {
        if (!StringUtil.isEmpty(event.path)) {
            videoLocalPath = event.path;
            gridView.setVisibility(View.GONE);
            video_iv.setVisibility(View.VISIBLE);
            // The thumbnail path is stored here because onClick uses it to decide that the save
            // should upload a video.
            videoLocalThumb = getVideoThumb(videoLocalPath);
            ImageLoader.getInstance().displayImage("file://" + videoLocalThumb, video_iv, ImageLoaderUtils.getPosterBgDefault());
            video_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent recordVideointent = new Intent(EditStuFileActivity.this, PreVideoActivity.class);
                    recordVideointent.putExtra("videoPath", videoLocalPath);
                    startActivityForResult(recordVideointent, PRE_VIDEO_ACTIVITY);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_stu_file);
        // ButterKnife.bind has to follow setContentView, because the @Bind fields are looked up in
        // the inflated layout.
        ButterKnife.bind(this);
        context = this;
        studentName = getIntent().getStringExtra("studentName");
        if (!StringUtil.isEmpty(studentName)) {
            edit_stuname_tv.setText("学员：" + studentName);
        } else {
            edit_stuname_tv.setVisibility(View.GONE);
        }
        // Registering makes the onEventMainThread methods receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        studentId = getIntent().getLongExtra("studentId", -1);
        menuDialog = new MenuDialog(this);
        // The item order here matches the case numbers in OnMenuItemClick: 0 takes a photo, 1
        // opens the album, 2 records a video.
        menuDialog.setMenus("拍照", "从手机相册选择", "小视频");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());

        shareDialog = new MenuDialog(this);
        shareDialog.setMenus("分享至微信");
        // Dismissing this dialog, by any route, also finishes the activity.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });

        newTipDialog = new NewTipDialog(this);
        editText = (EditText) findViewById(R.id.stu_edit);
        gridView = (NoScrollGridView) findViewById(R.id.addimg_grid);
        editStuFileGridAdapter = new EditStuFileGridAdapter(this, fileInfoArrayList);
        gridView.setAdapter(editStuFileGridAdapter);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (pos < 9) {
                    ArrayList<String> array = new ArrayList<String>();
                    for (int i = 0; i < fileInfoArrayList.size(); i++) {
                        array.add(fileInfoArrayList.get(i).getFilePath());
                    }

                    Intent intent = new Intent(context, ThumbStuFileActivity.class);
                    // The tapped position and every current file path are passed to the viewer,
                    // which reports deleted paths back under OPEN_THUMB_ACTIVITY.
                    intent.putExtra("tag", pos);
                    intent.putExtra("imgs", array);
                    intent.putExtra("total", array.size());
                    startActivityForResult(intent, OPEN_THUMB_ACTIVITY);
                }
            }
        });
        editStuFileGridAdapter.setOnCaptureListener(new EditStuFileGridAdapter.OnCaptureListener() {
            @Override
            public void onCallBack() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // The menu is shown 100 ms after the keyboard is asked to hide. The menu is
                // rebuilt each time, and the video item is dropped once any photo is in the list,
                // so photos and a video are not mixed.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fileInfoArrayList.size() > 0) {
                            menuDialog.setMenus("拍照", "从手机相册选择");
                        } else {
                            menuDialog.setMenus("拍照", "从手机相册选择", "小视频");
                        }
                        menuDialog.show();
                    }
                }, 100);
            }
        });

        // The video view is sized like a grid cell, one fifth of the screen width minus 50 dp. For
        // example, with a width of 1080 px and dip2px(50) giving 150 px, each side is (1080 - 150)
        // / 5 = 186 px.
        int width = DensityUtil.getScreenWidth();
        int imgw = (width - DensityUtil.dip2px(50)) / 5;
        // layoutParams is declared lower down, but as a field initializer it is already set before
        // onCreate runs.
        layoutParams.width = imgw;
        layoutParams.height = imgw;
        video_iv.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.save_stu_file_tv, R.id.bbzx_ta_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_stu_file_tv:
                // The length is taken before trimming, so spaces count toward the 10-character
                // minimum.
                if (stu_edit.getText().toString().length() < 10) {
                    Toast.makeText(this, "请填写评语，且不少于10个字", Toast.LENGTH_SHORT).show();
                } else {
                    // A non-empty thumbnail path means a video was chosen, so its upload path is
                    // taken; otherwise the photo path is taken, which also handles a comment with
                    // no media.
                    if (!StringUtil.isEmpty(videoLocalThumb)) {
                        uploadVideo();
                    } else {
                        uploadPhotoToAli();
                    }
                }
                break;
            case R.id.bbzx_ta_back:
                finish();
                break;
        }
    }

    private void uploadVideo() {
        // Decoding and uploading run off the main thread. The HUD is requested through the handler
        // because this code runs on the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
                final Bitmap originalBitmap = BitmapFactory.decodeFile(videoLocalThumb);
                // The timestamp makes each thumbnail key distinct within this folder.
                String objectKey = "member_teacher_advice/video/thumbnail/" + System.currentTimeMillis() + ".png";

                UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, originalBitmap, new UploadImgUtil.IuploadCallBack() {
                    @Override
                    public void onSuccess(String objectKey) {
                        videoThumbPic = objectKey;
                        L.d("===========videoThumbPic=====", objectKey);
                        // After a successful upload, the bitmap is recycled to free its memory.
                        if (originalBitmap != null && !originalBitmap.isRecycled()) {
                            originalBitmap.recycle();
                        }
                        if (!StringUtil.isEmpty(videoLocalPath)) {
                            // The video key is the folder prefix followed by the whole local file
                            // path.
                            String video_objectKey = "member_teacher_advice/video/" + videoLocalPath;
                            UploadImgUtil.getInstance().upLoadVideo(video_objectKey, videoLocalPath, new UploadImgUtil.IuploadCallBack() {
                                @Override
                                public void onSuccess(String objectKey) {
                                    videoUrl = objectKey;
                                    L.d("===========videoUrl=====", objectKey);
                                    // submitData runs only after both the thumbnail and the video
                                    // have been uploaded, so both keys are set when the JSON is
                                    // built.
                                    submitData();
                                }

                                @Override
                                public void onProgress(String objectKey, int byteCount, int totalSize) {

                                }

                                @Override
                                public void onFailure(String objectKey, Exception ossException) {
                                    // A failed video upload submits nothing: the HUD goes and the
                                    // failure is shown, so the comment is not saved without it.
                                    SimpleHUD.dismiss();
                                    Toast.makeText(EditStuFileActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            submitData();
                        }
                    }

                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {
                    }

                    @Override
                    public void onFailure(String objectKey, Exception ossException) {
                        // A failed thumbnail upload submits nothing either, as the video is not sent.
                        SimpleHUD.dismiss();
                        Toast.makeText(EditStuFileActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    private void uploadPhotoToAli() {
        // The HUD is shown before the list is checked, so it also appears when there are no photos
        // and submitData is called directly.
        handler.sendEmptyMessage(2);
        if (fileInfoArrayList != null && fileInfoArrayList.size() > 0) {
            // The counter starts at the list size. For example, with 3 photos it goes 3, 2, 1, 0
            // as upload successes arrive, and submitData is called on the third.
            allImgSize = fileInfoArrayList.size();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (fileInfoArrayList.size() > 0) {
                        for (int j = 0; j < fileInfoArrayList.size(); j++) {
                            synchronized (this) {
                                if (!StringUtil.isEmpty(fileInfoArrayList.get(j).getFilePath())) {
                                    // Each photo is resampled first, and the resampled file is
                                    // what gets decoded and uploaded.
                                    String samplePath = ImageSecondSample.imageSample(fileInfoArrayList.get(j).getFilePath());
                                    final Bitmap originalBitmap = BitmapFactory.decodeFile(samplePath);
                                    String objectKey = "member_teacher_advice/" + System.currentTimeMillis() + ".png";
                                    // The index is copied into a final local so the callback can
                                    // find the entry after the loop has moved on.
                                    final int finalJ = j;
                                    UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, originalBitmap, new UploadImgUtil.IuploadCallBack() {
                                        @Override
                                        public void onSuccess(String objectKey) {
                                            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                                                originalBitmap.recycle();
                                            }
                                            // The uploaded key is stored on the entry; submitData
                                            // reads it back as that photo's URL.
                                            fileInfoArrayList.get(finalJ).setImageUrl(objectKey);
                                            allImgSize--;
                                            if (allImgSize == 0) {
                                                submitData();
                                            }
                                        }

                                        @Override
                                        public void onProgress(String objectKey, int byteCount, int totalSize) {
                                        }

                                        @Override
                                        public void onFailure(String objectKey, Exception ossException) {
                                            SimpleHUD.dismiss();
                                        }
                                    });
                                }

                            }
                        }
                    } else {
                        submitData();
                    }
                }
            }).start();
        } else {
            submitData();
        }
    }

    /**
     * Builds the request as {from, version, params: {studentId, comments: [one comment]}, sign}
     * and posts it. The comment holds the trimmed text, the video keys when a video is set, and
     * imgUrls for photos that have an uploaded key.
     */
    private void submitData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject commentObject = new JSONObject();
            commentObject.put("content", stu_edit.getText().toString().trim());
            // The video fields are added only when both local paths are set, matching the branch
            // that uploaded them.
            if (!StringUtil.isEmpty(videoLocalThumb) && !StringUtil.isEmpty(videoLocalPath)) {
                commentObject.put("videoUrl", videoUrl);
                commentObject.put("videoThumbPic", videoThumbPic);
            }
            if (fileInfoArrayList != null && fileInfoArrayList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < fileInfoArrayList.size(); i++) {
                    // Only entries whose upload succeeded have an imageUrl, so only those are
                    // listed.
                    if (!StringUtil.isEmpty(fileInfoArrayList.get(i).getImageUrl())) {
                        jsonArray.put(fileInfoArrayList.get(i).getImageUrl());
                    }
                }
                commentObject.put("imgUrls", jsonArray);
            }
            array.put(commentObject);
            params.put("studentId", studentId);
            params.put("comments", array);
            jsonObject.put("params", params);
            // The signature is the MD5 of the params JSON text followed by the SIGN_MDD5_KEY
            // constant. It must be computed after every put into params, or it would not match the
            // params that are sent.
            String paramString = params.toString();
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.SAVECOMMENT_URL, jsonObject.toString(), new HttpUtil.UICallback() {

                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        // The response is acted on only when code equals "0000" and data is
                        // present; any other response just closes the HUD.
                        if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null) {
                            if ("B0000".equals(commonBean.data.status)) {
                                final CommonBean.Data data = commonBean.data;
                                // With bindStatus 0, the user chooses in a dialog: the left button
                                // closes this screen, and the right button opens
                                // BindStudentSuccessActivity with the share fields and studentId,
                                // then closes this screen.
                                if (data.bindStatus == 0) {
                                    newTipDialog.setLeftListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            newTipDialog.dismiss();
                                            finish();
                                        }
                                    }).setRightListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent bindIntent = new Intent(EditStuFileActivity.this, BindStudentSuccessActivity.class);
                                            ArchiveStudentBean archiveStudentBean = new ArchiveStudentBean();
                                            archiveStudentBean.shareDesc = data.shareDesc;
                                            archiveStudentBean.shareLogo = data.shareLogo;
                                            archiveStudentBean.shareUrl = data.shareUrl;
                                            archiveStudentBean.shareTitle = data.shareTitle;
                                            archiveStudentBean.studentId = studentId;
                                            bindIntent.putExtra("archiveStudent", archiveStudentBean);
                                            newTipDialog.dismiss();
                                            startActivity(bindIntent);
                                            finish();
                                        }
                                    }).show();
                                } else {
                                    // Any other bindStatus shows the server text and closes the
                                    // screen.
                                    Toast.makeText(EditStuFileActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } else {
                                // When the status is not "B0000", the server text is shown and the
                                // screen stays open, so the comment can be saved again.
                                Toast.makeText(EditStuFileActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(EditStuFileActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // If the JSON cannot be built, the HUD is closed and nothing is posted.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera writes to cameraFile while this activity may be recreated, so the path is
        // kept across that to be read in the CAMERA_WITH_DATA result.
        outState.putString("cameraFile", cameraFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraFile = savedInstanceState.getString("cameraFile");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A RESULT_OK from the video preview removes the video. Clearing both paths
                // returns saving to the photo path, and the grid is shown again.
                case PRE_VIDEO_ACTIVITY:
                    videoLocalPath = "";
                    videoLocalThumb = "";
                    gridView.setVisibility(View.VISIBLE);
                    video_iv.setVisibility(View.GONE);
                    video_iv.setImageResource(R.mipmap.add_img);
                    break;
                case OPEN_THUMB_ACTIVITY:
                    // Every list entry whose path equals a path deleted in the viewer is removed,
                    // and the grid is refreshed.
                    ArrayList<String> delimgPaths = data.getStringArrayListExtra("deleteimgs");
                    for (int i = 0; i < delimgPaths.size(); i++) {
                        for (int j = 0; j < fileInfoArrayList.size(); j++) {
                            if (fileInfoArrayList.get(j).getFilePath().equals(delimgPaths.get(i))) {
                                fileInfoArrayList.remove(j);
                            }
                        }
                    }
                    editStuFileGridAdapter.notifyDataSetChanged();
                    break;
                case CAMERA_WITH_DATA:
                    // The photo is added only while fewer than 9 are held, and only if the camera
                    // actually wrote the file.
                    if (fileInfoArrayList.size() < 9) {
                        File file = new File(cameraFile);
                        if (file.isFile()) {

                            // The resampled path replaces cameraFile and is used as both values of
                            // the new FileInfo before being registered in the media store.
                            cameraFile = ImageSecondSample.imageSample(cameraFile.toString());
                            fileInfoArrayList.add(new FileInfo(cameraFile, cameraFile));
                            editStuFileGridAdapter.notifyDataSetChanged();
                            CommonUtils.savePicInfoToMediaStore(this, cameraFile);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 从本地获取视频缩略图
     *
     * @return 视频缩略图文件路径
     */
    private String getVideoThumb(String path) {
        // Reads the frame returned by getFrameAtTime() from the video at path and writes it to a
        // file through bitmap2File, returning that file's path.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        return bitmap2File(media.getFrameAtTime());
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into THUMB_DIR, using a timestamp file name, and
     * returns the absolute path. The directory is created first if needed, and any file already at
     * that name is deleted.
     */
    private String bitmap2File(Bitmap bitmap) {
        File cacheDir = new File(Constansts.THUMB_DIR);
        if (!cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }
        File thumbFile = new File(Constansts.THUMB_DIR, System.currentTimeMillis() + ".png");
        if (thumbFile.exists()) {
            thumbFile.delete();
        }
        String thumbPath = null;
        try (FileOutputStream fOut = new FileOutputStream(thumbFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            // If writing fails, null is returned instead of a path.
            return thumbPath;
        }
        thumbPath = thumbFile.getAbsolutePath();
        return thumbPath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity, and clearing the handler
        // drops queued HUD or toast messages.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Maps menu positions to actions. Position 2 exists only when the menu was built with three
     * items, which happens while the photo list is empty.
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {
        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0://拍照
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A new timestamped path is chosen for each shot, and the camera is asked to
                    // write the photo there.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, CAMERA_WITH_DATA);
                    gridView.setVisibility(View.VISIBLE);
                    video_iv.setVisibility(View.GONE);
                    break;
                case 1:// 从手机相册选择
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new PicassoImageLoader());
                    Intent intent = new Intent(EditStuFileActivity.this, ImageGridActivity.class);
                    // The picker is told how many photos are already held; its choices come back
                    // as a FileInfoEvent, not through onActivityResult.
                    intent.putExtra("imageNum", fileInfoArrayList.size());
                    startActivity(intent);
                    gridView.setVisibility(View.VISIBLE);
                    video_iv.setVisibility(View.GONE);
                    break;
                case 2:
                    // The recorder is started without a request code; the recorded path arrives
                    // later as a VideoEvent.
                    Intent recordVideointent = new Intent(EditStuFileActivity.this, VideoRecorderActivity.class);
                    startActivity(recordVideointent);
                    break;
            }
        }
    }
}
