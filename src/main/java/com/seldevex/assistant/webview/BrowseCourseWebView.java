/*
 * Shows a course's detail page in a WebView and offers share, poster and edit actions for that
 * course. onBindView reads the ActivityCourseBean.Major passed under the "major" extra, sets the
 * WebView cookie for its detailUrl and loads that URL. It then wires the back, share and more
 * buttons; the share dialog and the more popup are each built on first use and kept in fields. The
 * popup's edit row calls checkOpenYunClass, which asks the server whether the cloud classroom is
 * open and opens the matching screen. The activity is on EventBus from onBindView to onDestroy and
 * finishes on a "refreshMajorList" message.
 */
package com.seldevex.assistant.webview;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.LeafletCloudClassActivity;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.AddCourseActivity;
import com.seldevex.assistant.activity.WebsiteCourseQRCodeActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.ActivityCourseBean;
import com.seldevex.assistant.domain.WebsiteShareInfoBean;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.view.ShareDialog;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BrowseCourseWebView extends BaseActivity {
    /**
     * Kept in a field so onDestroy can detach its child views and destroy it.
     */
    private WebView webView;
    /**
     * Built on the first share click that has course data, then reused for every later click.
     */
    private ShareDialog mShareDialog;
    /**
     * Course data from the "major" extra. When it is null, no page loads and the share and more
     * buttons do nothing.
     */
    private ActivityCourseBean.Major mMajor;
    /**
     * Created lazily by initPopWindow and reused, so the canEdit check runs only when it is first
     * built.
     */
    private PopupWindow popupWindow;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_web_view_course;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onBindView() {
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // CommonEventBus posts on the main thread.
        EventBus.getDefault().register(this);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        // 获取webview的webSettings设置参数对象
        WebSettings webSettings = webView.getSettings();
        // 起用js功能,如果要加载的网页不需要动态效果的话，可以不启用，这样还能提高网页的加载速度
        webSettings.setJavaScriptEnabled(true);
        // LOAD_DEFAULT uses cached resources while they are valid and otherwise fetches them from
        // the network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mMajor = getIntent().getParcelableExtra("major");
        if (mMajor != null && !TextUtils.isEmpty(mMajor.detailUrl)) {
            // The cookie is set for this URL before loadUrl, so the first request already carries
            // it.
            CookiesManager.setWebViewCookie(mMajor.detailUrl);
            webView.loadUrl(mMajor.detailUrl);
        }

        // 如果页面中链接，如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖WebView的WebViewClient对象
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient mWebChromeClient = new CustomWebChromeClient(progressBar);
        webView.setWebChromeClient(mWebChromeClient);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.bbzx_ta_share_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo URL becomes the UMImage. Name, course info and share URL fill the
                // WeChat fields, and the SMS text joins the same three values with single spaces.
                if (mShareDialog == null && mMajor != null) {
                    mShareDialog = new ShareDialog(BrowseCourseWebView.this, new UMImage(BrowseCourseWebView.this, mMajor.majorLogo));
                    mShareDialog.setWechatShareInfo(mMajor.majorName, mMajor.courseInfo, mMajor.shareUrl);
                    mShareDialog.setSMSInfo(mMajor.majorName + " " + mMajor.courseInfo + " " + mMajor.shareUrl);
                    mShareDialog.setTitle("课程分享");
                }
                if (mShareDialog != null) {
                    mShareDialog.show();
                }
            }
        });

        // The more button is also the view the popup drops down from.
        final ImageView imageView = (ImageView) findViewById(R.id.more_iv);

        findViewById(R.id.more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initPopWindow reads mMajor.canEdit and mMajor.shareUrl, so the popup opens only
                // when course data exists.
                if (mMajor != null) {
                    initPopWindow(imageView);
                }
            }
        });

        // 允许https页面加载http图片等资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop (API 21), so older versions keep their
            // default mixed-content handling.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 证书校验失败时取消加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    /**
     * Builds the popup on the first call and shows it below anchor on every call.
     */
    private void initPopWindow(View anchor) {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.sharecourse_popwindow, null);
            popupWindow = new PopupWindow(contentView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            // A canEdit of 0 hides both the edit row and its divider line; any other value leaves
            // them visible.
            if (mMajor.canEdit == 0) {
                contentView.findViewById(R.id.edt_ll).setVisibility(View.GONE);
                contentView.findViewById(R.id.edt_line).setVisibility(View.GONE);
            }
            View editView = contentView.findViewById(R.id.edt_ll);
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes at once; the feature check then runs asynchronously and
                    // opens the next screen from its callback.
                    popupWindow.dismiss();
                    checkOpenYunClass();
                }
            });

            View posterView = contentView.findViewById(R.id.poster_ll);
            posterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                    // The poster screen receives the course share URL under "shareQrCodeUrl" and
                    // the source "course".
                    Intent poster = new Intent(BrowseCourseWebView.this, WebsiteCourseQRCodeActivity.class);
                    poster.putExtra("shareQrCodeUrl", mMajor.shareUrl);
                    poster.putExtra("from", "course");
                    startActivity(poster);
                }
            });

            // With a background drawable set, touches outside dismiss the popup; the transparent
            // colour keeps the layout's own look.
            popupWindow.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
        }
        // Shown below anchor each time, reusing the cached content view and listeners.
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 处理事件
     */
    public void onEventMainThread(CommonEventBus eventBus) {
        // Any other message is ignored.
        String msg = eventBus.getMsg();
        if ("refreshMajorList".equals(msg)) {
            finish();
        }
    }

    /**
     * 检查云课堂功能是否开放，然后执行跳转
     */
    private void checkOpenYunClass() {
        // Sends from=android and the app's version name as request parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", "android");
        params.put("version", AppInfoUtils.getVersionNameInfo(this));
        HttpUtil.getInstance().get(ConstantUrl.CHECK_CLOUDCLASSROOM_FUNCOPEN,params, new HttpUtil.UICallback(){

            @Override
            public void onResponse(String result) {
                if (result != null) {
                    WebsiteShareInfoBean bean = GsonUtils.jsonToBean(result, WebsiteShareInfoBean.class);
                    // Only code "0000" with non-null data acts. Status "B0000" opens
                    // AddCourseActivity for this major with titleType 1, "B0099" opens
                    // LeafletCloudClassActivity, and any other status does nothing.
                    if (bean != null && "0000".equals(bean.code)) {
                        if (bean.data != null) {
                            if ("B0000".equals(bean.data.status)) {
                                // 开放了
                                if (mMajor != null) {
                                    Intent intent = new Intent(BrowseCourseWebView.this,AddCourseActivity.class);
                                    intent.putExtra("majorId", mMajor.majorId);
                                    intent.putExtra("titleType", 1);
                                    startActivity(intent);
                                }
                            }else if("B0099".equals(bean.data.status)){
                                // 未开放
                                Intent intent = new Intent(BrowseCourseWebView.this,LeafletCloudClassActivity.class);
                                startActivity(intent);
                            }
                        }

                    } else if (bean != null) {
                        // A parsed reply with another code shows the server's msg. A null or
                        // unparseable result shows nothing.
                        Toast.makeText(BrowseCourseWebView.this, bean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Network failure ends silently with no message to the user.
            @Override
            public void onFailure(Exception e) {
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the registration made in onBindView so the bus no longer delivers to this finished
        // activity.
        EventBus.getDefault().unregister(this);
        webView.removeAllViews();
        // Called last; the WebView must not be used after destroy.
        webView.destroy();
    }
}
