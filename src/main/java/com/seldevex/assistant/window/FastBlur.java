package com.seldevex.assistant.window;

import android.graphics.Bitmap;

/**
 * Box blur: two passes of a sliding-window average over rows and columns, which comes close to a
 * gaussian blur at a cost independent of the radius.
 */
public class FastBlur {

    /**
     * Blurs the bitmap in place when reuse is set (it must be mutable), otherwise a copy.
     */
    public static Bitmap doBlur(Bitmap source, int radius, boolean reuse) {
        Bitmap bitmap = reuse ? source : source.copy(source.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Each call blurs rows and writes them transposed, so the second call blurs columns
            // and turns the image back.
            blurRows(pix, tmp, w, h, radius);
            blurRows(tmp, pix, h, w, radius);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Pixels past either edge repeat the edge pixel.
            for (int i = -r; i <= r; i++) {
                int c = src[row + Math.min(w - 1, Math.max(i, 0))];
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                int out = src[row + Math.max(x - r, 0)];
                int in = src[row + Math.min(x + r + 1, w - 1)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
