/*
 * Binds five views of a HistoryTastActivity to its fields by resource id and clears them again.
 * bind looks up each required view in the source, casts it to the field's declared type and
 * assigns it to the target. unbind sets the same five fields back to null, so the activity stops
 * holding references to those views.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HistoryTastActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.manualcollection.HistoryTastActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the given field description when the id is
    // absent from the source, so every one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = (BaseTitleBar) finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = finder.findRequiredView(source, R.id.refreshListView, "field 'refreshListView'");
    target.refreshListView = (PullToRefreshListView) finder.castView(view, R.id.refreshListView, "field 'refreshListView'");
    view = finder.findRequiredView(source, R.id.empty_iv, "field 'emptyIv'");
    target.emptyIv = (ImageView) finder.castView(view, R.id.empty_iv, "field 'emptyIv'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = (TextView) finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
    view = finder.findRequiredView(source, R.id.empty_rl, "field 'emptyRl'");
    target.emptyRl = (RelativeLayout) finder.castView(view, R.id.empty_rl, "field 'emptyRl'");
  }

  /**
   * Nulls exactly the fields that bind assigned, in the same order; any field added to bind needs
   * a matching line here.
   */
  @Override public void unbind(T target) {
    target.baseTitleBar = null;
    target.refreshListView = null;
    target.emptyIv = null;
    target.emptyTv = null;
    target.emptyRl = null;
  }
}
