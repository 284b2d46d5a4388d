/*
 * Shows the institution's profile page in a WebView, adding the user's school id to the address
 * when that id is positive. The page reloads when EventBus posts the string "saveWebSiteSucess".
 * In onDestroyView the WebView is destroyed and the fragment is unregistered.
 */
package com.seldevex.assistant.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.webview.CustomWebChromeClient;

import de.greenrobot.event.EventBus;

/**
 * 微型机构网站
 */
public class MicroAgencyWebsiteFragment extends Fragment {

    private SimpleTipDialog simpleTipDialog;

    /**
     * Both are read once, when the fragment is constructed, so the URL carries the school id held
     * at that moment.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();

    private UserData userData = userInfo.getUserData();

    WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_micro_agency_website, null);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.bbzx_ta_progressbar);
        webView = (WebView) view.findViewById(R.id.bbzx_ta_webview_web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Example: a school id of 42 gives the base address followed by ?contractSchoolId=42. A
        // school id of 0 or less leaves the base address unchanged.
        StringBuilder url = new StringBuilder();
        url.append(ConstantUrl.INSTITUTIONAL_PROFILE_URL);
        if (userData.getSchoolId() > 0) {
            url.append("?contractSchoolId=" + userData.getSchoolId());
        }
        webView.loadUrl(url.toString());
        webView.setWebViewClient(new WebViewClient() {

        });
        CustomWebChromeClient webChromeClient = new CustomWebChromeClient(progressBar, null);
        webView.setWebChromeClient(webChromeClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets a secure page load some insecure content
            // instead of blocking all of it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // This client replaces the one set above; it cancels any load whose certificate fails
        // validation.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
        return view;
    }

    public void onEventMainThread(String string) {
        // The null check guards against an event that arrives before the WebView exists.
        if ("saveWebSiteSucess".equals(string) && webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.removeAllViews();
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

}
