/*
 * Pops up three tappable text views below a stored anchor view. The caller wires each one with a
 * click listener, then calls cusShowAsDropDown. Null listeners are ignored. The background with
 * outside touch and focus lets a tap elsewhere close the popup.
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

public class ListenInviteWindow extends PopupWindow {

    private TextView edtLl;

    private TextView saveLl;

    private TextView contentLl;

    private Activity mContext;

    private View anchor;

    public ListenInviteWindow(Activity context, View anchor) {
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        mContext = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.bbzx_ta_window_listen_invite, null);
        this.setContentView(rootView);
        edtLl = (TextView) rootView.findViewById(R.id.edt_ll);
        saveLl = (TextView) rootView.findViewById(R.id.save_ll);
        contentLl = (TextView) rootView.findViewById(R.id.content_ll);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
    }

    /**
     * A null listener leaves the previous one on that view, as in the other two setters.
     */
    public void setEdtTvOnclickListener(View.OnClickListener onclickListen) {
        if (onclickListen != null) {
            edtLl.setOnClickListener(onclickListen);
        }
    }

    public void setSaveTvOnclickListener(View.OnClickListener onclickListen) {
        if (onclickListen != null) {
            saveLl.setOnClickListener(onclickListen);
        }
    }


    public void setContentTvOnclickListener(View.OnClickListener onclickListen) {
        if (onclickListen != null) {
            contentLl.setOnClickListener(onclickListen);
        }
    }

    /**
     * Drops down below the anchor passed to the constructor.
     */
    public void cusShowAsDropDown() {
        showAsDropDown(anchor);
    }

}
