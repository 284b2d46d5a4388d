/*
 * Connects each @Bind field of BrowseStudentCenterActivityWebView to its view by id, and clears
 * those fields again. bind looks up every id in source through ButterKnife's Finder.
 * findRequiredView throws when an id is missing from the layout, and the quoted text names the
 * field in that error. castView converts the view to the field's type. unbind sets the same eleven
 * fields back to null so the target stops holding its views.
 */
package com.seldevex.assistant.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * The fields are assigned directly, so in the target class they must not be private. T may be the
 * activity or a subclass of it.
 */
public class BrowseStudentCenterActivityWebView$$ViewBinder<T extends com.seldevex.assistant.webview.BrowseStudentCenterActivityWebView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local view is reused for every lookup. Each lookup is followed at once by a typed cast
    // into its field.
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    view = finder.findRequiredView(source, R.id.no_verdify_ll, "field 'noVerdifyLl'");
    target.noVerdifyLl = finder.castView(view, R.id.no_verdify_ll, "field 'noVerdifyLl'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_progressbar, "field 'bbzxTaProgressbar'");
    target.bbzxTaProgressbar = finder.castView(view, R.id.bbzx_ta_progressbar, "field 'bbzxTaProgressbar'");
    view = finder.findRequiredView(source, R.id.webView_rl, "field 'webViewRl'");
    target.webViewRl = finder.castView(view, R.id.webView_rl, "field 'webViewRl'");
    view = finder.findRequiredView(source, R.id.total_stu_rl, "field 'total_stu_rl'");
    target.total_stu_rl = finder.castView(view, R.id.total_stu_rl, "field 'total_stu_rl'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
    view = finder.findRequiredView(source, R.id.invite_tv, "field 'inviteTv'");
    target.inviteTv = finder.castView(view, R.id.invite_tv, "field 'inviteTv'");
    view = finder.findRequiredView(source, R.id.total_stu_tv, "field 'total_stu_tv'");
    target.total_stu_tv = finder.castView(view, R.id.total_stu_tv, "field 'total_stu_tv'");
    view = finder.findRequiredView(source, R.id.empty_view_rl, "field 'emptyViewRl'");
    target.emptyViewRl = finder.castView(view, R.id.empty_view_rl, "field 'emptyViewRl'");
    // The activity also finds share_iv into bbzx_ta_share_iv, so shareIv and that field refer to
    // the same ImageView.
    view = finder.findRequiredView(source, R.id.share_iv, "field 'shareIv'");
    target.shareIv = finder.castView(view, R.id.share_iv, "field 'shareIv'");
  }

  @Override public void unbind(T target) {
    // After unbind these fields are null, and the activity must not use them again.
    target.bbzxTaBack = null;
    target.noVerdifyLl = null;
    target.webView = null;
    target.bbzxTaProgressbar = null;
    target.webViewRl = null;
    target.total_stu_rl = null;
    target.emptyTv = null;
    target.inviteTv = null;
    target.total_stu_tv = null;
    target.emptyViewRl = null;
    target.shareIv = null;
  }
}
