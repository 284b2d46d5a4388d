/*
 * Binds the five row views of a VipFunctionAdapter.ViewHolder from a row layout and clears them
 * again; each id is required and all but the circle view are cast to their field types.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class VipFunctionAdapter$ViewHolder$$ViewBinder<T extends VipFunctionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewCircle, "field 'viewCircle'");
    // viewCircle is a plain View field, so the found view is stored without a cast.
    target.viewCircle = view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvTastName, "field 'tvTastName'");
    target.tvTastName = finder.castView(view, R.id.tvTastName, "field 'tvTastName'");
    view = finder.findRequiredView(source, R.id.tagFlowLayout, "field 'tagFlowLayout'");
    target.tagFlowLayout = finder.castView(view, R.id.tagFlowLayout, "field 'tagFlowLayout'");
    view = finder.findRequiredView(source, R.id.tvRemind, "field 'tvRemind'");
    target.tvRemind = finder.castView(view, R.id.tvRemind, "field 'tvRemind'");
  }

  /**
   * Clears every field set by bind.
   */
  @Override public void unbind(T target) {
    target.viewCircle = null;
    target.tvTime = null;
    target.tvTastName = null;
    target.tagFlowLayout = null;
    target.tvRemind = null;
  }
}
