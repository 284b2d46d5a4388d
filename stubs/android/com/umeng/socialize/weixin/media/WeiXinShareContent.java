// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. Content shared to WeChat friends.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.PlatformContent;

public class WeiXinShareContent extends PlatformContent {
    public WeiXinShareContent() {
        super(SHARE_MEDIA.WEIXIN, "com.tencent.mm");
    }
}
