/*
 * Builds an invitation from a cropped square poster, a title, a summary and HTML detail text that
 * arrives by event from an editor screen, then saves it in two rounds. verifyData uploads the
 * poster to Alibaba Cloud storage through UploadImgUtil, and the upload callback calls submitData
 * to save the invitation. A successful first save returns an activity id and share URL. The URL is
 * drawn as a QR code into the layout, the view viewBg is captured, saved to the gallery and
 * uploaded. A second save sends that image with the activity id. Its success opens a share dialog,
 * and a successful share notifies the home tab and closes the activity. The counter toServerCount
 * and the flag isPosterUrl carry state between the upload callback and submitData.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ActivityEditorDetailActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.eventbus.ListenInviteEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.view.ShareDialog;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀约试课第二步
 */
public class InviteAuditionTwoFragment extends Fragment implements View.OnClickListener {

    private EditText titleEdt;
    private EditText contentEdt;
    private EditText qrcodeEdt;
    private Button detailBtn;
    /**
     * Offers two choices in a fixed order, album then camera, which OnMenuItemClick matches by
     * position 0 and 1.
     */
    private MenuDialog menuDialog;
    //选择相机的图片地址
    private String cameraFile;
    //保存到相册的图片路径
    private String gallery;
    /**
     * Request code for the album picker; onActivityResult switches on it together with the three
     * codes below, so all four values must stay distinct.
     */
    private final int START_PHOTO = 0;
    private ImageView qrcodeIv;
    private ImageView bgIv;
    /**
     * Becomes true only after a cropped image decodes successfully in onActivityResult; verifyData
     * refuses to submit until then.
     */
    private boolean isSelectPoster = false;
    /**
     * True while the upload in flight is the poster; the upload callback reads it to decide
     * whether the returned key becomes posterImage for the first save or adLogo for the second,
     * and clears it.
     */
    private boolean isPosterUrl = false;
    /**
     * Counts submitData calls in one submit run: 0 before the first save, 1 after it, 2 after the
     * second. The loading HUD is shown only at 0 and dismissed at 2 or on any failure, which also
     * resets the count to 0.
     */
    private int toServerCount = 0;
    private View viewBg;
    /**
     * HTML detail text received in onEventMainThread; verifyData requires it, submitData sends it,
     * and onClick hands it back to the editor for further changes.
     */
    private String detailDescribe;
    /**
     * Storage key of the uploaded poster, set just before the first save and included in both
     * saves.
     */
    private String posterImage;
    /**
     * Id returned by the first save; the second save sends it alongside adLogo.
     */
    private long mActivityId;
    /**
     * Capture of viewBg taken after the QR code is drawn; uploaded as type 1 and recycled once
     * that upload succeeds.
     */
    private Bitmap bitmap;
    /**
     * Decoded cropped poster shown in bgIv and uploaded first; it is not recycled after upload
     * because it is still displayed, only in onDestroy.
     */
    private Bitmap resbitmap;
    /**
     * File the crop screen writes its output to, set by cropIntent and read when the crop result
     * returns.
     */
    private Uri resUri;
    final int REQUEST_CLIP_IMAGE = 1008;
    final int REQUEST_TAKE_PHOTO = 1009;
    final int TAKE_PHOTO = 1010;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView so the subscription lasts exactly as long as
        // the view.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_invite_audition_two, null);
        viewBg = view.findViewById(R.id.second_bg_ll);
        titleEdt = (EditText) view.findViewById(R.id.title_edt);
        contentEdt = (EditText) view.findViewById(R.id.content_edt);
        qrcodeEdt = (EditText) view.findViewById(R.id.bbzx_ta_qrcode_edt);
        bgIv = (ImageView) view.findViewById(R.id.bg_iv);
        qrcodeIv = (ImageView) view.findViewById(R.id.bbzx_ta_qrcode_iv);
        detailBtn = (Button) view.findViewById(R.id.bbzx_ta_detail_btn);
        detailBtn.setOnClickListener(this);
        bgIv.setOnClickListener(this);
        qrcodeIv.setOnClickListener(this);

        //EditView 焦点改变
        titleEdt.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // verifyData hides both cursors before submitting; focusing a field turns
                        // its cursor back on so editing can continue.
                        if (hasFocus) {
                            titleEdt.setCursorVisible(true);
                        }
                    }
                });
        //EditView 焦点改变
        contentEdt.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            contentEdt.setCursorVisible(true);
                        }
                    }
                });
        // The order of these labels must match the positions handled in OnMenuItemClick.
        menuDialog = new MenuDialog(getActivity());
        menuDialog.setMenus("从手机相册选取", "拍照");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bg_iv:
                menuDialog.show();
                break;
            case R.id.bbzx_ta_detail_btn:
            // The detail button and the QR image both open the editor, so the text can still be
            // reopened after the button is hidden.
            case R.id.bbzx_ta_qrcode_iv://拼装试听邀约详细内容
                Intent intent = new Intent(getActivity(), ActivityEditorDetailActivity.class);
                // On the first visit there is no text yet, so the extra is left out and the editor
                // starts empty.
                if (!TextUtils.isEmpty(detailDescribe)) {
                    intent.putExtra("detailDescribe", detailDescribe);
                }
                intent.putExtra("fromType", 1);
                intent.putExtra("listenInviteType", 2);
                startActivity(intent);
                break;
        }
    }

    //接收编辑好的详细内容
    public void onEventMainThread(ListenInviteEventbus eventbus) {
        String msg = eventbus.getMsg();
        // Only a message tagged "sencondTemplet" with non-empty HTML is taken; any other message
        // or empty content leaves the current state unchanged.
        if ("sencondTemplet".equals(msg) && !TextUtils.isEmpty(eventbus.getHtmlContent())) {
            detailDescribe = eventbus.getHtmlContent();
            // Once detail text exists, the button is swapped for the QR code field.
            detailBtn.setVisibility(View.GONE);
            qrcodeEdt.setVisibility(View.VISIBLE);
        }
    }

    //验证数据
    public void verifyData() {
        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();
        // Title, summary, detail text and a poster are all required; missing any one of them stops
        // here with a prompt.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(detailDescribe) || !isSelectPoster) {
            Toast.makeText(getActivity(), "请完善邀请函", Toast.LENGTH_SHORT).show();
            return;
        }
        titleEdt.setCursorVisible(false);
        contentEdt.setCursorVisible(false);
        //上传广告图片
        if (resbitmap != null) {
            // Set before the network check so that the upload callback treats this upload as the
            // poster.
            isPosterUrl = true;
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
                return;
            }
            // Type 0 leaves the bitmap alive because bgIv still displays it.
            uploadAdLogoTOAli(resbitmap, 0);
        }
    }

    /**
     * 添加完成后,上传阿里云
     *
     * @param bitmap
     * @param type
     */
    private void uploadAdLogoTOAli(final Bitmap bitmap, final int type) {
        // The current time in milliseconds makes each upload's key unique, e.g.
        // activity/1700000000000.png.
        final String objectKey = "activity/" + System.currentTimeMillis() + ".png";
        // Only the poster upload at the start of a run opens the HUD; the second upload runs while
        // it is still showing, with the count at 1.
        if (toServerCount == 0) {
            SimpleHUD.showLoadingMessage(getActivity(), "正在处理...", true);
        }
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {

            @Override
            public void onSuccess(final String objectKey) {
                // Type 1 is the captured view image, which nothing else uses after upload, so it
                // is freed here.
                if (type == 1) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                // The flag separates the first save (no adLogo, uses posterImage) from the second
                // (adLogo set to the new key); both network calls are started on a new thread.
                if (isPosterUrl) {
                    posterImage = objectKey;
                    isPosterUrl = false;
                    new Thread() {
                        @Override
                        public void run() {
                            submitData(null);
                        }
                    }.start();
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            submitData(objectKey);
                        }
                    }.start();
                }
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int sizeType) {
            }

            @Override
            public void onFailure(String objectKey, Exception ossException) {
                // Any upload failure ends the run: the HUD is closed and the counter reset so the
                // next submit starts from round one.
                SimpleHUD.dismiss();
                toServerCount = 0;
                // The fragment may have been detached by the time the callback fires, so the toast
                // is skipped then.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 组装数据，上传数据
     *
     * @param adLogo 图片地址
     */
    public void submitData(final String adLogo) {
        // Incremented before the request so the response sees 1 after the first save and 2 after
        // the second.
        toServerCount++;
        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            params.put("theme", title);
            params.put("posterImage", posterImage);
            params.put("signupRequire", "姓名,手机");
            params.put("adStyle", 52);
            params.put("detailDescribe", detailDescribe);
            params.put("activitySummary", content);
            // A non-empty adLogo marks the second save; only then is the activity id from the
            // first save sent with it.
            if (!TextUtils.isEmpty(adLogo)) {
                params.put("adLogo", adLogo);
                params.put("activityId", mActivityId);
            }
            jsonObject.put("params", params);
            // The signature is the MD5 of the serialized params text followed by a key constant,
            // so params must be complete before this line.
            String paramString = params.toString();
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE, jsonObject.toString(), new HttpUtil.UICallback() {

                @Override
                public void onResponse(String jsonStr) {
                    // A null response or one that fails to parse leaves commonBean null, which
                    // counts as a failed save below.
                    CommonBean commonBean = jsonStr == null ? null : GsonUtils.jsonToBean(jsonStr, CommonBean.class);
                    boolean passOk = commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null && "B0000".equals(commonBean.data.status);
                    // After a successful first save the HUD stays open for the image upload and
                    // second save; it closes after the second save or on any rejection.
                    if (toServerCount == 2 || !passOk) {
                        SimpleHUD.dismiss();
                        toServerCount = 0;
                    }
                    if (jsonStr != null) {
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            if (commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {
                                    // An empty adLogo means this response answers the first save.
                                    if (TextUtils.isEmpty(adLogo)) {
                                        mActivityId = commonBean.data.activityId;
                                        if (!TextUtils.isEmpty(commonBean.data.shareUrl)) {
                                            try {
                                                // The QR code is set before the capture below so the
                                                // captured image contains it.
                                                Bitmap mBitmap = EncodingHandler.createQRCode(commonBean.data.shareUrl, 800);
                                                qrcodeIv.setImageBitmap(mBitmap);
                                            } catch (WriterException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // If the capture fails the run stops here with a message
                                        // and the counter reset.
                                        bitmap = CommonUtils.convertViewToBitmap(viewBg);
                                        if (bitmap == null) {
                                            Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                                            SimpleHUD.dismiss();
                                            toServerCount = 0;
                                            return;
                                        }
                                        // The gallery path is kept for the share dialog opened
                                        // after the second save.
                                        gallery = CommonUtils.saveImageToGallery(getActivity(), bitmap);
                                        //上传二维码图片
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                uploadAdLogoTOAli(bitmap, 1);
                                            }
                                        }.start();
                                    } else {
                                        // With no saved gallery path no dialog opens; the HUD was
                                        // already dismissed above.
                                        if (!StringUtil.isEmpty(gallery)) {
                                            final UMImage image = new UMImage(getActivity(), new File(gallery));
                                            ShareDialog mShareDialog = new ShareDialog(getActivity(), image);
                                            mShareDialog.setShareOnResponse(new ShareDialog.OnShareOnResponse() {
                                                @Override
                                                public void onShareSuccess() {
                                                    // A successful share notifies the home tab with the
                                                    // "listenInvite" tag, then closes the hosting
                                                    // activity.
                                                    HomeTabEventbus eventbus = new HomeTabEventbus("listenInvite");
                                                    EventBus.getDefault().post(eventbus);
                                                    if (getActivity() != null) getActivity().finish();
                                                }
                                            });
                                            mShareDialog.setTitle("分享");
                                            mShareDialog.show();
                                        }
                                    }
                                } else {
                                    // Reached when the response code is "0000" but the status is
                                    // not "B0000"; the server's text is shown.
                                    Toast.makeText(getActivity(), commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed request ends the run the same way a failed upload does.
                    SimpleHUD.dismiss();
                    toServerCount = 0;
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // If building the request JSON fails, the HUD is closed and the counter reset so the
            // user can submit again.
            SimpleHUD.dismiss();
            toServerCount = 0;
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, keeping the current poster.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case START_PHOTO:
                    // 从手机相册选取图片时
                    if (data != null) {
                        try {
                            // The picked image is written to a timestamped file under CAMERA_DIR
                            // because the crop screen works on a file.
                            String photoName = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
                            Bitmap bitmap;
                            // 没有图片uri时从extras中取图片，以防出现空指针的情况
                            if (data.getData() != null) {
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                            } else {
                                bitmap = (null != data.getExtras()) ? (Bitmap) data.getExtras().get("data") : null;
                            }
                            if (bitmap != null) {
                                // The picked bitmap is saved to that file first, then the file is
                                // handed to the crop screen.
                                ImageSecondSample.saveBitmap(bitmap, photoName);
                                startActivityForResult(cropIntent(photoName), REQUEST_CLIP_IMAGE);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "图片读取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case REQUEST_CLIP_IMAGE:
                case REQUEST_TAKE_PHOTO:
                    // resUri points at the file named in the last cropIntent call, which now holds
                    // the cropped output.
                    if (resUri != null) {
                        resbitmap = BitmapFactory.decodeFile(resUri.getPath());
                        if (resbitmap != null) {
                            // The previous poster bitmap is recycled before the new one replaces
                            // it.
                            if (bgIv.getDrawable() != null) {
                                Bitmap oldBitmap = ((BitmapDrawable) bgIv.getDrawable()).getBitmap();
                                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                                    oldBitmap.recycle();
                                }
                            }
                            isSelectPoster = true;
                            bgIv.setImageBitmap(resbitmap);
                        }
                    }
                    break;
                case TAKE_PHOTO:
                    // 如果是调用相机拍照时
                    if (!TextUtils.isEmpty(cameraFile) && new File(cameraFile).isFile()) {
                        // The camera image is replaced by the path ImageSecondSample.imageSample
                        // returns, and that file is cropped.
                        cameraFile = ImageSecondSample.imageSample(cameraFile);
                        startActivityForResult(cropIntent(cameraFile), REQUEST_CLIP_IMAGE);
                    }
                    break;
            }
        }
    }

    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            // Position 0 is the album and 1 the camera, matching the labels set in onCreateView.
            switch (pos) {
                case 0:
                    Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setType("image/*");
                    // Results come back under START_PHOTO, where either a URI or a bitmap in the
                    // "data" extra is accepted.
                    openAlbumIntent.putExtra("return-data", true);
                    startActivityForResult(openAlbumIntent, START_PHOTO);
                    break;
                case 1: // 启动相机
                    Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera writes to this timestamped path, kept in cameraFile for the
                    // TAKE_PHOTO result.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(openCameraIntent, TAKE_PHOTO);
                    break;
            }
        }
    }

    public Intent cropIntent(String photoName) {
        // The output goes to the same file as the input, so the cropped image overwrites the
        // source file before it is decoded.
        resUri = Uri.fromFile(new File(photoName));
        //关键的一步是设置intent的data和type属性，实现代码如下
        //设置intent的data和type属性，文件路径需要自己填充
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(photoName)), "image/*");
        /*
          然后设置其他属性了，有 crop，aspectX、aspectY，outputX、outputY 和 scale。
          crop=true有这句才能叫出剪裁页面,用于指示intent调转用于剪裁，
          aspectX aspectY 是宽高的比例
          outputX,outputY是剪裁图片的宽高
          scale 是否来保留比例
         */
        intent.putExtra("crop", true);
        // A 1:1 ratio with a 200 by 200 output gives a square poster.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        /*
          intent.putExtra(MediaStore.EXTRA_OUTPUT, resUri);后指示将output定向到一个指定的文件.
          因为intent在这里用于启动剪裁,所以应当将output指向一个文件,否则剪裁得到的图片不会被存储
         */
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resUri);
        return intent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering when the view is destroyed stops events from reaching fields of a
        // destroyed view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resbitmap != null && !resbitmap.isRecycled()) {
            resbitmap.recycle();//对于不用的图片进行及时回收
        }
    }
}
