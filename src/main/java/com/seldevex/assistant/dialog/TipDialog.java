/*
 * Wraps a two-choice Dialog with a title, a content text and two clickable text views: openingTv
 * is the confirm choice and waitingTv is the cancel choice. The constructor inflates the layout
 * and fixes width, gravity, pixel offsets and the outside-touch rule; chained setters then fill
 * the texts and listeners on those views before show. Neither choice closes the dialog by itself,
 * so each listener must call dismiss when the dialog should close.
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

/**
 * 提示框，取消、开班
 */
public class TipDialog {

    private Context context;
    private View _view;
    private Dialog signUpDialog;
    private TextView openingTv,waitingTv;
    /** 内容*/
    private TextView contentTv,titleTv;


    public TipDialog(Context context) {
        this(context, R.layout.bbzx_ta_dialog_tip);
    }

    /**
     * A custom layout must contain all four ids below; a missing one leaves a null field that the
     * matching setter then dereferences.
     */
    public TipDialog(Context context, int viewId) {
        this.context = context;

        _view = LayoutInflater.from(context).inflate(viewId, null);
        signUpDialog = new Dialog(context, R.style.dialog_background_transparent);

        titleTv = (TextView) _view.findViewById(R.id.bbzx_ta_dialog_title_tv);
        contentTv = (TextView) _view.findViewById(R.id.bbzx_ta_dialog_content_tv);
        waitingTv = (TextView) _view.findViewById(R.id.bbzx_ta_waiting_tv);
        openingTv = (TextView) _view.findViewById(R.id.bbzx_ta_opening_tv);

        signUpDialog.setContentView(_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = signUpDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Next the context is cast to Activity, so only an Activity context can build this dialog.
        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        windowParams.x = 22;
        windowParams.y = -100;
        window.setAttributes(windowParams);
        // Outside taps never close it; after setCancelable(false) the back key cannot cancel it
        // either.
        signUpDialog.setCanceledOnTouchOutside(false);
    }

    public TipDialog setSureListener(View.OnClickListener listener) {
        openingTv.setOnClickListener(listener);
        return this;
    }
    public TipDialog setContentText(String content){
        contentTv.setText(content);
        return this;
    }

    /**
     * Sets the text of the same view whose clicks setWaitingListener handles.
     */
    public TipDialog setCancelText(String text){
        waitingTv.setText(text);
        return this;
    }

    public TipDialog setSureText(String sureText){
        openingTv.setText(sureText);
        return this;
    }

    public TipDialog setTitleText(String titleText){
        titleTv.setText(titleText);
        return this;
    }

    public TipDialog setCancelable(boolean cancelable){
        signUpDialog.setCancelable(cancelable);
        return this;
    }



    public TipDialog setWaitingListener(View.OnClickListener listener){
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
