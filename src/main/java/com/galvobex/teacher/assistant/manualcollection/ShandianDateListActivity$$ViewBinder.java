/*
 * Connects the five view fields of a ShandianDateListActivity to views in its layout by resource
 * id, and clears them again on unbind. Each lookup is required, so the layout must hold every one
 * of these ids; castView then converts the found view to the field's declared type.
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

public class ShandianDateListActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.manualcollection.ShandianDateListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the object the finder searches, here the activity. Each lookup comes before its
   * cast, because castView works on the view just found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = finder.findRequiredView(source, R.id.refreshListView, "field 'refreshListView'");
    target.refreshListView = finder.castView(view, R.id.refreshListView, "field 'refreshListView'");
    view = finder.findRequiredView(source, R.id.empty_iv, "field 'emptyIv'");
    target.emptyIv = finder.castView(view, R.id.empty_iv, "field 'emptyIv'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
    view = finder.findRequiredView(source, R.id.empty_rl, "field 'emptyRl'");
    target.emptyRl = finder.castView(view, R.id.empty_rl, "field 'emptyRl'");
  }

  /**
   * Nulls the same five fields that bind set, so the activity keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.baseTitleBar = null;
    target.refreshListView = null;
    target.emptyIv = null;
    target.emptyTv = null;
    target.emptyRl = null;
  }
}
