// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. An image to share: a web address, a Bitmap
// or a file. A bitmap or file is shared through the media store; a web address is not attached.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class UMImage {
    private String url;
    private Bitmap bitmap;
    private File file;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, File file) {
        this.file = file;
    }

    /** A content Uri another app can read, or null. */
    Uri toStream(Context context) {
        String stored = null;
        try {
            if (bitmap != null) {
                stored = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share", null);
            } else if (file != null) {
                stored = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getPath(),
                        file.getName(), null);
            }
        } catch (FileNotFoundException e) {
            // the file is gone: share the text alone
        }
        return stored == null ? null : Uri.parse(stored);
    }
}
