/*
 * Fills the share content objects built by UmengShareUtils with caller-set text, link and image,
 * then posts them through the Umeng social controller to SHARE_MEDIA.WEIXIN, WEIXIN_CIRCLE, QQ or
 * SMS. Callers set values with setWechatShareInfo, setSMSInfo and setUMImage before calling a
 * share method, because each share method reads the fields when it is called. The content objects
 * stay registered with the controller and are changed in place, so values from an earlier share
 * remain unless they are overwritten. Only the WEIXIN and WEIXIN_CIRCLE posts report back, through
 * OnShareOnResponse on result code 200.
 */
package com.seldevex.assistant.umengshare;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享帮助类
 */
public class ShareManagerUtils {
    /**
     * Used both as the share context and as a guard: the title, content and image are copied into
     * the content objects only when it is non-null.
     */
    private Activity mActivity;
    /**
     * Title and content also feed the QQ share, not only the WEIXIN targets; they stay null until
     * setWechatShareInfo runs.
     */
    private String mWechatTitle;
    private String mWechatTargetUrl;//分享跳转连接
    private String mWechatContent;//分享内容

    private String mSmsContent;//短信正文

    private UmengShareUtils umengInstance = null;

    private UMSocialService mController = null;

    private UMImage umImage;

    /**
     * Building UmengShareUtils registers the platform handlers and default content, so the
     * controller taken from it can post right away.
     */
    public ShareManagerUtils(Activity activity, UMImage umImage) {
        this.mActivity = activity;
        this.umImage = umImage;
        umengInstance = new UmengShareUtils(mActivity);
        mController = umengInstance.getmController();
    }

    /** 微信好友分享 */
    public void shareWechatFriend() {
        if (umengInstance != null) {
            WeiXinShareContent weixinContent = umengInstance.getWeixinContent();
            if (weixinContent != null) {
                if (mActivity != null) {
                    weixinContent.setTitle(mWechatTitle);
                    weixinContent.setShareContent(mWechatContent);
                   if (umImage!=null){
                       weixinContent.setShareImage(umImage);
                   }

                }

                // A null or empty URL leaves the content object's current link, which starts as
                // ConstantUrl.APP_SHARE_URL, so an empty string cannot clear a link set by an
                // earlier share.
                if(mWechatTargetUrl != null && !mWechatTargetUrl.isEmpty()) {
                    weixinContent.setTargetUrl(mWechatTargetUrl);
                }
            }
            if (mController != null) {
                // Posts whatever the registered WEIXIN content holds at this moment; onStart does
                // nothing.
                mController.postShare(mActivity, SHARE_MEDIA.WEIXIN,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode,
                                                   SocializeEntity entity) {
                                // Only result code 200 counts as success; any other code ends with
                                // no callback.
                                if (eCode == 200) {
                                    if (eCode == 200) {
                                        if (onShareOnResponse != null) {
                                            onShareOnResponse.onShareSuccess();
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /** 微信圈分享 */
    public void shareCircle() {
        if (umengInstance != null) {
            CircleShareContent circleMedia = umengInstance.getCircleMedia();
            if (circleMedia != null) {
                if (mActivity != null) {
                    circleMedia.setTitle(mWechatTitle);
                    circleMedia.setShareContent(mWechatContent);
                    if (umImage!=null){
                        circleMedia.setShareImage(umImage);
                    }
                }
                if(mWechatTargetUrl != null && !mWechatTargetUrl.isEmpty()) {
                    circleMedia.setTargetUrl(mWechatTargetUrl);
                }
            }
            if (mController != null) {
                // Same flow as shareWechatFriend, but for the circle content object and
                // SHARE_MEDIA.WEIXIN_CIRCLE.
                mController.postShare(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode,
                                                   SocializeEntity entity) {
                                if (eCode == 200) {
                                    if (onShareOnResponse != null) {
                                        onShareOnResponse.onShareSuccess();
                                    }
                                }
                            }
                        });
            }
        }

    }

        /** QQ分享 */
        public void shareQQ() {
            if (umengInstance != null) {
                QQShareContent qqShareContent = umengInstance.getQqShareContent();
                if (qqShareContent != null) {
                    if (mActivity != null) {
                        qqShareContent.setTitle(mWechatTitle);
                        qqShareContent.setShareContent(mWechatContent);
                        // Unlike the two WEIXIN methods, the image is set here without a null
                        // check.
                        qqShareContent.setShareImage(umImage);
                    }
                    if(mWechatTargetUrl != null && !mWechatTargetUrl.isEmpty()) {
                        qqShareContent.setTargetUrl(mWechatTargetUrl);
                    }
                }
                if (mController != null) {
                    mController.postShare(mActivity, SHARE_MEDIA.QQ,
                            new SocializeListeners.SnsPostListener() {

                                @Override
                                public void onStart() {

                                }

                                // QQ results are not reported: OnShareOnResponse is never called
                                // for this platform.
                                @Override
                                public void onComplete(SHARE_MEDIA platform, int eCode,
                                                       SocializeEntity entity) {
                                }
                            });
                }
            }
        }

    /**
     * Sends mSmsContent through SHARE_MEDIA.SMS; only the body is set, with no title, image or
     * link.
     */
    public void shareSms() {
        if (umengInstance != null) {
            SmsShareContent smsShareContent = umengInstance.getSmsShareContent();
            if (smsShareContent != null) {
                smsShareContent.setShareContent(mSmsContent);
            }
            if (mController != null) {
                mController.postShare(mActivity, SHARE_MEDIA.SMS,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {
                                // Shows a short toast when the SMS share starts; completion is
                                // ignored.
                                Toast.makeText(mActivity, "开始分享.", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode,
                                                   SocializeEntity entity) {
                            }
                        });
            }
        }
    }

    //设置微信分享所需参数，标题，描述，URL
    public void setWechatShareInfo(String mShareTitle, String shareContent, String targetUrl) {
        // Only stored; nothing reaches the content objects until a share method runs.
        this.mWechatTitle = mShareTitle;
        this.mWechatContent = shareContent;
        this.mWechatTargetUrl = targetUrl;
    }

    public void setSMSInfo(String sms_content) {
        this.mSmsContent = sms_content;
    }

    //设置分享图片
    public void setUMImage(UMImage umImage) {
        // Replaces the image given to the constructor for later shares; null stops the WEIXIN
        // methods from setting a new image but leaves any image already on their content objects.
        this.umImage = umImage;

    }

    /**
     * Null until setShareOnResponse runs; each success path checks it first, so with no listener a
     * success goes unreported.
     */
    private OnShareOnResponse onShareOnResponse;

    public void setShareOnResponse(OnShareOnResponse onShareOnResponse) {
        this.onShareOnResponse = onShareOnResponse;
    }

    public interface OnShareOnResponse {
        void onShareSuccess();
    }

}
