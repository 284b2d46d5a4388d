/*
 * Connects SelectPushTimeActivity's nine bound fields to views in the given source, and sends
 * clicks on three of them to the activity's onClick. Each id is looked up with findRequiredView,
 * which fails with the quoted field description if the layout lacks it, and the view is cast to
 * the field's type. unbind clears the same nine fields.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SelectPushTimeActivity$$ViewBinder<T extends com.seldevex.assistant.activity.SelectPushTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // The back button, the save button and the push-time row share onClick, which tells them apart
    // by view id. The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.save_tv, "field 'saveTv' and method 'onClick'");
    target.saveTv = finder.castView(view, R.id.save_tv, "field 'saveTv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_rl, "field 'titleRl'");
    target.titleRl = finder.castView(view, R.id.title_rl, "field 'titleRl'");
    // The calendar picker is only stored here; the activity sets itself as the picker's controller
    // after binding.
    view = finder.findRequiredView(source, R.id.pickerView, "field 'pickerView'");
    target.pickerView = finder.castView(view, R.id.pickerView, "field 'pickerView'");
    view = finder.findRequiredView(source, R.id.selectday_num_tv, "field 'selectdayNumTv'");
    target.selectdayNumTv = finder.castView(view, R.id.selectday_num_tv, "field 'selectdayNumTv'");
    view = finder.findRequiredView(source, R.id.gather_address, "field 'gatherAddress'");
    target.gatherAddress = finder.castView(view, R.id.gather_address, "field 'gatherAddress'");
    view = finder.findRequiredView(source, R.id.push_time_tv, "field 'pushTimeTv'");
    target.pushTimeTv = finder.castView(view, R.id.push_time_tv, "field 'pushTimeTv'");
    view = finder.findRequiredView(source, R.id.push_time_rl, "field 'pushTimeRl' and method 'onClick'");
    target.pushTimeRl = finder.castView(view, R.id.push_time_rl, "field 'pushTimeRl'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Every field set in bind is nulled here, so the activity does not keep the old views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.bbzxTaBack = null;
    target.titleTv = null;
    target.saveTv = null;
    target.titleRl = null;
    target.pickerView = null;
    target.selectdayNumTv = null;
    target.gatherAddress = null;
    target.pushTimeTv = null;
    target.pushTimeRl = null;
  }
}
