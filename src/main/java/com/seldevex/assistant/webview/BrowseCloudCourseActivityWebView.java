/*
 * Shows a cloud-course page in a WebView. It sets the page's cookies, then loads the "detailUrl"
 * intent extra, and CustomWebChromeClient drives the progress bar and title. It has only a back
 * button, does nothing in initData, and destroys the WebView in onDestroy.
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

/**
 * 浏览云课堂页面
 *
 */
public class BrowseCloudCourseActivityWebView extends BaseActivity {

    private WebView webView;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_web_view_browse_activity;
    }

    @Override
    public void onBindView() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        TextView titleTv = (TextView) findViewById(R.id.gts_web_view_title);
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认的缓存使用模式,增加或减少网络流量(合理利用本地缓存)

        // Nothing is loaded when the extra is null or empty.
        String detailUrl = getIntent().getStringExtra("detailUrl");
        if (!TextUtils.isEmpty(detailUrl)) {
            // Cookies are set for the URL before the load starts.
            CookiesManager.setWebViewCookie(detailUrl);
            webView.loadUrl(detailUrl);
        }
        // This client is replaced by the one set at the end of the method, since a WebView keeps a
        // single client.
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient chromeClient = new CustomWebChromeClient(progressBar, titleTv);
        webView.setWebChromeClient(chromeClient);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setMixedContentMode only exists from API 21; compatibility mode lets some plain HTTP
        // subresources load on HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of proceeding.
                handler.cancel(); //拒绝无效证书
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        // Called after removeAllViews; the WebView is unusable afterwards.
        webView.destroy();
    }
}
