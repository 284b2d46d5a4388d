/*
 * Shows a server-rendered preview of the JSON content passed in the intent and lets the user save
 * it or publish it. initData posts that JSON to the preview page inside the WebView, and the
 * page's own title becomes the header text. The save and post buttons both go through postContent.
 * For a cloud publish (isPublish 2), postContent may first route to a pay, explanation or auditing
 * screen depending on the school's cloudClassroomOpen state. Otherwise it hands the JSON to
 * PostService. Results come back over EventBus, so the registration in onBindView must stay paired
 * with the unregister in onDestroy.
 */
package com.seldevex.assistant.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.OpenCloudCoursePayActivity;
import com.seldevex.assistant.activity.OpenWechatPayExpainActivity;
import com.seldevex.assistant.activity.WechatAuditingActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.School;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.service.PostService;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;

import de.greenrobot.event.EventBus;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PreviewActivityWebView extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private TextView txtTitle;
    /**
     * Raw JSON text from the intent. It is used both as the preview POST body and as paramsString
     * for PostService, so both sides see the same content.
     */
    private String previewString;
    /**
     * May be null; then postContent skips the cloud-classroom checks, and refreshOpening events
     * change nothing.
     */
    private School mSchool;
    private MenuDialog menuDialog;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_webview_activity_preview_detail;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onBindView() {
        // Registered here and unregistered in onDestroy; the loading HUD started by postContent is
        // only dismissed by an event received through this registration.
        EventBus.getDefault().register(this);
        txtTitle = (TextView) findViewById(R.id.gts_web_view_title);
        mWebView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        WebChromeClient chrome = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the header with whatever title the loaded page declares.
                txtTitle.setText(title);
            }
        };
        mWebView.setWebChromeClient(chrome);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Save sends isPublish 0 through postContent, while the post button below sends 1.
        findViewById(R.id.bbzx_ta_activity_save_btn).setOnClickListener(this);//保存
        TextView postTv = (TextView) findViewById(R.id.bbzx_ta_post_tv);
        postTv.setOnClickListener(this);
        menuDialog = new MenuDialog(PreviewActivityWebView.this);
        // OnMenuItemClick maps position 0 to postContent(1) and position 1 to postContent(2).
        menuDialog.setMenus("仅发布到本地", "同时发布到云课堂");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, this lets an HTTPS page load some HTTP subresources, which
            // the default mode blocks.
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses any page whose certificate fails validation, so the WebView
                // shows no content instead.
                handler.cancel();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        previewString = intent.getStringExtra("previewString");
        mSchool = (School) intent.getSerializableExtra("school");
        try {
            // Parsing checks that the string is JSON; a null or malformed value throws and the
            // empty catch leaves the WebView blank.
            JSONObject jsonObject = new JSONObject(previewString);
            CookiesManager.setWebViewCookie(ConstantUrl.APP_PREVIEW_ACTIVITY);
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"));
            // The body is the UTF-8 bytes of the re-serialized JSON; for example {"a":1} becomes 7
            // bytes.
            mWebView.postUrl(ConstantUrl.APP_PREVIEW_ACTIVITY, EntityUtils.toByteArray(se));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_post_tv:
                postContent(1);
                break;
            case R.id.bbzx_ta_activity_save_btn:
                postContent(0);
                break;
        }
    }

    public void onEventMainThread(EventBusBean event) {
        // Setting state 1, which postContent treats as under review, makes a later cloud publish
        // open the auditing screen instead of the pay flow.
        if ("refreshOpening".equals(event.getMsg())) {
            if (mSchool != null) {
                mSchool.cloudClassroomOpen = 1;
            }
        }
    }

    private void postContent(int isPublish) {
        // Only a cloud publish with a known school is gated here; cloudClassroomOpen values other
        // than 0, 1 and 3 fall through to the normal post below.
        if(isPublish==2&&mSchool!=null){
            Intent intent = new Intent();
            if(mSchool.cloudClassroomOpen==0||mSchool.cloudClassroomOpen==3){//没有开通，检查是否弹出弹框
                // The flag defaults to true and is cleared on first use, so the explanation screen
                // appears once and later attempts go straight to the pay screen.
                boolean cloudBoolean=SharedPf.getInstance(this).getBoolean(Constansts.SHOW_CLOUD_COURSE_PAY_ONE_TIME,true);
                if(cloudBoolean){
                    intent.setClass(this, OpenWechatPayExpainActivity.class);
                    intent.putExtra("isInstall",2);
                    SharedPf.getInstance(this).putBoolean(Constansts.SHOW_CLOUD_COURSE_PAY_ONE_TIME,false);
                }else{//不弹出
                    intent.setClass(this, OpenCloudCoursePayActivity.class);
                }
                startActivity(intent);
                // Returns without posting, so nothing is sent while the classroom is not open.
                return;
            }else if(mSchool.cloudClassroomOpen==1){//审核中，展示审核中的页面
                intent.setClass(this,WechatAuditingActivity.class);
                intent.putExtra("isInstall",2);
                startActivity(intent);
                return;
            }
        }
        if (!NetWorkUtils.isNetworkConnected(this)) {
            // Offline, only a toast appears and no HUD is shown, so nothing waits for a service
            // reply.
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // The HUD stays up until PostService answers with a dismissdialog event.
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
            Intent intent = new Intent(this, PostService.class);
            intent.putExtra("paramsString", previewString);
            intent.putExtra("isPublish", isPublish);
            intent.putExtra("isFromPreview", true);
            startService(intent);
        }
    }

    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:
                    postContent(1);
                    break;
                case 1:
                    postContent(2);
                    break;
            }
        }

    }

    public void onEventMainThread(PhotoEventbus eventbus) {
        if ("dismissdialog".equals(eventbus.getMsg())) {
            SimpleHUD.dismiss();
            // Only status refresh closes the screen; any other status just hides the HUD and
            // leaves the preview open for another try.
            if ("refresh".equals(eventbus.getStatus())) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Child views are removed before destroy, which must come last because the WebView cannot
        // be used after it.
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
