/*
 * Looks up the three views that VipFunctionActivity declares with @Bind and casts each into its
 * field. findRequiredView rejects a missing id. unbind nulls the same three fields so the activity
 * stops holding the views.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.view.FullListView;

public class VipFunctionActivity$$ViewBinder<T extends com.seldevex.assistant.activity.VipFunctionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is filled in two steps: first the view is found by its id, then it is cast to the
   * field's type. The field name string is used in the error message when a lookup fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvVip, "field 'lvVip'");
    target.lvVip = finder.castView(view, R.id.lvVip, "field 'lvVip'");
    view = finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefresh_scrollview'");
    target.pulltorefresh_scrollview = finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefresh_scrollview'");
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
  }

  /**
   * Clears the same three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.lvVip = null;
    target.pulltorefresh_scrollview = null;
    target.baseTitleBar = null;
  }
}
