/*
 * Connects CallActivity's five views to their fields and to its click handler. bind looks up each
 * id in the source, casts the view into the matching field of the target, and attaches a listener
 * that forwards to target.onClick, which tells the views apart by id. unbind clears the same five
 * fields so the activity no longer holds the views.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class CallActivity$$ViewBinder<T extends CallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the message names the
    // field and method given here.
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has handled the current one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.bbzx_ta_sure_tv, "field 'bbzxTaSureTv' and method 'onClick'");
    target.bbzxTaSureTv = finder.castView(view, R.id.bbzx_ta_sure_tv, "field 'bbzxTaSureTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.organization_rl, "field 'organizationRl' and method 'onClick'");
    target.organizationRl = finder.castView(view, R.id.organization_rl, "field 'organizationRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.platform_rl, "field 'platformRl' and method 'onClick'");
    target.platformRl = finder.castView(view, R.id.platform_rl, "field 'platformRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_rl, "field 'feedbackRl' and method 'onClick'");
    target.feedbackRl = finder.castView(view, R.id.feedback_rl, "field 'feedbackRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.bbzxTaBack = null;
    target.bbzxTaSureTv = null;
    target.organizationRl = null;
    target.platformRl = null;
    target.feedbackRl = null;
  }
}
