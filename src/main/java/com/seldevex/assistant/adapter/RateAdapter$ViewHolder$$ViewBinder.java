/*
 * Binds a RateAdapter.ViewHolder to its row. findRequiredView looks up the tv and checkbox ids in
 * the source view, and castView checks each view's type before it is assigned to textView and
 * checkbox. unbind sets both fields back to null, so the holder stops referencing the row's views.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class RateAdapter$ViewHolder$$ViewBinder<T extends RateAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.tv, "field 'textView'");
    view = (View) finder.findRequiredView(source, com.galvobex.teacher.assistant.R.id.checkbox, "field 'checkbox'");
    target.checkbox = (CheckBox) finder.castView(view, com.galvobex.teacher.assistant.R.id.checkbox, "field 'checkbox'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.checkbox = null;
  }
}
