/*
 * Builds the third invitation template: the user enters a title and summary, picks and crops a
 * square poster cover, and attaches a detail description sent back over EventBus from
 * ActivityEditorDetailActivity. verifyData starts a chain of steps. It uploads the cover and
 * submits the invitation without an ad logo, then draws the returned share URL as a QR code into
 * the layout. Next it snapshots that layout, saves and uploads the snapshot, and submits again
 * with the snapshot key and activity id before opening a share dialog. The field toServerCount
 * ties the two submissions together so the loading HUD opens once, and isPosterUrl tells the
 * upload callback which upload just finished.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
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
 * 邀请函3 fragment
 */
public class InviteAuditionThreeFragment extends Fragment implements View.OnClickListener{

    private EditText titleEdt;
    private EditText contentEdt;
    private EditText qrcodeEdt;
    private Button detailBtn;
    private ImageView bgIv;
    private ImageView qrcodeIv;

    private MenuDialog menuDialog;
    /**
     * Request code for the gallery pick; the camera uses 1010 and the crop 1008, and
     * onActivityResult treats 1009 the same as 1008.
     */
    private final int START_PHOTO = 0;
    /**
     * Path given to the camera as EXTRA_OUTPUT; after a 1010 result it is replaced by the path
     * that ImageSecondSample.imageSample returns, which then becomes the crop input.
     */
    private String cameraFile;

    private String qrcodeUrl;//二维码地址

    /**
     * Decoded crop result shown in bgIv; it is the first image uploaded by verifyData and is
     * recycled in onDetach or when a newer pick replaces it in bgIv.
     */
    private Bitmap resbitmap;
    /**
     * Object key from the cover upload, sent as posterImage in both submissions.
     */
    private String posterImage;//海报封面
    private boolean isSelectPoster = false;//是否选择海报封面
    /**
     * Set just before the cover upload; the upload callback clears it, so the next successful
     * upload (the layout snapshot) takes the adLogo branch instead.
     */
    private boolean isPosterUrl = false;//是否首次添加海报封面获取链接地址

    /**
     * Snapshot of viewBg taken after the QR code is drawn; it is uploaded with type 1 and recycled
     * once that upload succeeds.
     */
    private Bitmap bitmap;//海报


    private View viewBg;

    /**
     * HTML from the editor event; verifyData requires it, onClick passes it back for editing, and
     * both submissions send it.
     */
    private String detailDescribe;//详细描述

    /**
     * Counts submitData calls in the current chain, with 0 meaning idle; every failure path resets
     * it to 0 so the next verifyData shows the HUD again.
     */
    private int toServerCount = 0;

    /**
     * File path returned by saveImageToGallery; the share dialog builds its image from this file,
     * not from the recycled bitmap.
     */
    private String gallery;//海报地址

    /**
     * Taken from the first submission's response and sent with adLogo in the second one.
     */
    private long mActivityId;//活动id

    /**
     * Set by cropIntent to the crop's input file, which is also its output, and read back on the
     * 1008/1009 result.
     */
    private Uri resUri;//图片

    /**
     * Registers before the view is built so onEventMainThread can receive the editor result;
     * onDestroyView unregisters, keeping one registration per created view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册eventbus
        EventBus.getDefault().register(this);
        View v = inflater.inflate(R.layout.bbzx_ta_fragment_invite_audition_three, null);
        viewBg = v.findViewById(R.id.three_bg_ll);
        titleEdt = (EditText) v.findViewById(R.id.title_edt);
        contentEdt = (EditText) v.findViewById(R.id.content_edt);
        qrcodeEdt = (EditText) v.findViewById(R.id.bbzx_ta_qrcode_edt);
        bgIv = (ImageView) v.findViewById(R.id.bg_iv);
        qrcodeIv = (ImageView) v.findViewById(R.id.bbzx_ta_qrcode_iv);
        detailBtn = (Button) v.findViewById(R.id.bbzx_ta_detail_btn);
        detailBtn.setOnClickListener(this);
        bgIv.setOnClickListener(this);
        qrcodeIv.setOnClickListener(this);
        // verifyData hides both cursors; these listeners show a cursor again when the user returns
        // to a field.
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
        menuDialog = new MenuDialog(getActivity());
        // Menu position 0 is the gallery and 1 is the camera, as handled in OnMenuItemClick.
        menuDialog.setMenus("从手机相册选取", "拍照");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        initData();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }


    /**
     * The QR image and the detail button both open the editor, passing any existing description so
     * it can be edited rather than retyped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.bbzx_ta_qrcode_iv://二维码
            case R.id.bbzx_ta_detail_btn://添加详细信息
                //添加或编辑详细信息
                Intent intent = new Intent(getActivity(), ActivityEditorDetailActivity.class);
                if(!TextUtils.isEmpty(detailDescribe)){//文本
                    intent.putExtra("detailDescribe",detailDescribe);
                }
                intent.putExtra("fromType", 1);
                intent.putExtra("listenInviteType",3);
                startActivity(intent);
                break;
            // Tapping the background image opens the gallery/camera menu to choose the poster
            // cover.
            case R.id.bg_iv:
                menuDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 接收eventbus
     * @param event
     */
    public void onEventMainThread(ListenInviteEventbus event){
        String msg = event.getMsg();
        // Only "thirdTemplet" events with non-empty HTML are taken, so other templates' events or
        // an empty editor result leave detailDescribe as it was; once set, the detail button gives
        // way to the QR caption field.
        if("thirdTemplet".equals(msg)&&!TextUtils.isEmpty(event.getHtmlContent())){
            detailDescribe = event.getHtmlContent();
            detailBtn.setVisibility(View.GONE);//隐藏view
            qrcodeEdt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数据验证
     */
    public void verifyData() {
        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();

        // All four are needed: trimmed title, trimmed summary, a detail description and a cropped
        // cover; if any is missing, one toast shows and nothing is uploaded.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(detailDescribe)
                || !isSelectPoster){//未添加海报封面
            Toast.makeText(getActivity(), "请完善邀请函", Toast.LENGTH_SHORT).show();
            return;
        }

        //点击保存按钮的时候隐藏光标
        titleEdt.setCursorVisible(false);//隐藏光标
        contentEdt.setCursorVisible(false);
        //上传海报
        if(resbitmap!=null){
            // Marks the coming upload as the cover, so its callback stores the key in posterImage
            // and submits with no adLogo.
            isPosterUrl = true;
            // With no network only a toast shows; no HUD opens and toServerCount stays 0.
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            }else{
                uploadAdLogoTOAli(resbitmap,0);
            }
        }

    }

    /**
     * 上传海报
     * @param
     */
    private void uploadAdLogoTOAli(final Bitmap bitmap, final int type){
        //图片名称
        String objectKey = "activity/" + System.currentTimeMillis() + ".png";
        // The snapshot upload runs while toServerCount is 1, so the HUD opened for the cover stays
        // up and no second one is shown.
        if(toServerCount == 0){//第一次点击提交Loading
            SimpleHUD.showLoadingMessage(getActivity(),  "正在处理...", true);
        }

        // The key given to onSuccess is what the invitation stores, either as posterImage or as
        // adLogo.
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap,
                new UploadImgUtil.IuploadCallBack() {
                    @Override
                    public void onSuccess(final String objectKey) {

                        // Type 1 is the layout snapshot, which is no longer needed after upload;
                        // the cover (type 0) is kept because bgIv still shows it.
                        if(type == 1 && bitmap!=null && !bitmap.isRecycled()){
                            bitmap.recycle();
                        }

                        // Cover upload: keep its key and make the first submission, whose empty
                        // adLogo makes the response build the poster.
                        if(isPosterUrl){//从新加载海报地址
                            posterImage = objectKey;
                            //加载海报地址，图片地址为null
                            isPosterUrl = false;

                            new Thread(){
                                @Override
                                public void run() {
                                    submitData(null);
                                }
                            }.start();
                        }else{
                            // Snapshot upload: the second submission carries its key as adLogo
                            // together with mActivityId.
                            new Thread(){
                                @Override
                                public void run() {
                                    //提交其他资料
                                    submitData(objectKey);
                                }
                            }.start();
                        }
                    }

                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {
                    }

                    // Resets the count so a retried verifyData opens the HUD again; the null check
                    // skips the toast once the fragment is detached.
                    @Override
                    public void onFailure(String objectKey, Exception ossException) {

                        SimpleHUD.dismiss();
                        toServerCount = 0;//失败置0
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 提交数据
     */
    public void submitData(final String adLogo) {
        // Incremented before the request, so the first call in a chain makes it 1 and the second
        // makes it 2, which is what onResponse checks.
        toServerCount++;

        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();

        // Outer envelope holds client info, the params object and a signature over params.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());

            JSONObject params = new JSONObject();
            params.put("theme", title);
            params.put("posterImage",posterImage);//海报封面
            params.put("signupRequire", "姓名,手机");
            params.put("adStyle", 53);
            params.put("detailDescribe", detailDescribe);
            params.put("activitySummary", content);
            // Only the second submission sends adLogo and activityId; the first sends neither, and
            // its response supplies the activity id.
            if(!TextUtils.isEmpty(adLogo)){
                params.put("adLogo",adLogo);
                params.put("activityId",mActivityId);
            }

            jsonObject.put("params", params);

            // The signature is an MD5 of the params JSON text followed by the key, so params must
            // not change after this point or the sign no longer matches.
            String paramString = params.toString();
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);

            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // Example: the first response arrives with count 1 and the HUD stays; the
                    // snapshot upload then calls submitData, the count becomes 2, and that
                    // response closes the HUD and resets the count to 0.
                    if(toServerCount==2){//第二次提交完成
                        SimpleHUD.dismiss();
                        toServerCount = 0;
                    }

                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        // Success needs code "0000" and a data object; the status inside data then
                        // decides whether to go on.
                        if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data!=null) {

                            if("B0000".equals(commonBean.data.status)){
                                // An empty adLogo marks the response to the first submission,
                                // which starts building the poster.
                                if (TextUtils.isEmpty(adLogo)) {
                                    mActivityId = commonBean.data.activityId;//赋值活动id
                                    if(!TextUtils.isEmpty(commonBean.data.shareUrl)){

                                        try {
                                            // The QR code (800 px) is drawn into qrcodeIv before
                                            // the snapshot, so it appears in the uploaded and
                                            // shared poster.
                                            Bitmap qrcode = EncodingHandler.createQRCode(commonBean.data.shareUrl, 800);
                                            qrcodeIv.setImageBitmap(qrcode);//设置二维码
                                        } catch (WriterException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    //保存到到海报到本地
                                    bitmap = CommonUtils.convertViewToBitmap(viewBg);
                                    // A null snapshot ends the chain: mActivityId is already set,
                                    // but no second submission follows.
                                    if(bitmap == null){
                                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                                        SimpleHUD.dismiss();
                                        toServerCount = 0;//失败置0
                                    }else{
                                        // The saved path is kept for sharing; the upload runs on a
                                        // new thread with type 1 so the snapshot is recycled after
                                        // it succeeds.
                                        gallery = CommonUtils.saveImageToGallery(getActivity(), bitmap);
                                        //保存海报
                                        new Thread(){
                                            @Override
                                            public void run() {//上传海报
                                                uploadAdLogoTOAli(bitmap,1);
                                            }
                                        }.start();
                                    }
                                }else{//海报上传完成待分享
                                    // The share dialog opens only if the poster was saved;
                                    // otherwise the second response just closes the HUD.
                                    if(!StringUtil.isEmpty(gallery)){//存入图片
                                        UMImage image = new UMImage(getActivity(), new File(gallery));
                                        ShareDialog mShareDialog = new ShareDialog(getActivity(), image);
                                        mShareDialog.setShareOnResponse(new ShareDialog.OnShareOnResponse() {

                                            // A confirmed share posts "listenInvite" so the home
                                            // tab reloads its list, then finishes the host
                                            // activity.
                                            @Override
                                            public void onShareSuccess() {
                                                //分享成功,刷新列表
                                                HomeTabEventbus eventbus = new HomeTabEventbus("listenInvite");
                                                EventBus.getDefault().post(eventbus);
                                                //关闭自己
                                                if (getActivity() != null) getActivity().finish();

                                            }
                                        });
                                        mShareDialog.setTitle("分享");
                                        mShareDialog.show();
                                    }
                                }
                            }else{
                                // For any status other than B0000, the server's text is shown, the
                                // HUD is dismissed and the count is reset.
                                Toast.makeText(getActivity(), commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                SimpleHUD.dismiss();
                                toServerCount = 0;//失败置0
                            }

                        }else{
                            // Code not "0000" or no data: the HUD closes and the count resets
                            // without a message.
                            SimpleHUD.dismiss();
                            toServerCount = 0;//失败置0
                        }
                    }else{
                        SimpleHUD.dismiss();
                        toServerCount = 0;//失败置0
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Network failure on either submission ends the chain; the toast is skipped if
                    // the fragment is detached.
                    SimpleHUD.dismiss();
                    toServerCount = 0;//失败置0

                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // JSON build errors end the chain the same way as a failed request, with no message to
            // the user.
            SimpleHUD.dismiss();
            toServerCount = 0;//失败置0

            e.printStackTrace();
        }
    }

    /**
     * Turns the menu choice into a picker request; both paths end in the crop step.
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0: {
                    // Gallery pick of any image type; the result comes back under START_PHOTO.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");// 相片类型
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, START_PHOTO);
                    break;
                }
                case 1: {
                    // 拍照
                    Intent photoIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // A new timestamped path per shot, so the camera writes the full image to its
                    // own file; the result comes back as 1010.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, 1010);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Images pass through three stages: pick or capture, crop (1008), then decode the crop into
     * the poster.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case START_PHOTO: // 相册
                if (data != null) {
                    try {
                        // The picked image is rewritten to a local file under CAMERA_DIR so the
                        // cropper works on a file path, which cropIntent turns into resUri.
                        String fileName = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
                        Bitmap photo = null;
                        // Prefers the content URI; if there is none it falls back to the "data"
                        // bitmap in the extras, and if neither yields a bitmap nothing happens.
                        if (data.getData() != null) {
                            photo = MediaStore.Images.Media.getBitmap(
                                    getActivity().getContentResolver(),
                                    data.getData());
                        } else {
                            photo = (null != data.getExtras()) ? (Bitmap) data.getExtras().get("data") : null;
                        }
                        if (photo != null) {
                            ImageSecondSample.saveBitmap(photo, fileName);
                            Intent intent = cropIntent(fileName);
                            startActivityForResult(intent, 1008);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "图片读取失败", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case 1008:
            case 1009: // 接收裁切完之后的图向显示
                // Acts only on an OK crop result with resUri set, decoding the file cropIntent
                // named as both input and output.
                if (resUri != null && resultCode == android.app.Activity.RESULT_OK) {
                    resbitmap = BitmapFactory.decodeFile(resUri.getPath());
                    // A failed decode returns early, leaving isSelectPoster and the shown image
                    // unchanged.
                    if(resbitmap==null){//未正常加载图片
                        return;
                    }
                    isSelectPoster = true;//选择图片

                    // Recycles the bitmap bgIv was showing before replacing it, so repeated picks
                    // free the earlier cover; that bitmap is the earlier resbitmap.
                    if(bgIv.getDrawable()!=null){
                        Bitmap oldBitmap = ((BitmapDrawable) bgIv.getDrawable()).getBitmap();
                        if (oldBitmap != null && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                    }
                    bgIv.setImageBitmap(resbitmap);//展示要提交的数据

                }
                break;
            case 1010: // 相機拍照完毕后的回调
                // Continues only if the camera actually wrote the file; the path imageSample
                // returns becomes the crop input.
                if (!TextUtils.isEmpty(cameraFile)) {
                    if (new File(cameraFile).isFile()) {
                        cameraFile = ImageSecondSample
                                .imageSample(cameraFile);
                        Intent intent = cropIntent(cameraFile);
                        startActivityForResult(intent, 1008);
                    }
                }
                break;
        }
    }

    /**
     * Asks for a 1:1 crop scaled to 200×200, written back over the input file through resUri;
     * callers start it with request code 1008.
     */
    public Intent cropIntent(String cameraFile) {
        resUri = Uri.fromFile(new File(cameraFile));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(cameraFile)), "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resUri);//裁剪结果输出位置
        return intent;
    }

    /**
     * Reads the DATA column for the URI; returns null for a null URI, a null cursor or a query
     * with no rows.
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String imagePath = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (!cursor.moveToFirst()) {
                return null;
            }
            imagePath = cursor.getString(column_index);
        }
        return imagePath;
    }

    /**
     * Matches the registration in onCreateView so a destroyed view no longer receives editor
     * events.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (resbitmap!=null && !resbitmap.isRecycled()){
            resbitmap.recycle();
        }
    }
}
