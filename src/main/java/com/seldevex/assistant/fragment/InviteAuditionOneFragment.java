/*
 * Builds an audition invitation from a title, a summary and a rich-text detail, saves it on the
 * server, and turns it into a shareable poster. The detail text arrives through EventBus from the
 * editor activity that the detail button or QR image opens. The host calls submitData with no logo
 * URL first: the server's reply supplies an activity id and a share URL, which becomes a QR code.
 * The poster view is then captured, saved to the gallery and uploaded. The upload callback calls
 * submitData again with the uploaded URL, and that second reply opens a share dialog, so the two
 * calls share the toServerCount, mActivityId, bitmap and gallery fields.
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

public class InviteAuditionOneFragment extends Fragment implements View.OnClickListener {

    private Button detailBtn;
    private EditText qrcodeEdt;
    /**
     * Rich-text detail from the editor. submitData refuses to send while it is empty, so the user
     * must visit the editor first.
     */
    private String detailDescribe;

    private View viewBg;
    private EditText titleEdt;
    private EditText contentEdt;
    private ImageView qrcodeIv;
    /**
     * Poster captured from viewBg. The upload callback and onDetach recycle it, and each checks
     * isRecycled first.
     */
    private Bitmap bitmap;

    /**
     * Gallery path of the saved poster, written on the first pass. The second pass shows the share
     * dialog only when it is non-empty.
     */
    private String gallery;

    // Counts submissions: the first saves the invite, the second sends the uploaded poster
    private int toServerCount = 0;

    /**
     * Activity id returned by the first save, sent back with the logo URL on the second save.
     */
    private long mActivityId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so ListenInviteEventbus events reach
        // this fragment only while its views exist.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_invite_audition_one,null);
        viewBg = view.findViewById(R.id.first_bg_ll);
        titleEdt = (EditText)view. findViewById(R.id.title_edt);
        contentEdt = (EditText)view. findViewById(R.id.content_edt);
        qrcodeEdt = (EditText)view. findViewById(R.id.bbzx_ta_qrcode_edt);
        qrcodeIv = (ImageView)view. findViewById(R.id.bbzx_ta_qrcode_iv);
        detailBtn = (Button)view. findViewById(R.id.bbzx_ta_detail_btn);
        detailBtn.setOnClickListener(this);
        qrcodeIv.setOnClickListener(this);

        // The cursor reappears on focus because submitData hides it before the poster is captured,
        // which keeps it out of the saved image.
        titleEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    titleEdt.setCursorVisible(true);
                }
            }
        });
        contentEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    contentEdt.setCursorVisible(true);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the detail button and the QR image open the editor, so the detail can still be
            // edited after the button is hidden.
            case R.id.bbzx_ta_detail_btn:
            case R.id.bbzx_ta_qrcode_iv:
                Intent intentDetail = new Intent(getActivity(), ActivityEditorDetailActivity.class);
                // Any existing detail is passed along so that the editor starts from the current
                // text rather than an empty one.
                if (!TextUtils.isEmpty(detailDescribe)) {
                    intentDetail.putExtra("detailDescribe", detailDescribe);
                }
                intentDetail.putExtra("fromType",1);
                intentDetail.putExtra("listenInviteType", 1);
                startActivity(intentDetail);
                break;
            default:
                break;
        }
    }
    /**
     * Receives the edited detail description for the first template.
     *
     * @param event
     */
    public void onEventMainThread(ListenInviteEventbus event) {
        String msg = event.getMsg();
        // Only "firstTemplet" messages with non-empty HTML are handled. They swap the detail
        // button for the QR text field, and other messages change nothing.
        if("firstTemplet".equals(msg)) {
            if(!TextUtils.isEmpty(event.getHtmlContent())) {
                detailDescribe = event.getHtmlContent();
                detailBtn.setVisibility(View.GONE);
                qrcodeEdt.setVisibility(View.VISIBLE);
            }
        }
    }

    public void submitData(final String adLogo){
        String title = titleEdt.getText().toString().trim();
        String content = contentEdt.getText().toString().trim();
        // All three of title, content and detail must be non-empty after trimming, or only a
        // prompt toast is shown.
        if(!TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(detailDescribe)) {
            if(!NetWorkUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            }else{
                // Hides both cursors so they are not drawn into the poster captured from viewBg
                // after the reply.
                titleEdt.setCursorVisible(false);
                contentEdt.setCursorVisible(false);
                // The loading HUD is shown only at the start of a sequence, so it stays up across
                // both saves. Trace: the first call moves the count from 0 to 1 and shows the HUD.
                // The reply leaves the HUD up. The upload's submitData moves the count from 1 to
                // 2, and the second reply dismisses the HUD and resets the count to 0.
                if(toServerCount == 0) {
                    SimpleHUD.showLoadingMessage(getActivity(),"正在处理...",true);
                }
                toServerCount ++;
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("from","android");
                    jsonObject.put("version",  Constansts.getVerName());
                    final JSONObject params = new JSONObject();
                    params.put("theme",title);
                    params.put("signupRequire","姓名,手机");
                    params.put("adStyle",51);
                    params.put("detailDescribe",detailDescribe);
                    params.put("activitySummary",content);
                    // An empty adLogo marks the first pass. Only the second pass sends the logo
                    // URL together with the activity id from the first reply.
                    if (!TextUtils.isEmpty(adLogo)) {
                        params.put("adLogo", adLogo);
                        params.put("activityId", mActivityId);
                    }
                    jsonObject.put("params",params);
                    String paramsStr = params.toString();
                    // The signature is the MD5 of the params JSON string with the key appended. It
                    // therefore covers only params, not from or version, and any change to params
                    // after this line would break it.
                    String sign = CipherUtils.md5(paramsStr+ Constansts.SIGN_MDD5_KEY);
                    jsonObject.put("sign",sign);
                    HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_LISTEN_INVITE,
                            jsonObject.toString(),new HttpUtil.UICallback() {
                                @Override
                                public void onResponse(String response) {
                                    CommonBean commonBean = response == null ? null : GsonUtils.jsonToBean(response, CommonBean.class);
                                    // A reply passes only if both the top-level code and
                                    // data.status hold their success values. A null response or
                                    // unparsable body counts as a failure.
                                    boolean passOk = commonBean != null && "0000".equals(commonBean.code)
                                            && commonBean.data != null && "B0000".equals(commonBean.data.status);
                                    // Finishing the second pass, or any failing reply, dismisses
                                    // the HUD and resets the count so the next submit starts a
                                    // fresh sequence.
                                    if(toServerCount == 2 || !passOk) {
                                      SimpleHUD.dismiss();
                                        toServerCount = 0;
                                    }
                                    if(response != null){
                                        if(commonBean != null && "0000".equals(commonBean.code)&& commonBean.data != null){
                                            if("B0000".equals(commonBean.data.status)) {
                                                // First-pass success: remember the activity id, put
                                                // the QR code into the view, capture the poster and
                                                // start the upload.
                                                if(TextUtils.isEmpty(adLogo)) {
                                                    mActivityId = commonBean.data.activityId;
                                                    if(!TextUtils.isEmpty(commonBean.data.shareUrl)) {
                                                        try {
                                                            // Encodes the share URL with a size argument of 800.
                                                            // An encoding failure is only logged, so the capture
                                                            // below still runs without the new QR image.
                                                            Bitmap qrcode = EncodingHandler.createQRCode(commonBean.data.shareUrl, 800);
                                                            qrcodeIv.setImageBitmap(qrcode);
                                                        } catch (WriterException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // Runs after the QR image is set, so the QR code is
                                                    // placed in the view before the capture is taken.
                                                    bitmap = CommonUtils.convertViewToBitmap(viewBg);
                                                    if (bitmap == null) {
                                                        // A failed capture ends the sequence here, because
                                                        // without a bitmap no upload and no second save can
                                                        // follow.
                                                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                                                        SimpleHUD.dismiss();
                                                        toServerCount = 0;
                                                    } else {
                                                        gallery = CommonUtils.saveImageToGallery2(getActivity(), bitmap);
                                                        // The upload runs on its own thread rather than
                                                        // inside the HTTP callback.
                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                uploadAdLogoTOAli(bitmap);
                                                            }
                                                        }.start();
                                                    }
                                                } else {
                                                    // Second-pass success: shares the locally saved
                                                    // poster rather than the uploaded URL. When no
                                                    // gallery path was saved, nothing is shown.
                                                    if(!StringUtil.isEmpty(gallery)) {
                                                        UMImage imagelocal = new UMImage(getActivity(), new File(gallery));
                                                        ShareDialog mShareDialog = new ShareDialog(getActivity(), imagelocal);
                                                        mShareDialog.setShareOnResponse(new ShareDialog.OnShareOnResponse() {
                                                            @Override
                                                            public void onShareSuccess() {
                                                                // After a successful share, the host's tab listener
                                                                // is told that the invitation was published, and the
                                                                // activity closes when it is still attached.
                                                                HomeTabEventbus eventbus = new HomeTabEventbus("listenInvite");
                                                                EventBus.getDefault().post(eventbus);
                                                                if (getActivity() != null) getActivity().finish();
                                                            }
                                                        });
                                                        mShareDialog.setTitle("分享");
                                                        mShareDialog.show();
                                                    }
                                                }
                                            }else{
                                                // Server-side rejection: data.txt carries the
                                                // message shown to the user.
                                                Toast.makeText(getActivity(), commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    SimpleHUD.dismiss();
                                    toServerCount = 0;
                                    // The request may finish after the fragment has left its
                                    // activity, so the toast and its resources are used only while
                                    // one is attached.
                                    if (getActivity() == null) return;
                                    Toast.makeText(getActivity(), getResources()
                                            .getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (JSONException e) {
                    SimpleHUD.dismiss();
                    toServerCount = 0;
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getActivity(), "请完善邀请函", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadAdLogoTOAli(final Bitmap bitmap) {
        // The object key is "activity/" plus the current milliseconds, e.g.
        // "activity/1700000000000.png". Two uploads in the same millisecond would share a key.
        String objectKey = "activity/" + System.currentTimeMillis() + ".png";
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(String url) {
               // The bitmap is no longer needed once uploaded, so it is recycled before the second
               // save, which sends only its URL.
               if (bitmap != null && !bitmap.isRecycled()) {
                  bitmap.recycle();
               }
                submitData(url);
            }

            @Override
            public void onProgress(String url, int currentSize, int totalSize) {

            }

            @Override
            public void onFailure(String url, Exception ossException) {
                SimpleHUD.dismiss();
                // A failed upload ends the sequence after the first save. The next submitData call
                // then runs a fresh first pass with the HUD again.
                toServerCount = 0;
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees the poster bitmap if no upload callback has already recycled it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
