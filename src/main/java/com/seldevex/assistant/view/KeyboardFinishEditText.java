/*
 * Text field that tells a listener when back is released while it has focus, before the input
 * method handles the key.
 */
package com.seldevex.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入框：软键盘打开时按返回键收起键盘，通知 OnFinishComposingListener（调用方借此隐藏评论栏）。
 */
public class KeyboardFinishEditText extends EditText {

    private OnFinishComposingListener onFinishComposingListener;

    public KeyboardFinishEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishComposingListener(OnFinishComposingListener listener) {
        onFinishComposingListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release counts, so one press calls the listener once; with no listener set,
        // nothing extra happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onFinishComposingListener != null) {
            onFinishComposingListener.finishComposing();
        }
        // Returning super's result leaves the back key to the input method, which still closes the
        // keyboard.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnFinishComposingListener {
        void finishComposing();
    }
}
