// Small working replacement for the com.lzy.imagepicker image picker (not served): loads the
// device's images from MediaStore off the main thread, newest first, and hands the folders back on
// the main thread. Folder 0 holds all images (none when the device has no image).
package com.lzy.imagepicker;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageDataSource {
    /**
     * @param path only images under this folder, or all images when null
     */
    public ImageDataSource(final FragmentActivity activity, final String path, final OnImagesLoadedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageFolder> folders = load(activity, path);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImagesLoaded(folders);
                    }
                });
            }
        }).start();
    }

    private static List<ImageFolder> load(FragmentActivity activity, String path) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{column}, path == null ? null : column + " like ?",
                path == null ? null : new String[]{path + "%"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        ImageFolder all = new ImageFolder();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.path = cursor.getString(0);
                    all.images.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        List<ImageFolder> folders = new ArrayList<>();
        if (!all.images.isEmpty()) {
            folders.add(all);
        }
        return folders;
    }

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }
}
