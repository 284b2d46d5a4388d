/*
 * Shows a student file detail page in a WebView, taken from the detailUrl extra, with a progress
 * bar and a back button. onBindView reads the URL, enables JavaScript, sets cookies for that URL
 * and loads it. onDestroy tears the WebView down.
 */
package com.seldevex.assistant.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.util.CookiesManager;

/**
 * 档案详情
 */
public class StuFlieDetailActivity extends BaseActivity {
    private String detailUrl;
    private WebView webView;

    @Override
    public int getContentView() {
        return R.layout.stu_file_detail_activity;
    }

    @Override
    public void onBindView() {
        detailUrl = getIntent().getStringExtra("detailUrl");
        ProgressBar bbzx_ta_progressbar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Nothing is loaded when the extra is missing or empty, so the WebView stays blank.
        // Cookies are set before loadUrl so they are in place for the first request.
        if(!TextUtils.isEmpty(detailUrl)) {
            CookiesManager.setWebViewCookie(detailUrl);
            webView.loadUrl(detailUrl);
        }

        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(bbzx_ta_progressbar, null);
        webView.setWebChromeClient(customWebChromeClient);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * There is nothing to fetch here beyond the URL already loaded in onBindView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }
}
