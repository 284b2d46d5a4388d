/*
 * Connects FullPayActivity's baseTitleBar field for ButterKnife: bind finds the required view by
 * id and casts it into the field, and unbind sets it back to null.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;

public class FullPayActivity$$ViewBinder<T extends com.seldevex.assistant.activity.FullPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field description when the layout has no baseTitleBar.
    view = (View) finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = (BaseTitleBar) finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
  }

  @Override public void unbind(T target) {
    target.baseTitleBar = null;
  }
}
