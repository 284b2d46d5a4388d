/*
 * Builds a centred input dialog from an inflated layout with a title, a message line, one text
 * field and two tappable labels. The constructor wires the views into a Dialog and positions its
 * window. Chained setters then fill in the texts, hint, length limit and click listeners before
 * show(). Neither label dismisses the dialog by itself, so its listener must call dismiss().
 */
package com.seldevex.assistant.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;

public class InputDialog {
    private Context context;
    private Dialog signUpDialog;
    private View _view;
    private EditText numInputEdt;
    private TextView contentTv;
    private TextView waitingTv;
    private TextView openingTv;
    private TextView titleTv;


    /**
     * Uses the default input layout. A layout passed to the other constructor needs all five view
     * ids looked up there, or a setter touching a missing view fails on null.
     */
    public InputDialog(Context context) {
        this(context, R.layout.bbzx_ta_dialog_input);
    }

    /**
     * The context must be an Activity, because its window manager is reached through a cast; any
     * other Context throws ClassCastException here.
     */
    public InputDialog(Context context, int dailogLayout) {
        this.context = context;
        _view = LayoutInflater.from(context).inflate(dailogLayout, null);
        signUpDialog = new Dialog(context, R.style.dialog_background_transparent);
        titleTv= (TextView) _view.findViewById(com.galvobex.teacher.assistant.R.id.title);
        numInputEdt = (EditText) _view.findViewById(R.id.bbzx_ta_dialog_input_edt);
        contentTv = (TextView) _view.findViewById(R.id.bbzx_ta_dialog_content_tv);
        waitingTv = (TextView) _view.findViewById(R.id.bbzx_ta_waiting_tv);
        openingTv = (TextView) _view.findViewById(R.id.bbzx_ta_opening_tv);

        // Width fills the dialog window and height wraps the content, so the dialog grows with the
        // message and the field.
        signUpDialog.setContentView(_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = signUpDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        Point outSize = new Point();
        ((Activity)context).getWindowManager().getDefaultDisplay().getSize(outSize);
        windowParams.x = 22;
        // With vertical-centre gravity, a y of -100 lifts the window 100 pixels above the screen's
        // vertical centre.
        windowParams.y = -100;
        window.setAttributes(windowParams);
        // Outside taps do not close the dialog, but the back key still cancels it because
        // setCancelable is left at its default.
        signUpDialog.setCanceledOnTouchOutside(false);
    }

    public InputDialog setSureListener(View.OnClickListener listener) {
        openingTv.setOnClickListener(listener);
        return this;
    }

    public InputDialog setContentText(String content) {
        contentTv.setText(content);
        return this;
    }

    /**
     * Replaces every filter on the field with a single length cap. For example, 11 cuts off any
     * text beyond the eleventh character.
     */
    public InputDialog setContentMaxLength(int length){
        numInputEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        return this;
    }
    public InputDialog setContentHint(String hint){
        numInputEdt.setHint(hint);
        return this;
    }

    public InputDialog setTitle(String title){
        titleTv.setText(title);
        return this;
    }

    public InputDialog setCancelText(String text) {
        waitingTv.setText(text);
        return this;
    }

    public InputDialog setSureText(String text) {
        openingTv.setText(text);
        return this;
    }


    /**
     * Returns the typed text with leading and trailing whitespace removed, so a field holding only
     * spaces yields an empty string.
     */
    public String getInputContent(){
        return numInputEdt.getText().toString().trim();
    }

    /**
     * Not chained, unlike the setters. The text is placed as given, without trimming, though a
     * length cap set earlier still applies.
     */
    public void setInputContent(String inputContent){
        numInputEdt.setText(inputContent);
    }

    public InputDialog setWaitingListener(View.OnClickListener listener) {
        waitingTv.setOnClickListener(listener);
        return this;
    }

    public void show() {
        signUpDialog.show();
    }

    public void dismiss() {
        signUpDialog.dismiss();
    }



}
