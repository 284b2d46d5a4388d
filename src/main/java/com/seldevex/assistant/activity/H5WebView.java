/*
 * Opens the URL from the intent in a WebView with JavaScript on and the default cache mode.
 * showActivity is the entry point that sets the url extra. onCreate copies cookies for that url
 * into the WebView, loads it, attaches a custom client and a chrome client given the progress bar,
 * and finishes on the title bar's left item. onDestroy detaches the WebView's child views and
 * destroys it.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.webview.CustomWebChromeClient;
import com.seldevex.assistant.webview.CustomWebViewClient;

public class H5WebView extends Activity {

    private WebView webView;
    private String url;

    public static void showActivity(Activity context, String url) {
        Intent intent = new Intent(context, H5WebView.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web);
        url = getIntent().getStringExtra("url");
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Cookies are set before loadUrl, so the first request already carries them.
        CookiesManager.setWebViewCookie(url);
        webView.loadUrl(url);
        //如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient webChromeClient = new CustomWebChromeClient(progressBar);
        webView.setWebChromeClient(webChromeClient);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int resId) {
                // Only the left item is handled; any other item id does nothing.
                switch (resId) {
                    case R.id.left_layout:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }
}
