/*
 * Binds the list, empty-state text and title views of MineReturnVisitActivity by id from its
 * inflated layout, casting each to its field type. On unbind it sets all three to null, and the
 * activity's HTTP callbacks treat a null emptyTv as a destroyed screen.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class MineReturnVisitActivity$$ViewBinder<T extends com.seldevex.assistant.activity.MineReturnVisitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    target.pulltorefreshListview = finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.bbzx_ta_title, "field 'titleTv'");
  }

  @Override
  public void unbind(T target) {
    target.pulltorefreshListview = null;
    target.emptyTv = null;
    target.titleTv = null;
  }
}
