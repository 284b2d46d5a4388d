/*
 * Builds its whole view tree in code: a white rounded card holding a title, body text and a
 * button, placed in a full-screen FrameLayout that the popup shows over a half-transparent black
 * background. Callers set the texts with setTitle and setContent, then call showWindow, which
 * centres the popup over the window of the anchor given at construction. The button and the
 * surrounding layout both call dismiss.
 */
package com.seldevex.assistant.window;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Explanation popup: a card with a title, a text and a "got it" button, centred over a dimmed
 * screen. The button, a tap outside the card or the back key closes it.
 */
public class AuditExplainWindow extends PopupWindow {

    private View anchor;
    private TextView titleTv;
    private TextView contentTv;

    public AuditExplainWindow(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
        // Sizes below are in dp turned into pixels: at density 2, 20 dp gives 40 px.
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is smaller because the button carries its own 10 dp vertical padding.
        card.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (8 * dp));
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(0xFFFFFFFF);
        cardBg.setCornerRadius(8 * dp);
        card.setBackgroundDrawable(cardBg);
        // Taps on the card itself must not reach the backdrop, which closes the window.
        card.setClickable(true);

        titleTv = new TextView(context);
        titleTv.setTextSize(17);
        titleTv.setTextColor(0xFF333333);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        titleTv.setGravity(Gravity.CENTER);
        card.addView(titleTv);

        contentTv = new TextView(context);
        contentTv.setTextSize(14);
        contentTv.setTextColor(0xFF666666);
        contentTv.setLineSpacing(4 * dp, 1f);
        contentTv.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        card.addView(contentTv);

        TextView knowBtn = new TextView(context);
        knowBtn.setText("我知道了");
        knowBtn.setTextSize(16);
        knowBtn.setTextColor(0xFF1E88E5);
        knowBtn.setGravity(Gravity.CENTER);
        knowBtn.setPadding(0, (int) (10 * dp), 0, (int) (10 * dp));
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        card.addView(knowBtn);

        // The root fills the popup, so every tap outside the card lands on it.
        FrameLayout root = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The card is as wide as the screen less 36 dp on each side, and as tall as its content.
        lp.leftMargin = lp.rightMargin = (int) (36 * dp);
        root.addView(card, lp);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(root);
        // Full width and height let the dimmed background cover the whole screen.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Focusable lets the popup take key events, which is how the back key closes it.
        setFocusable(true);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void showWindow() {
        // The anchor only supplies the window the popup is shown over; offsets are zero, so the
        // popup is centred.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
