/*
 * Shows an activity detail page from a message in a WebView, with a back button that finishes the
 * activity. The URL comes from the "activityUrlDetail" intent extra; when it is missing or empty,
 * nothing loads. The progress bar and title view are handed to CustomWebChromeClient.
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
import com.seldevex.assistant.util.CookiesManager;

public class BrowseMessageActivityDetailWebView extends BaseActivity {
    /**
     * Held in a field so onDestroy can detach its child views and destroy it.
     */
    private WebView webView;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_web_view_browse_activity;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onBindView() {
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        final TextView titleTv = (TextView) findViewById(R.id.gts_web_view_title);
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        // 获取webview的webSettings设置参数对象
        WebSettings webSettings = webView.getSettings();
        // 起用js功能,如果要加载的网页不需要动态效果的话，可以不启用，这样还能提高网页的加载速度
        webSettings.setJavaScriptEnabled(true);
        // LOAD_DEFAULT uses cached resources while they are valid and otherwise goes to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String activityUrlDetail = getIntent().getStringExtra("activityUrlDetail");
        if (!TextUtils.isEmpty(activityUrlDetail)) {
            // The cookie is set for this URL before loadUrl, so the first request carries it.
            CookiesManager.setWebViewCookie(activityUrlDetail);
            webView.loadUrl(activityUrlDetail);
        }

        // 如果页面中链接，如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖WebView的WebViewClient对象
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient mWebChromeClient = new CustomWebChromeClient(progressBar, titleTv);
        webView.setWebChromeClient(mWebChromeClient);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 允许https页面加载http图片等资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop (API 21), so older versions keep their
            // default mixed-content handling.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 证书校验失败时取消加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        // Called last; the WebView must not be used after destroy.
        webView.destroy();
    }
}
