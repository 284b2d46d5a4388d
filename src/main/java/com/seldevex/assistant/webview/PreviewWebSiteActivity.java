/*
 * Previews a website draft from the JSON in the intent and saves it on the post button. initData
 * posts the JSON to the website preview URL inside the WebView. saveData wraps the JSON in a
 * signed envelope (from, version, params, sign) and posts it with HttpUtil. On status B0000 it
 * shows a toast, posts the plain string saveWebSiteSucess on EventBus and finishes, so a
 * subscriber must accept a String parameter to receive it. Server errors show either the top-level
 * msg or data.txt, depending on which check fails.
 */
package com.seldevex.assistant.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;

import de.greenrobot.event.EventBus;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewWebSiteActivity extends BaseActivity {
    private WebView mWebView;
    private String previewWebSite;

    @Override
    public int getContentView() {
        // Uses its own layout; unlike the other preview screens, no title view is looked up, so
        // the page title is not shown.
        return R.layout.activity_preview_website;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onBindView() {
        mWebView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bbzx_ta_post_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is skipped when the intent carried no JSON.
                if (!TextUtils.isEmpty(previewWebSite)) {
                    saveData();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load and leaves the preview empty.
                handler.cancel();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        previewWebSite = intent.getStringExtra("previewWebSite");
        // With no JSON, the preview POST is never made and the WebView stays blank.
        if (!TextUtils.isEmpty(previewWebSite)) {
            try {
                JSONObject jsonObject = new JSONObject(previewWebSite);
                CookiesManager.setWebViewCookie(ConstantUrl.PREVIEW_WEBSITE_URL);
                StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"));
                // The body is the UTF-8 bytes of the JSON text, re-serialized from the parsed
                // object.
                mWebView.postUrl(ConstantUrl.PREVIEW_WEBSITE_URL, EntityUtils.toByteArray(se));
            } catch (Exception e) {
            }
        }
    }


    private void saveData() {
        // The HUD is shown before the envelope is built; the response and failure callbacks are
        // what dismiss it.
        SimpleHUD.showLoadingMessage(this, "正在处理...", true);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject params = new JSONObject(previewWebSite);
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            jsonObject.put("params", params);
            String paramString = params.toString();
            // The MD5 covers exactly the params text followed by the key, matching the nested
            // params placed in the envelope.
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.POST_MICROWEBSITEDETAILINFO_URL, jsonObject.toString(), new HttpUtil.UICallback() {

                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (null != response) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            // A reply with code 0000 but no data dismisses the HUD silently.
                            if (commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {
                                    Toast.makeText(PreviewWebSiteActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                    // Posts a bare String, so only onEvent methods that take a
                                    // String receive it.
                                    EventBus.getDefault().post("saveWebSiteSucess");
                                    finish();
                                } else {
                                    Toast.makeText(PreviewWebSiteActivity.this, commonBean.data.txt,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (commonBean != null) {
                            // When code is not 0000, the top-level msg is shown instead of
                            // data.txt.
                            Toast.makeText(PreviewWebSiteActivity.this, commonBean.msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    // Network or transport failure: the HUD is hidden and a generic
                    // connection-failure string is shown.
                    Toast.makeText(PreviewWebSiteActivity.this,
                            getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
