/*
 * Connects the six view fields of ScanCollectStudentctivity, including the export button and the
 * collected-count line, to views in its layout by id, and clears them again. bind finds each id as
 * a required view with a description naming the field, then casts it to that field's type; unbind
 * nulls the same six fields.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ScanCollectStudentctivity$$ViewBinder<T extends ScanCollectStudentctivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_rl, "field 'emptyRl'");
    target.emptyRl = finder.castView(view, R.id.empty_rl, "field 'emptyRl'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
    view = finder.findRequiredView(source, R.id.collect_stu_num_tv, "field 'collect_stu_num_tv'");
    target.collect_stu_num_tv = finder.castView(view, R.id.collect_stu_num_tv, "field 'collect_stu_num_tv'");
    view = finder.findRequiredView(source, R.id.bardesTv, "field 'bardesTv'");
    target.bardesTv = finder.castView(view, R.id.bardesTv, "field 'bardesTv'");
    // The id bbzx_ta_export_tv goes to the field exportTv, so the description names exportTv
    // rather than the id.
    view = finder.findRequiredView(source, R.id.bbzx_ta_export_tv, "field 'exportTv'");
    target.exportTv = finder.castView(view, R.id.bbzx_ta_export_tv, "field 'exportTv'");
  }

  /**
   * Must null exactly the fields bind sets, so both lists stay in step when a field is added.
   */
  @Override
  public void unbind(T target) {
    target.listView = null;
    target.emptyRl = null;
    target.title_tv = null;
    target.collect_stu_num_tv = null;
    target.bardesTv = null;
    target.exportTv = null;
  }
}
