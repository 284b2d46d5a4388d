// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. Content shared to WeChat moments (WeChat's
// own share screen offers both).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.PlatformContent;

public class CircleShareContent extends PlatformContent {
    public CircleShareContent() {
        super(SHARE_MEDIA.WEIXIN_CIRCLE, "com.tencent.mm");
    }
}
