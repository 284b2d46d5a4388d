// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. Text shared by SMS (smsto: intent; no
// title, link or image).
package com.umeng.socialize.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsShareContent extends PlatformContent {
    public SmsShareContent() {
        super(SHARE_MEDIA.SMS, null);
    }

    @Override
    public Intent buildIntent(Context context) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", getShareContent());
    }
}
