/*
 * ViewPager whose intercept check treats an IllegalArgumentException as "do not intercept".
 */
package com.seldevex.assistant.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 承载可缩放图片（PhotoView）的 ViewPager：双指缩放时 ViewPager 可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉并不拦截该事件。
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // On that exception, false leaves the event with the child page, so the gesture in
            // progress goes on instead of crashing the pager.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
