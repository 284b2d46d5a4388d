/*
 * Row of five star images built in the constructor. Tapping the nth star fills stars 1 to n,
 * records n and reports it to the listener. The count starts at 0 with every star empty, and taps
 * are the only way to change it.
 */
package com.seldevex.assistant.view.MyRatingBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五星评分：点第 i 颗星选中 1..i 颗，选中数变化时通知 OnRatingChangeListener。
 */
public class MyRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private int countSelected;
    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Copied into a final local so each click listener keeps its own star number, 1 for
            // the first star through 5 for the last.
            final int count = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setImageResource(android.R.drawable.star_big_off);
            stars[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(count);
                }
            });
            addView(stars[i]);
        }
    }

    /**
     * For count 3, stars 0, 1 and 2 turn on and stars 3 and 4 turn off; the listener is called
     * even when count equals the previous value.
     */
    private void select(int count) {
        countSelected = count;
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setImageResource(i < count ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        }
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onChange(count);
        }
    }

    public int getCountSelected() {
        return countSelected;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public interface OnRatingChangeListener {
        void onChange(int countSelected);
    }
}
