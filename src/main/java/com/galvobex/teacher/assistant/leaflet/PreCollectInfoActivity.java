/*
 * Opens a web preview of a collection task inside a JavaScript-enabled WebView. The theme and
 * signup requirement from the launching intent, together with the user's school id, are posted as
 * JSON to a preview URL. A cookie for the preview address is set before the post, and the chrome
 * client receives the progress bar and title view. The WebView is destroyed in onDestroy.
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
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.webview.CustomWebChromeClient;
import com.seldevex.assistant.webview.CustomWebViewClient;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 收集详情
 */
public class PreCollectInfoActivity extends Activity {
    private WebView webView;
    String theme;
    String signupRequire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_qrcode);
        ProgressBar bar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        long schoolId = MyUserInfo.getInstance().getUserData().getSchoolId();
        theme = getIntent().getStringExtra("theme");
        signupRequire = getIntent().getStringExtra("signupRequire");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("收集详情");
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        try {
            // The keys are schoolId, taskTitle and signupRequire. A missing intent extra leaves
            // its key out, because org.json's put with a null value removes the mapping.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("schoolId", schoolId);
            jsonObject.put("taskTitle", theme);
            jsonObject.put("signupRequire", signupRequire);
            // The cookie is set before postUrl so the first request can carry it.
            CookiesManager.setWebViewCookie(ConstantUrl.APP_PREVIEW_ACTIVITY);
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            // postUrl takes only the body bytes, here the JSON text encoded as UTF-8.
            webView.postUrl(ConstantUrl.PREVIEWSPREADACTIVITY, EntityUtils.toByteArray(se));
        } catch (Exception e) {

        }
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(bar, title);
        webView.setWebChromeClient(customWebChromeClient);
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
        // Child views are detached before destroy releases the WebView.
        webView.removeAllViews();
        webView.destroy();
    }

}
