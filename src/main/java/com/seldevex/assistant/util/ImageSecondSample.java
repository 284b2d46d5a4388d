/*
 * Decodes pictures from a file path or a content Uri at reduced size. sampleSize picks a
 * power-of-two step that keeps both sides within MAX_SIDE. Both decode methods make two passes
 * with the same options object: a first pass that reads only the bounds, then the real pixel
 * decode. imageSample adds EXIF rotation and writes the result as a PNG copy. compressBySize and
 * getResizedBitmap rescale a bitmap that is already decoded.
 */
package com.seldevex.assistant.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.seldevex.assistant.constants.Constansts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Down-sampling of picked and taken pictures before they are shown or uploaded; the longer side
 * is brought to at most MAX_SIDE pixels.
 */
public class ImageSecondSample {

    /**
     * Limit in pixels for each side. A 4000x3000 picture gets sample size 4, which gives 1000x750.
     */
    private static final int MAX_SIDE = 1280;

    /** Writes a down-sampled, upright copy of the picture to the camera cache; its path, or path itself when it cannot be read. */
    public static String imageSample(String path) {
        // Null when the file cannot be decoded; the caller then gets the original path back.
        Bitmap bitmap = compressImageFromFile(path);
        if (bitmap == null) {
            return path;
        }
        int degree = 0;
        try {
            // Only the three plain rotations map to a degree. Any other value, including the
            // mirrored orientations, leaves degree at 0.
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degree = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // no orientation tag to honour
        }
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            // createBitmap applies the rotation, so a 90 or 270 degree turn swaps width and
            // height. The true flag smooths the resampling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        // The millisecond timestamp gives calls made in different milliseconds different file
        // names.
        String out = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_sample.png";
        try {
            saveBitmap(bitmap, out);
            return out;
        } catch (IOException e) {
            // If the write fails, the caller still gets a path: the original one.
            return path;
        }
    }

    /** Scales down to fit in width x height, keeping the proportions. */
    public static Bitmap compressBySize(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes both sides fit. For example, 2000x1000 into 500x500 gives
        // min(0.25, 0.5) = 0.25, so 500x250. A scale of 1 or more returns the same bitmap, never
        // enlarged.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max(1, …) stops a very thin side from rounding down to 0 pixels.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        // Stretches to exactly width x height, without keeping the proportions.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and Android ignores the quality value for lossless formats.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static Bitmap compressImageFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmapFormUri(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds pass consumes the first one.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int size = 1;
        // Doubles the step until both sides fit. For example, 2560x1440 gives 2560/2 = 1280, which
        // is not above the limit, so the size is 2.
        while (options.outWidth / size > MAX_SIDE || options.outHeight / size > MAX_SIDE) {
            size *= 2;
        }
        return size;
    }
}
