// Small working replacement for the com.lzy.imagepicker image picker (not served): what shows a
// picked image in a view; the app gives its own implementation.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
