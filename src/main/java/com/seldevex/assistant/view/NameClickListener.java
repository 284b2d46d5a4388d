package com.seldevex.assistant.view;

import android.text.SpannableString;

/**
 * Pairs a styled user name with a user id as an ISpanClick handler, whose onClick receives the
 * span's position.
 */
public class NameClickListener implements ISpanClick {

    private SpannableString userName;
    private String userId;

    public NameClickListener(SpannableString userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }

    @Override
    public void onClick(int position) {
    }

}
