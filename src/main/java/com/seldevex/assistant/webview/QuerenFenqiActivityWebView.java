/*
 * Shows the page at a student's toAccountTransProtocolUrl and lets the user continue to
 * ConfirmSignUpInfoActivity or open ConfuseActivity from a one-item menu. It requires a serialized
 * StudentInfo.Data under the key studentInfo, and forwards the same object to whichever screen
 * follows. Both forward actions finish this screen, so going back from the next screen does not
 * return here. All setup happens in onBindView, and initData is empty.
 */
package com.seldevex.assistant.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.ConfirmSignUpInfoActivity;
import com.seldevex.assistant.activity.ConfuseActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.StudentInfo;

public class QuerenFenqiActivityWebView extends BaseActivity {
    private WebView webView;
    private StudentInfo.Data studentInfo;

    @Override
    public int getContentView() {
        return R.layout.querenfenqi_web_view_invite_listen;
    }

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
    @SuppressWarnings("deprecation")
    @Override
    public void onBindView() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        // loadUrl below dereferences this without a null check, so the intent must carry
        // studentInfo.
        studentInfo = (StudentInfo.Data) getIntent().getSerializableExtra("studentInfo");
        TextView tvTitle = (TextView) findViewById(R.id.gts_web_view_title);
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Unlike the preview screens, this one uses normal cache rules because it loads a plain
        // URL rather than a POST.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A WebView holds one client at a time, so the setWebViewClient call near the end replaces
        // this one.
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient chromeClient = new CustomWebChromeClient(progressBar, null);
        webView.setWebChromeClient(chromeClient);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {//返回按钮

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bbzx_ta_activity_finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入填写资料页面
                Intent intent = new Intent(QuerenFenqiActivityWebView.this, ConfirmSignUpInfoActivity.class);
                intent.putExtra("studentInfo", studentInfo);
                startActivity(intent);
                // Finishing here takes this page off the back stack once the user moves on.
                finish();
            }
        });
        findViewById(R.id.confuse_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MenuDialog menuDialog = new MenuDialog(QuerenFenqiActivityWebView.this);
                // The menu has one entry, so the listener ignores pos and any selection opens
                // ConfuseActivity.
                menuDialog.setMenus("拒绝/取消分期申请");
                menuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        Intent intent = new Intent(QuerenFenqiActivityWebView.this, ConfuseActivity.class);
                        intent.putExtra("studentInfo", studentInfo);
                        startActivity(intent);
                        // Dismissed before finish so the dialog does not outlive its activity
                        // window.
                        menuDialog.dismiss();
                        finish();
                    }
                });
                menuDialog.show();
            }
        });
        //加载转账协议页面
        webView.loadUrl(studentInfo.toAccountTransProtocolUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Because this call comes last, this client, which only cancels on certificate errors, is
        // the one the WebView keeps.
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes child views first, then destroys the WebView, which cannot be used afterwards.
        webView.removeAllViews();
        webView.destroy();
    }
}
