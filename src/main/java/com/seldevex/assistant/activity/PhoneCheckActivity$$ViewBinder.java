/*
 * Connects PhoneCheckActivity's annotated view fields to its layout. bind looks up each view by id
 * in source, casts it to the field's type and stores it on the target, and unbind sets the same
 * nine fields back to null. Three of the views also get a click listener that forwards to the
 * target's onClick, so one method handles all three by switching on the view id.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class PhoneCheckActivity$$ViewBinder<T extends PhoneCheckActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description if an id is missing, so every id
   * listed here must exist in the view source passed in.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zhengzhoubank_tv, "field 'zhengzhoubankTv' and method 'onClick'");
    target.zhengzhoubankTv = finder.castView(view, R.id.zhengzhoubank_tv, "field 'zhengzhoubankTv'");
    // DebouncingOnClickListener ignores a click that follows too closely on the previous one, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.check_date_way_tv, "field 'checkDateWayTv'");
    target.checkDateWayTv = finder.castView(view, R.id.check_date_way_tv, "field 'checkDateWayTv'");
    view = finder.findRequiredView(source, R.id.check_date_way_ll, "field 'checkDateWayLl' and method 'onClick'");
    target.checkDateWayLl = finder.castView(view, R.id.check_date_way_ll, "field 'checkDateWayLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.date_tv, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.date_tv, "field 'dateTv'");
    view = finder.findRequiredView(source, R.id.check_date_tv, "field 'checkDateTv' and method 'onClick'");
    target.checkDateTv = finder.castView(view, R.id.check_date_tv, "field 'checkDateTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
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
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.zhengzhoubankTv = null;
    target.checkDateWayTv = null;
    target.checkDateWayLl = null;
    target.dateTv = null;
    target.checkDateTv = null;
    target.numTv = null;
    target.moneyTv = null;
    target.money_bottom_tv = null;
    target.num_bottom_tv = null;
  }
}
