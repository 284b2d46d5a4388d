/*
 * Binds a DataToEmailActivity's title bar and text field by resource id: each view must exist and
 * is cast to its field's type. unbind nulls both fields so the activity stops holding the views.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;

public class DataToEmailActivity$$ViewBinder<T extends DataToEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
  }

  /**
   * Clears the fields set in bind, so it should run only after bind.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.editText = null;
  }
}
