/*
 * Shows or hides the soft keyboard for one EditText, using the InputMethodManager from that
 * EditText's context.
 */
package com.seldevex.assistant.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void showSoftInputKeyboard(EditText editText) {
        // Focus comes first, because showSoftInput acts only on the view that holds input focus.
        editText.requestFocus();
        imm(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInputKeyboard(EditText editText) {
        // The window token identifies the window whose keyboard is hidden.
        imm(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static InputMethodManager imm(EditText editText) {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
