/*
 * Fills the three view fields of a TemplateListAdapter.ViewHolder from a template row by id,
 * failing with the field's name when a view is missing or of another class, and clears the same
 * fields on unbind.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.MyTextView;

public class TemplateListAdapter$ViewHolder$$ViewBinder<T extends TemplateListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.template_content_tv, "field 'templateContentTv'");
    // The cast to MyTextView requires the layout to declare that class at template_content_tv.
    target.templateContentTv = (MyTextView) finder.castView(view, R.id.template_content_tv, "field 'templateContentTv'");
    view = (View) finder.findRequiredView(source, R.id.template_state_tv, "field 'templateStateTv'");
    target.templateStateTv = (TextView) finder.castView(view, R.id.template_state_tv, "field 'templateStateTv'");
    view = (View) finder.findRequiredView(source, R.id.templatelist_root, "field 'templatelist_root'");
    target.templatelist_root = (RelativeLayout) finder.castView(view, R.id.templatelist_root, "field 'templatelist_root'");
  }

  @Override public void unbind(T target) {
    target.templateContentTv = null;
    target.templateStateTv = null;
    target.templatelist_root = null;
  }
}
