/*
 * Shows the detail page of an activity in a WebView with a back button. The page comes from a
 * serialized ActivityBean extra. The WebChromeClient gets both the progress bar and the title
 * view. A WebView keeps only the last WebViewClient set on it, so the client in effect is the
 * final anonymous one in onBindView. That client cancels every SSL error, so a page with a
 * certificate problem stops loading. onDestroy frees the WebView.
 */
package com.seldevex.assistant.webview;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.util.CookiesManager;

public class BrowsePushActivityWebView extends BaseActivity {
    private WebView webView;
    private ActivityBean activityData;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_web_view_browse_activity;
    }

    @Override
    public void onBindView() {
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        TextView titleTv = (TextView) findViewById(R.id.gts_web_view_title);

        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);;
        // getSerializableExtra returns null when the extra is missing. In that case, or with an
        // empty detailUrl, nothing is loaded.
        activityData = (ActivityBean) getIntent().getSerializableExtra("activityData");
        if (activityData != null && !TextUtils.isEmpty(activityData.detailUrl)) {
            CookiesManager.setWebViewCookie(activityData.detailUrl);
            webView.loadUrl(activityData.detailUrl);
        }
        // The anonymous clients set below replace this CustomWebViewClient.
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(progressBar, titleTv);
        webView.setWebChromeClient(customWebChromeClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist from Lollipop on. Compatibility mode lets an https page
            // load some http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // This is the client that stays in effect. handler.cancel() stops the load on any SSL
        // error instead of proceeding.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views are cleared and the WebView is destroyed after the activity's own teardown.
        webView.removeAllViews();
        webView.destroy();
    }
}
