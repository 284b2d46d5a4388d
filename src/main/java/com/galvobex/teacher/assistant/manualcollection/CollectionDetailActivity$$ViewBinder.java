/*
 * Binds the detail screen's views into the activity's fields and removes them again. bind finds
 * each required view by id in the source, casts it to the field's declared type, and stores it on
 * the target. The location image also gets a click listener that forwards to the target's onClick.
 * unbind clears the same ten fields.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps2d.MapView;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.view.FullListView;

/**
 * Typed to the activity (or a subclass) so it can write the package-visible fields directly.
 */
public class CollectionDetailActivity$$ViewBinder<T extends CollectionDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so every id
    // here must exist in the inflated content. castView then checks it against the field type.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.rlSelctDate, "field 'rlSelctDate'");
    target.rlSelctDate = finder.castView(view, R.id.rlSelctDate, "field 'rlSelctDate'");
    view = finder.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    target.viewDivider = finder.castView(view, R.id.viewDivider, "field 'viewDivider'");
    view = finder.findRequiredView(source, R.id.tvCollectionNum, "field 'tvCollectionNum'");
    target.tvCollectionNum = finder.castView(view, R.id.tvCollectionNum, "field 'tvCollectionNum'");
    view = finder.findRequiredView(source, R.id.fullListView, "field 'fullListView'");
    target.fullListView = finder.castView(view, R.id.fullListView, "field 'fullListView'");
    // The map field is filled from the task_map id, so the description names the field, not the
    // id.
    view = finder.findRequiredView(source, R.id.task_map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.task_map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.distance_tv, "field 'distance_tv'");
    target.distance_tv = finder.castView(view, R.id.distance_tv, "field 'distance_tv'");
    // The description mentions both the field and onClick because this one view feeds both. The
    // debouncing listener suppresses rapid repeat clicks before they reach target.onClick.
    view = finder.findRequiredView(source, R.id.constructor_location_iv, "field 'constructor_location_iv' and method 'onClick'");
    target.constructor_location_iv = finder.castView(view, R.id.constructor_location_iv, "field 'constructor_location_iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    target.pulltorefreshScrollview = finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
  }

  /**
   * Nulls every field that bind set, so the views are no longer held through the target after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.tvTime = null;
    target.rlSelctDate = null;
    target.viewDivider = null;
    target.tvCollectionNum = null;
    target.fullListView = null;
    target.mapView = null;
    target.distance_tv = null;
    target.constructor_location_iv = null;
    target.pulltorefreshScrollview = null;
  }
}
