/*
 * Paints a translucent mask over the camera preview everywhere outside the scan frame, then
 * strokes the frame's edge. The frame rectangle is read from the camera manager on every draw, and
 * drawViewfinder only asks for a redraw.
 */
package com.seldevex.assistant.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.seldevex.assistant.zxing.camera.CameraManager;

/**
 * Lies over the camera preview: dims everything outside the scan frame and outlines the frame.
 */
public final class ViewfinderView extends View {

    /**
     * An alpha of 0x60 out of 0xFF lets about three eighths of the preview show through the mask.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF3A8EE6;

    private final Paint paint = new Paint();
    private final Paint frameStroke = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameStroke.setColor(FRAME_COLOR);
        frameStroke.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, so on a density-3 screen the stroke is 6 px wide.
        frameStroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // The four strips cover everything outside the frame without overlap: full-width bands
        // above and below it, and side pieces only between its top and bottom, so no area is
        // darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        canvas.drawRect(frame, frameStroke);
    }
}
