/*
 * Binds baseTitleBar of BillingManageListActivity for ButterKnife: bind finds the required view
 * and casts it into the field, and unbind sets it back to null.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class BillingManageListActivity$$ViewBinder<T extends BillingManageListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
  }

  @Override
  public void unbind(T target) {
    target.baseTitleBar = null;
  }
}
