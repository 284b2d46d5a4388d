/*
 * Wires the thirteen annotated view fields of RequirementDetailActivity to views in its inflated
 * layout and releases them again. When the activity's onBindView calls ButterKnife.bind, bind
 * resolves each id from source through the finder and casts the view to the field's type. unbind
 * sets the same thirteen fields back to null. Adding or removing a @Bind field in the activity
 * means changing both methods in step.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.view.FullListView;

public class RequirementDetailActivity$$ViewBinder<T extends RequirementDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required, so a missing id aborts binding at that field with an error quoting the
   * field description. The cast uses the same description, which means llOrderDetail must be a
   * RelativeLayout and viewDivider a LinearLayout in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.tvOrderId, "field 'tvOrderId'");
    target.tvOrderId = finder.castView(view, R.id.tvOrderId, "field 'tvOrderId'");
    view = finder.findRequiredView(source, R.id.tvOrderState, "field 'tvOrderState'");
    target.tvOrderState = finder.castView(view, R.id.tvOrderState, "field 'tvOrderState'");
    view = finder.findRequiredView(source, R.id.tvOrderFree, "field 'tvOrderFree'");
    target.tvOrderFree = finder.castView(view, R.id.tvOrderFree, "field 'tvOrderFree'");
    view = finder.findRequiredView(source, R.id.tvOrderType, "field 'tvOrderType'");
    target.tvOrderType = finder.castView(view, R.id.tvOrderType, "field 'tvOrderType'");
    view = finder.findRequiredView(source, R.id.tvOrderTime, "field 'tvOrderTime'");
    target.tvOrderTime = finder.castView(view, R.id.tvOrderTime, "field 'tvOrderTime'");
    view = finder.findRequiredView(source, R.id.tvOrderTeacher, "field 'tvOrderTeacher'");
    target.tvOrderTeacher = finder.castView(view, R.id.tvOrderTeacher, "field 'tvOrderTeacher'");
    view = finder.findRequiredView(source, R.id.tvOrderContent, "field 'tvOrderContent'");
    target.tvOrderContent = finder.castView(view, R.id.tvOrderContent, "field 'tvOrderContent'");
    view = finder.findRequiredView(source, R.id.tvOrderRemind, "field 'tvOrderRemind'");
    target.tvOrderRemind = finder.castView(view, R.id.tvOrderRemind, "field 'tvOrderRemind'");
    // llOrderDetail is the view the activity makes clickable to open the second detail screen, so
    // this binding must succeed before that listener is registered.
    view = finder.findRequiredView(source, R.id.llOrderDetail, "field 'llOrderDetail'");
    target.llOrderDetail = finder.castView(view, R.id.llOrderDetail, "field 'llOrderDetail'");
    view = finder.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    target.viewDivider = finder.castView(view, R.id.viewDivider, "field 'viewDivider'");
    view = finder.findRequiredView(source, R.id.fullListView, "field 'fullListView'");
    target.fullListView = finder.castView(view, R.id.fullListView, "field 'fullListView'");
    view = finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    target.pulltorefreshScrollview = finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
  }

  /**
   * Clears each reference set in bind, in the same order, so the views are not kept reachable
   * through the activity.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.tvOrderId = null;
    target.tvOrderState = null;
    target.tvOrderFree = null;
    target.tvOrderType = null;
    target.tvOrderTime = null;
    target.tvOrderTeacher = null;
    target.tvOrderContent = null;
    target.tvOrderRemind = null;
    target.llOrderDetail = null;
    target.viewDivider = null;
    target.fullListView = null;
    target.pulltorefreshScrollview = null;
  }
}
