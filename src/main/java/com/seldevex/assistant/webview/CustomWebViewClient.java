package com.seldevex.assistant.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens every link in the same WebView instead of handing it to the system browser.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
