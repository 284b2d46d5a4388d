package com.seldevex.assistant.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows page loading on a progress bar, hidden once the page is complete, and copies the page
 * title into the title view when one is given.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private ProgressBar progressBar;
    private TextView titleTv;

    public CustomWebChromeClient(ProgressBar progressBar) {
        this(progressBar, null);
    }

    public CustomWebChromeClient(ProgressBar progressBar, TextView titleTv) {
        this.progressBar = progressBar;
        this.titleTv = titleTv;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }
}
