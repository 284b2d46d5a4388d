// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. What is shared to one platform (title,
// text, link, image) and the ACTION_SEND intent that shares it, aimed at the platform's app.
package com.umeng.socialize.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class PlatformContent {
    private final SHARE_MEDIA platform;
    private final String targetPackage;
    private String title;
    private String shareContent;
    private String targetUrl;
    private UMImage shareImage;

    protected PlatformContent(SHARE_MEDIA platform, String targetPackage) {
        this.platform = platform;
        this.targetPackage = targetPackage;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    protected String getShareContent() {
        return shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public Intent buildIntent(Context context) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, shareContent, targetUrl}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Uri image = shareImage == null ? null : shareImage.toStream(context);
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.setPackage(targetPackage);
        return intent;
    }
}
