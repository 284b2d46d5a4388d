/*
 * Sets up the Umeng social controller used by ShareManagerUtils. It registers handlers for QQ,
 * WEIXIN, the WEIXIN circle and SMS, then creates one content object per platform and attaches
 * each one to the controller. The getters hand out these same instances, so edits made by callers
 * change what the controller posts.
 */
package com.seldevex.assistant.umengshare;

import android.app.Activity;

import com.seldevex.assistant.ConstantUrl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareUtils {
    private UMSocialService mController = null;
    
    // QQ好友分享
    private QQShareContent qqShareContent = null;
    
    // 微信好友分享
    private WeiXinShareContent weixinContent = null;
    
    // 微信Circle分享
    private CircleShareContent circleMedia = null;

    // sms sharer
    private SmsShareContent smsShareContent = null;


    public UmengShareUtils(Activity context){
    	// The field is still null when the constructor body starts, so this branch runs on every
    	// construction and each instance gets its own setup.
    	if(mController == null){
    		// initShareContent calls setShareMedia on this controller, so it must be assigned
    		// before that call.
    		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    		
    		initPlatform(context);
    		
    		initShareContent(context);
    	}
    }
    public UMSocialService getmController() {
        return mController;
    }

    /**
     * 初始化第三方平台
     */
    private void initPlatform(Activity activity){

        String WXAppID = "YOUR_WX_APP_ID";
        String WXAppSecret = "YOUR_WX_APP_SECRET";
        String QQAppID = "YOUR_QQ_APP_ID";
        String QQAppSecret = "YOUR_QQ_APP_SECRET";

        // QQ
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, QQAppID, QQAppSecret);
        qqSsoHandler.addToSocialSDK();


        // WeiXin
        UMWXHandler wxHandler = new UMWXHandler(activity,WXAppID,WXAppSecret);
        wxHandler.addToSocialSDK();
       

        // 微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(activity,WXAppID,WXAppSecret);
        // Uses the same app ID and secret as the friend handler; setToCircle(true) makes this
        // second handler serve the circle target.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();

    }

    /**
     * 初始化分享内容
     */
    private void initShareContent(Activity context ){

        // Each link-based content object starts with ConstantUrl.APP_SHARE_URL as its target,
        // which ShareManagerUtils keeps unless it is given a non-empty URL; the SMS content gets
        // no link.
        if(qqShareContent == null){
            qqShareContent = new QQShareContent();
            qqShareContent.setTargetUrl(ConstantUrl.APP_SHARE_URL);
            mController.setShareMedia(qqShareContent);
        }

        if (weixinContent == null){
            weixinContent = new WeiXinShareContent();
            weixinContent.setTargetUrl(ConstantUrl.APP_SHARE_URL);
            mController.setShareMedia(weixinContent);
        }
        
        if (circleMedia == null){
            circleMedia = new CircleShareContent();
            circleMedia.setTargetUrl(ConstantUrl.APP_SHARE_URL);
            mController.setShareMedia(circleMedia);
        }

        if (smsShareContent == null){
            smsShareContent = new SmsShareContent();
            mController.setShareMedia(smsShareContent);
        }
    }

    public QQShareContent getQqShareContent() {
        return qqShareContent;
    }

    public WeiXinShareContent getWeixinContent() {
        return weixinContent;
    }

    public CircleShareContent getCircleMedia() {
        return circleMedia;
    }

    public SmsShareContent getSmsShareContent() {
        return smsShareContent;
    }
}
