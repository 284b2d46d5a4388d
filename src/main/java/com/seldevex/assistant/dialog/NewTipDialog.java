/*
 * Shows a tip dialog with a message and left and right action labels, centred 100 pixels above the
 * middle of the screen. The constructor sets up the window, and chained setters fill in the texts
 * and listeners. The dialog starts fully non-cancelable: neither the back key nor an outside tap
 * closes it, so the label listeners must call dismiss(). setCancelable(true) re-enables the back
 * key only.
 */
package com.seldevex.assistant.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;

public class NewTipDialog {
    private Context context;
    private Dialog signUpDialog;
    private View _view;
    private TextView contentTv;
    private TextView leftTv;
    private TextView rightTv;

    /**
     * 提示窗口
     *
     * @param context 上下文
     */
    public NewTipDialog(Context context) {
        this(context, R.layout.new_tips_dialog_tip);
    }

    /**
     * 提示窗口
     *
     * @param context  上下文
     * @param layoutId 布局文件
     */
    public NewTipDialog(Context context, int layoutId) {
        // The context must be an Activity, because its window manager is reached through a cast.
        // The layout must contain the three view ids looked up below.
        this.context = context;
        _view = LayoutInflater.from(context).inflate(layoutId, null);
        signUpDialog = new Dialog(context, R.style.dialog_background_transparent);
        contentTv = (TextView) _view.findViewById(R.id.content_tv);
        leftTv = (TextView) _view.findViewById(R.id.left_tv);
        rightTv = (TextView) _view.findViewById(R.id.right_tv);
        signUpDialog.setContentView(_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = signUpDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        Point outSize = new Point();
        ((Activity)context).getWindowManager().getDefaultDisplay().getSize(outSize);
        windowParams.x = 22;
        windowParams.y = -100;
        window.setAttributes(windowParams);
        // Both calls are needed: setCancelable(false) blocks the back key, and
        // setCanceledOnTouchOutside(false) blocks outside taps.
        signUpDialog.setCancelable(false);
        signUpDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 设置文本内容对齐方式
     *
     * @param gravity 文本内容对齐方式
     */
    public NewTipDialog setGravity(int gravity) {
        // Aligns the text inside the message view; for example, Gravity.CENTER centres each line.
        // The dialog window's own position is unchanged.
        contentTv.setGravity(gravity);
        return this;
    }

    public NewTipDialog setLeftListener(View.OnClickListener listener) {
        leftTv.setOnClickListener(listener);
        return this;
    }

    public NewTipDialog setContentText(String content) {
        contentTv.setText(content);
        return this;
    }

    /**
     * Keeps spans such as colour or bold, which setContentText cannot carry because it takes a
     * plain String.
     */
    public NewTipDialog setContentSpanned(Spanned content) {
        contentTv.setText(content);
        return this;
    }

    public NewTipDialog setLeftText(String text) {
        leftTv.setText(text);
        return this;
    }

    /**
     * Affects only the back key; outside taps stay disabled, as set in the constructor.
     */
    public NewTipDialog setCancelable(boolean cancel){
        signUpDialog.setCancelable(cancel);
        return this;
    }


    public NewTipDialog setRightText(String text) {
        rightTv.setText(text);
        return this;
    }

    public NewTipDialog setRightListener(View.OnClickListener listener) {
        rightTv.setOnClickListener(listener);
        return this;
    }

    public void show() {
        signUpDialog.show();
    }

    public void dismiss() {
        signUpDialog.dismiss();
    }



}
