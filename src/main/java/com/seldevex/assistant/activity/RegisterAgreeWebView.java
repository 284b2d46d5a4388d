/*
 * Shows an agreement page in a WebView under a title bar whose back item closes the screen.
 * BaseActivity's onCreate calls getContentView, onBindView and initData in that order, so webView
 * is found before initData configures it and loads the page. The title and the URL both come from
 * getPageTitle and getUrl, which read the "from" extra. UserHelpActivity overrides those two
 * methods to reuse this screen for its help page.
 */
package com.seldevex.assistant.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.webview.CustomWebChromeClient;
import com.seldevex.assistant.webview.CustomWebViewClient;

/**
 * 注册协议, or with the extra from="fenqi" the 分期协议, in a WebView.
 */
public class RegisterAgreeWebView extends BaseActivity {

    private WebView webView;

    @Override
    public int getContentView() {
        return R.layout.activity_h5_web;
    }

    @Override
    public void onBindView() {
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.addCenterText(getPageTitle());
        titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int resId) {
                if (resId == R.id.left_layout) {
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        String url = getUrl();
        WebSettings settings = webView.getSettings();
        // JavaScript is switched on before loading. LOAD_DEFAULT uses a cached copy while it is
        // valid and the network otherwise.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient((ProgressBar) findViewById(R.id.bbzx_ta_progressbar)));
        // Cookies are set for this exact URL before loadUrl, so they are in place when the first
        // request goes out.
        CookiesManager.setWebViewCookie(url);
        webView.loadUrl(url);
    }

    private boolean isFenqi() {
        // Calling equals on the literal means a missing extra (null) does not throw. Any value
        // other than "fenqi" counts as the registration agreement.
        return "fenqi".equals(getIntent().getStringExtra("from"));
    }

    protected String getPageTitle() {
        return isFenqi() ? "分期协议" : "注册协议";
    }

    protected String getUrl() {
        return isFenqi() ? ConstantUrl.BBINSTALMENTAGRE : ConstantUrl.JSZS_REGISTER_AGREE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView was assigned in onBindView during onCreate, so it is set by the time the screen
        // is destroyed.
        webView.destroy();
    }
}
