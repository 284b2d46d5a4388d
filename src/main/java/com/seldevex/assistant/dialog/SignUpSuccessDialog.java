/*
 * Builds and shows a dialog reporting a student's sign-up. The constructor inflates a layout,
 * finds three text views and a confirm view, and sets the window's width, gravity, offsets and
 * outside-touch rule. setContent fills the three texts and setSureBtnListener attaches the confirm
 * handler. show and dismiss pass straight to the wrapped Dialog; nothing here closes it on a
 * confirm tap, so that handler must call dismiss if the dialog should close.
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

//学生报名成功dialog
public class SignUpSuccessDialog {

    private Context context;
    private View _view;
    private Dialog signUpDialog;
    private TextView txtSure;
    /** 内容*/
    private TextView takeTimeTv,feedbackTimesTv,transformTv;


    public SignUpSuccessDialog(Context context) {
        this(context, R.layout.bbzx_ta_dialog_sign_up_success);
    }

    /**
     * A layout passed as viewId must hold all four ids looked up below, or findViewById returns
     * null and the later setText or setOnClickListener call throws NullPointerException.
     */
    public SignUpSuccessDialog(Context context, int viewId) {
        this.context = context;

        _view = LayoutInflater.from(context).inflate(viewId, null);
        signUpDialog = new Dialog(context, R.style.dialog_background_transparent);

        takeTimeTv = (TextView) _view.findViewById(R.id.bbzx_dialog_take_time);
        feedbackTimesTv = (TextView) _view.findViewById(R.id.bbzx_dialog_feedback_times);
        transformTv = (TextView) _view.findViewById(R.id.bbzx_dialog_transform_count);

        txtSure = (TextView) _view.findViewById(R.id.bbzx_i_know_tv);

        signUpDialog.setContentView(_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = signUpDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The next statement casts context to Activity, so building this dialog from any other
        // Context throws ClassCastException.
        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        windowParams.x = 22;
        windowParams.y = -100;
        window.setAttributes(windowParams);
        signUpDialog.setCanceledOnTouchOutside(false);
    }

    /** 设置内容*/
    public void setContent(String takeTime,int followTimes,int sortNum){
        // For example setContent("2天", 3, 5) shows 历时时间：2天, 回访次数：3次 and 转化数量：第5个; a null takeTime
        // shows the word null.
        takeTimeTv.setText("历时时间："+takeTime);
        feedbackTimesTv.setText("回访次数："+followTimes +"次");
        transformTv.setText("转化数量：第"+sortNum +"个");
    }

    public SignUpSuccessDialog setSureBtnListener(View.OnClickListener listener) {
        txtSure.setOnClickListener(listener);
        return this;
    }

    public void show() {
        signUpDialog.show();
    }

    public void dismiss() {
        signUpDialog.dismiss();
    }


}
