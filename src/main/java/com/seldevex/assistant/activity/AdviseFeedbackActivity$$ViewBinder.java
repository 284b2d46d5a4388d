/*
 * Wires the feedback screen's views into an AdviseFeedbackActivity. bind looks up the back view,
 * the confirm text and the input field by id and stores them in the target's fields. Clicks on the
 * first two go to the target's single onClick, which tells them apart by id. unbind clears the
 * same three fields.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class AdviseFeedbackActivity$$ViewBinder<T extends com.seldevex.assistant.activity.AdviseFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bbzx_ta_sure_tv, "field 'bbzxTaSureTv' and method 'onClick'");
    target.bbzxTaSureTv = finder.castView(view, R.id.bbzx_ta_sure_tv, "field 'bbzxTaSureTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a field is bound here, and the edit text gets no listener; findRequiredView throws if
    // the id is missing from the source.
    view = finder.findRequiredView(source, R.id.feedback_edit, "field 'feedbackEdit'");
    target.feedbackEdit = finder.castView(view, R.id.feedback_edit, "field 'feedbackEdit'");
  }

  @Override public void unbind(T target) {
    target.bbzxTaBack = null;
    target.bbzxTaSureTv = null;
    target.feedbackEdit = null;
  }
}
