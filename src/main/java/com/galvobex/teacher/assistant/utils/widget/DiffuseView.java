/*
 * Draws a solid centre dot and, after start(), three fading rings around it. Every frame derives
 * each ring's radius and alpha from the time elapsed since startTime, so no other animation state
 * is kept. onDraw requests the next frame itself.
 */
package com.galvobex.teacher.assistant.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扩散动画：start() 后从中心不断向外扩散、逐渐变淡的圆环，类似雷达波纹。
 * 只在绘制时推进下一帧，视图不可见或已移除时自然停止。
 */
public class DiffuseView extends View {

    private static final int CIRCLE_COUNT = 3;
    private static final long PERIOD_MS = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean started;
    private long startTime;

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff3b8cff);
    }

    public void start() {
        // A repeated start() keeps the first startTime, so the rings continue without jumping
        // back.
        if (!started) {
            started = true;
            startTime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float minRadius = maxRadius / 4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (started) {
            // The phase is the fraction of the current 3000 ms cycle. For example, 4500 ms elapsed
            // gives 4500 % 3000 = 1500 and a phase of 0.5.
            float phase = (SystemClock.uptimeMillis() - startTime) % PERIOD_MS / (float) PERIOD_MS;
            for (int i = 0; i < CIRCLE_COUNT; i++) {
                // Each ring is offset by a third of a cycle. At phase 0.5 the rings are at 0.5,
                // 0.833 and 0.167, and the first one gets alpha (int)(255 × 0.5 × 0.6) = 76.
                float progress = (phase + i / (float) CIRCLE_COUNT) % 1f;
                paint.setAlpha((int) (255 * (1f - progress) * 0.6f));
                canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * progress, paint);
            }
            postInvalidateOnAnimation();
        }
        // The ring loop leaves the last ring's alpha on the shared paint, so it is restored before
        // the dot is drawn.
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, minRadius, paint);
    }
}
