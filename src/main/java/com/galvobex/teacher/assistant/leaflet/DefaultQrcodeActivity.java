/*
 * Shows a web page loaded from ConstantUrl.QRCODENOCONFIG in a WebView, with JavaScript enabled
 * and the default cache mode. CustomWebViewClient handles link navigation, and
 * CustomWebChromeClient feeds loading progress and the page title into the progress bar and the
 * title view. The back button only finishes the activity.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.webview.CustomWebChromeClient;
import com.seldevex.assistant.webview.CustomWebViewClient;

public class DefaultQrcodeActivity extends Activity{
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_qrcode);
        //进度条
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.bbzx_ta_progressbar);
        TextView title = (TextView)findViewById(R.id.title);
        webView = (WebView)findViewById(R.id.bbzx_ta_webview_web_view);
        WebSettings setting = webView.getSettings();
        // 设置可以运行JS脚本
        setting.setJavaScriptEnabled(true);
        //使用默认缓存模式
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //加载网页
        webView.loadUrl(ConstantUrl.QRCODENOCONFIG);

        //处理网页链接跳转
        webView.setWebViewClient(new CustomWebViewClient());
        //处理进度条改变的框架
        CustomWebChromeClient webChromeClient = new CustomWebChromeClient(progressBar,title);
        webView.setWebChromeClient(webChromeClient);


        // The back button has no other action; leaving the screen is what triggers the WebView
        // teardown in onDestroy.
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy releases the WebView, and the WebView must not be
        // used after this call.
        webView.removeAllViews();
        webView.destroy();
    }
}
