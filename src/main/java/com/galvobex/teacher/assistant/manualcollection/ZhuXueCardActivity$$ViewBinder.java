/*
 * Copies the three views of the ZhuXueCardActivity layout into its fields, and clears them again.
 * bind looks up each view by id in the given source, casts it to the field's type and stores it.
 * unbind sets the same three fields back to null.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ZhuXueCardActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.manualcollection.ZhuXueCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The string passed with each id names the field in any
    // error the finder raises.
    View view;
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = (BaseTitleBar) finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = finder.findRequiredView(source, R.id.tvAdd, "field 'tvAdd'");
    target.tvAdd = (TextView) finder.castView(view, R.id.tvAdd, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    target.pulltorefreshScrollview = (PullToRefreshScrollView) finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
  }

  @Override
  public void unbind(T target) {
    target.baseTitleBar = null;
    target.tvAdd = null;
    target.pulltorefreshScrollview = null;
  }
}
