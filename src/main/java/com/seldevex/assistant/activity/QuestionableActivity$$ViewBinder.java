/*
 * Assigns each of the seven @Bind fields of QuestionableActivity from the view that has its
 * resource id, and sets them all back to null on unbind.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class QuestionableActivity$$ViewBinder<T extends QuestionableActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView looks up the id in source and uses the quoted field
   * description when the view is missing. castView then converts the view to the field's declared
   * type, so a layout whose view type does not match the field fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zhengzhoubank_tv, "field 'zhengzhoubankTv'");
    target.zhengzhoubankTv = finder.castView(view, R.id.zhengzhoubank_tv, "field 'zhengzhoubankTv'");
    view = finder.findRequiredView(source, R.id.check_date_way_tv, "field 'checkDateWayTv'");
    target.checkDateWayTv = finder.castView(view, R.id.check_date_way_tv, "field 'checkDateWayTv'");
    view = finder.findRequiredView(source, R.id.check_date_way_ll, "field 'checkDateWayLl'");
    target.checkDateWayLl = finder.castView(view, R.id.check_date_way_ll, "field 'checkDateWayLl'");
    view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.num_tv, "field 'numTv'");
    view = finder.findRequiredView(source, R.id.money_tv, "field 'moneyTv'");
    target.moneyTv = finder.castView(view, R.id.money_tv, "field 'moneyTv'");
    view = finder.findRequiredView(source, R.id.money_bottom_tv, "field 'money_bottom_tv'");
    target.money_bottom_tv = finder.castView(view, R.id.money_bottom_tv, "field 'money_bottom_tv'");
    view = finder.findRequiredView(source, R.id.num_bottom_tv, "field 'num_bottom_tv'");
    target.num_bottom_tv = finder.castView(view, R.id.num_bottom_tv, "field 'num_bottom_tv'");
  }

  /**
   * Nulls every bound field so the activity no longer keeps references to the views. It must list
   * the same fields that bind assigns.
   */
  @Override public void unbind(T target) {
    target.zhengzhoubankTv = null;
    target.checkDateWayTv = null;
    target.checkDateWayLl = null;
    target.numTv = null;
    target.moneyTv = null;
    target.money_bottom_tv = null;
    target.num_bottom_tv = null;
  }
}
