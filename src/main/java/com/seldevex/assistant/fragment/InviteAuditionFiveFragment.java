/*
 * Builds and publishes the fifth listen-invite poster: the user types a title and summary, gets
 * HTML detail text from the editor screen through an EventBus event, then submits. Submitting
 * makes two posts to the same save endpoint. The first saves the text and returns an activity id
 * and share URL; the QR code of that URL is drawn into the poster, the poster view is rendered to
 * a bitmap, saved to the gallery and uploaded. The upload's file name starts a second submitData
 * carrying it as adLogo with the saved activity id, and a successful second response opens a share
 * dialog for the gallery image. toServerCount ties both posts to one loading HUD.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ActivityEditorDetailActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.eventbus.ListenInviteEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.view.ShareDialog;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribed to the default EventBus only between onCreateView and onDestroyView, so template
 * events sent while the view is gone are not received.
 */
public class InviteAuditionFiveFragment extends Fragment implements View.OnClickListener{
    private View viewBg;
    private EditText titleEdt;
    private EditText contentEdt;
    private EditText qrcodeEdt;
    private ImageView qrcodeIv;
    private Button detailBtn;
    /**
     * Stays null until a matching ListenInviteEventbus arrives; submitData refuses to send while
     * it is empty, and onClick hands it back to the editor so existing text can be changed.
     */
    private String detailDescribe;//详情

    /**
     * Rendered from viewBg after the first successful save, with the new QR code already in it;
     * uploaded on a worker thread and recycled once the upload succeeds.
     */
    private Bitmap bitmap;//整个控件的bitmap
    /**
     * Gallery path of the rendered poster; the second response shares this file and shows no
     * dialog if it is empty.
     */
    private String gallery;//图片广告海报

    /**
     * Counts posts in one submission: 0 when idle, 1 after the first post, 2 after the
     * upload-driven second post. Every failure path resets it to 0.
     */
    private int toServerCount = 0;//服务器响应个数
    /**
     * Set from the first response and sent as activityId only in posts that also carry an adLogo.
     */
    private long mActivityId;//服务器返回的活动ID时有用的
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so each creation of the view registers once.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_invite_audition_five, null);
        viewBg = view.findViewById(R.id.five_bg_ll);
        titleEdt = (EditText) view.findViewById(R.id.title_edt);
        contentEdt = (EditText) view.findViewById(R.id.content_edt);
        qrcodeEdt = (EditText) view.findViewById(R.id.bbzx_ta_qrcode_edt);
        qrcodeIv = (ImageView) view.findViewById(R.id.bbzx_ta_qrcode_iv);
        detailBtn = (Button) view.findViewById(R.id.bbzx_ta_detail_btn);
        detailBtn.setOnClickListener(this);
        qrcodeIv.setOnClickListener(this);
        // submitData hides both cursors before the poster is captured, so no caret appears in the
        // image; focusing a field shows its cursor again for further editing.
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
        // Loads the template background into the memory cache and sets it on viewBg when loading
        // completes; on failure or cancel the inflated background stays. viewBg is later rendered
        // into the uploaded poster, so this image becomes part of it.
        ImageLoader.getInstance().loadImage("drawable://2130903142",ImageLoaderUtils.setCacheInMemory(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The Resources-based constructor lets the drawable scale the bitmap for
                        // the screen density.
                        BitmapDrawable bd = new BitmapDrawable(getResources(),bitmap);
                        viewBg.setBackgroundDrawable(bd);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        return view;
    }

    @Override
    public void onClick(View v) {
        // The detail button and the QR image open the same editor; fromType 1 and listenInviteType
        // 5 go with the request.
        switch (v.getId()){
            case R.id.bbzx_ta_detail_btn:
            case R.id.bbzx_ta_qrcode_iv:
                Intent intent = new Intent(getActivity(), ActivityEditorDetailActivity.class);
                // Sent only when text exists, so the first visit opens an empty editor and later
                // visits show the current text.
                if (!TextUtils.isEmpty(detailDescribe)){
                    intent.putExtra("detailDescribe",detailDescribe);
                }
                intent.putExtra("fromType",1);
                intent.putExtra("listenInviteType",5);
                startActivity(intent);
                break;
        }
    }

    /**
     * eventbus
     * @param eventbus
     */
    public void onEventMainThread(ListenInviteEventbus eventbus){
        // Only the "fifthTemplet" message is handled here, and empty HTML is ignored so earlier
        // detail text is kept.
        String msg = eventbus.getMsg();
        if ("fifthTemplet".equals(msg)){
            if (!TextUtils.isEmpty(eventbus.getHtmlContent())){
                detailDescribe = eventbus.getHtmlContent();
                // Once detail text exists, the button gives way to the QR code field, while the QR
                // image still reopens the editor.
                detailBtn.setVisibility(View.GONE);
                qrcodeEdt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 上传公开招募到服务端
     */
    public void submitData(final String adLogo){
        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();
        // Example: a filled title and summary but no detail text yet show the toast and send
        // nothing, leaving the counter and HUD untouched.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(detailDescribe)){
            Toast.makeText(getActivity(),"请完善邀请函",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(),"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
            return;
        }
        titleEdt.setCursorVisible(false);
        contentEdt.setCursorVisible(false);
        // Trace: the first call finds 0, shows the HUD and sets 1; the upload callback calls
        // again, finds 1, shows no second HUD and sets 2; the second response sees 2 and closes
        // the HUD.
        if (toServerCount == 0) {
            SimpleHUD.showLoadingMessage(getActivity(), "正在处理...", true);
        }
        toServerCount++;
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            params.put("theme", title);
            // Sign-up fields are fixed to name and phone; adStyle 55 is this template's value,
            // where the fourth template sends 54.
            params.put("signupRequire", "姓名,手机");
            params.put("adStyle", 55);
            params.put("detailDescribe", detailDescribe);
            params.put("activitySummary", content);
            // Only the second pass has an adLogo, so the first post omits both keys and
            // mActivityId is sent only after a response has set it.
            if (!TextUtils.isEmpty(adLogo)) {
                params.put("adLogo", adLogo);
                params.put("activityId", mActivityId);
            }
            jsonObject.put("params", params);
            // The signature is the MD5 of the params JSON text followed by the shared key. It is
            // taken after the last params put, so the signed text matches what is sent.
            String paramString = params.toString();
            String sign = CipherUtils.md5(paramString
                    + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String result) {
                    // The second-pass response or any unsuccessful response closes the HUD. A
                    // successful first response arrives with the count at 1 and leaves it open
                    // for the upload.
                    CommonBean commonBean = result == null ? null : GsonUtils.jsonToBean(result, CommonBean.class);
                    boolean passOk = commonBean != null && "0000".equals(commonBean.code)
                            && commonBean.data != null && "B0000".equals(commonBean.data.status);
                    if (toServerCount == 2 || !passOk){
                        SimpleHUD.dismiss();
                        toServerCount = 0;
                    }
                    if (result != null){
                        if (commonBean != null && "0000".equals(commonBean.code)
                                && commonBean.data != null){
                            if ("B0000".equals(commonBean.data.status)){//存入服务器成功
                                // An empty adLogo marks the response to the first pass.
                                if (TextUtils.isEmpty(adLogo)){//广告图为空的时候
                                    mActivityId = commonBean.data.activityId;
                                    if (!TextUtils.isEmpty(commonBean.data.shareUrl)){
                                        try {
                                            // The 800-pixel QR code of the share URL is set before
                                            // viewBg is rendered so that the captured poster
                                            // carries it; if encoding throws, the poster is
                                            // rendered without a new code.
                                            Bitmap qrCode = EncodingHandler.createQRCode(commonBean.data.shareUrl,800);
                                            qrcodeIv.setImageBitmap(qrCode);
                                        } catch (WriterException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // A null render ends the chain here and closes the HUD, since
                                    // no upload will start the second pass.
                                    bitmap = CommonUtils.convertViewToBitmap(viewBg);
                                    if (bitmap == null){
                                        Toast.makeText(getActivity(),"上传失败",Toast.LENGTH_SHORT).show();
                                        SimpleHUD.dismiss();
                                        toServerCount = 0;
                                        return;
                                    }
                                    // The gallery copy outlives the bitmap, which is recycled
                                    // after upload, and is the file the share dialog uses later.
                                    gallery = CommonUtils.saveImageToGallery(getActivity(), bitmap);
                                    // The upload runs off the UI thread; its success callback
                                    // continues the chain by calling submitData with the uploaded
                                    // name.
                                    new Thread(){
                                        @Override
                                        public void run() {
                                            uploadAdLogoTOAli(bitmap);
                                        }
                                    }.start();
                                }else {//广告图不为空的时候
                                    // With no gallery file there is nothing to share; the HUD was
                                    // already closed by the count-2 check.
                                    if (StringUtil.isEmpty(gallery))
                                        return;
                                    UMImage image = new UMImage(
                                            getActivity(),
                                            new File(gallery));
                                    final ShareDialog mShareDialog = new ShareDialog(
                                            getActivity(), image);
                                    mShareDialog
                                            .setShareOnResponse(new ShareDialog.OnShareOnResponse() {

                                                @Override
                                                public void onShareSuccess() {
                                                    // A successful share posts a "listenInvite" home-tab
                                                    // event and closes the host activity, ending the
                                                    // flow.
                                                    HomeTabEventbus eventbus = new HomeTabEventbus("listenInvite");
                                                    EventBus.getDefault().post(eventbus);
                                                    if (getActivity() != null) getActivity().finish();
                                                }
                                            });
                                    mShareDialog.setTitle("分享");
                                    mShareDialog.show();
                                }
                            }else {
                                // A status other than B0000 shows the server's message; passOk was
                                // false, so the HUD is already closed.
                                Toast.makeText(getActivity(),commonBean.data.txt,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A network failure on either pass closes the HUD and resets the counter, so
                    // the next submit starts a fresh first pass.
                    SimpleHUD.dismiss();
                    toServerCount = 0;
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // No request was sent, so the increment made above is undone.
            SimpleHUD.dismiss();
            toServerCount = 0;
            e.printStackTrace();
        }
    }

    /**
     * 上传图片到阿里服务器
     * @param bitmap
     */
    private void uploadAdLogoTOAli(final Bitmap bitmap) {
        // The object name is the current time in milliseconds under the activity/ prefix.
        String fileName = "activity/" + System.currentTimeMillis() + ".png";
        UploadImgUtil.getInstance().upLoadImageToAliServer(fileName, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(String filename) {
                // The bitmap is not needed after upload, because the share step reads the gallery
                // file.
                if (bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
                // Starts the second pass with the uploaded name as adLogo; the counter is 1 here,
                // so it becomes 2 and no new HUD appears.
                submitData(filename);
            }

            @Override
            public void onProgress(String filename, int currentSize, int totalSize) {

            }

            @Override
            public void onFailure(String filename, Exception ossException) {
                // An upload failure ends the chain before the second post.
                SimpleHUD.dismiss();
                toServerCount = 0;
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the views the handler touches are gone.
        EventBus.getDefault().unregister(this);
    }
}
