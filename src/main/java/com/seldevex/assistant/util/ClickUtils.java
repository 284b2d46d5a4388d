/*
 * A call within 500 ms of the last accepted call is a fast click; rejected calls do not move the
 * stored time.
 */
package com.seldevex.assistant.util;

/** 防止多次点击*/
public class ClickUtils {

    private static long lastClickTime;

    /** 是否快速点击 */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean status = false;
        if (time - lastClickTime < 500) {
            status = true;
        } else {
            lastClickTime = time;
        }
        return status;
    }
}
