/*
 * Connects the two view fields of MineHasEntranceActivity to views in its inflated layout and
 * clears them again. bind looks up each view by id with findRequiredView and casts it to the
 * field's type. unbind sets both fields to null, and the activity's HTTP callbacks check for that
 * null to skip work on a destroyed screen.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class MineHasEntranceActivity$$ViewBinder<T extends com.seldevex.assistant.activity.MineHasEntranceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    target.pulltorefreshListview = finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
  }

  @Override
  public void unbind(T target) {
    target.pulltorefreshListview = null;
    target.emptyTv = null;
  }
}
