/*
 * Binds the eight widgets of a ShanDianJSZAdapter row holder to their layout views and clears them
 * again, as ButterKnife's ViewBinder for that holder. bind looks up each view by resource id in
 * the source and casts it to the holder field's type; unbind sets the same fields back to null.
 */
package com.galvobex.teacher.assistant.manualcollection.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class ShanDianJSZAdapter$ViewHolder$$ViewBinder<T extends ShanDianJSZAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found with findRequiredView, so a layout lacking any of these ids fails here,
   * with the quoted field description used in the error. castView then converts the view to the
   * field's declared type, for example LinearLayout for viewDivider.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTaskName, "field 'tvTaskName'");
    target.tvTaskName = finder.castView(view, R.id.tvTaskName, "field 'tvTaskName'");
    view = finder.findRequiredView(source, R.id.tvTaskType, "field 'tvTaskType'");
    target.tvTaskType = finder.castView(view, R.id.tvTaskType, "field 'tvTaskType'");
    view = finder.findRequiredView(source, R.id.tvTaskTime, "field 'tvTaskTime'");
    target.tvTaskTime = finder.castView(view, R.id.tvTaskTime, "field 'tvTaskTime'");
    view = finder.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    target.viewDivider = finder.castView(view, R.id.viewDivider, "field 'viewDivider'");
    view = finder.findRequiredView(source, R.id.tvNumTeacher, "field 'tvNumTeacher'");
    target.tvNumTeacher = finder.castView(view, R.id.tvNumTeacher, "field 'tvNumTeacher'");
    view = finder.findRequiredView(source, R.id.tvNumStudent, "field 'tvNumStudent'");
    target.tvNumStudent = finder.castView(view, R.id.tvNumStudent, "field 'tvNumStudent'");
    view = finder.findRequiredView(source, R.id.llCollectionStudent, "field 'llCollectionStudent'");
    target.llCollectionStudent = finder.castView(view, R.id.llCollectionStudent, "field 'llCollectionStudent'");
    view = finder.findRequiredView(source, R.id.llCollectionTeacher, "field 'llCollectionTeacher'");
    target.llCollectionTeacher = finder.castView(view, R.id.llCollectionTeacher, "field 'llCollectionTeacher'");
  }

  /**
   * Nulls every field that bind set, so the holder stops referencing views of the released layout.
   */
  @Override public void unbind(T target) {
    target.tvTaskName = null;
    target.tvTaskType = null;
    target.tvTaskTime = null;
    target.viewDivider = null;
    target.tvNumTeacher = null;
    target.tvNumStudent = null;
    target.llCollectionStudent = null;
    target.llCollectionTeacher = null;
  }
}
