/*
 * Binds the ten annotated view fields of the add-collection activity to views in a layout source,
 * and clears them again. bind looks up each view by id through the ButterKnife finder, which
 * throws with the quoted field description if the view is absent, then casts it to the field's
 * type. unbind sets the same ten fields to null so the target no longer holds the views. The two
 * methods cover the same fields, so a field added to one belongs in the other as well.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.view.FullListView;

public class AddCollectionTastActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.manualcollection.AddCollectionTastActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup. Each pair of lines first finds the view as
   * required and then casts it, so a widget of the wrong type in the layout fails here with a
   * message naming the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llSelectTask, "field 'llSelectTask'");
    target.llSelectTask = (LinearLayout) finder.castView(view, R.id.llSelectTask, "field 'llSelectTask'");
    view = finder.findRequiredView(source, R.id.tvTaskName, "field 'tvTaskName'");
    target.tvTaskName = (TextView) finder.castView(view, R.id.tvTaskName, "field 'tvTaskName'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = (EditText) finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    target.viewDivider = (LinearLayout) finder.castView(view, R.id.viewDivider, "field 'viewDivider'");
    view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = (EditText) finder.castView(view, R.id.etPhone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.lvTag, "field 'lvTag'");
    target.lvTag = (FullListView) finder.castView(view, R.id.lvTag, "field 'lvTag'");
    view = finder.findRequiredView(source, R.id.etRemarks, "field 'etRemarks'");
    target.etRemarks = (EditText) finder.castView(view, R.id.etRemarks, "field 'etRemarks'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = (Button) finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefresh_scrollview'");
    target.pulltorefresh_scrollview = (PullToRefreshScrollView) finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefresh_scrollview'");
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = (BaseTitleBar) finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
  }

  /**
   * Clears the fields in the order they were bound. After this call the target sees null for each
   * of them.
   */
  @Override public void unbind(T target) {
    target.llSelectTask = null;
    target.tvTaskName = null;
    target.etName = null;
    target.viewDivider = null;
    target.etPhone = null;
    target.lvTag = null;
    target.etRemarks = null;
    target.btnSubmit = null;
    target.pulltorefresh_scrollview = null;
    target.baseTitleBar = null;
  }
}
