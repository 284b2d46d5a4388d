/*
 * Shows a server-rendered course preview built from the JSON string in the intent, and submits
 * that same JSON when the user taps done. initData posts the JSON to the preview URL inside the
 * WebView. submitData wraps the JSON in a signed envelope and sends it with HttpUtil to the
 * add-major endpoint. A reply with status B0000 broadcasts addCoursePreviewFinish over EventBus
 * and closes the screen. Other replies either toast the server text or do nothing. The activity
 * posts events but never registers for any.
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
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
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
import org.json.JSONObject;

public class PreviewCourseWebView extends BaseActivity {
    private WebView mWebView;
    private TextView titleTv;
    private String previewString;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_webview_activity_preview_detail;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onBindView() {
        titleTv = (TextView) findViewById(R.id.gts_web_view_title);
        mWebView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Hides the save button, leaving done as the only action.
        findViewById(R.id.bbzx_ta_activity_save_btn).setVisibility(View.GONE);//保存
        TextView postTv = (TextView) findViewById(R.id.bbzx_ta_post_tv);
        postTv.setText("完成");
        titleTv.setText("预览课程");
        postTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips submitting when the intent carried no JSON, so submitData never parses an
                // empty or null string.
                if (!TextUtils.isEmpty(previewString)) {
                    submitData();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        previewString = intent.getStringExtra("previewString");
        // Missing or empty JSON leaves the WebView blank without attempting the POST.
        if (!TextUtils.isEmpty(previewString)) {
            try {
                JSONObject jsonObject = new JSONObject(previewString);
                CookiesManager.setWebViewCookie(ConstantUrl.APP_PREVIEW_COURSE);
                StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"));
                // Same body as the other preview screens: UTF-8 bytes of the re-serialized JSON,
                // sent after the cookie for this URL is set.
                mWebView.postUrl(ConstantUrl.APP_PREVIEW_COURSE, EntityUtils.toByteArray(se));
            } catch (Exception e) {
            }
        }
    }

    private void submitData() {
        try {
            // The HUD is shown before parsing, so every exit below (response, failure, caught
            // exception) must dismiss it.
            SimpleHUD.showLoadingMessage(PreviewCourseWebView.this, "正在处理...", true);
            JSONObject params = new JSONObject(previewString);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            // params goes in as a nested object, so the envelope reads {from, version, params,
            // sign} rather than carrying params as a string.
            jsonObject.put("params", params);
            String paramString = params.toString();
            // The sign is the MD5 of the params text from the line above followed by the key. Any
            // change to params after this point would leave sign describing different text.
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.APP_ADD_MAJOR, jsonObject.toString(), new HttpUtil.UICallback() {

                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (null != response) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        // Proceeds only when code is 0000 and data is present. A reply failing
                        // either check only hides the HUD, with no message.
                        if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null) {
                            if ("B0000".equals(commonBean.data.status)) {
                                // Posted before finish so subscribers hear about the finished
                                // preview while this screen closes.
                                EventBus.getDefault().post(new PhotoEventbus("addCoursePreviewFinish"));
                                finish();
                            } else {
                                Toast.makeText(PreviewCourseWebView.this, commonBean.data.txt,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(PreviewCourseWebView.this,
                            getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Reached for malformed JSON or a failing put; it still dismisses the HUD shown above.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }
}
