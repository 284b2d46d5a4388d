/*
 * Fills the list, empty-state text and content layout fields of a ShandianFWZFragment from its
 * inflated layout, and the finder fails on any missing id. Unbind nulls all three fields so the
 * fragment's HTTP callbacks can tell the view is gone.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ShandianFWZFragment$$ViewBinder<T extends ShandianFWZFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    target.pulltorefreshListview = finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.rlContent, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rlContent, "field 'rlContent'");
  }

  /**
   * ButterKnife.unbind calls this from the fragment's onDestroyView.
   */
  @Override public void unbind(T target) {
    target.pulltorefreshListview = null;
    target.tvEmpty = null;
    target.rlContent = null;
  }
}
