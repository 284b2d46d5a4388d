// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. The platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SMS
}
