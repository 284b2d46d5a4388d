/*
 * Binds the three views of the add-template screen to the activity's fields and clears them again.
 * bind looks up each required view by id and casts it to the field's type, and unbind sets the
 * same three fields back to null.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;

public class AddTemplateActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.manualcollection.AddTemplateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the layout has no view
    // with this id, so a renamed id shows up when the screen binds.
    view = (View) finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = (BaseTitleBar) finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = (View) finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = (EditText) finder.castView(view, R.id.etName, "field 'etName'");
    view = (View) finder.findRequiredView(source, R.id.etMsg, "field 'etMsg'");
    target.etMsg = (EditText) finder.castView(view, R.id.etMsg, "field 'etMsg'");
  }

  @Override
  public void unbind(T target) {
    target.baseTitleBar = null;
    target.etName = null;
    target.etMsg = null;
  }
}
