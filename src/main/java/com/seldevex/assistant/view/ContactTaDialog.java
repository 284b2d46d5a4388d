/*
 * Builds a centred dialog that shows a name and a phone number, with close and confirm controls
 * whose click handlers the caller supplies. The constructor inflates the layout, finds the child
 * views and configures the window once. create fills in the two texts and returns the underlying
 * Dialog, and show and dismiss act on that same instance. The context must be an Activity.
 */
package com.seldevex.assistant.view;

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

/**
 * 确认提交联系方式
 */
public class ContactTaDialog {


    private Context context;
    private View _view;
    private Dialog agreeSubmitContactsDialog;
    private ImageView imgClose;
    private TextView txtTitle;
    private TextView nameTv;
    private TextView telTv;
    private TextView txtSure;

    public ContactTaDialog(Context context) {
        this(context, R.layout.contact_ta_dialog);
    }

    public ContactTaDialog(Context context, int layoutId) {
        this.context = context;
        // Inflated without a parent, so the LayoutParams passed to setContentView below supply the
        // match-parent width and wrap-content height.
        _view = LayoutInflater.from(context).inflate(layoutId, null);
        agreeSubmitContactsDialog = new Dialog(context, R.style.dialog_background_transparent);
        imgClose = (ImageView) _view.findViewById(R.id.gts_dialog_common_tip_dialog_close);
        txtTitle = (TextView) _view.findViewById(R.id.gts_dialog_common_tip_dialog_title);
        nameTv = (TextView) _view.findViewById(R.id.contact_ta_name_tv);
        telTv = (TextView) _view.findViewById(R.id.contact_ta_tel_tv);
        txtSure = (TextView) _view.findViewById(R.id.gts_dialog_common_tip_dialog_sure);
        agreeSubmitContactsDialog.setContentView(_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = agreeSubmitContactsDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams wl = window.getAttributes();
        Point point = new Point();
        // This cast throws ClassCastException when the dialog is built from a non-Activity context
        // such as the application context.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // Pixel offsets applied to the window relative to its gravity position.
        wl.x = 22;
        wl.y = -100;
        window.setAttributes(wl);
        agreeSubmitContactsDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Only sets the two texts. The same Dialog is returned each time, and the caller decides when
     * to show it.
     */
    public Dialog create(CharSequence name, CharSequence tel) {
        nameTv.setText(name);
        telTv.setText(tel);
        return agreeSubmitContactsDialog;
    }

    /**
     * 确认按钮监听
     */
    public ContactTaDialog setSureBtnListener(View.OnClickListener onClickListener) {
        // Returns this so the listener setters can be chained.
        txtSure.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 关闭按钮监听
     */
    public ContactTaDialog setCloseListener(View.OnClickListener onClickListener) {
        imgClose.setOnClickListener(onClickListener);
        return this;
    }

    public void show() {
        agreeSubmitContactsDialog.show();
    }

    public void dismiss() {
        agreeSubmitContactsDialog.dismiss();
    }
}
