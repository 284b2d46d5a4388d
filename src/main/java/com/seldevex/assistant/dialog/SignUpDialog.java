/*
 * Shows a sign-in dialog with a message, a confirm label and a close image, centred 100 pixels
 * above the middle of the screen. The constructor inflates the layout and sets up the window, then
 * chained setters fill in the texts and listeners. Outside taps and the back key both cancel the
 * dialog. Neither the confirm label nor the close image closes it unless its listener calls
 * dismiss().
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;

public class SignUpDialog {
    private Context context;
    private Dialog signUpDialog;
    private View _view;
    private ImageView imgClose;
    private TextView txtSure;
    private TextView tvContent;

    /**
     * 签到窗口
     *
     * @param context 上下文
     */
    public SignUpDialog(Context context) {
        this(context, R.layout.bbzx_dialog_ta_sign_up);
    }

    /**
     * 签到窗口
     *
     * @param context  上下文
     * @param layoutId 布局文件
     */
    public SignUpDialog(Context context, int layoutId) {
        // The context must be an Activity, because its window manager is reached through a cast.
        // The layout must contain the three view ids looked up below.
        this.context = context;
        _view = LayoutInflater.from(context).inflate(layoutId, null);
        signUpDialog = new Dialog(context, R.style.dialog_background_transparent);
        imgClose = (ImageView) _view.findViewById(R.id.gts_dialog_common_tip_dialog_close);
        txtSure = (TextView) _view.findViewById(R.id.gts_dialog_common_tip_dialog_sure);
        tvContent = (TextView) _view.findViewById(R.id.gts_dialog_common_tip_dialog_content);
        signUpDialog.setContentView(_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = signUpDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        Point outSize = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(outSize);
        windowParams.x = 22;
        // With vertical-centre gravity, a y of -100 lifts the window 100 pixels above the centre.
        windowParams.y = -100;
        window.setAttributes(windowParams);
        // An outside tap dismisses the dialog without notifying either listener.
        signUpDialog.setCanceledOnTouchOutside(true);
    }

    public SignUpDialog setContentText(String content) {
        tvContent.setText(content);
        return this;
    }

    public SignUpDialog setSureText(String text) {
        txtSure.setText(text);
        return this;
    }


    /**
     * Takes a View visibility constant. For example, View.GONE removes the close image along with
     * its space, while View.INVISIBLE keeps the space.
     */
    public SignUpDialog setimgCloseVisibility(int visibility) {
        imgClose.setVisibility(visibility);
        return this;
    }

    public SignUpDialog setSureBtnListener(View.OnClickListener listener) {
        txtSure.setOnClickListener(listener);
        return this;
    }

    public SignUpDialog setCloseListener(View.OnClickListener listener) {
        imgClose.setOnClickListener(listener);
        return this;
    }

    public void show() {
        signUpDialog.show();
    }

    public void dismiss() {
        signUpDialog.dismiss();
    }
}
