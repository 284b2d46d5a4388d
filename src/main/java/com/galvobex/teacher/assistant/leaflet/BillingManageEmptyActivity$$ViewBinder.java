/*
 * Binds the views of BillingManageEmptyActivity for ButterKnife. bind looks up each view by id in
 * source and casts it into the matching activity field. For tvStop, btnSubmit, tvWeiXin and
 * tvDownLoad it also attaches a debounced click listener that forwards to target.onClick. unbind
 * sets every one of those fields back to null. ButterKnife.bind(this) in the activity's onBindView
 * is what reaches this class, so the fields are only usable after that call.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

/**
 * The type bound T lets the same binder serve subclasses of the activity, and the fields are
 * reached directly on target, so they must not be private.
 */
public class BillingManageEmptyActivity$$ViewBinder<T extends BillingManageEmptyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout has no view with this id. The quoted description
        // is used only to name the field in that error.
        view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
        // castView casts to the declared field type and reports a mismatch using the same
        // description, so a layout that changes a view's class fails here.
        target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
        view = finder.findRequiredView(source, R.id.tvTaskName, "field 'tvTaskName'");
        target.tvTaskName = finder.castView(view, R.id.tvTaskName, "field 'tvTaskName'");
        view = finder.findRequiredView(source, R.id.tvMonitorBill, "field 'tvMonitorBill'");
        target.tvMonitorBill = finder.castView(view, R.id.tvMonitorBill, "field 'tvMonitorBill'");
        view = finder.findRequiredView(source, R.id.etTaskName, "field 'etTaskName'");
        target.etTaskName = finder.castView(view, R.id.etTaskName, "field 'etTaskName'");
        view = finder.findRequiredView(source, R.id.tvBillTime, "field 'tvBillTime'");
        target.tvBillTime = finder.castView(view, R.id.tvBillTime, "field 'tvBillTime'");
        view = finder.findRequiredView(source, R.id.rlMonitorExpand, "field 'rlMonitorExpand'");
        target.rlMonitorExpand = finder.castView(view, R.id.rlMonitorExpand, "field 'rlMonitorExpand'");
        view = finder.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
        target.viewDivider = finder.castView(view, R.id.viewDivider, "field 'viewDivider'");
        view = finder.findRequiredView(source, R.id.tvNum0, "field 'tvNum0'");
        target.tvNum0 = finder.castView(view, R.id.tvNum0, "field 'tvNum0'");
        view = finder.findRequiredView(source, R.id.tvNum1, "field 'tvNum1'");
        target.tvNum1 = finder.castView(view, R.id.tvNum1, "field 'tvNum1'");
        view = finder.findRequiredView(source, R.id.tvNum2, "field 'tvNum2'");
        target.tvNum2 = finder.castView(view, R.id.tvNum2, "field 'tvNum2'");
        view = finder.findRequiredView(source, R.id.tvNum3, "field 'tvNum3'");
        target.tvNum3 = finder.castView(view, R.id.tvNum3, "field 'tvNum3'");
        view = finder.findRequiredView(source, R.id.tvNum4, "field 'tvNum4'");
        target.tvNum4 = finder.castView(view, R.id.tvNum4, "field 'tvNum4'");
        view = finder.findRequiredView(source, R.id.tvNum5, "field 'tvNum5'");
        target.tvNum5 = finder.castView(view, R.id.tvNum5, "field 'tvNum5'");
        view = finder.findRequiredView(source, R.id.tvTaskRemind, "field 'tvTaskRemind'");
        target.tvTaskRemind = finder.castView(view, R.id.tvTaskRemind, "field 'tvTaskRemind'");
        // The description names both the field and onClick, so a missing view is reported against
        // both bindings.
        view = finder.findRequiredView(source, R.id.tvStop, "field 'tvStop' and method 'onClick'");
        target.tvStop = finder.castView(view, R.id.tvStop, "field 'tvStop'");
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, which keeps a quick double tap from calling onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tvShareRemind, "field 'tvShareRemind'");
        target.tvShareRemind = finder.castView(view, R.id.tvShareRemind, "field 'tvShareRemind'");
        // Of the four wired views, btnSubmit is the only id that the activity's onClick acts on;
        // it leads to saveData.
        view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
        target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tvWeiXin, "field 'tvWeiXin' and method 'onClick'");
        target.tvWeiXin = finder.castView(view, R.id.tvWeiXin, "field 'tvWeiXin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tvDownLoad, "field 'tvDownLoad' and method 'onClick'");
        target.tvDownLoad = finder.castView(view, R.id.tvDownLoad, "field 'tvDownLoad'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.llShare, "field 'llShare'");
        target.llShare = finder.castView(view, R.id.llShare, "field 'llShare'");
    }

    /**
     * Clears each reference that bind assigned. Listeners already set on the views stay attached
     * to those views.
     */
    @Override
    public void unbind(T target) {
        target.baseTitleBar = null;
        target.tvTaskName = null;
        target.tvMonitorBill = null;
        target.etTaskName = null;
        target.tvBillTime = null;
        target.rlMonitorExpand = null;
        target.viewDivider = null;
        target.tvNum0 = null;
        target.tvNum1 = null;
        target.tvNum2 = null;
        target.tvNum3 = null;
        target.tvNum4 = null;
        target.tvNum5 = null;
        target.tvTaskRemind = null;
        target.tvStop = null;
        target.tvShareRemind = null;
        target.btnSubmit = null;
        target.tvWeiXin = null;
        target.tvDownLoad = null;
        target.llShare = null;
    }
}
