/*
 * Connects FeedBackActivity's annotated view fields to the views of its layout and sends clicks on
 * four of them to the activity's single onClick. bind looks each id up in source through the
 * finder, casts the view to the field's type and stores it on the target. unbind clears the same
 * fields so the target no longer holds the views. bind must run after the layout has been set,
 * because every lookup here is required.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.CircleImageView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found, and this text names the field and method
    // in that error.
    view = finder.findRequiredView(source, R.id.post_feedback_cancel_tv, "field 'postFeedbackCancelTv' and method 'onClick'");
    target.postFeedbackCancelTv = finder.castView(view, R.id.post_feedback_cancel_tv, "field 'postFeedbackCancelTv'");
    // DebouncingOnClickListener drops a click that arrives right after another one. It then passes
    // the view to the activity's onClick, which switches on the view's id to decide what to do.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.post_dynamic_activity_title, "field 'postDynamicActivityTitle'");
    target.postDynamicActivityTitle = finder.castView(view, R.id.post_dynamic_activity_title, "field 'postDynamicActivityTitle'");
    view = finder.findRequiredView(source, R.id.post_feedback_tv, "field 'postFeedbackTv' and method 'onClick'");
    target.postFeedbackTv = finder.castView(view, R.id.post_feedback_tv, "field 'postFeedbackTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.post_dynamic_title_rl, "field 'postDynamicTitleRl'");
    target.postDynamicTitleRl = finder.castView(view, R.id.post_dynamic_title_rl, "field 'postDynamicTitleRl'");
    view = finder.findRequiredView(source, R.id.id_flowlayout, "field 'idFlowlayout'");
    target.idFlowlayout = finder.castView(view, R.id.id_flowlayout, "field 'idFlowlayout'");
    view = finder.findRequiredView(source, R.id.feedback_time_tv, "field 'feedbackTimeTv'");
    target.feedbackTimeTv = finder.castView(view, R.id.feedback_time_tv, "field 'feedbackTimeTv'");
    // feedbackLine is declared as a plain View, so the found view is stored as it is, with no
    // cast.
    view = finder.findRequiredView(source, R.id.feedback_line, "field 'feedbackLine'");
    target.feedbackLine = view;
    view = finder.findRequiredView(source, R.id.feedback_edit, "field 'feedbackEdit'");
    target.feedbackEdit = finder.castView(view, R.id.feedback_edit, "field 'feedbackEdit'");
    // The return-visit time row is bound like the other fields and is also forwarded to onClick,
    // where it opens the time picker.
    view = finder.findRequiredView(source, R.id.feedback_time_rl, "field 'feedback_time_rl' and method 'onClick'");
    target.feedback_time_rl = finder.castView(view, R.id.feedback_time_rl, "field 'feedback_time_rl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.head_icon, "field 'headIcon'");
    target.headIcon = finder.castView(view, R.id.head_icon, "field 'headIcon'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.bbzx_ta_name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_mobile_tv, "field 'mobileTv'");
    target.mobileTv = finder.castView(view, R.id.bbzx_ta_mobile_tv, "field 'mobileTv'");
    // The phone row both fills telRl and, through onClick, opens the contact dialog.
    view = finder.findRequiredView(source, R.id.bbzx_ta_tel_rl, "field 'telRl' and method 'onClick'");
    target.telRl = finder.castView(view, R.id.bbzx_ta_tel_rl, "field 'telRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.postFeedbackCancelTv = null;
    target.postDynamicActivityTitle = null;
    target.postFeedbackTv = null;
    target.postDynamicTitleRl = null;
    target.idFlowlayout = null;
    target.feedbackTimeTv = null;
    target.feedbackLine = null;
    target.feedbackEdit = null;
    target.feedback_time_rl = null;
    target.headIcon = null;
    target.nameTv = null;
    target.mobileTv = null;
    target.telRl = null;
  }
}
