package com.seldevex.assistant.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code images: black modules on white, UTF-8 text.
 */
public final class EncodingHandler {

    private EncodingHandler() {
    }

    /**
     * A square QR code of widthAndHeight pixels holding str.
     */
    public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * createQRImageBitmap as PNG bytes, or null if the url cannot be encoded.
     */
    public static byte[] createQRImage(String url, int size, String subscript) {
        Bitmap bitmap = createQRImageBitmap(url, size, subscript);
        return bitmap == null ? null : bitmap2Bytes(bitmap);
    }

    /**
     * A QR code of size pixels for url with subscript written centred under it on a white band;
     * without a subscript just the QR code. Null if the url cannot be encoded.
     */
    public static Bitmap createQRImageBitmap(String url, int size, String subscript) {
        Bitmap qrCode;
        try {
            qrCode = createQRCode(url, size);
        } catch (WriterException e) {
            return null;
        }
        if (TextUtils.isEmpty(subscript)) {
            return qrCode;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 16f);
        // A caption wider than the code is shrunk to fit.
        float textWidth = paint.measureText(subscript);
        if (textWidth > size * 0.9f) {
            paint.setTextSize(paint.getTextSize() * size * 0.9f / textWidth);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int band = (int) Math.ceil((metrics.descent - metrics.ascent) * 2);
        Bitmap bitmap = Bitmap.createBitmap(size, size + band, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(qrCode, 0, 0, null);
        canvas.drawText(subscript, size / 2f, size + (band - metrics.ascent - metrics.descent) / 2f, paint);
        qrCode.recycle();
        return bitmap;
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
