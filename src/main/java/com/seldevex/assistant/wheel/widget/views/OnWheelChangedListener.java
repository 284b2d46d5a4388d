package com.seldevex.assistant.wheel.widget.views;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 依次监听滑动的居中的index
     * @param wheel the wheel view 自定义的wheelview
     * @param oldValue 之前居中的index
     * @param newValue 当前居中的index
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
