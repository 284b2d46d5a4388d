/*
 * Offers a choice between two payment options in a full-width dialog that uses a bottom in-out
 * animation. The constructor builds the window and makes the cancel row dismiss the dialog. The
 * two option listeners are attached afterwards and do not close the dialog themselves. The back
 * key and outside taps both cancel it.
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
import android.widget.RelativeLayout;

import com.galvobex.teacher.assistant.R;

public class PayTypeDialog {
    private Activity activity;
    private Dialog mDialog;

    RelativeLayout alipayRl;
    RelativeLayout wechatPayRl;



    /**
     * The context must be an Activity. The cast happens first, so any other Context throws
     * ClassCastException before inflation.
     */
    public PayTypeDialog(Context context) {
        activity = (Activity)context;
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_type, null);
        alipayRl = (RelativeLayout) mView.findViewById(R.id.alipay_rl);
        wechatPayRl = (RelativeLayout) mView.findViewById(R.id.wechat_pay_rl);

        mDialog = new Dialog(context, R.style.themeDialog);
        mDialog.setContentView(mView);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        Window _window = mDialog.getWindow();
        _window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
        _window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = _window.getAttributes();
        Point _outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(_outSize);
        // These edits go to the window's own attribute object, with y set to the display height
        // just measured and the width filling the screen.
        windowParams.x = 0;
        windowParams.y = _outSize.y;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(windowParams);

        // The cancel row is the only control that dismisses the dialog by default.
        mView.findViewById(R.id.pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    public Dialog create(){
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }
    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * A tap on this row only reaches the given listener, so call dismiss() there to close the
     * dialog.
     */
    public PayTypeDialog setalipayRlListener(View.OnClickListener listener) {
        alipayRl.setOnClickListener(listener);
        return this;
    }

    public PayTypeDialog setwechatPayRlListener(View.OnClickListener listener) {
        wechatPayRl.setOnClickListener(listener);
        return this;
    }


}
