// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. An image to share: a web address, a Bitmap
// or a file. A bitmap or file is shared through the media store; a web address is not attached.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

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
        // a file is decoded here (as the platform's insertImage(path) does) and stored as a bitmap;
        // a file that is gone or no picture: share the text alone
        Bitmap image = file != null ? BitmapFactory.decodeFile(file.getPath()) : bitmap;
        String stored = image == null ? null
                : MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "share", null);
        return stored == null ? null : Uri.parse(stored);
    }
}
