// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. The controller: keeps one content per
// platform and shares it by starting the platform's intent; eCode 200 only once the intent was
// started.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.PlatformContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
    /** eCode when nothing could be shared (no content for the platform, or no app takes the intent). */
    private static final int NOT_SHARED = -1;

    private final Map<SHARE_MEDIA, PlatformContent> media = new EnumMap<>(SHARE_MEDIA.class);

    UMSocialService() {
    }

    public void setShareMedia(PlatformContent content) {
        media.put(content.getPlatform(), content);
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        PlatformContent content = media.get(platform);
        int code = NOT_SHARED;
        if (content != null) {
            try {
                activity.startActivity(content.buildIntent(activity));
                code = 200;
            } catch (ActivityNotFoundException e) {
                // no app installed for this platform
            }
        }
        listener.onComplete(platform, code, null);
    }
}
