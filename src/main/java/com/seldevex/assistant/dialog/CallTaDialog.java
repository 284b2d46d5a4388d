/*
 * Builds a call-confirmation dialog from a layout that shows a contact name and phone number, with
 * confirm and cancel text views. The constructor inflates the layout, finds the views and
 * positions the window. create fills in the name and number and returns the underlying Dialog, and
 * the two listener setters return this for chaining. Neither button closes the dialog by itself,
 * so the supplied listeners or the caller must call dismiss.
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
 * 自定义拨打电话的确认对话框
 */

public class CallTaDialog {
    private Dialog agreeSubmitContactsDialog;
    private Context context;
    private View _view;
    private TextView sureTv,cancelTv;
    private TextView nameTv, telTv;

    public CallTaDialog(Context context) {
        this(context, R.layout.dialog_call_ta);
    }


    /**
     * context must be an Activity, because it is cast to read the display size.
     */
    public CallTaDialog(Context context, int resId) {
        this.context = context;
        _view = LayoutInflater.from(context).inflate(resId, null);
        agreeSubmitContactsDialog = new Dialog(context, R.style.dialog_background_transparent);
        nameTv = _view.findViewById(R.id.contact_ta_name_tv);
        telTv =_view.findViewById(R.id.contact_ta_tel_tv);
        cancelTv = _view.findViewById(R.id.bbzx_ta_cancel_tv);
        sureTv = _view.findViewById(R.id.bbzx_ta_call_tv);
        agreeSubmitContactsDialog.setContentView(_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = agreeSubmitContactsDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        Point outSize = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(outSize);
        // Fixed pixel offsets of 22 in x and -100 in y, applied on top of the vertical-centre
        // gravity set above.
        windowParams.x = 22;
        windowParams.y = -100;
        window.setAttributes(windowParams);
        // Tapping outside does not close the dialog; the back key still can, since cancelable is
        // left at its default.
        agreeSubmitContactsDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 获取对话框对象
     */
    public Dialog create(CharSequence name,CharSequence tel){
        // May be called again to change the text; it returns the same Dialog instance each time.
        nameTv.setText(name);
        telTv.setText(tel);
        return agreeSubmitContactsDialog;
    }

    /**
     * 添加拨号按钮的点击事件
     */
    public CallTaDialog setSureBtnListener(View.OnClickListener listener){
        sureTv.setOnClickListener(listener);
        return this;
    }

    /**
     * 添加取消按钮的点击事件
     */
    public CallTaDialog setCloseListener(View.OnClickListener listener){
        cancelTv.setOnClickListener(listener);
        return this;
    }


    public void show() {
        agreeSubmitContactsDialog.show();
    }


    public void dismiss() {
        agreeSubmitContactsDialog.dismiss();
    }
}
