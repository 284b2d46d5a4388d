// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. The WeChat handler: sharing needs no app
// key here, so there is nothing to register.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

public class UMWXHandler {
    public UMWXHandler(Activity activity, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
