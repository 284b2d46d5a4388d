/*
 * Wires the views of ConnectToWebPageActivity's layout into the activity's fields and routes taps
 * to the activity's single onClick handler. bind looks up each id in source through the finder,
 * casts it to the field's type and stores it on target. Four of the views also get a listener that
 * forwards to target.onClick, which then switches on the view id. unbind sets the same ten fields
 * back to null, so the activity must not use them after unbinding.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.ClearEditText;

public class ConnectToWebPageActivity$$ViewBinder<T extends ConnectToWebPageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the layout lacks this id, so
        // every listed id must exist in the inflated layout. The description names both the field
        // and the click method that depend on the view.
        view = finder.findRequiredView(source, R.id.bbzx_ta_activity_cancel_tv, "field 'bbzxTaActivityCancelTv' and method 'onClick'");
        target.bbzxTaActivityCancelTv = finder.castView(view, R.id.bbzx_ta_activity_cancel_tv, "field 'bbzxTaActivityCancelTv'");
        // DebouncingOnClickListener ignores further taps until the main thread has handled the
        // first one, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.bbzx_ta_question_iv, "field 'bbzxTaQuestionIv' and method 'onClick'");
        target.bbzxTaQuestionIv = finder.castView(view, R.id.bbzx_ta_question_iv, "field 'bbzxTaQuestionIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        // The views bound from here on get no listener. The WebView and the two edit fields are
        // driven by the activity's own setup code.
        view = finder.findRequiredView(source, R.id.btnWebView, "field 'webView'");
        target.webView = finder.castView(view, R.id.btnWebView, "field 'webView'");
        view = finder.findRequiredView(source, R.id.url_tv, "field 'urlTv'");
        target.urlTv = finder.castView(view, R.id.url_tv, "field 'urlTv'");
        view = finder.findRequiredView(source, R.id.url_remark_tv, "field 'urlRemarkTv'");
        target.urlRemarkTv = finder.castView(view, R.id.url_remark_tv, "field 'urlRemarkTv'");
        view = finder.findRequiredView(source, R.id.bbzx_ta_add_preview_btn, "field 'bbzxTaAddPreviewBtn' and method 'onClick'");
        target.bbzxTaAddPreviewBtn = finder.castView(view, R.id.bbzx_ta_add_preview_btn, "field 'bbzxTaAddPreviewBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.url_edit, "field 'urlEdit'");
        target.urlEdit = finder.castView(view, R.id.url_edit, "field 'urlEdit'");
        view = finder.findRequiredView(source, R.id.remark_edit, "field 'remarkEdit'");
        target.remarkEdit = finder.castView(view, R.id.remark_edit, "field 'remarkEdit'");
        view = finder.findRequiredView(source, R.id.error_url_tip_tv, "field 'errorUrlTipTv'");
        target.errorUrlTipTv = finder.castView(view, R.id.error_url_tip_tv, "field 'errorUrlTipTv'");
        // The whole bottom row is the click target for checking the entered address, not only a
        // child view inside it.
        view = finder.findRequiredView(source, R.id.bottom_check_url_ll, "field 'bottomCheckUrlLl' and method 'onClick'");
        target.bottomCheckUrlLl = finder.castView(view, R.id.bottom_check_url_ll, "field 'bottomCheckUrlLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
      }

  /**
   * Clears exactly the fields that bind set, which drops the activity's references to the view
   * tree.
   */
  @Override public void unbind(T target) {
    target.bbzxTaActivityCancelTv = null;
    target.bbzxTaQuestionIv = null;
    target.webView = null;
    target.urlTv = null;
    target.urlRemarkTv = null;
    target.bbzxTaAddPreviewBtn = null;
    target.urlEdit = null;
    target.remarkEdit = null;
    target.errorUrlTipTv = null;
    target.bottomCheckUrlLl = null;
  }
}
