/*
 * Connects SelectPushAddressActivity's ten bound fields to views in the given source, and sends
 * clicks on four of them to the activity's onClick. bind looks up each id with findRequiredView,
 * which fails with the quoted field description when the layout lacks that id, and then casts the
 * view to the field's type. unbind sets every one of those fields back to null, so the activity
 * stops holding the views.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SelectPushAddressActivity$$ViewBinder<T extends com.seldevex.assistant.activity.SelectPushAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // The back, locate, save and add-address views all share one handler, and onClick tells them
    // apart by view id. The debouncing listener drops rapid repeat clicks before they reach the
    // activity.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    // The map view is only stored here; the activity itself forwards its lifecycle calls and
    // obtains the AMap from it.
    view = finder.findRequiredView(source, R.id.task_map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.task_map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.constructor_location_iv, "field 'constructorLocationIv' and method 'onClick'");
    target.constructorLocationIv = finder.castView(view, R.id.constructor_location_iv, "field 'constructorLocationIv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.task_map_rl, "field 'taskMapRl'");
    target.taskMapRl = finder.castView(view, R.id.task_map_rl, "field 'taskMapRl'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.save_tv, "field 'save_tv' and method 'onClick'");
    target.save_tv = finder.castView(view, R.id.save_tv, "field 'save_tv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_new_address_tv, "field 'add_new_address_tv' and method 'onClick'");
    target.add_new_address_tv = finder.castView(view, R.id.add_new_address_tv, "field 'add_new_address_tv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.distance_tv, "field 'distance_tv'");
    target.distance_tv = finder.castView(view, R.id.distance_tv, "field 'distance_tv'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
  }

  /**
   * This must mirror bind: a field added there needs a matching null here, or the activity keeps a
   * reference to the old view tree after unbinding.
   */
  @Override public void unbind(T target) {
    target.bbzxTaBack = null;
    target.titleTv = null;
    target.mapView = null;
    target.constructorLocationIv = null;
    target.taskMapRl = null;
    target.listView = null;
    target.save_tv = null;
    target.add_new_address_tv = null;
    target.distance_tv = null;
    target.scrollview = null;
  }
}
