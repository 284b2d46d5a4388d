/*
 * Wires the views of HasPassActivity from its layout. bind looks up each required view by id and
 * casts it into the matching field of the target. For the three clickable views, it also attaches
 * a debouncing listener that forwards to target.onClick. unbind nulls the same nine fields, so
 * bind must have run before the activity reads any of them.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class HasPassActivity$$ViewBinder<T extends HasPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from source, so
    // every id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.zhengzhoubank_tv, "field 'zhengzhoubankTv' and method 'onClick'");
    target.zhengzhoubankTv = finder.castView(view, R.id.zhengzhoubank_tv, "field 'zhengzhoubankTv'");
    // The debouncing listener drops repeat clicks that come in quick succession, so onClick runs
    // once per tap. The same wrapper is used for checkDateWayLl and checkDateTv below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_date_way_tv, "field 'checkDateWayTv'");
    target.checkDateWayTv = finder.castView(view, R.id.check_date_way_tv, "field 'checkDateWayTv'");
    view = finder.findRequiredView(source, R.id.check_date_way_ll, "field 'checkDateWayLl' and method 'onClick'");
    target.checkDateWayLl = finder.castView(view, R.id.check_date_way_ll, "field 'checkDateWayLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.date_tv, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.date_tv, "field 'dateTv'");
    view = finder.findRequiredView(source, R.id.check_date_tv, "field 'checkDateTv' and method 'onClick'");
    target.checkDateTv = finder.castView(view, R.id.check_date_tv, "field 'checkDateTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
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
   * Clears every field set in bind. The click listeners stay on the views themselves, because only
   * the target's references are dropped here.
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
