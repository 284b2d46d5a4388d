/*
 * Connects fifteen view fields of the credit fragment to views in an inflated layout, and later
 * releases them. bind looks up each layout id in the source through the finder, casts the result
 * to the field's widget type and assigns it to the target. unbind sets the same fields back to
 * null. The fragment's code can read these fields only after bind and before unbind.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The bound T lets one binder serve the fragment and any subclass, because it only writes fields
 * declared on the fragment.
 */
public class OnlineCreditFragment$$ViewBinder<T extends OnlineCreditFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Every lookup uses findRequiredView, so a layout missing any of these ids makes binding
        // fail at once instead of leaving a null field. The quoted field text names that field in
        // the error.
        View view = (View) finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
        // castView does the cast to the field's type, so an id that points at a different widget
        // class fails here with the same field text, not later in fragment code.
        target.pulltorefreshListview = (PullToRefreshListView) finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
        View view2 = (View) finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
        target.tvEmpty = (TextView) finder.castView(view2, R.id.tvEmpty, "field 'tvEmpty'");
        View view3 = (View) finder.findRequiredView(source, R.id.receivable_money_tv, "field 'receivable_money_tv'");
        target.receivable_money_tv = (TextView) finder.castView(view3, R.id.receivable_money_tv, "field 'receivable_money_tv'");
        View view4 = (View) finder.findRequiredView(source, R.id.receivable_money, "field 'receivable_money'");
        target.receivable_money = (TextView) finder.castView(view4, R.id.receivable_money, "field 'receivable_money'");
        View view5 = (View) finder.findRequiredView(source, R.id.receivable_money_ll, "field 'receivable_money_ll'");
        target.receivable_money_ll = (LinearLayout) finder.castView(view5, R.id.receivable_money_ll, "field 'receivable_money_ll'");
        View view6 = (View) finder.findRequiredView(source, R.id.uncollected_monty_tv, "field 'uncollected_monty_tv'");
        target.uncollected_monty_tv = (TextView) finder.castView(view6, R.id.uncollected_monty_tv, "field 'uncollected_monty_tv'");
        View view7 = (View) finder.findRequiredView(source, R.id.uncollected_monty, "field 'uncollected_monty'");
        target.uncollected_monty = (TextView) finder.castView(view7, R.id.uncollected_monty, "field 'uncollected_monty'");
        View view8 = (View) finder.findRequiredView(source, R.id.uncollected_monty_ll, "field 'uncollected_monty_ll'");
        target.uncollected_monty_ll = (LinearLayout) finder.castView(view8, R.id.uncollected_monty_ll, "field 'uncollected_monty_ll'");
        View view9 = (View) finder.findRequiredView(source, R.id.settlement_yuan_tv, "field 'settlement_yuan_tv'");
        target.settlement_yuan_tv = (TextView) finder.castView(view9, R.id.settlement_yuan_tv, "field 'settlement_yuan_tv'");
        View view10 = (View) finder.findRequiredView(source, R.id.rlContent, "field 'rlContent'");
        target.rlContent = (RelativeLayout) finder.castView(view10, R.id.rlContent, "field 'rlContent'");
        View view11 = (View) finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
        target.tvRight = (TextView) finder.castView(view11, R.id.tvRight, "field 'tvRight'");
        View view12 = (View) finder.findRequiredView(source, R.id.totalrealamount_tv, "field 'totalrealamount_tv'");
        target.totalrealamount_tv = (TextView) finder.castView(view12, R.id.totalrealamount_tv, "field 'totalrealamount_tv'");
        View view13 = (View) finder.findRequiredView(source, R.id.settlement_detail_ll, "field 'settlement_detail_ll'");
        target.settlement_detail_ll = (LinearLayout) finder.castView(view13, R.id.settlement_detail_ll, "field 'settlement_detail_ll'");
        View view14 = (View) finder.findRequiredView(source, R.id.credit_instalment_ll, "field 'credit_instalment_ll'");
        target.credit_instalment_ll = (LinearLayout) finder.castView(view14, R.id.credit_instalment_ll, "field 'credit_instalment_ll'");
        View view15 = (View) finder.findRequiredView(source, R.id.settlement_question_ll, "field 'settlement_question_ll'");
        target.settlement_question_ll = (LinearLayout) finder.castView(view15, R.id.settlement_question_ll, "field 'settlement_question_ll'");
    }

    /**
     * Clears exactly the fields that bind set, which drops the fragment's references to the old
     * view tree; a field read after this returns null.
     */
    @Override
    public void unbind(T target) {
        target.pulltorefreshListview = null;
        target.tvEmpty = null;
        target.receivable_money_tv = null;
        target.receivable_money = null;
        target.receivable_money_ll = null;
        target.uncollected_monty_tv = null;
        target.uncollected_monty = null;
        target.uncollected_monty_ll = null;
        target.settlement_yuan_tv = null;
        target.rlContent = null;
        target.tvRight = null;
        target.totalrealamount_tv = null;
        target.settlement_detail_ll = null;
        target.credit_instalment_ll = null;
        // Keep this list matched to bind: a field bound there and not cleared here keeps its view
        // reachable after unbind.
        target.settlement_question_ll = null;
    }
}
