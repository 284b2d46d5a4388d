package com.seldevex.assistant.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * Crops a picture file into an output file and returns through the activity's onActivityResult
 * with the request code given (Const: 1008 after the gallery, 1009 after the camera). Also keeps
 * the current poster (a local path or a URL).
 */
public class PhotoActionHelper {

    private static final String EXTRA_OUTPUT_PATH = "output_path";

    private static String photoPath;
    /**
     * Output of the last request; a system crop screen does not send the path back.
     */
    private static String lastOutputPath;

    public static ClipBuilder clipImage(Activity activity) {
        return new ClipBuilder(activity);
    }

    public static String getOutputPath(Intent data) {
        String path = data.getStringExtra(EXTRA_OUTPUT_PATH);
        return path != null ? path : lastOutputPath;
    }

    public static void setPhotoPath(String path) {
        photoPath = path;
    }

    public static String getPhotoPath() {
        return photoPath;
    }

    public static class ClipBuilder {
        private final Activity activity;
        private String input;
        private String output;
        private int maxOutputWidth;
        private int requestCode = Const.REQUEST_CLIP_IMAGE;

        ClipBuilder(Activity activity) {
            this.activity = activity;
        }

        public ClipBuilder input(String path) {
            input = path;
            return this;
        }

        public ClipBuilder output(String path) {
            output = path;
            return this;
        }

        /**
         * Wider pictures are scaled down to this width; 0 keeps the width.
         */
        public ClipBuilder maxOutputWidth(int width) {
            maxOutputWidth = width;
            return this;
        }

        public ClipBuilder requestCode(int code) {
            requestCode = code;
            return this;
        }

        /**
         * Opens the system crop screen when the device has one; otherwise the picture is copied
         * to the output (scaled to maxOutputWidth) off the main thread and the result delivered
         * as if a crop screen had returned it.
         */
        public void start() {
            lastOutputPath = output;
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(Uri.fromFile(new File(input)), "image/*");
            crop.putExtra("crop", "true");
            crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(output)));
            crop.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            crop.putExtra("return-data", false);
            if (crop.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivityForResult(crop, requestCode);
                    return;
                } catch (RuntimeException e) {
                    // From API 24 a file:// Uri may not leave the app (FileUriExposedException):
                    // crop here instead.
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean ok = copyScaled();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent data = new Intent().putExtra(EXTRA_OUTPUT_PATH, output);
                            deliver(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? data : null);
                        }
                    });
                }
            }).start();
        }

        private boolean copyScaled() {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(input, opts);
            // Decodes at the smallest power-of-two reduction still at least maxOutputWidth wide.
            int sample = 1;
            while (maxOutputWidth > 0 && opts.outWidth / (sample * 2) >= maxOutputWidth) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(input, opts);
            if (bitmap == null) {
                return false;
            }
            if (maxOutputWidth > 0 && bitmap.getWidth() > maxOutputWidth) {
                int height = Math.max(1, bitmap.getHeight() * maxOutputWidth / bitmap.getWidth());
                bitmap = Bitmap.createScaledBitmap(bitmap, maxOutputWidth, height, true);
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(output);
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        /**
         * onActivityResult is protected, so it is reached by reflection; the activity's own
         * override runs.
         */
        private void deliver(int resultCode, Intent data) {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
