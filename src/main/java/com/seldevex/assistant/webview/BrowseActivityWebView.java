/*
 * Shows an activity's detail page in a WebView and offers sharing plus a drop-down menu of
 * follow-up screens. The ActivityBean comes from the "activityData" intent extra. Its detailUrl is
 * loaded, its share fields feed a ShareDialog built on the first share tap, and its ids and URLs
 * are passed to the screens opened from the menu. initData hides or disables controls by
 * publishStatus and isEdit. The page registers with EventBus in onBindView, finishes itself on a
 * "refresh" photo event or a "refreshMain" common event, and unregisters and destroys the WebView
 * in onDestroy.
 */
package com.seldevex.assistant.webview;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.ActivityManagerActivity;
import com.seldevex.assistant.activity.InsertPosterActivity;
import com.seldevex.assistant.activity.NewGenerateQRCodeActivity;
import com.seldevex.assistant.activity.PostActivity;
import com.seldevex.assistant.activity.QRCodeActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.view.ShareDialog;
import com.seldevex.assistant.window.BrowseActivityMoreWindow;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

/**
 * 浏览活动详情页面
 *
 */
public class BrowseActivityWebView extends BaseActivity {

    private WebView webView;
    private Button shareBtn;
    private ActivityBean activityData;
    /**
     * Created lazily on the first share tap and reused after that.
     */
    private ShareDialog mShareDialog;
    private ImageView moreIv;
    /**
     * Built near the end of onBindView; the more-icon listener reaches it only on a tap, by which
     * time it exists.
     */
    private BrowseActivityMoreWindow moreWindow;
    /**
     * Read from the "isShowEdit" extra with a default of true; false hides the more icon.
     */
    private boolean isShowEdit = true;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_web_view_browse_activity;
    }

    @Override
    public void onBindView() {
        // Paired with unregister in onDestroy; without it the onEventMainThread handlers below
        // never run.
        EventBus.getDefault().register(this);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        moreIv = (ImageView) findViewById(R.id.more_iv);
        shareBtn = (Button) findViewById(R.id.share_btn);
        shareBtn.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.gts_web_view_title);
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Null when the extra is missing; every later use checks for null first.
        activityData = (ActivityBean) getIntent().getSerializableExtra("activityData");
        isShowEdit = getIntent().getBooleanExtra("isShowEdit", true);
        if (isShowEdit) {
            moreIv.setVisibility(View.VISIBLE);
        } else {
            moreIv.setVisibility(View.GONE);
        }
        // Cookies are set for the URL before the load starts; with null data or an empty URL
        // nothing is loaded.
        if (activityData != null && !TextUtils.isEmpty(activityData.detailUrl)) {
            CookiesManager.setWebViewCookie(activityData.detailUrl);
            webView.loadUrl(activityData.detailUrl);
        }
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient chromeClient = new CustomWebChromeClient(progressBar, titleTv);
        webView.setWebChromeClient(chromeClient);

        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreWindow is assigned later in this method, but taps only arrive after
                // onBindView returns.
                moreWindow.cusShowAsDropDown();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built only once, so the share text reflects activityData at the first tap; with
                // null data no dialog is built and the tap does nothing.
                if (mShareDialog == null && activityData != null) {
                    mShareDialog = new ShareDialog(BrowseActivityWebView.this, new UMImage(BrowseActivityWebView.this, activityData.shareLogo));
                    mShareDialog.setWechatShareInfo(activityData.shareTile, activityData.shareDesp, activityData.shareUrl);
                    // The SMS text joins title, description and URL with spaces, e.g. "A", "B",
                    // "C" gives "A B C"; a null field appears as "null".
                    mShareDialog.setSMSInfo(activityData.shareTile + " " + activityData.shareDesp + " " + activityData.shareUrl);
                    mShareDialog.setTitle("活动分享");
                }
                if (mShareDialog != null) {
                    mShareDialog.show();
                }

            }
        });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Anchored to moreIv; each menu listener below dismisses the window before acting.
        moreWindow = new BrowseActivityMoreWindow(BrowseActivityWebView.this, moreIv);
        moreWindow.setEdtTvOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreWindow.dismiss();
                editorActivity();
            }
        });
        moreWindow.setQrcodeTvOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreWindow.dismiss();
                if (activityData != null) {
                    Intent intentTemp = new Intent(BrowseActivityWebView.this, QRCodeActivity.class);
                    // The QR screen receives the share URL.
                    intentTemp.putExtra("shareQrCodeUrl", activityData.shareUrl);
                    startActivity(intentTemp);
                }
            }
        });
        moreWindow.setPlacePushTvOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreWindow.dismiss();
                if (activityData != null) {
                    Intent intentTemp = new Intent(BrowseActivityWebView.this, NewGenerateQRCodeActivity.class);
                    // The place-push and add-manager screens receive only the activity id.
                    intentTemp.putExtra("activityId", activityData.activityId);
                    startActivity(intentTemp);
                }


            }
        });
        moreWindow.setAddManagerTvOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreWindow.dismiss();
                if (activityData != null) {
                    Intent intentTemp = new Intent(BrowseActivityWebView.this, ActivityManagerActivity.class);
                    intentTemp.putExtra("activityId", activityData.activityId);
                    startActivity(intentTemp);
                }
            }
        });
        moreWindow.setPosterTvOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreWindow.dismiss();
                if (activityData != null) {
                    Intent intentTemp = new Intent(BrowseActivityWebView.this, InsertPosterActivity.class);
                    // The poster screen receives the share URL.
                    intentTemp.putExtra("shareUrl", activityData.shareUrl);
                    startActivity(intentTemp);
                }


            }
        });
        // setMixedContentMode only exists from API 21; compatibility mode lets some plain HTTP
        // subresources load on HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A WebView keeps one client, so this replaces the CustomWebViewClient set earlier.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of proceeding.
                handler.cancel(); //拒绝无效证书
            }
        });

    }

    /**
     * Uses shareBtn, moreIv and moreWindow, so it depends on onBindView having assigned them; with
     * null data nothing changes.
     */
    @Override
    public void initData() {
        if (activityData != null) {
            // Status 0 greys out and disables share and hides every menu entry and separator
            // except the edit entry.
            if (activityData.publishStatus == 0) {
                shareBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_60_white));
                shareBtn.setClickable(false);
                moreWindow.setLineEdtVisible(View.GONE);
                moreWindow.setQrcodeTvVisible(View.GONE);
                moreWindow.setLineQrCodeVisible(View.GONE);
                moreWindow.setPlacePushTvVisible(View.GONE);
                moreWindow.setLinePlacePushVisible(View.GONE);
                moreWindow.setAddManagerTvVisible(View.GONE);
                moreWindow.setLineAddManagerVisible(View.GONE);
                moreWindow.setPosterTvVisible(View.GONE);
            } else if (activityData.publishStatus == 1 || activityData.publishStatus == 2) {
                // For status 1 or 2, isEdit 0 hides the edit and add-manager entries with their
                // separators; other isEdit values leave the menu whole.
                if (activityData.isEdit == 0) {
                    moreWindow.setEdtTvVisible(View.GONE);
                    moreWindow.setLineEdtVisible(View.GONE);
                    moreWindow.setAddManagerTvVisible(View.GONE);
                    moreWindow.setLineAddManagerVisible(View.GONE);
                }

            } else if (activityData.publishStatus == 3) {//审核中
                // Status 3 relabels and disables share and hides the whole more menu; statuses
                // other than 0 to 3 change nothing.
                shareBtn.setText("审核中");
                shareBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_60_white));
                shareBtn.setClickable(false);
                moreIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 编辑活动
     */
    private void editorActivity() {

        // Passes the counts, id and template type to PostActivity, then applies a custom
        // open/close transition.
        if (activityData != null) {
            Intent intent = new Intent(this, PostActivity.class);
            intent.putExtra("shareCount", activityData.shareCount);
            intent.putExtra("signupNumbers", activityData.signupCount);
            intent.putExtra("scanCount", activityData.scanCount);
            intent.putExtra("activityId", activityData.activityId);
            intent.putExtra("activityTemplateType", activityData.activityTemplate);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        }
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread; only the
     * "refresh" status closes this page.
     */
    public void onEventMainThread(PhotoEventbus event) {
        String status = event.getStatus();
        if ("refresh".equals(status)) {
            finish();
        }
    }

    /**
     * Only the "refreshMain" message closes this page; other messages are ignored.
     */
    public void onEventMainThread(CommonEventBus event) {
        String mMsg = event.getMsg();
        if ("refreshMain".equals(mMsg)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Child views are removed before destroy; the WebView must not be used after this.
        webView.removeAllViews();
        webView.destroy();
    }
}
