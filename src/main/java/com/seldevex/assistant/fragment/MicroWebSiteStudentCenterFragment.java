/*
 * Shows the student archive comments page in a WebView on the micro website screens. onCreateView
 * builds the WebView with JavaScript enabled and the shared progress client. Each onResume either
 * loads a fixed archive URL, when the logged-in teacher has no school, or requests the micro
 * website's comments page address and loads it. onDestroyView destroys the WebView and nulls the
 * field, and the request callback checks that field before touching it.
 */
package com.seldevex.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.WebsiteShareInfoBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.webview.CustomWebChromeClient;
import com.seldevex.assistant.webview.CustomWebViewClient;

import java.util.HashMap;

/**
 * 学员中心 page of the micro website: the student archive comments page, as
 * BrowseStudentCenterActivityWebView shows it (with the micro website flag). Without an
 * institution it shows the fixed archive page.
 */
public class MicroWebSiteStudentCenterFragment extends Fragment {
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_micro_website_student_center, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient((ProgressBar) view.findViewById(R.id.bbzx_ta_progressbar), null));
        return view;
    }

    /**
     * Reloads on every return, so archives added on another screen show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A school id below 1 means no institution, so the fixed page loads and no request is
        // made.
        if (MyUserInfo.getInstance().getUserData().getSchoolId() < 1) {
            webView.loadUrl(ConstantUrl.APP_STUDENT_ARCHIVE_WEB);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("from", Constansts.getFrom());
        params.put("version", Constansts.getVerName());
        // Marks the request as coming from the micro website, alongside the app's from and version
        // values.
        params.put("isMicroWebsite", "1");
        HttpUtil.getInstance().get(ConstantUrl.MICROWEBSITESHARECOMMENTS, params, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                // A null response skips parsing, and a null bean ends the callback without any
                // message.
                WebsiteShareInfoBean bean = response == null ? null : GsonUtils.jsonToBean(response, WebsiteShareInfoBean.class);
                // The reply can arrive after onDestroyView nulled webView or after the fragment
                // left its activity, so both are checked before use.
                if (bean == null || webView == null || getActivity() == null) {
                    return;
                }
                // There are two levels of status. When code is 0000, a data.status of B0000 loads
                // commentUrl and any other status shows data.txt. A different code shows msg, and
                // a 0000 code with no data does nothing.
                if ("0000".equals(bean.code) && bean.data != null) {
                    if ("B0000".equals(bean.data.status)) {
                        webView.loadUrl(bean.data.commentUrl);
                    } else {
                        Toast.makeText(getActivity(), bean.data.txt, Toast.LENGTH_SHORT).show();
                    }
                } else if (!"0000".equals(bean.code)) {
                    Toast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            // Failures are ignored, which leaves whatever page was loaded before.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the WebView along with the view; nulling the field afterwards is what the
        // response check relies on.
        webView.destroy();
        webView = null;
    }
}
