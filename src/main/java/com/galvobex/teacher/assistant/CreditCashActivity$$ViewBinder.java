/*
 * Binds the six views of CreditCashActivity's layout into its fields. Clicks on the back layout
 * and the finish button are sent to the activity's onClick, and unbind clears the same fields.
 */
package com.galvobex.teacher.assistant;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CreditCashActivity$$ViewBinder<T extends CreditCashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so
    // every view listed here must exist in credit_cash_activity.
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title views are bound only as fields and get no listener.
    view = finder.findRequiredView(source, R.id.gts_web_view_title, "field 'gtsWebViewTitle'");
    target.gtsWebViewTitle = finder.castView(view, R.id.gts_web_view_title, "field 'gtsWebViewTitle'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_title_rl, "field 'bbzxTaTitleRl'");
    target.bbzxTaTitleRl = finder.castView(view, R.id.bbzx_ta_title_rl, "field 'bbzxTaTitleRl'");
    view = finder.findRequiredView(source, R.id.credit_cash_title_tv, "field 'creditCashTitleTv'");
    target.creditCashTitleTv = finder.castView(view, R.id.credit_cash_title_tv, "field 'creditCashTitleTv'");
    view = finder.findRequiredView(source, R.id.detail_tv, "field 'detailTv'");
    target.detailTv = finder.castView(view, R.id.detail_tv, "field 'detailTv'");
    view = finder.findRequiredView(source, R.id.finish_btn, "field 'finishBtn' and method 'onClick'");
    target.finishBtn = finder.castView(view, R.id.finish_btn, "field 'finishBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling each field stops the activity from holding views after unbind. The click listeners
    // set in bind stay on the views.
    target.bbzxTaBack = null;
    target.gtsWebViewTitle = null;
    target.bbzxTaTitleRl = null;
    target.creditCashTitleTv = null;
    target.detailTv = null;
    target.finishBtn = null;
  }
}
