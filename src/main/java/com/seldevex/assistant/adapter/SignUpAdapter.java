package com.seldevex.assistant.adapter;

import android.content.Context;

import com.seldevex.assistant.domain.SignUpItem;

import java.util.List;

/**
 * Rows of the sign-up fields a sign-up form asks for: the same checklist rows as the collect-info
 * form's. Toggling is done by the screen's item click.
 */
public class SignUpAdapter extends CollectInfoAdapter {

    public SignUpAdapter(Context context, List<SignUpItem> mData) {
        super(context, mData);
    }
}
