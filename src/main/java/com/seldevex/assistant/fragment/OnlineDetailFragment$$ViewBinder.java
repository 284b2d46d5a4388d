/*
 * Wires OnlineDetailFragment's view fields to the views of an inflated layout through
 * ButterKnife's Finder, and clears them again. bind looks up each of the fifteen ids in source and
 * casts the found view to the type of its field. unbind sets the same fifteen fields back to null.
 * The two methods must stay in step: a field set in bind but left out of unbind keeps its view
 * reachable after unbinding.
 */
package com.seldevex.assistant.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class OnlineDetailFragment$$ViewBinder<T extends com.seldevex.assistant.fragment.OnlineDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how an id is looked up in source, which may be a View or an Activity. Every
   * field is filled in this one pass.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, and each lookup is followed at once by the
    // cast into its target field, so the order of the pairs does not matter.
    View view;
    // findRequiredView fails with an error naming the quoted field when the layout lacks the id.
    // Every one of these views must therefore exist in the layout; none is optional.
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    // castView converts the view to the field's declared type, here PullToRefreshListView. The
    // quoted description is what appears in the error if the cast fails.
    target.pulltorefreshListview = finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.receivable_money_tv, "field 'receivable_money_tv'");
    target.receivable_money_tv = finder.castView(view, R.id.receivable_money_tv, "field 'receivable_money_tv'");
    view = finder.findRequiredView(source, R.id.receivable_money, "field 'receivable_money'");
    target.receivable_money = finder.castView(view, R.id.receivable_money, "field 'receivable_money'");
    view = finder.findRequiredView(source, R.id.receivable_money_ll, "field 'receivable_money_ll'");
    target.receivable_money_ll = finder.castView(view, R.id.receivable_money_ll, "field 'receivable_money_ll'");
    view = finder.findRequiredView(source, R.id.uncollected_monty_tv, "field 'uncollected_monty_tv'");
    target.uncollected_monty_tv = finder.castView(view, R.id.uncollected_monty_tv, "field 'uncollected_monty_tv'");
    view = finder.findRequiredView(source, R.id.uncollected_monty, "field 'uncollected_monty'");
    target.uncollected_monty = finder.castView(view, R.id.uncollected_monty, "field 'uncollected_monty'");
    view = finder.findRequiredView(source, R.id.uncollected_monty_ll, "field 'uncollected_monty_ll'");
    target.uncollected_monty_ll = finder.castView(view, R.id.uncollected_monty_ll, "field 'uncollected_monty_ll'");
    view = finder.findRequiredView(source, R.id.settlement_yuan_tv, "field 'settlement_yuan_tv'");
    target.settlement_yuan_tv = finder.castView(view, R.id.settlement_yuan_tv, "field 'settlement_yuan_tv'");
    view = finder.findRequiredView(source, R.id.rlContent, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rlContent, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.totalrealamount_tv, "field 'totalrealamount_tv'");
    target.totalrealamount_tv = finder.castView(view, R.id.totalrealamount_tv, "field 'totalrealamount_tv'");
    view = finder.findRequiredView(source, R.id.settlement_detail_ll, "field 'settlement_detail_ll'");
    target.settlement_detail_ll = finder.castView(view, R.id.settlement_detail_ll, "field 'settlement_detail_ll'");
    view = finder.findRequiredView(source, R.id.credit_instalment_ll, "field 'credit_instalment_ll'");
    target.credit_instalment_ll = finder.castView(view, R.id.credit_instalment_ll, "field 'credit_instalment_ll'");
    view = finder.findRequiredView(source, R.id.settlement_question_ll, "field 'settlement_question_ll'");
    target.settlement_question_ll = finder.castView(view, R.id.settlement_question_ll, "field 'settlement_question_ll'");
  }

  /**
   * Clears every reference that bind set, so the target stops holding views from the old layout.
   * Any later use of these fields sees null until bind runs again.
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
    target.settlement_question_ll = null;
  }
}
