/*
 * Text field that shows a clear icon in the right compound-drawable slot only while it has focus
 * and holds text, and empties itself when that icon is tapped. Focus changes and text changes both
 * recompute the icon first and are then passed on to the optional outside listeners, so those
 * listeners see the same events the field reacts to.
 */
package com.seldevex.assistant.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容。
 * 自身占用了焦点监听和文本监听，外部通过 setOnCusFocusChangeListener / setCusTextWatcher 接收。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Taken from the layout's right drawable, or a system icon when none is set; it is swapped in
     * and out of the right slot to show or hide it.
     */
    private Drawable clearDrawable;
    /**
     * Last focus state; onTextChanged only touches the icon while it is true.
     */
    private boolean focused;
    private OnCusFocusChangeListenerr onCusFocusChangeListener;
    private CusTextWatcher cusTextWatcher;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set once here; without
        // this the icon would draw with empty bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        // TextView already calls this class's onTextChanged on every change, so this watcher
        // forwards only the before and after callbacks; registering the class itself as the
        // watcher would run onTextChanged twice.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ClearEditText.this.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 由 TextView 自身的 onTextChanged 回调处理
            }

            @Override
            public void afterTextChanged(Editable s) {
                ClearEditText.this.afterTextChanged(s);
            }
        });
    }

    public void setOnCusFocusChangeListener(OnCusFocusChangeListenerr listener) {
        onCusFocusChangeListener = listener;
    }

    public void setCusTextWatcher(CusTextWatcher watcher) {
        cusTextWatcher = watcher;
    }

    /**
     * Keeps the left, top and bottom drawables; only the right slot changes.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the strip between the text area's right edge and the right padding,
        // which holds the icon and its drawable padding. With width 300, right padding 10 and a
        // 24-pixel icon, a release with x between 266 and 290 clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // Clearing fires onTextChanged, which hides the icon; the event still goes to super,
            // so normal touch handling carries on.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        // Losing focus hides the icon even when text remains.
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (onCusFocusChangeListener != null) {
            onCusFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (cusTextWatcher != null) {
            cusTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
        if (cusTextWatcher != null) {
            cusTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (cusTextWatcher != null) {
            cusTextWatcher.afterTextChanged(s);
        }
    }

    public interface CusTextWatcher {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnCusFocusChangeListenerr {
        void onFocusChange(View v, boolean hasFocus);
    }
}
