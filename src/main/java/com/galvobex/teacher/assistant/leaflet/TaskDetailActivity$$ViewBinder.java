/*
 * Binds the activity's view fields and click handlers to the inflated layout. bind looks up each
 * view by resource id and casts it to the field's type. For views that handle taps, it installs a
 * debouncing listener that forwards to the target's single onClick(View). unbind clears the same
 * fields again. A missing or wrongly typed view makes bind fail with the quoted description, which
 * names the field or method involved.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

/**
 * Generic over T so that any TaskDetailActivity subclass can be bound; it writes straight into the
 * target's package-private fields.
 */
public class TaskDetailActivity$$ViewBinder<T extends TaskDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the finder searches (the activity or a view). Views are resolved in
   * declaration order, and a lookup failure stops the binding partway, leaving later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error message when the id is absent from the
    // layout, so it names both the field and the click method it serves.
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    // castView converts the View to the field's declared type, LinearLayout here. A layout element
    // of another type fails at this point rather than later at use.
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // Every click listener here forwards to the same target.onClick, which tells the views apart
    // by getId(); DebouncingOnClickListener suppresses rapid repeated taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views get a field but no listener.
    view = finder.findRequiredView(source, R.id.task_name_tv, "field 'taskNameTv'");
    target.taskNameTv = finder.castView(view, R.id.task_name_tv, "field 'taskNameTv'");
    view = finder.findRequiredView(source, R.id.type_tv, "field 'typeTv'");
    target.typeTv = finder.castView(view, R.id.type_tv, "field 'typeTv'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_activity_public_time_tv, "field 'bbzxTaActivityPublicTimeTv'");
    target.bbzxTaActivityPublicTimeTv = finder.castView(view, R.id.bbzx_ta_activity_public_time_tv, "field 'bbzxTaActivityPublicTimeTv'");
    view = finder.findRequiredView(source, R.id.content_ll, "field 'contentLl'");
    target.contentLl = finder.castView(view, R.id.content_ll, "field 'contentLl'");
    view = finder.findRequiredView(source, R.id.leaflet_person_count_tv, "field 'leafletPersonCountTv'");
    target.leafletPersonCountTv = finder.castView(view, R.id.leaflet_person_count_tv, "field 'leafletPersonCountTv'");
    view = finder.findRequiredView(source, R.id.leaflet_person_ll, "field 'leafletPersonLl' and method 'onClick'");
    target.leafletPersonLl = finder.castView(view, R.id.leaflet_person_ll, "field 'leafletPersonLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.manual_collect_count_tv, "field 'manualCollectCountTv'");
    target.manualCollectCountTv = finder.castView(view, R.id.manual_collect_count_tv, "field 'manualCollectCountTv'");
    view = finder.findRequiredView(source, R.id.manual_collect_ll, "field 'manualCollectLl' and method 'onClick'");
    target.manualCollectLl = finder.castView(view, R.id.manual_collect_ll, "field 'manualCollectLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qrcode_num_tv, "field 'qrcodeNumTv'");
    target.qrcodeNumTv = finder.castView(view, R.id.qrcode_num_tv, "field 'qrcodeNumTv'");
    view = finder.findRequiredView(source, R.id.qrcode_num_ll, "field 'qrcodeNumLl' and method 'onClick'");
    target.qrcodeNumLl = finder.castView(view, R.id.qrcode_num_ll, "field 'qrcodeNumLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.scan_count_tv, "field 'scanCountTv'");
    target.scanCountTv = finder.castView(view, R.id.scan_count_tv, "field 'scanCountTv'");
    view = finder.findRequiredView(source, R.id.scan_ll, "field 'scanLl' and method 'onClick'");
    target.scanLl = finder.castView(view, R.id.scan_ll, "field 'scanLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.scan_collect_tv, "field 'scanCollectTv'");
    target.scanCollectTv = finder.castView(view, R.id.scan_collect_tv, "field 'scanCollectTv'");
    view = finder.findRequiredView(source, R.id.scan_collect_ll, "field 'scanCollectLl' and method 'onClick'");
    target.scanCollectLl = finder.castView(view, R.id.scan_collect_ll, "field 'scanCollectLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The map view is only assigned here; its lifecycle calls (onCreate, onResume, onPause and so
    // on) are forwarded by the activity itself.
    view = finder.findRequiredView(source, R.id.task_map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.task_map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.map_des_tv, "field 'mapDesTv'");
    target.mapDesTv = finder.castView(view, R.id.map_des_tv, "field 'mapDesTv'");
    view = finder.findRequiredView(source, R.id.look_collet_result_ll, "field 'lookColletResultLl' and method 'onClick'");
    target.lookColletResultLl = finder.castView(view, R.id.look_collet_result_ll, "field 'lookColletResultLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_person_btn, "field 'actionPersonBtn' and method 'onClick'");
    target.actionPersonBtn = finder.castView(view, R.id.action_person_btn, "field 'actionPersonBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.map_scrollview, "field 'map_scrollview'");
    target.map_scrollview = finder.castView(view, R.id.map_scrollview, "field 'map_scrollview'");
    view = finder.findRequiredView(source, R.id.distance_tv, "field 'distance_tv'");
    target.distance_tv = finder.castView(view, R.id.distance_tv, "field 'distance_tv'");
    view = finder.findRequiredView(source, R.id.constructor_location_iv, "field 'constructor_location_iv' and method 'onClick'");
    target.constructor_location_iv = finder.castView(view, R.id.constructor_location_iv, "field 'constructor_location_iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view and the next have a click binding but no field, so nothing else keeps a reference
    // to them and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.history_task_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.new_task_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields bind assigned, in the same order. Listeners stay attached to the
   * views, so a click arriving afterwards still calls target.onClick.
   */
  @Override public void unbind(T target) {
    target.bbzxTaBack = null;
    target.taskNameTv = null;
    target.typeTv = null;
    target.bbzxTaActivityPublicTimeTv = null;
    target.contentLl = null;
    target.leafletPersonCountTv = null;
    target.leafletPersonLl = null;
    target.manualCollectCountTv = null;
    target.manualCollectLl = null;
    target.qrcodeNumTv = null;
    target.qrcodeNumLl = null;
    target.scanCountTv = null;
    target.scanLl = null;
    target.scanCollectTv = null;
    target.scanCollectLl = null;
    target.mapView = null;
    target.mapDesTv = null;
    target.lookColletResultLl = null;
    target.actionPersonBtn = null;
    target.map_scrollview = null;
    target.distance_tv = null;
    target.constructor_location_iv = null;
  }
}
