/*
 * Copies views from the inflated layout into the ten annotated fields of
 * RequirementDetail2Activity and clears them again. When the activity's onBindView calls
 * ButterKnife.bind, bind runs: for each field it looks the id up in source through the finder and
 * casts the view to the field's declared type. unbind sets those same ten fields back to null. Any
 * @Bind field added to or removed from the activity needs a matching change in both methods.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.view.FullListView;

public class RequirementDetail2Activity$$ViewBinder<T extends RequirementDetail2Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout lacking one of these ids stops binding
   * at that field with an error that quotes its description. The cast reuses the same description,
   * so a view of the wrong type is reported against the field as well.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.tvOrderContent, "field 'tvOrderContent'");
    target.tvOrderContent = finder.castView(view, R.id.tvOrderContent, "field 'tvOrderContent'");
    view = finder.findRequiredView(source, R.id.tvTaskRemind, "field 'tvTaskRemind'");
    target.tvTaskRemind = finder.castView(view, R.id.tvTaskRemind, "field 'tvTaskRemind'");
    view = finder.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    target.viewDivider = finder.castView(view, R.id.viewDivider, "field 'viewDivider'");
    view = finder.findRequiredView(source, R.id.tvStartDate, "field 'tvStartDate'");
    target.tvStartDate = finder.castView(view, R.id.tvStartDate, "field 'tvStartDate'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvEndDate, "field 'tvEndDate'");
    target.tvEndDate = finder.castView(view, R.id.tvEndDate, "field 'tvEndDate'");
    view = finder.findRequiredView(source, R.id.fullListView, "field 'fullListView'");
    target.fullListView = finder.castView(view, R.id.fullListView, "field 'fullListView'");
    view = finder.findRequiredView(source, R.id.tvSetting, "field 'tvSetting'");
    target.tvSetting = finder.castView(view, R.id.tvSetting, "field 'tvSetting'");
    view = finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    target.pulltorefreshScrollview = finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
  }

  /**
   * Drops every reference that bind set, field for field, so the activity no longer holds these
   * views after unbinding.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.tvOrderContent = null;
    target.tvTaskRemind = null;
    target.viewDivider = null;
    target.tvStartDate = null;
    target.tvTime = null;
    target.tvEndDate = null;
    target.fullListView = null;
    target.tvSetting = null;
    target.pulltorefreshScrollview = null;
  }
}
