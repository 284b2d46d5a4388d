/*
 * Shows a listen-invitation page in a WebView and lets the user share or save its poster, open the
 * activity's details, or edit it in a template-specific screen. onBindView reads the detail URL,
 * template style, logo URL and activity id from the intent and loads the page. The poster bitmap
 * is taken from the field, else from FileCache by logo URL, else downloaded. After a download, a
 * worker thread caches the bytes and mHandler completes the share (message 1) or gallery save
 * (message 2) on the main thread. A "webViewReload" event reloads the page and discards bitmap and
 * share dialog.
 */
package com.seldevex.assistant.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ActivityEditorDetailActivity;
import com.seldevex.assistant.activity.InviteAuditionFifthActivity;
import com.seldevex.assistant.activity.InviteAuditionFirstActivity;
import com.seldevex.assistant.activity.InviteAuditionFourthActivity;
import com.seldevex.assistant.activity.InviteAuditionSecondActivity;
import com.seldevex.assistant.activity.InviteAuditionThirdActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityDetailBean;
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.ShareDialog;
import com.seldevex.assistant.window.ListenInviteWindow;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class BrowseListenInviteActivityWebView extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ShareDialog mShareDialog;
    /**
     * Template style from the "adStyle" extra, -1 when absent; the values 51 to 55 choose the edit
     * screen.
     */
    private int adStyle;
    /**
     * Poster image URL; it is also the FileCache key for the image bytes, and webViewReload events
     * replace it.
     */
    private String mAdLogo;
    /**
     * Decoded poster shared by the share and save paths; it is recycled and cleared when the page
     * reloads.
     */
    private Bitmap bitmap;
    private ImageView moreIv;
    /**
     * Created on the first more-button click and reused afterwards.
     */
    private ListenInviteWindow listenInviteWindow;
    /**
     * Activity id from the "activity" extra, -1 when absent; it is sent as activityId for the
     * details request and passed to the edit screens.
     */
    private long mActivity;


    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_web_view_invite_listen;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onBindView() {
        // Paired with the unregister in onDestroy; onEventMainThread receives HomeTabEventbus
        // posts on the main thread.
        EventBus.getDefault().register(this);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        final TextView titleTv = (TextView) findViewById(R.id.gts_web_view_title);
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
        // 获取webview的webSettings设置参数对象
        WebSettings webSettings = webView.getSettings();
        // 起用js功能,如果要加载的网页不需要动态效果的话，可以不启用，这样还能提高网页的加载速度
        webSettings.setJavaScriptEnabled(true);
        // LOAD_DEFAULT uses cached resources while they are valid and otherwise goes to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        titleTv.setText("");
        Intent intent = getIntent();
        String detailUrl = intent.getStringExtra("detailUrl");
        adStyle = intent.getIntExtra("adStyle", -1);
        mAdLogo = intent.getStringExtra("adLogo");
        mActivity = intent.getLongExtra("activity", -1);

        if (!TextUtils.isEmpty(detailUrl)) {
            // The cookie is set before loadUrl so the first page request carries it.
            CookiesManager.setWebViewCookie(detailUrl);
            webView.loadUrl(detailUrl);
        }

        // 如果页面中链接，如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖WebView的WebViewClient对象
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient mWebChromeClient = new CustomWebChromeClient(progressBar, titleTv);
        webView.setWebChromeClient(mWebChromeClient);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Poster-share and more clicks go to this activity's onClick. The WebView is registered
        // too, but onClick has no case for its id, so its clicks do nothing there.
        findViewById(R.id.bbzx_ta_poster_share_tv).setOnClickListener(this);

        moreIv = (ImageView) findViewById(R.id.more_iv);
        moreIv.setOnClickListener(this);

        webView.setOnClickListener(this);

        // 允许https页面加载http图片等资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
     * 处理事件
     */
    public void onEventMainThread(HomeTabEventbus eventBus) {
        String msg = eventBus.getMsg();
        //请求网页
        if ("webViewReload".equals(msg)) {
            // The bitmap is recycled and the dialog dropped because both came from the old logo.
            // The next share or save rebuilds them from the new mAdLogo taken from the event.
            if (webView != null) {
                webView.reload();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            mShareDialog = null;
            mAdLogo = eventBus.getAdLogo();
        }
    }

    /**
     * 请求活动详情接口
     */
    private void requestData(long activityId) {
        // With no connection, a toast is shown and neither the HUD nor the request starts.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }

        // The HUD is dismissed in both onResponse and onFailure.
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", Constansts.getFrom());
        params.put("version", Constansts.getVerName());
        params.put("activityId", String.valueOf(activityId));
        HttpUtil.getInstance().get(ConstantUrl.APP_GET_ACTIVITY_DETAIL, params, new HttpUtil.UICallback() {

            @Override
            public void onResponse(String result) {
                SimpleHUD.dismiss();
                if (result != null) {
                    ActivityDetailBean bean = GsonUtils.jsonToBean(result, ActivityDetailBean.class);
                    // Status "B0000" opens the editor detail screen with the parsed data and
                    // fromType 2; any other status shows data.txt. Other codes or unparseable
                    // results only close the HUD.
                    if (bean != null && "0000".equals(bean.code)) {
                        if (bean.data != null) {
                            if ("B0000".equals(bean.data.status)) {// 跳转活动详情
                                Intent intent = new Intent(BrowseListenInviteActivityWebView.this, ActivityEditorDetailActivity.class);
                                intent.putExtra("activityData", bean.data);
                                intent.putExtra("fromType", 2);
                                startActivity(intent);
                            } else {
                                Toast.makeText(BrowseListenInviteActivityWebView.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(BrowseListenInviteActivityWebView.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_iv:
                initPopWindow();
                break;
            case R.id.bbzx_ta_poster_share_tv:
                // Poster lookup order: the bitmap field, then bytes cached in FileCache under
                // mAdLogo, then a download that finishes through message 1 of mHandler.
                if (bitmap != null) {
                    if (mShareDialog != null) {
                        mShareDialog.show();
                    } else {
                        gerentShare();
                    }
                } else {
                    FileCache fileCache = FileCache.getInstance();
                    byte[] b = fileCache.getFileContent(mAdLogo);
                    if (b != null && b.length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        if (mShareDialog != null) {
                            mShareDialog.show();
                        } else {
                            gerentShare();
                        }
                    } else {
                        // fromType 1 makes the finished download open the share dialog.
                        downLoadImage(1);
                    }
                }
                break;
        }
    }

    /**
     * Builds the window once with its three row listeners, then shows it under the more button on
     * every call.
     */
    private void initPopWindow() {
        if (listenInviteWindow == null) {
            listenInviteWindow = new ListenInviteWindow(this, moreIv);
            listenInviteWindow.setContentTvOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenInviteWindow.dismiss();
                    // Requests details for the activity id taken from the intent.
                    requestData(mActivity);
                }
            });
            listenInviteWindow.setSaveTvOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenInviteWindow.dismiss();
                    // Same lookup order as the share click; it ends in a download with fromType 2,
                    // which saves the image once decoded.
                    if (bitmap != null) {
                        CommonUtils.saveImageToGallery(BrowseListenInviteActivityWebView.this, bitmap);
                    } else {
                        FileCache fileCache = FileCache.getInstance();
                        byte[] b = fileCache.getFileContent(mAdLogo);
                        if (b != null && b.length > 0) {
                            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                            CommonUtils.saveImageToGallery(BrowseListenInviteActivityWebView.this, bitmap);
                        } else {
                            downLoadImage(2);
                        }
                    }
                }
            });
            listenInviteWindow.setEdtTvOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenInviteWindow.dismiss();
                    // 按模板样式打开对应的编辑页
                    if (adStyle != -1 && adStyle != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("activity", mActivity);
                        switch (adStyle) {
                            case 51:
                                intent.setClass(BrowseListenInviteActivityWebView.this, InviteAuditionFirstActivity.class);
                                break;
                            case 52:
                                intent.setClass(BrowseListenInviteActivityWebView.this, InviteAuditionSecondActivity.class);
                                break;
                            case 53:
                                intent.setClass(BrowseListenInviteActivityWebView.this, InviteAuditionThirdActivity.class);
                                break;
                            case 54:
                                intent.setClass(BrowseListenInviteActivityWebView.this, InviteAuditionFourthActivity.class);
                                break;
                            case 55:
                                intent.setClass(BrowseListenInviteActivityWebView.this, InviteAuditionFifthActivity.class);
                                break;
                        }
                        startActivity(intent);
                    }
                }
            });
        }
        listenInviteWindow.cusShowAsDropDown();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. It closes the HUD
     * and then shares (what 1) or saves the bitmap (what 2).
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                SimpleHUD.dismiss();
                gerentShare();
            } else if (msg.what == 2) {
                SimpleHUD.dismiss();
                if (bitmap != null) {
                    CommonUtils.saveImageToGallery(BrowseListenInviteActivityWebView.this, bitmap);
                }
            }
        }
    };

    private void downLoadImage(final int fromType) {
        // An empty mAdLogo does nothing, not even show the HUD. Otherwise the image is written to
        // CAMERA_DIR under the current millisecond time plus ".png".
        if (!TextUtils.isEmpty(mAdLogo)) {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
            HttpUtil.getInstance().imageDownload(mAdLogo, Constansts.CAMERA_DIR + (System.currentTimeMillis()) + ".png",new HttpUtil.UICallback(){

                @Override
                public void onResponse(String result) {
                    // CallBack decodes result as a path to the downloaded file.
                    CallBack(result, fromType);
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure only the HUD closes; the share or save never happens.
                    SimpleHUD.dismiss();
                }
            });
        }
    }

    private void CallBack(String result, final int fromType){
        // Replaces the bitmap field with the downloaded image; a failed decode only closes the
        // HUD.
        bitmap = BitmapFactory.decodeFile(result);
        if (bitmap != null) {
            // 在子线程中把图片写入缓存，完成后通知主线程
            final Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // The logo URL is captured now, so a later webViewReload that changes mAdLogo cannot
            // change the cache key the thread writes under.
            final String logo = mAdLogo;
            new Thread() {
                public void run() {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    bmp.recycle();
                    byte[] buffer = out.toByteArray();
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FileCache fileCache = FileCache.getInstance();
                    // A later share or save finds these bytes in FileCache and skips the download.
                    fileCache.putContent(logo, buffer);
                    // The message number equals fromType, routing the result to share or save in
                    // mHandler.
                    if (fromType == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else if (fromType == 2) {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }.start();

        } else {
            SimpleHUD.dismiss();
        }
    }

    private void gerentShare() {
        // Builds a new dialog from the current bitmap and stores it. Poster clicks reuse it until
        // webViewReload clears it.
        UMImage bmImage = new UMImage(this, bitmap);
        mShareDialog = new ShareDialog(this, bmImage);
        mShareDialog.setTitle("分享");
        mShareDialog.show();
    }
}
