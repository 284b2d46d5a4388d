/*
 * Pops up a menu of five text rows and four divider views below an anchor view. The host builds it
 * through the constructor, which inflates the layout, then assigns click listeners and visibility
 * row by row before calling cusShowAsDropDown. Besides these views, the window keeps only the
 * activity and the anchor.
 */
package com.seldevex.assistant.window;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;

public class BrowseActivityMoreWindow extends PopupWindow {

    private TextView edtTv;

    private TextView qrcodeTv;

    private TextView posterTv;

    private TextView placePushTv;

    private TextView addManagerTv;

    /**
     * Dividers are toggled apart from the rows, so hiding a row leaves its line showing unless the
     * matching setLine...Visible is also called.
     */
    private View lineEdt;

    private View lineQrCode;

    private View linePlacePush;

    private View lineAddManager;

    private Activity mContext;

    private View anchor;

    /**
     * The size wraps the content, and the anchor is stored for cusShowAsDropDown.
     */
    public BrowseActivityMoreWindow(Activity context, View anchor) {
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        mContext = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.bbzx_ta_window_preview_activity, null);
        this.setContentView(rootView);
        edtTv = (TextView) rootView.findViewById(R.id.edt_tv);
        qrcodeTv = (TextView) rootView.findViewById(R.id.qrcode_tv);
        placePushTv = (TextView) rootView.findViewById(R.id.place_push_tv);
        addManagerTv = (TextView) rootView.findViewById(R.id.add_manager_tv);
        posterTv = (TextView) rootView.findViewById(R.id.poster_tv);
        lineEdt = rootView.findViewById(R.id.line_edt);
        lineQrCode = rootView.findViewById(R.id.line_qrcode);
        linePlacePush = rootView.findViewById(R.id.line_place_push);
        lineAddManager = rootView.findViewById(R.id.line_add_manager);
        // Setting a background lets PopupWindow act on outside touches, so tapping elsewhere
        // dismisses it. Being focusable lets it take key events such as back.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
    }

    /**
     * A null listener is ignored and any earlier listener stays in place; the same holds for every
     * set...OnclickListener here.
     */
    public void setEdtTvOnclickListener(View.OnClickListener onclickListen) {
        if (onclickListen != null) {
            edtTv.setOnClickListener(onclickListen);
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE); the other set...Visible
     * methods take the same.
     */
    public void setEdtTvVisible(int visibile) {
        edtTv.setVisibility(visibile);
    }

    public void setQrcodeTvOnclickListener(View.OnClickListener onclickListen) {
        if (onclickListen != null) {
            qrcodeTv.setOnClickListener(onclickListen);
        }
    }

    public void setQrcodeTvVisible(int visible) {
        qrcodeTv.setVisibility(visible);
    }

    public void setPlacePushTvOnclickListener(View.OnClickListener onclickListen) {
        if (onclickListen != null) {
            placePushTv.setOnClickListener(onclickListen);
        }
    }

    public void setPlacePushTvVisible(int visible) {
        placePushTv.setVisibility(visible);
    }

    public void setAddManagerTvOnclickListener(View.OnClickListener onclickListen) {
        if (onclickListen != null) {
            addManagerTv.setOnClickListener(onclickListen);
        }
    }

    public void setAddManagerTvVisible(int visible) {
        addManagerTv.setVisibility(visible);
    }

    public void setPosterTvOnclickListener(View.OnClickListener onclickListen) {
        if (onclickListen != null) {
            posterTv.setOnClickListener(onclickListen);
        }
    }

    public void setPosterTvVisible(int visible) {
        posterTv.setVisibility(visible);
    }

    public void setLineEdtVisible(int visible) {
        lineEdt.setVisibility(visible);
    }

    public void setLineQrCodeVisible(int visible) {
        lineQrCode.setVisibility(visible);
    }

    public void setLinePlacePushVisible(int visible) {
        linePlacePush.setVisibility(visible);
    }

    public void setLineAddManagerVisible(int visible) {
        lineAddManager.setVisibility(visible);
    }

    /**
     * Shows the popup directly below the anchor given to the constructor.
     */
    public void cusShowAsDropDown() {
        showAsDropDown(anchor);
    }

}
