/*
 * Connects ScanTimesActivity to its layout through ButterKnife. bind looks up the list, the
 * empty-state container and the summary text view by resource id, and stores each one, cast to its
 * widget type, in the matching activity field. unbind clears the same three fields.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ScanTimesActivity$$ViewBinder<T extends ScanTimesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the source,
    // so the layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (PullToRefreshListView) finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_rl, "field 'emptyRl'");
    target.emptyRl = (RelativeLayout) finder.castView(view, R.id.empty_rl, "field 'emptyRl'");
    view = finder.findRequiredView(source, R.id.bardesTv, "field 'bardesTv'");
    target.bardesTv = (TextView) finder.castView(view, R.id.bardesTv, "field 'bardesTv'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.emptyRl = null;
    target.bardesTv = null;
  }
}
