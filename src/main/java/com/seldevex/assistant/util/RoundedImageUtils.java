/*
 * Turns a bitmap into a circular avatar and sets it on the ImageView. It crops the centered
 * square, clips it to a disc and, when a border is requested, fills the ring around it with
 * borderColor. A null bitmap leaves the view unchanged.
 */
package com.seldevex.assistant.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

public class RoundedImageUtils {
   public static void roundedCornerBitmap(Bitmap bitmap, ImageView imageView, int borde, int borderColor) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = width > height ? height : width;
            // 按图片与控件的比例换算边框宽度
            int borderWidth = borde == 0 || imageView.getWidth() == 0 ? borde : size * borde / imageView.getWidth();

            int outWidth = size + borderWidth * 2;
            int outHeight = size + borderWidth * 2;
            int pointX = outWidth / 2;
            int pointY = outHeight / 2;
            float roundPx = size / 2;
            // Leaves room for the border on each side of the square.
            Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            canvas.drawARGB(0, 0, 0, 0);

            int x = 0;
            int y = 0;
            // Offsets for a center crop. For example, 300x200 gives x = 50 and a source rectangle
            // of (50,0,250,200).
            if (width > height) {
                x = (width - height) / 2;
            } else if (height > width) {
                y = (height - width) / 2;
            }
            Rect srcRect = new Rect(x, y, x + size, y + size);
            Rect disRect = new Rect(borderWidth, borderWidth, borderWidth + size, borderWidth + size);
            RectF rectF = new RectF(disRect);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(borderColor);
            // Draws an opaque disc first. SRC_IN then keeps image pixels only where this disc
            // exists, which gives the image its round shape.
            canvas.drawRoundRect(rectF, roundPx + borderWidth, roundPx + borderWidth, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, srcRect, disRect, paint);

            if (borderWidth > 0) {
                // DST_OVER paints the full-size circle behind the pixels already drawn, so only
                // the ring outside the image takes the border color.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                canvas.drawCircle(pointX, pointY, outWidth / 2, paint);
            }

            imageView.setImageBitmap(output);
        }
    }
}
