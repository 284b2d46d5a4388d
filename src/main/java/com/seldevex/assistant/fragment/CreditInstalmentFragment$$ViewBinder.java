/*
 * Connects the views of an inflated layout to the fields of a CreditInstalmentFragment and later
 * lets them go. bind looks up each view by its resource id in the given source, casts it to the
 * field's declared type and stores it on the target; unbind sets the same fields back to null. The
 * fields have to be visible to this class from the same package, and bind must run before the
 * fragment reads any of them.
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
 * The type parameter lets the same binder fill the fields of the fragment or of any subclass of
 * it.
 */
public class CreditInstalmentFragment$$ViewBinder<T extends com.seldevex.assistant.fragment.CreditInstalmentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks one of these ids stops
   * binding with an exception naming the field from the quoted description. castView fails with
   * that same description when a view has another type, for example if receivable_money_ll were
   * not a LinearLayout. Here the source is the root view that the fragment passes to
   * ButterKnife.bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each cast result goes straight into its field.
    View view;
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    target.pulltorefreshListview = (PullToRefreshListView) finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.receivable_money_tv, "field 'receivable_money_tv'");
    target.receivable_money_tv = (TextView) finder.castView(view, R.id.receivable_money_tv, "field 'receivable_money_tv'");
    view = finder.findRequiredView(source, R.id.receivable_money, "field 'receivable_money'");
    target.receivable_money = (TextView) finder.castView(view, R.id.receivable_money, "field 'receivable_money'");
    view = finder.findRequiredView(source, R.id.receivable_money_ll, "field 'receivable_money_ll'");
    target.receivable_money_ll = (LinearLayout) finder.castView(view, R.id.receivable_money_ll, "field 'receivable_money_ll'");
    view = finder.findRequiredView(source, R.id.uncollected_monty_tv, "field 'uncollected_monty_tv'");
    target.uncollected_monty_tv = (TextView) finder.castView(view, R.id.uncollected_monty_tv, "field 'uncollected_monty_tv'");
    view = finder.findRequiredView(source, R.id.uncollected_monty, "field 'uncollected_monty'");
    target.uncollected_monty = (TextView) finder.castView(view, R.id.uncollected_monty, "field 'uncollected_monty'");
    view = finder.findRequiredView(source, R.id.uncollected_monty_ll, "field 'uncollected_monty_ll'");
    target.uncollected_monty_ll = (LinearLayout) finder.castView(view, R.id.uncollected_monty_ll, "field 'uncollected_monty_ll'");
    view = finder.findRequiredView(source, R.id.settlement_yuan_tv, "field 'settlement_yuan_tv'");
    target.settlement_yuan_tv = (TextView) finder.castView(view, R.id.settlement_yuan_tv, "field 'settlement_yuan_tv'");
    view = finder.findRequiredView(source, R.id.rlContent, "field 'rlContent'");
    target.rlContent = (RelativeLayout) finder.castView(view, R.id.rlContent, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (TextView) finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.totalrealamount_tv, "field 'totalrealamount_tv'");
    target.totalrealamount_tv = (TextView) finder.castView(view, R.id.totalrealamount_tv, "field 'totalrealamount_tv'");
    view = finder.findRequiredView(source, R.id.settlement_detail_ll, "field 'settlement_detail_ll'");
    target.settlement_detail_ll = (LinearLayout) finder.castView(view, R.id.settlement_detail_ll, "field 'settlement_detail_ll'");
    view = finder.findRequiredView(source, R.id.credit_instalment_ll, "field 'credit_instalment_ll'");
    target.credit_instalment_ll = (LinearLayout) finder.castView(view, R.id.credit_instalment_ll, "field 'credit_instalment_ll'");
    view = finder.findRequiredView(source, R.id.settlement_question_ll, "field 'settlement_question_ll'");
    target.settlement_question_ll = (LinearLayout) finder.castView(view, R.id.settlement_question_ll, "field 'settlement_question_ll'");
  }

  /**
   * Clears exactly the fields that bind filled, so after this call the fragment no longer holds
   * these views and any later use of them sees null.
   */
  @Override public void unbind(T target) {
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
    target.settlement_question_ll = null;
  }
}
