/*
 * Fills and clears the four view fields of HomeTaskAdapter.ViewHolder for ButterKnife, which finds
 * this class by its name when ButterKnife.bind is called on a holder. bind looks up each id in the
 * row view and casts it to the field's type, and unbind sets the fields back to null.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class HomeTaskAdapter$ViewHolder$$ViewBinder<T extends HomeTaskAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.logo_iv, "field 'logoIv'");
    target.logoIv = finder.castView(view, R.id.logo_iv, "field 'logoIv'");
    view = finder.findRequiredView(source, R.id.task_tv, "field 'taskTv'");
    target.taskTv = finder.castView(view, R.id.task_tv, "field 'taskTv'");
    view = finder.findRequiredView(source, R.id.free_tv, "field 'freeTv'");
    target.freeTv = finder.castView(view, R.id.free_tv, "field 'freeTv'");
    view = finder.findRequiredView(source, R.id.detail_tv, "field 'detailTv'");
    target.detailTv = finder.castView(view, R.id.detail_tv, "field 'detailTv'");
  }

  @Override public void unbind(T target) {
    target.logoIv = null;
    target.taskTv = null;
    target.freeTv = null;
    target.detailTv = null;
  }
}
