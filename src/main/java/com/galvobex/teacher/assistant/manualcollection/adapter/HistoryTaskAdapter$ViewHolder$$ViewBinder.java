/*
 * Fills the eight view fields of a HistoryTaskAdapter row holder from the row's view, and clears
 * them again. The ViewHolder constructor calls ButterKnife.bind, which runs bind here with the row
 * view as the source. Each id is looked up as a required view, cast to the field's type and
 * stored. unbind sets every field back to null.
 */
package com.galvobex.teacher.assistant.manualcollection.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class HistoryTaskAdapter$ViewHolder$$ViewBinder<T extends com.galvobex.teacher.assistant.manualcollection.adapter.HistoryTaskAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each required lookup fails with an error naming the field when its id is absent from the row
    // layout, so the layout must contain all eight ids.
    View view;
    view = finder.findRequiredView(source, R.id.tvTaskName, "field 'tvTaskName'");
    target.tvTaskName = (TextView) finder.castView(view, R.id.tvTaskName, "field 'tvTaskName'");
    view = finder.findRequiredView(source, R.id.tvTaskType, "field 'tvTaskType'");
    target.tvTaskType = (TextView) finder.castView(view, R.id.tvTaskType, "field 'tvTaskType'");
    view = finder.findRequiredView(source, R.id.tvTaskTime, "field 'tvTaskTime'");
    target.tvTaskTime = (TextView) finder.castView(view, R.id.tvTaskTime, "field 'tvTaskTime'");
    view = finder.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    // viewDivider is cast to LinearLayout, so the view with that id must be a LinearLayout or the
    // cast fails.
    target.viewDivider = (LinearLayout) finder.castView(view, R.id.viewDivider, "field 'viewDivider'");
    view = finder.findRequiredView(source, R.id.tvNumTeacher, "field 'tvNumTeacher'");
    target.tvNumTeacher = (TextView) finder.castView(view, R.id.tvNumTeacher, "field 'tvNumTeacher'");
    view = finder.findRequiredView(source, R.id.tvNumStudent, "field 'tvNumStudent'");
    target.tvNumStudent = (TextView) finder.castView(view, R.id.tvNumStudent, "field 'tvNumStudent'");
    view = finder.findRequiredView(source, R.id.llCollectionStudent, "field 'llCollectionStudent'");
    target.llCollectionStudent = (LinearLayout) finder.castView(view, R.id.llCollectionStudent, "field 'llCollectionStudent'");
    view = finder.findRequiredView(source, R.id.llCollectionTeacher, "field 'llCollectionTeacher'");
    target.llCollectionTeacher = (LinearLayout) finder.castView(view, R.id.llCollectionTeacher, "field 'llCollectionTeacher'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the holder's references to the row's views.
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
