/*
 * Binds the five widgets of a StudentIntentionalRecordAdapter row holder to their layout views by
 * resource id and clears them on unbind.
 */
package com.galvobex.teacher.assistant.manualcollection.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class StudentIntentionalRecordAdapter$ViewHolder$$ViewBinder<T extends StudentIntentionalRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout lacking one of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.viewCircle, "field 'viewCircle'");
    // viewCircle is a plain View field, so the found view is assigned without a cast.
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
   * Sets each of the five fields back to null so the holder drops its views.
   */
  @Override public void unbind(T target) {
    target.viewCircle = null;
    target.tvTime = null;
    target.tvTastName = null;
    target.tagFlowLayout = null;
    target.tvRemind = null;
  }
}
