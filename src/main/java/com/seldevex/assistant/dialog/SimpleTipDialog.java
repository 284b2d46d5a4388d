/*
 * Wraps a Dialog with a title, a content text and a single confirm view. The constructor inflates
 * the layout and fixes the window's width, gravity, pixel offsets and outside-touch rule, and the
 * set methods fill the views afterward. Each setter returns this, so calls can be chained before
 * show, for example new SimpleTipDialog(activity).setTitleText(t).setContentText(c).show().
 * Closing is left to the caller through dismiss.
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
 * 提示框，只有确定按钮
 */
public class SimpleTipDialog {

    private Context context;
    private View _view;
    private Dialog signUpDialog;
    private TextView sureTv;
    /** 内容*/
    private TextView contentTv,titleTv;


    public SimpleTipDialog(Context context) {
        this(context, R.layout.bbzx_ta_dialog_simple_tip);
    }

    /**
     * Any layout passed as viewId must contain the title, content and confirm ids, since a missing
     * id leaves a null field that the matching setter later dereferences.
     */
    public SimpleTipDialog(Context context, int viewId) {
        this.context = context;

        // No parent is given, so the root's own layout size is dropped and replaced by the
        // full-width, wrap-height parameters passed to setContentView.
        _view = LayoutInflater.from(context).inflate(viewId, null);
        signUpDialog = new Dialog(context, R.style.dialog_background_transparent);

        titleTv = (TextView) _view.findViewById(R.id.bbzx_ta_dialog_title_tv);
        contentTv = (TextView) _view.findViewById(R.id.bbzx_ta_dialog_content_tv);
        sureTv = (TextView) _view.findViewById(R.id.bbzx_ta_sure_tv);

        signUpDialog.setContentView(_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = signUpDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The statement below casts context to Activity; building this dialog from any other
        // Context throws ClassCastException.
        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        windowParams.x = 22;
        windowParams.y = -100;
        window.setAttributes(windowParams);
        signUpDialog.setCanceledOnTouchOutside(false);
    }

    public SimpleTipDialog setSureListener(View.OnClickListener listener) {
        sureTv.setOnClickListener(listener);
        return this;
    }
    public SimpleTipDialog setContentText(String content){
        contentTv.setText(content);
        return this;
    }

    public SimpleTipDialog setTitleText(String titleText){
        titleTv.setText(titleText);
        return this;
    }

    public SimpleTipDialog setSureText(String sureText){
        sureTv.setText(sureText);
        return this;
    }

    public SimpleTipDialog setWaitingListener(View.OnClickListener listener){
        sureTv.setOnClickListener(listener);
        return this;
    }

    public void show() {
        signUpDialog.show();
    }

    public void dismiss() {
        signUpDialog.dismiss();
    }

}
