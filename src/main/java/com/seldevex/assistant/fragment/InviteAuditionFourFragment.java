/*
 * Builds and publishes the fourth listen-invite poster with the same two-post flow as the other
 * template fragment. The user enters a title and summary, gets detail HTML through a
 * "fourthTemplet" EventBus event, and submits. The first save's share URL becomes a QR code inside
 * viewBg, which is rendered, saved to the gallery and uploaded. The upload's file name drives a
 * second submitData whose success opens a share dialog. toServerCount keeps a single loading HUD
 * across both posts, and onDetach releases any bitmap an upload did not recycle.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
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

public class InviteAuditionFourFragment extends Fragment implements View.OnClickListener{

    /**
     * Root of the poster layout; rendering it yields the image that is saved, uploaded and shared.
     */
    private View viewBg;
    private EditText titleEdt;
    private EditText contentEdt;
    private EditText qrcodeEdt;
    private ImageView qrcodeIv;
    private Button detailBtn;
    /**
     * Filled only by a "fourthTemplet" event with non-empty HTML; submitData will not post while
     * it is empty.
     */
    private String detailDescribe;//详情

    /**
     * Captured from viewBg after the first save. It is recycled either by a successful upload or
     * in onDetach, whichever runs first.
     */
    private Bitmap bitmap;//整个控件的bitmap
    /**
     * Path of the saved poster, used as the share image in the second response.
     */
    private String gallery;//图片广告海报

    /**
     * Taken from the first response and sent back only alongside an adLogo.
     */
    private long mActivityId;//服务器返回的活动ID
    /**
     * Counts the posts in one submission: 0 idle, 1 after the first, 2 after the second. It gates
     * both showing and closing the HUD.
     */
    private int toServerCount = 0;//服务器响应个数
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unregistered in onDestroyView, as the pager destroys and rebuilds this view.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_invite_audition_four, null);
        viewBg = view.findViewById(R.id.four_bg_ll);
        titleEdt = (EditText) view.findViewById(R.id.title_edt);
        contentEdt = (EditText) view.findViewById(R.id.content_edt);
        qrcodeEdt = (EditText) view.findViewById(R.id.bbzx_ta_qrcode_edt);
        qrcodeIv = (ImageView) view.findViewById(R.id.bbzx_ta_qrcode_iv);
        detailBtn = (Button) view.findViewById(R.id.bbzx_ta_detail_btn);
        detailBtn.setOnClickListener(this);
        qrcodeIv.setOnClickListener(this);
        // submitData hides the cursors before capture; refocusing a field makes its cursor visible
        // again.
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
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both clickable views open the editor with fromType 1 and listenInviteType 4, passing
        // existing detail text if any.
        switch (v.getId()){
            case R.id.bbzx_ta_detail_btn:
            case R.id.bbzx_ta_qrcode_iv:
                Intent intent = new Intent(getActivity(), ActivityEditorDetailActivity.class);
                if (!TextUtils.isEmpty(detailDescribe)){
                    intent.putExtra("detailDescribe",detailDescribe);
                }
                intent.putExtra("fromType",1);
                intent.putExtra("listenInviteType",4);
                startActivity(intent);
                break;
        }
    }

    /**
     * eventbus
     * @param eventbus
     */
    public void onEventMainThread(ListenInviteEventbus eventbus){
        String msg = eventbus.getMsg();
        // Messages for other templates are ignored, and so is empty HTML, so a blank reply cannot
        // erase saved detail text.
        if ("fourthTemplet".equals(msg)){
            if (!TextUtils.isEmpty(eventbus.getHtmlContent())){
                detailDescribe = eventbus.getHtmlContent();
                // With detail text present, the QR code field takes the button's place.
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
        // All three texts must be non-empty; trimming means a title of only spaces counts as
        // empty.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(detailDescribe)){
            Toast.makeText(getActivity(),"请完善邀请函",Toast.LENGTH_SHORT).show();
            return;
        }
        // Both early returns happen before the counter changes, so a rejected submit leaves no HUD
        // showing.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(),"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
            return;
        }
        titleEdt.setCursorVisible(false);
        contentEdt.setCursorVisible(false);
        // The HUD is shown only on the first pass; the upload-driven call arrives with 1 and just
        // increments to 2.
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
            params.put("signupRequire", "姓名,手机");
            // adStyle 54 is this template's value; the other template sends 55 with otherwise
            // identical fields.
            params.put("adStyle", 54);
            params.put("detailDescribe", detailDescribe);
            params.put("activitySummary", content);
            // The first pass omits adLogo and activityId; the second sends both, using the id
            // saved from the first response.
            if (!TextUtils.isEmpty(adLogo)) {
                params.put("adLogo", adLogo);
                params.put("activityId", mActivityId);
            }
            jsonObject.put("params", params);
            String paramString = params.toString();
            // The MD5 covers the params text plus the shared key, not the outer object with from
            // and version.
            String sign = CipherUtils.md5(paramString
                    + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String result) {
                    // The second response, or any unsuccessful one, closes the HUD and resets the
                    // counter.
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
                                // An empty adLogo means this answers the first pass, which starts
                                // the render and upload.
                                if (TextUtils.isEmpty(adLogo)){//广告图为空的时候
                                    mActivityId = commonBean.data.activityId;
                                    if (!TextUtils.isEmpty(commonBean.data.shareUrl)){
                                        try {
                                            // The QR code is placed before the capture below so
                                            // that it appears in the rendered poster.
                                            Bitmap qrCode = EncodingHandler.createQRCode(commonBean.data.shareUrl,800);
                                            qrcodeIv.setImageBitmap(qrCode);
                                        } catch (WriterException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    bitmap = CommonUtils.convertViewToBitmap(viewBg);
                                    // If rendering fails no upload will follow, so the HUD is
                                    // closed and the counter reset here.
                                    if (bitmap == null){
                                        Toast.makeText(getActivity(),"上传失败",Toast.LENGTH_SHORT).show();
                                        SimpleHUD.dismiss();
                                        toServerCount = 0;
                                        return;
                                    }
                                    gallery = CommonUtils.saveImageToGallery(getActivity(), bitmap);
                                    // The upload runs on a new thread; its callback calls
                                    // submitData again to start the second pass.
                                    new Thread(){
                                        @Override
                                        public void run() {
                                            uploadAdLogoTOAli(bitmap);
                                        }
                                    }.start();
                                }else {//广告图不为空的时候
                                    // Returning without a gallery path skips sharing; the count-2
                                    // check above already closed the HUD.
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
                                                    // After a share succeeds, a "listenInvite" home-tab
                                                    // event is posted and the host activity finishes.
                                                    HomeTabEventbus eventbus = new HomeTabEventbus("listenInvite");
                                                    EventBus.getDefault().post(eventbus);
                                                    if (getActivity() != null) getActivity().finish();
                                                }
                                            });
                                    mShareDialog.setTitle("分享");
                                    mShareDialog.show();
                                }
                            }else {
                                // Shows the server's message for a failed save; the HUD closed
                                // above because passOk was false.
                                Toast.makeText(getActivity(),commonBean.data.txt,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Either pass failing at the network level resets the chain, so the next tap
                    // starts over at the first post.
                    SimpleHUD.dismiss();
                    toServerCount = 0;
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // Building the JSON failed before any request went out, so the HUD and counter are
            // restored.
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
        // Names the upload with a millisecond timestamp under activity/, and the callback uses the
        // returned name as adLogo.
        String fileName = "activity/" + System.currentTimeMillis() + ".png";
        UploadImgUtil.getInstance().upLoadImageToAliServer(fileName, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(String filename) {
                // Recycling here is safe for onDetach, which skips bitmaps that are already
                // recycled.
                if (bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
                // Continues to the second post; with the counter at 1 no extra HUD is shown.
                submitData(filename);
            }

            @Override
            public void onProgress(String filename, int currentSize, int totalSize) {

            }

            @Override
            public void onFailure(String filename, Exception ossException) {
                // Upload failure stops the flow before the second post and clears the HUD.
                toServerCount = 0;
                SimpleHUD.dismiss();
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees the poster bitmap when the upload never succeeded; the recycled check avoids a
        // second recycle after a successful upload.
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
}
