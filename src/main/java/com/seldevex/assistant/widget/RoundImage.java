/*
 * Paints a bitmap through a BitmapShader as a filled circle, so only the pixels inside the circle
 * show. The constructor builds the anti-aliased, filtering paint once. draw maps the bitmap onto
 * the bounds with a translate and a scale, and the alpha and colour filter setters change that
 * shared paint and ask for a redraw.
 */
package com.seldevex.assistant.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap clipped to the largest circle centred in the drawable's bounds.
 */
public class RoundImage extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint;

    public RoundImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // The circle lies inside the bitmap, so CLAMP only decides what anti-aliased edge pixels
        // just past it sample.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // save and restore keep the translate and scale from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(b.left, b.top);
        // The shader maps the bitmap 1:1 from the top-left corner; scale it onto the bounds.
        canvas.scale(b.width() / (float) bitmap.getWidth(), b.height() / (float) bitmap.getHeight());
        // Radius and centre are in bitmap pixels: for a 200x100 bitmap, r = 50 at (100, 50).
        float r = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, r, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Pixels outside the circle stay transparent, so the drawable can never be opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
