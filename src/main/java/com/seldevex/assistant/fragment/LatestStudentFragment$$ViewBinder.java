/*
 * Binds the fragment's pull-to-refresh list and empty-text view from its layout, and fails if
 * either id is absent. On unbind it sets both fields to null, so the fragment can tell from a null
 * check that its view is gone.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LatestStudentFragment$$ViewBinder<T extends LatestStudentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    target.pulltorefreshListview = finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
  }

  /**
   * ButterKnife.unbind, called in the fragment's onDestroyView, runs this.
   */
  @Override public void unbind(T target) {
    target.pulltorefreshListview = null;
    target.emptyTv = null;
  }
}
