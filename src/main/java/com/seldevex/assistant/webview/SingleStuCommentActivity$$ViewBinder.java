/*
 * Binds the five views of the SingleStuCommentActivity layout to the matching fields on the
 * target, and clears them again. bind looks up each id in source through the finder, which
 * requires each view to be present. It casts the view to the field's type and stores it on the
 * target. unbind sets those same five fields back to null.
 */
package com.seldevex.assistant.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class SingleStuCommentActivity$$ViewBinder<T extends com.seldevex.assistant.webview.SingleStuCommentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes the field's name in its message, so a missing or mistyped view can be
   * traced back to the field it was meant for.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_progressbar, "field 'bbzxTaProgressbar'");
    target.bbzxTaProgressbar = finder.castView(view, R.id.bbzx_ta_progressbar, "field 'bbzxTaProgressbar'");
    view = finder.findRequiredView(source, R.id.webView_rl, "field 'webViewRl'");
    target.webViewRl = finder.castView(view, R.id.webView_rl, "field 'webViewRl'");
    view = finder.findRequiredView(source, R.id.single_name_tv, "field 'single_name_tv'");
    target.single_name_tv = finder.castView(view, R.id.single_name_tv, "field 'single_name_tv'");
  }

  @Override public void unbind(T target) {
    target.bbzxTaBack = null;
    target.webView = null;
    target.bbzxTaProgressbar = null;
    target.webViewRl = null;
    target.single_name_tv = null;
  }
}
