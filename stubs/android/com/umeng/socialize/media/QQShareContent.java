// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. Content shared to QQ.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQShareContent extends PlatformContent {
    public QQShareContent() {
        super(SHARE_MEDIA.QQ, "com.tencent.mobileqq");
    }
}
