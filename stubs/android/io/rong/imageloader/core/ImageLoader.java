// Stand-in for the image loader bundled in the RongCloud IM SDK (not served): hands each call on to
// the served Universal-Image-Loader, which the app configures in MyApplication.
package io.rong.imageloader.core;

import android.widget.ImageView;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
