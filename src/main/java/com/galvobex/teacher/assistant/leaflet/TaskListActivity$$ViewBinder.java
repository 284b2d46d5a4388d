/*
 * Connects TaskListActivity to its layout through ButterKnife. bind looks up the pull-to-refresh
 * list, the empty-state container and the back button by resource id and stores each one, cast to
 * its widget type, in the activity's fields. unbind clears the same three fields.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TaskListActivity$$ViewBinder<T extends TaskListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (PullToRefreshListView) finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_rl, "field 'emptyRl'");
    target.emptyRl = (RelativeLayout) finder.castView(view, R.id.empty_rl, "field 'emptyRl'");
    // Only the back view is stored here; the activity attaches its click listener itself in
    // onCreate.
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzx_ta_back'");
    target.bbzx_ta_back = (LinearLayout) finder.castView(view, R.id.bbzx_ta_back, "field 'bbzx_ta_back'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.emptyRl = null;
    target.bbzx_ta_back = null;
  }
}
