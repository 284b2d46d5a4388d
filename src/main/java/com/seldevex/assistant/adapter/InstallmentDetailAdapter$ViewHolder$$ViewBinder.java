/*
 * Fills the four TextView fields of InstallmentDetailAdapter.ViewHolder from views in the source,
 * matched by id, and sets them back to null on unbind.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class InstallmentDetailAdapter$ViewHolder$$ViewBinder<T extends InstallmentDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted string names the field
    // in that failure.
    view = (View) finder.findRequiredView(source, R.id.tvPrincipal, "field 'tvPrincipal'");
    target.tvPrincipal = (TextView) finder.castView(view, R.id.tvPrincipal, "field 'tvPrincipal'");
    view = (View) finder.findRequiredView(source, R.id.tvFee, "field 'tvFee'");
    target.tvFee = (TextView) finder.castView(view, R.id.tvFee, "field 'tvFee'");
    view = (View) finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = (View) finder.findRequiredView(source, R.id.tvState, "field 'tvState'");
    target.tvState = (TextView) finder.castView(view, R.id.tvState, "field 'tvState'");
  }

  /**
   * Clearing the fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.tvPrincipal = null;
    target.tvFee = null;
    target.tvDate = null;
    target.tvState = null;
  }
}
