/*
 * Builds a sharing dialog over the Umeng social SDK, with one target each for WeChat, WeChat
 * Moments, QQ and SMS, plus a cancel button. The constructor inflates the layout, wires every
 * click handler and sizes the window. The setters only store the title, text, target URL and SMS
 * body in fields. The handlers read those fields at tap time, so the setters can be called any
 * time before a tap. Each share tap dismisses the dialog, fills the matching Umeng content object
 * and posts it through the UMSocialService taken from UmengShareUtils; a 200 result from WeChat,
 * Moments or QQ notifies the registered OnShareOnResponse.
 */
package com.seldevex.assistant.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.umengshare.UmengShareUtils;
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
 * 分享
 *
 */
public class ShareDialog {

    /**
     * Host activity, used to inflate the layout, pass to postShare and show toasts.
     */
    private Activity mActivity;
    /**
     * Supplies the per-platform content objects; mController below is obtained from it once in the
     * constructor and used for every post.
     */
    private UmengShareUtils umengInstance = null;
    private UMSocialService mController = null;
    private Dialog mShareDialog;
    /**
     * The title, body and URL fields are shared by the WeChat, Moments and QQ handlers; they start
     * empty, so a tap before setWechatShareInfo posts empty text.
     */
    private String mWechatTitle = "";
    private String mWechatContent = "";
    private String mWechatTargetUrl = "";
    private TextView titleTv;
    /**
     * Optional; while null, share results are ignored.
     */
    private OnShareOnResponse onShareOnResponse;
    /**
     * Stays null until setSMSInfo is called.
     */
    private String mSmsContent;

    /**
     * The three icon views are kept as fields so setCircleImageGone and setClickable can change
     * them after construction.
     */
    private final ImageView smsImage;
    private final ImageView circleImage;
    private final ImageView qqImage;

    /**
     * umImage is captured by the WeChat, Moments and QQ handlers and attached to each of those
     * posts; SMS does not use it.
     */
    public ShareDialog(Activity activity, final UMImage umImage) {
        mActivity = activity;
        umengInstance = new UmengShareUtils(mActivity);
        mController = umengInstance.getmController();

        // Inflated without a parent; its layout params are given when it is set as the dialog
        // content below.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_common_share, null);
        Button cancelBtn = (Button) view.findViewById(R.id.gts_dialog_share_cancel_btn);
        titleTv = (TextView) view.findViewById(R.id.bbzx_help_me);
        // The dialog uses a transparent-background style.
        mShareDialog = new Dialog(mActivity, R.style.dialog_background_transparent);

        ImageView wechatImage = (ImageView) view.findViewById(R.id.gts_dialog_invite_friend_wechat);
        wechatImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each share tap closes the dialog before posting; the isShowing check skips the
                // dismiss when it is already hidden.
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }

                if (umengInstance != null) {
                    // The content object is fetched and filled on every tap, so the latest
                    // setWechatShareInfo values are the ones sent.
                    WeiXinShareContent weixinContent = umengInstance.getWeixinContent();
                    if (weixinContent != null) {
                        if (mActivity != null) {
                            weixinContent.setTitle(mWechatTitle);
                            weixinContent.setShareContent(mWechatContent);
                            weixinContent.setShareImage(umImage);
                        }
                        // isEmpty is called on the stored URL, so setWechatShareInfo needs a
                        // non-null targetUrl; an empty one leaves the content object's target URL
                        // as it was.
                        if (!mWechatTargetUrl.isEmpty()) {
                            weixinContent.setTargetUrl(mWechatTargetUrl);
                        }
                    }

                    if (mController != null) {
                        // The listener does nothing on start and only reports success.
                        mController.postShare(mActivity, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                                // Only result code 200 reaches onShareOnResponse; any other code
                                // is dropped without feedback.
                                if (eCode == 200) {
                                    if (eCode == 200) {
                                        if (null != onShareOnResponse) {
                                            onShareOnResponse.onShareSuccess();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // Same flow as WeChat, but with CircleShareContent and WEIXIN_CIRCLE, reusing the WeChat
        // title, text and URL.
        circleImage = (ImageView) view.findViewById(R.id.gts_dialog_invite_friend_circle);
        circleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
                if (umengInstance != null) {
                    CircleShareContent circleMedia = umengInstance.getCircleMedia();
                    if (circleMedia != null) {
                        if (mActivity != null) {
                            circleMedia.setTitle(mWechatTitle);
                            circleMedia.setShareContent(mWechatContent);
                            circleMedia.setShareImage(umImage);
                        }
                        if (!mWechatTargetUrl.isEmpty()) {
                            circleMedia.setTargetUrl(mWechatTargetUrl);
                        }
                    }

                    if (mController != null) {
                        mController.postShare(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                                if (eCode == 200) {
                                    if (null != onShareOnResponse) {
                                        onShareOnResponse.onShareSuccess();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // QQ also reuses the WeChat fields, with QQShareContent and SHARE_MEDIA.QQ.
        qqImage = (ImageView) view.findViewById(R.id.gts_dialog_invite_friend_qq);
        qqImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
                if (umengInstance != null) {
                    QQShareContent qqShareContent = umengInstance.getQqShareContent();
                    if (qqShareContent != null) {
                        if (mActivity != null) {
                            qqShareContent.setTitle(mWechatTitle);
                            qqShareContent.setShareContent(mWechatContent);
                            qqShareContent.setShareImage(umImage);
                        }
                        if (!mWechatTargetUrl.isEmpty()) {
                            qqShareContent.setTargetUrl(mWechatTargetUrl);
                        }
                    }

                    if (mController != null) {
                        mController.postShare(mActivity, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                                if (eCode == 200) {
                                    if (null != onShareOnResponse) {
                                        onShareOnResponse.onShareSuccess();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // SMS sends only mSmsContent, with no title, image or URL, and its listener never calls
        // onShareOnResponse.
        smsImage = (ImageView) view.findViewById(R.id.gts_dialog_invite_friend_sms);
        smsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
                if (umengInstance != null) {

                    SmsShareContent smsShareContent = umengInstance.getSmsShareContent();
                    if (smsShareContent != null) {
                        smsShareContent.setShareContent(mSmsContent);
                    }

                    if (mController != null) {
                        mController.postShare(mActivity, SHARE_MEDIA.SMS, new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {
                                // The only feedback for SMS is this toast when posting starts.
                                Toast.makeText(mActivity,"开始分享",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                            }
                        });
                    }
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });


        // FILL_PARENT width with WRAP_CONTENT height makes the content span the dialog width at
        // its natural height.
        mShareDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mShareDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
        window.setGravity(Gravity.CENTER_VERTICAL);


        WindowManager.LayoutParams windowParams = window.getAttributes();
        Point size = new Point();
        // Reads the display size in pixels to position the window.
        mActivity.getWindowManager().getDefaultDisplay().getSize(size);
        windowParams.x = 0;
        // The y offset is the full display height, e.g. 1920 on a 1080x1920 display, applied
        // relative to the gravity set above.
        windowParams.y = size.y;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the edited params to the window so the position and size take effect.
        mShareDialog.onWindowAttributesChanged(windowParams);
        mShareDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Stores the values only; Moments and QQ use them too, and targetUrl must not be null (see the
     * click handlers).
     */
    public void setWechatShareInfo(String title, String content, String targetUrl) {
        mWechatTitle = title;
        mWechatContent = content;
        mWechatTargetUrl = targetUrl;
    }

    public void setSMSInfo(String content) {
        mSmsContent = content;
    }

    /**
     * Changes the header text at once; it can be called any time after construction.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * GONE takes the Moments icon out of the layout, so the other icons close up the space.
     */
    public void setCircleImageGone() {
        circleImage.setVisibility(View.GONE);
    }

    public void show() {
        mShareDialog.show();
    }

    public void dismiss() {
        mShareDialog.dismiss();
    }



    /**
     * Replaces the QQ and SMS click listeners with toast-only ones; a View keeps a single click
     * listener, so those two shares can no longer be posted from this instance.
     */
    public void setClickable() {
        qqImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity,"暂不支持该分享",Toast.LENGTH_SHORT).show();
            }
        });
        smsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity, "暂不支持分享", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean isShowing() {
        return mShareDialog.isShowing();
    }


    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public void setShareOnResponse(OnShareOnResponse onShareOnResponse) {
        this.onShareOnResponse = onShareOnResponse;
    }

    /**
     * Fired after a 200 result from WeChat, Moments or QQ; never fired for SMS.
     */
    public interface OnShareOnResponse {
         void onShareSuccess();
    }
}
