package com.seldevex.assistant.view;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 圆角类
 */
@IntDef({Corner.TOP_LEFT, Corner.TOP_RIGHT, Corner.BOTTOM_RIGHT, Corner.BOTTOM_LEFT})
@Retention(RetentionPolicy.SOURCE)

public @interface Corner {
    /**
     * 左上角
     */
    int TOP_LEFT = 0;
    /**
     * 右上角
     */
    int TOP_RIGHT = 1;
    /**
     * 右下角
     */
    int BOTTOM_RIGHT = 2;
    /**
     * 左下角
     */
    int BOTTOM_LEFT = 3;
}
