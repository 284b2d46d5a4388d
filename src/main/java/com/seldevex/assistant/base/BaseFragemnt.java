package com.seldevex.assistant.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab and page fragments: onCreateView inflates getContentView, then calls
 * onBindView with the new view and initData.
 */
public abstract class BaseFragemnt extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        onBindView(view);
        initData();
        return view;
    }

    public abstract int getContentView();

    public abstract void onBindView(View view);

    public abstract void initData();
}
