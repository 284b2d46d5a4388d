/*
 * Binds the pull-to-refresh list and the empty-state text from an inflated layout into a
 * HasPayFeesFragment's fields, and clears both on unbind.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HasPayFeesFragment$$ViewBinder<T extends com.seldevex.assistant.fragment.HasPayFeesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    target.pulltorefreshListview = (PullToRefreshListView) finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = (TextView) finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
  }

  @Override
  public void unbind(T target) {
    target.pulltorefreshListview = null;
    target.emptyTv = null;
  }
}
