/*
 * A self-drawn Checkable whose only state is the checked flag. onDraw paints the track and knob
 * from that flag, and setChecked repaints only when the value really changes. Any performClick
 * call, including the one made for a tap, goes through toggle. Nothing is notified of changes, so
 * owners read isChecked.
 */
package com.galvobex.teacher.assistant.utils.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮：圆角滑轨加圆形滑块，开为蓝色滑轨、滑块在右，关为灰色滑轨、滑块在左；点击切换。
 */
public class SwitchButton extends View implements Checkable {

    private static final int COLOR_ON = 0xff3b8cff;
    private static final int COLOR_OFF = 0xffdddddd;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50 × 30 dp, and resolveSize still honours exact or at-most limits
        // from the parent. At density 2.0 the request is 100 × 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        // toggle runs before super, so an OnClickListener already sees the new state.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Half the height as the corner radius gives semicircular track ends. For a height of 60,
        // the radius is 30 and the inset is 4, so the knob has radius 26 centred at x = 30 when
        // off or width − 30 when on.
        float radius = height / 2f;
        rect.set(0, 0, width, height);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = height / 15f;
        paint.setColor(0xffffffff);
        canvas.drawCircle(checked ? width - radius : radius, radius, radius - inset, paint);
    }
}
