/*
 * Shows a two-option dialog that uses a bottom in/out animation and spans the full screen width.
 * Each button first reports its choice, OPT_TYPE_LEFT or OPT_TYPE_RIGHT, to the OnItemOptListener
 * and then dismisses the dialog. setOnItemOptListener must be called before either button is
 * tapped, because the click handlers call the listener directly. The text setters return this, so
 * they can be chained before show.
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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DoubleSelectBottemDialog {

    private Dialog signUpDialog;
    private Context context;
    private View _view;
    private TextView tvLeft;
    private TextView tvRight;

    public DoubleSelectBottemDialog(Context context) {
        this(context, R.layout.bbzx_ta_dialog_double_select_bottem);
    }

    /**
     * context must be an Activity, because it is cast to read the display size used for the
     * vertical offset.
     */
    public DoubleSelectBottemDialog(Context context, int resId) {
        this.context = context;
        _view = LayoutInflater.from(context).inflate(resId, null);
        signUpDialog = new Dialog(context, R.style.dialog_background_transparent);
        tvLeft = (TextView) _view.findViewById(R.id.tvLeft);
        tvRight = (TextView) _view.findViewById(R.id.tvRight);
        signUpDialog.setContentView(_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = signUpDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        Point outSize = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(outSize);
        windowParams.x = 0;
        // Offsets the window downward from its vertical-centre position by the full display
        // height, for example 1920 on a 1920-pixel-tall display, which moves it toward the bottom
        // edge.
        windowParams.y = outSize.y;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        signUpDialog.onWindowAttributesChanged(windowParams);
        // Tapping outside closes the dialog without calling the listener, so callers get no choice
        // in that case.
        signUpDialog.setCanceledOnTouchOutside(true);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener runs before dismiss, so it still sees the dialog as showing.
                mOnItemOptListener.onOpt(OPT_TYPE_LEFT);
                dismiss();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemOptListener.onOpt(OPT_TYPE_RIGHT);
                dismiss();
            }
        });
    }

    public DoubleSelectBottemDialog setLeftText(String content) {
        tvLeft.setText(content);
        return this;
    }

    public DoubleSelectBottemDialog setRightText(String text) {
        tvRight.setText(text);
        return this;
    }

    public void show() {
        signUpDialog.show();
    }


    public void dismiss() {
        signUpDialog.dismiss();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogOptType {
    }

    /**
     * The values passed to onOpt: 0 for the left button and 1 for the right.
     */
    public static final int OPT_TYPE_LEFT = 0;
    public static final int OPT_TYPE_RIGHT = 1;

    public interface OnItemOptListener {
        void onOpt(@DialogOptType int optType);
    }

    private OnItemOptListener mOnItemOptListener;

    public void setOnItemOptListener(OnItemOptListener onItemOptListener) {
        mOnItemOptListener = onItemOptListener;
    }

}
