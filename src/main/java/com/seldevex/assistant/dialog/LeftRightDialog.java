/*
 * Shows a two-button confirmation dialog with an optional title and message, centred slightly
 * above the middle of the screen. The constructor inflates the layout and configures the window
 * once. Chained setters or create() then fill in the texts and attach listeners. The buttons have
 * no default action, so their listeners decide when to call dismiss().
 */
package com.seldevex.assistant.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;

public class LeftRightDialog {
    private Context context;
    private Dialog agreeSubmitContactsDialog;
    private View _view;
    private TextView tvContent;
    private TextView tvSure;
    private TextView tvCancel;
    private TextView tvTitle;

    public LeftRightDialog(Context context) {
        this(context, R.layout.dialog_left_right);
    }

    /**
     * The context must be an Activity, because the window manager is reached through a cast. The
     * layout must contain the four view ids looked up below.
     */
    public LeftRightDialog(Context context, int dialog_layout) {
        this.context = context;
        _view = LayoutInflater.from(context).inflate(dialog_layout, null);
        agreeSubmitContactsDialog = new Dialog(context, R.style.dialog_background_transparent);
        tvTitle = (TextView) _view.findViewById(R.id.tvTitle);
        tvCancel = (TextView) _view.findViewById(R.id.tvCancel);
        tvContent = (TextView) _view.findViewById(R.id.tvContent);
        tvSure = (TextView) _view.findViewById(R.id.tvOk);
        agreeSubmitContactsDialog.setContentView(_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = agreeSubmitContactsDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        Point outSize = new Point();
        ((Activity)context).getWindowManager().getDefaultDisplay().getSize(outSize);
        windowParams.x = 22;
        // Under vertical-centre gravity, this negative y moves the window 100 pixels up from the
        // centre.
        windowParams.y = -100;
        window.setAttributes(windowParams);
        // Outside taps are ignored, while the back key still cancels the dialog.
        agreeSubmitContactsDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Sets the title and both button texts at once and hands back the underlying Dialog for the
     * caller to show. Unlike setTitle, it does not change the title's visibility, so a title
     * hidden by the layout stays hidden.
     */
    public Dialog create(CharSequence title, CharSequence left, CharSequence right) {
        tvTitle.setText(title);
        tvCancel.setText(left);
        tvSure.setText(right);
        return agreeSubmitContactsDialog;
    }

    public LeftRightDialog setSureListener(View.OnClickListener listener) {
        tvSure.setOnClickListener(listener);
        return this;
    }

    /**
     * Expects a packed ARGB colour value, not a colour resource id.
     */
    public LeftRightDialog setRightCol(int color) {
        tvSure.setTextColor(color);
        return this;
    }

    /**
     * Forces the title visible before setting its text, so a title hidden in the layout appears
     * once text is given.
     */
    public LeftRightDialog setTitle(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }

    public LeftRightDialog setLeftTxt(String left) {
        tvCancel.setText(left);
        return this;
    }
    public LeftRightDialog setRightTxt(String right) {
        tvSure.setText(right);
        return this;
    }

    /**
     * Like setTitle, makes the message view visible before filling it.
     */
    public LeftRightDialog setContent(String text) {
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(text);
        return this;
    }

    /**
     * Attaches to the left label. Tapping it closes nothing unless this listener calls dismiss().
     */
    public LeftRightDialog setCancleListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
        return this;
    }

    public void show() {
        agreeSubmitContactsDialog.show();
    }

    public void dismiss() {
        agreeSubmitContactsDialog.dismiss();
    }
}
