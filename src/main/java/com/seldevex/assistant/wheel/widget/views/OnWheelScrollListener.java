package com.seldevex.assistant.wheel.widget.views;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	
    /**
     * Callback method to be invoked when scrolling started.
     * 滑动开始
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * 滑动结束时调用
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
