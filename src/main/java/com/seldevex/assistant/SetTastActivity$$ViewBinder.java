/*
 * ButterKnife binder for SetTastActivity. bind looks up each view in the source by id and casts it
 * into the target field, and it attaches debounced click listeners that route four of the views to
 * target.onClick; unbind clears every field. The ids here must match the @Bind and @OnClick
 * annotations on the activity.
 */
package com.seldevex.assistant;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.switchbutton.SwitchButton;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class SetTastActivity$$ViewBinder<T extends com.seldevex.assistant.SetTastActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description if the layout lacks the id, so a missing
   * view stops binding instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    // Bound both as a field and as an onClick source; the activity also sets its own touch
    // listener on this switch.
    view = finder.findRequiredView(source, R.id.btMsgSwitch, "field 'btMsgSwitch' and method 'onClick'");
    target.btMsgSwitch = finder.castView(view, R.id.btMsgSwitch, "field 'btMsgSwitch'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the
    // previous one, so a quick double tap calls onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvMsgRemind, "field 'tvMsgRemind'");
    target.tvMsgRemind = finder.castView(view, R.id.tvMsgRemind, "field 'tvMsgRemind'");
    view = finder.findRequiredView(source, R.id.tvMsgReset, "field 'tvMsgReset'");
    target.tvMsgReset = finder.castView(view, R.id.tvMsgReset, "field 'tvMsgReset'");
    view = finder.findRequiredView(source, R.id.tvFirstRemind, "field 'tvFirstRemind'");
    target.tvFirstRemind = finder.castView(view, R.id.tvFirstRemind, "field 'tvFirstRemind'");
    view = finder.findRequiredView(source, R.id.tvMoreTemplate, "field 'tvMoreTemplate'");
    target.tvMoreTemplate = finder.castView(view, R.id.tvMoreTemplate, "field 'tvMoreTemplate'");
    view = finder.findRequiredView(source, R.id.tvRecharge, "field 'tvRecharge' and method 'onClick'");
    target.tvRecharge = finder.castView(view, R.id.tvRecharge, "field 'tvRecharge'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // The id is btn_submit but the field is named submit, so id and field name need not match.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'submit' and method 'onClick'");
    target.submit = finder.castView(view, R.id.btn_submit, "field 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btCodeSwitch, "field 'btCodeSwitch' and method 'onClick'");
    target.btCodeSwitch = finder.castView(view, R.id.btCodeSwitch, "field 'btCodeSwitch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llExpand, "field 'llExpand'");
    target.llExpand = finder.castView(view, R.id.llExpand, "field 'llExpand'");
    view = finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    // The view is cast to PullToRefreshScrollView, so a different class under this id in the
    // layout would fail the cast.
    target.pulltorefreshScrollview = finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
  }

  /**
   * Nulling the fields lets the views be released after unbinding; the click listeners stay
   * attached to the views.
   */
  @Override public void unbind(T target) {
    target.baseTitleBar = null;
    target.btMsgSwitch = null;
    target.tvMsgRemind = null;
    target.tvMsgReset = null;
    target.tvFirstRemind = null;
    target.tvMoreTemplate = null;
    target.tvRecharge = null;
    target.submit = null;
    target.btCodeSwitch = null;
    target.llExpand = null;
    target.pulltorefreshScrollview = null;
  }
}
