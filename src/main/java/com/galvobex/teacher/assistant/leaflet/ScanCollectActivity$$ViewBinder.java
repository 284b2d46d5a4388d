/*
 * Connects the four view fields of ScanCollectActivity to views in the layout by id and lets them
 * go again. bind looks up each id as a required view, passing a description that names the target
 * field, then casts the view to that field's type. unbind sets the same four fields back to null
 * so the activity no longer refers to its views.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ScanCollectActivity$$ViewBinder<T extends ScanCollectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_rl, "field 'emptyRl'");
    target.emptyRl = finder.castView(view, R.id.empty_rl, "field 'emptyRl'");
    view = finder.findRequiredView(source, R.id.bardesTv, "field 'bardesTv'");
    target.bardesTv = finder.castView(view, R.id.bardesTv, "field 'bardesTv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.emptyRl = null;
    target.bardesTv = null;
    target.title_tv = null;
  }
}
