/*
 * Finds the title bar, pull-to-refresh list and empty-state views of EmployeeListActivity by
 * resource id and stores them into its fields. bind fails with the field's name if an id is
 * missing or has the wrong widget type, and unbind sets all five fields back to null.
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

public class EmployeeListActivity$$ViewBinder<T extends EmployeeListActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = (BaseTitleBar) finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = (View) finder.findRequiredView(source, R.id.refreshListView, "field 'refreshListView'");
    target.refreshListView = (PullToRefreshListView) finder.castView(view, R.id.refreshListView, "field 'refreshListView'");
    // The id empty_iv maps to the field emptyIv, so renaming either one means changing both this
    // lookup and the matching @Bind.
    view = (View) finder.findRequiredView(source, R.id.empty_iv, "field 'emptyIv'");
    target.emptyIv = (ImageView) finder.castView(view, R.id.empty_iv, "field 'emptyIv'");
    view = (View) finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = (TextView) finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
    view = (View) finder.findRequiredView(source, R.id.empty_rl, "field 'emptyRl'");
    target.emptyRl = (RelativeLayout) finder.castView(view, R.id.empty_rl, "field 'emptyRl'");
  }

  /**
   * After unbind, any use of these fields in the activity meets null.
   */
  @Override
  public void unbind(T target) {
    target.baseTitleBar = null;
    target.refreshListView = null;
    target.emptyIv = null;
    target.emptyTv = null;
    target.emptyRl = null;
  }
}
