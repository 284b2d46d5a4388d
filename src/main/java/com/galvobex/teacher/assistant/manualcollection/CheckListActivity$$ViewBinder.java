/*
 * Binds CheckListActivity's title bar, list and empty-state view by id on bind, and nulls all
 * three on unbind.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;

public class CheckListActivity$$ViewBinder<T extends CheckListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.rlEmpty, "field 'rlEmpty'");
    // No castView is needed because the activity declares rlEmpty as a plain View, so any view
    // type under this id is accepted.
    target.rlEmpty = view;
  }

  @Override
  public void unbind(T target) {
    target.baseTitleBar = null;
    target.listView = null;
    target.rlEmpty = null;
  }
}
