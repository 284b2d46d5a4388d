/*
 * TextView subclass that adds nothing beyond the two-argument constructor used when inflating
 * layouts.
 */
package com.seldevex.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 短信模板内容文本。
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
