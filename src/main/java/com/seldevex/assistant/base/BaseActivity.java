package com.seldevex.assistant.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.seldevex.assistant.rongyun.RongCloudEvent;

/**
 * Base of the app's screens: onCreate sets the layout from getContentView, then calls onBindView
 * and initData in that order. Subclasses do their own binding, EventBus and analytics calls.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        onBindView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongCloudEvent.activity = this;
    }

    public abstract int getContentView();

    public abstract void onBindView();

    public abstract void initData();
}
