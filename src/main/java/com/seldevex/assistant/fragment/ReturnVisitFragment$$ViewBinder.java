/*
 * Copies the pull-to-refresh list and the empty-state text view from an inflated
 * ReturnVisitFragment layout into the fragment's package-visible fields. The finder fails if
 * either id is absent. Unbind nulls both fields so the fragment's callbacks can tell that the view
 * is gone.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ReturnVisitFragment$$ViewBinder<T extends ReturnVisitFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    target.pulltorefreshListview = finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
  }

  @Override public void unbind(T target) {
    target.pulltorefreshListview = null;
    target.emptyTv = null;
  }
}
