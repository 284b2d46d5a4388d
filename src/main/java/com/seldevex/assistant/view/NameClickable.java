package com.seldevex.assistant.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.MyApplication;

/**
 * Clickable text span that forwards clicks to an ISpanClick along with the position fixed at
 * construction. It paints its text in a resource colour, with no underline and no shadow.
 */
public class NameClickable extends ClickableSpan implements View.OnClickListener {

    private final ISpanClick mListener;
    private int mPosition;
    /**
     * -1 means no colour resource was given, and updateDrawState then falls back to the default
     * blue resource.
     */
    private int mcolor = -1;

    public NameClickable(ISpanClick l, int position) {
        mListener = l;
        mPosition = position;
    }

    public NameClickable(ISpanClick l, int position, int color) {
        mListener = l;
        mPosition = position;
        mcolor = color;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(mPosition);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (mcolor != -1) {
            // mcolor is resolved as a colour resource id through the application context, not used
            // as a raw colour value.
            int TA_COUNT_TEXT_COLOR = MyApplication.getContext().getResources().getColor(
                    mcolor);
            ds.setColor(TA_COUNT_TEXT_COLOR);
        } else {
            int TA_COUNT_TEXT_COLOR = MyApplication.getContext().getResources().getColor(
                    R.color.bbzx_ta_text_color_blue);
            ds.setColor(TA_COUNT_TEXT_COLOR);
        }
        ds.setUnderlineText(false); // 去除超链接的下划线
        ds.clearShadowLayer();
    }
}
