/*
 * Shows a QR code for the student share link passed in the Intent and lets the teacher share it
 * with WeChat friends; a successful share reports the student as bound to the server. initData
 * builds the QR bitmap and configures ShareManagerUtils from the ArchiveStudentBean extra. Its
 * share listener calls modifyBindStatus, which posts a signed request setting bindStatus to 1. The
 * on-screen back view posts an EventBus refresh event before finishing.
 */
package com.seldevex.assistant.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ArchiveStudentBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.umengshare.ShareManagerUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定学生成功页面
 */
public class BindStudentSuccessActivity extends BaseActivity implements View.OnClickListener{

    private ImageView qrcodeIv;  //二维码图片

    /**
     * Stays null when the Intent carries no archiveStudent extra, which is why onClick checks it
     * before sharing.
     */
    private ShareManagerUtils shareManager;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_bind_student_success;
    }

    @Override
    public void initData() {
        // Uses qrcodeIv, so onBindView must have bound the views before this runs. An empty
        // shareUrl leaves the image unset, and an encoding failure is only printed.
        final ArchiveStudentBean archiveStudentBean = (ArchiveStudentBean)getIntent().getSerializableExtra("archiveStudent");
        if (null != archiveStudentBean) {
            if (!TextUtils.isEmpty(archiveStudentBean.shareUrl)) {
                try {
                    Bitmap bitmap = EncodingHandler.createQRCode(archiveStudentBean.shareUrl, 800);
                    qrcodeIv.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            // Sharing is configured even when shareUrl is empty. The SMS text joins title,
            // description and URL with spaces, and Java string concatenation turns any null field
            // into the text "null".
            UMImage umImage = new UMImage(BindStudentSuccessActivity.this, archiveStudentBean.shareLogo);
            shareManager = new ShareManagerUtils(BindStudentSuccessActivity.this, umImage);
            shareManager.setWechatShareInfo(archiveStudentBean.shareTitle, archiveStudentBean.shareDesc, archiveStudentBean.shareUrl);
            shareManager.setSMSInfo(archiveStudentBean.shareTitle + " " + archiveStudentBean.shareDesc + " " + archiveStudentBean.shareUrl);
            // The share-success callback ties sharing to binding: the student's bind status is
            // changed only after a successful share.
            shareManager.setShareOnResponse(new ShareManagerUtils.OnShareOnResponse() {
                @Override
                public void onShareSuccess() {
                    if (null != archiveStudentBean) {
                        modifyBindStatus(archiveStudentBean.studentId);
                    }
                }
            });
        }
    }

    @Override
    public void onBindView() {
        qrcodeIv = (ImageView) findViewById(R.id.code_iv);
        findViewById(R.id.wechat_share_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.bbzx_ta_back:
                //通知关联学生列表返回前页刷新
                ArchiveCourseEventbus archiveCourseEventbus = new ArchiveCourseEventbus("refreshArchiveStudentList");
                // Only this back view posts the refresh. Because onBackPressed isn't overridden
                // here, the system back key finishes the screen without posting it.
                EventBus.getDefault().post(archiveCourseEventbus);
                finish();
                break;
            case R.id.wechat_share_rl:
                if (shareManager != null)
                shareManager.shareWechatFriend();
                break;
        }
    }

    //修改绑定状态
    private void modifyBindStatus(long shareStudentId) {
        // With no network, only a toast is shown and the bind status stays unchanged.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在关联...", false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", Constansts.getVerName());
                JSONObject params = new JSONObject();
                params.put("studentId", shareStudentId);
                // bindStatus 1 is the only value this screen ever sends.
                params.put("bindStatus", 1);
                jsonObject.put("params",params);
                // Unlike the bind-card requests, the params JSON is signed without
                // escapeCharacter: the sign is the MD5 of its text plus the shared key.
                String requestData = params.toString();
                String sign = CipherUtils.md5(requestData + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.APP_MODIFY_BIND_STATUS, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (null != response) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (null != commonBean && "0000".equals(commonBean.code) && null != commonBean.data) {
                                // A successful change shows nothing. Only a "0000" reply whose
                                // status isn't "B0000" shows data.txt.
                                if (!"B0000".equals(commonBean.data.status)) {
                                    Toast.makeText(BindStudentSuccessActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(BindStudentSuccessActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // The overlay is dismissed here because a JSON failure means no request was sent,
                // so no callback will dismiss it.
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }
}
