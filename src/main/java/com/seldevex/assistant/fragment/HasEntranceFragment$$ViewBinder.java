/*
 * Binds HasEntranceFragment's pull-to-refresh list and empty-state text view by resource ID
 * through ButterKnife's Finder, casting each to its field type. unbind nulls both fields again.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HasEntranceFragment$$ViewBinder<T extends HasEntranceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    target.pulltorefreshListview = finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    // The layout must contain the resource ID empty_tv; emptyTv is only the field name used in
    // messages.
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
  }

  @Override
  public void unbind(T target) {
    target.pulltorefreshListview = null;
    target.emptyTv = null;
  }
}
