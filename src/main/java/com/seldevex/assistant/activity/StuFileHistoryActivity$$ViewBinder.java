/*
 * Connects StuFileHistoryActivity's list and empty-state views to its fields and its back button
 * to onClick, and clears the view fields again on unbind.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StuFileHistoryActivity$$ViewBinder<T extends StuFileHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout lacking one of these ids fails at bind time instead
        // of leaving a null field.
        view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
        target.pulltorefreshListview = finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
        view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
        target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
        view = finder.findRequiredView(source, R.id.bbzx_ta_back, "method 'onClick'");
        // The debouncing listener drops rapid repeat taps before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the two bound fields are nulled; the click listener stays on the view.
        target.pulltorefreshListview = null;
        target.emptyTv = null;
    }
}
