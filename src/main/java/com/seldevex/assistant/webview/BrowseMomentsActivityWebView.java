/*
 * Shows a moments ad page in a WebView and lets the user share it, edit it or make a poster from
 * it. onBindView reads the page URL, ad style, share data and activity id from the launching
 * Intent. It then loads the page and builds a share dialog from the same extras. The more icon
 * opens a popup that is built on the first tap and reused after that. Its edit item sends the
 * activity id to one of two editor screens, and its poster item passes shareUrl on. onDestroy
 * tears the WebView down.
 */
package com.seldevex.assistant.webview;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.InsertPosterActivity;
import com.seldevex.assistant.activity.MomentsFirstActivity;
import com.seldevex.assistant.activity.MomentsSecondActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.view.ShareDialog;
import com.umeng.socialize.media.UMImage;

public class BrowseMomentsActivityWebView extends BaseActivity {
    private WebView webView;
    private ShareDialog mShareDialog;
    private PopupWindow popupWindow;
    private int adStyle;
    private String shareUrl;
    private long activityId;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_web_view_moments;
    }

    @Override
    public void onBindView() {
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        TextView titleTv = (TextView) findViewById(R.id.gts_web_view_title);
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The title is fixed text and does not follow the loaded page.
        titleTv.setText("朋友圈广告");

        Intent intent = getIntent();
        String detailUrl = intent.getStringExtra("detailUrl");
        // Defaults to -1 when the extra is absent, so no edit branch (styles 0, 1 and 2) can
        // fire.
        adStyle = intent.getIntExtra("adStyle", -1);
        shareUrl = intent.getStringExtra("shareUrl");
        // A missing extra gives -1. The popup treats both -1 and 0 as having no activity, so
        // editing does nothing in either case.
        activityId = intent.getLongExtra("activityId", -1);

        // CookiesManager gets the URL before loadUrl, so whatever it sets is in place for the
        // first request. An empty or missing detailUrl leaves the WebView blank.
        if (!TextUtils.isEmpty(detailUrl)) {
            CookiesManager.setWebViewCookie(detailUrl);
            webView.loadUrl(detailUrl);
        }
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(progressBar);
        webView.setWebChromeClient(customWebChromeClient);

        String shareLogo = intent.getStringExtra("shareLogo");
        // The title comes from the extra named "shareTile", so the launching code must use that
        // exact key.
        final String shareTitle = intent.getStringExtra("shareTile");
        String shareDesp = intent.getStringExtra("shareDesp");
        mShareDialog = new ShareDialog(this, new UMImage(this, shareLogo));
        mShareDialog.setWechatShareInfo(shareTitle, shareDesp, shareUrl);
        // Java string concatenation prints a null extra as the word null, so any missing share
        // extra shows up that way in the SMS text.
        mShareDialog.setSMSInfo(shareTitle + " " + shareDesp + " " + shareUrl);
        mShareDialog.setTitle("广告分享");
        mShareDialog.setClickable();

        // The more icon is declared final so its click listener can pass it to initPopWindow as
        // the anchor for the popup.
        final ImageView imageView = (ImageView) findViewById(R.id.more_iv);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bbzx_ta_poster_share_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.show();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopWindow(imageView);
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * url is the view the popup drops down under. The popup and its listeners are created only
     * while popupWindow is null. The listeners read adStyle, activityId and shareUrl from the
     * fields when clicked, so later taps reuse the same window.
     */
    private void initPopWindow(View url) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.bbzx_ta_window_moments, null);
            // Passing true makes the popup focusable, so it takes touches and the back key while
            // it is showing.
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            view.findViewById(R.id.edt_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Style 0 opens the first editor, 1 and 2 the second. Any other style, or an
                    // activityId of -1 or 0, just closes the popup.
                    if (adStyle == 0) {
                        if (activityId != -1 && activityId != 0) {
                            Intent intent = new Intent(BrowseMomentsActivityWebView.this, MomentsFirstActivity.class);
                            intent.putExtra("activityId", activityId);
                            startActivity(intent);
                            // Finishing after startActivity removes this page from the back stack,
                            // so pressing back in the editor skips it.
                            finish();
                        }
                    } else if (adStyle == 1 || adStyle == 2) {
                        if (activityId != -1 && activityId != 0) {
                            Intent intent = new Intent(BrowseMomentsActivityWebView.this, MomentsSecondActivity.class);
                            intent.putExtra("activityId", activityId);
                            // Only the second editor gets adStyle, because it serves two styles, 1
                            // and 2.
                            intent.putExtra("adStyle", adStyle);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            });
            view.findViewById(R.id.poster_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The poster screen opens only when shareUrl is non-empty. The popup is
                    // dismissed in either case.
                    if (!TextUtils.isEmpty(shareUrl)) {
                        Intent intent = new Intent(BrowseMomentsActivityWebView.this, InsertPosterActivity.class);
                        intent.putExtra("shareUrl", shareUrl);
                        startActivity(intent);
                    }
                    popupWindow.dismiss();
                }
            });
            // A non-null background, here transparent, is what lets setOutsideTouchable close the
            // popup on a tap outside it on older Android versions.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
        }
        popupWindow.showAsDropDown(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy. The WebView must not be touched after this call.
        webView.removeAllViews();
        webView.destroy();
    }
}
