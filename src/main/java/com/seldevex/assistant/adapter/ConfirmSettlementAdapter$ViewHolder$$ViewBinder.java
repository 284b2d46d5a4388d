/*
 * Fills the settlement row holder's avatar, name and count fields by view ID from the row layout,
 * and clears them on unbind. A missing ID makes findRequiredView fail with an error naming the
 * field description given here, and castView converts each view to the field's declared type.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.CircleImageView;

public class ConfirmSettlementAdapter$ViewHolder$$ViewBinder<T extends ConfirmSettlementAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_head_icon, "field 'itemHeadIcon'");
    target.itemHeadIcon = finder.castView(view, R.id.item_head_icon, "field 'itemHeadIcon'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tvNum, "field 'tvNum'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.itemHeadIcon = null;
    target.tvName = null;
    target.tvNum = null;
  }
}
