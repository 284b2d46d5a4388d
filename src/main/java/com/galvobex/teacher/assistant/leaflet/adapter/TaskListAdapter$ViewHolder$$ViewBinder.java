/*
 * Fills the fifteen view fields of a TaskListAdapter.ViewHolder from a task list row, and clears
 * them again. ButterKnife.bind in the holder's constructor reaches this binder through the
 * Holder$$ViewBinder naming pattern. bind then looks up each id in source through the finder and
 * casts the view to the field's declared type. unbind sets the same fields back to null.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * The type bound lets one binder serve the holder and any subclass of it.
 */
public class TaskListAdapter$ViewHolder$$ViewBinder<T extends TaskListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is missing from the inflated row, and castView fails when
   * the view is not the field's class. Both report the quoted field description, so a layout
   * change surfaces here at bind time instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each field is assigned straight after its own lookup.
    View view;
    view = (View) finder.findRequiredView(source, R.id.task_name_tv, "field 'taskNameTv'");
    target.taskNameTv = (TextView) finder.castView(view, R.id.task_name_tv, "field 'taskNameTv'");
    view = (View) finder.findRequiredView(source, R.id.type_tv, "field 'typeTv'");
    target.typeTv = (TextView) finder.castView(view, R.id.type_tv, "field 'typeTv'");
    // The description string must name the field exactly as declared, because it appears in the
    // error when this id is not found.
    view = (View) finder.findRequiredView(source, R.id.bbzx_ta_activity_public_time_tv, "field 'bbzxTaActivityPublicTimeTv'");
    target.bbzxTaActivityPublicTimeTv = (TextView) finder.castView(view, R.id.bbzx_ta_activity_public_time_tv, "field 'bbzxTaActivityPublicTimeTv'");
    view = (View) finder.findRequiredView(source, R.id.content_ll, "field 'contentLl'");
    target.contentLl = (LinearLayout) finder.castView(view, R.id.content_ll, "field 'contentLl'");
    view = (View) finder.findRequiredView(source, R.id.leaflet_person_count_tv, "field 'leafletPersonCountTv'");
    target.leafletPersonCountTv = (TextView) finder.castView(view, R.id.leaflet_person_count_tv, "field 'leafletPersonCountTv'");
    view = (View) finder.findRequiredView(source, R.id.leaflet_person_ll, "field 'leafletPersonLl'");
    target.leafletPersonLl = (LinearLayout) finder.castView(view, R.id.leaflet_person_ll, "field 'leafletPersonLl'");
    view = (View) finder.findRequiredView(source, R.id.manual_collect_count_tv, "field 'manualCollectCountTv'");
    target.manualCollectCountTv = (TextView) finder.castView(view, R.id.manual_collect_count_tv, "field 'manualCollectCountTv'");
    view = (View) finder.findRequiredView(source, R.id.manual_collect_ll, "field 'manualCollectLl'");
    target.manualCollectLl = (LinearLayout) finder.castView(view, R.id.manual_collect_ll, "field 'manualCollectLl'");
    view = (View) finder.findRequiredView(source, R.id.qrcode_num_tv, "field 'qrcodeNumTv'");
    target.qrcodeNumTv = (TextView) finder.castView(view, R.id.qrcode_num_tv, "field 'qrcodeNumTv'");
    view = (View) finder.findRequiredView(source, R.id.qrcode_num_ll, "field 'qrcodeNumLl'");
    target.qrcodeNumLl = (LinearLayout) finder.castView(view, R.id.qrcode_num_ll, "field 'qrcodeNumLl'");
    view = (View) finder.findRequiredView(source, R.id.scan_count_tv, "field 'scanCountTv'");
    target.scanCountTv = (TextView) finder.castView(view, R.id.scan_count_tv, "field 'scanCountTv'");
    view = (View) finder.findRequiredView(source, R.id.scan_ll, "field 'scanLl'");
    target.scanLl = (LinearLayout) finder.castView(view, R.id.scan_ll, "field 'scanLl'");
    view = (View) finder.findRequiredView(source, R.id.scan_collect_tv, "field 'scanCollectTv'");
    target.scanCollectTv = (TextView) finder.castView(view, R.id.scan_collect_tv, "field 'scanCollectTv'");
    view = (View) finder.findRequiredView(source, R.id.scan_collect_ll, "field 'scanCollectLl'");
    target.scanCollectLl = (LinearLayout) finder.castView(view, R.id.scan_collect_ll, "field 'scanCollectLl'");
    // countInfoLl is the last of the fifteen; a field added to the holder needs a matching lookup
    // here and a null in unbind.
    view = (View) finder.findRequiredView(source, R.id.count_info_ll, "field 'countInfoLl'");
    target.countInfoLl = (LinearLayout) finder.castView(view, R.id.count_info_ll, "field 'countInfoLl'");
  }

  /**
   * Clears every field that bind set, in the same order, so the holder no longer refers to the
   * row's views. The field lists of bind and unbind must stay in step.
   */
  @Override public void unbind(T target) {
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
    target.countInfoLl = null;
  }
}
