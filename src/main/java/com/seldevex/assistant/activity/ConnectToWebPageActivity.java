/*
 * Lets the user enter or paste a web page address, preview it in an embedded WebView, and send the
 * address with a remark back over the event bus. onCreate binds the views, then initView installs
 * the WebView clients and the edit-field listeners, then initData preloads an address from the
 * "netLink" extra or the clipboard. A load starts when the address field loses focus or the check
 * row is tapped. The page title then fills the remark, while a not-found title or a load error
 * shows the error tip and clears both fields.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.ClearEditText;

import de.greenrobot.event.EventBus;

public class ConnectToWebPageActivity extends Activity {

    @Bind(R.id.bbzx_ta_activity_cancel_tv)
    TextView bbzxTaActivityCancelTv;
    @Bind(R.id.bbzx_ta_question_iv)
    ImageView bbzxTaQuestionIv;
    @Bind(R.id.btnWebView)
    WebView webView;
    @Bind(R.id.url_tv)
    TextView urlTv;
    @Bind(R.id.url_remark_tv)
    TextView urlRemarkTv;
    @Bind(R.id.bbzx_ta_add_preview_btn)
    Button bbzxTaAddPreviewBtn;
    @Bind(R.id.url_edit)
    ClearEditText urlEdit;
    @Bind(R.id.remark_edit)
    ClearEditText remarkEdit;
    @Bind(R.id.error_url_tip_tv)
    TextView errorUrlTipTv;
    @Bind(R.id.bottom_check_url_ll)
    LinearLayout bottomCheckUrlLl;
    /**
     * Holds the last address handed to webView.loadUrl by the focus listener or the check row. It
     * is compared with the trimmed edit text to skip duplicate loads. It is reset to empty
     * whenever the address field becomes empty, so the same address can be loaded again.
     */
    String url = "";

    private void initView() {
        // JavaScript is enabled so that previewed pages which rely on scripts can render.
        webView.getSettings().setJavaScriptEnabled(true);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title equal to one of the three listed not-found titles is treated as a failed
                // page: the tip appears and both fields are cleared. Emptying urlEdit also resets
                // url through the text watcher.
                if ("404 Not Found".equals(title) || "页面没有找到".equals(title) || "找不到网页".equals(title)) {
                    errorUrlTipTv.setVisibility(View.VISIBLE);
                    urlEdit.setText("");
                    remarkEdit.setText("");
                } else {
                    // An empty title leaves the remark and the tip unchanged, so a page without a
                    // title keeps whatever remark the user typed.
                    if (!StringUtil.isEmpty(title)) {
                        remarkEdit.setText(title);
                        errorUrlTipTv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        webView.setWebChromeClient(wvcc);
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Follows every link inside this WebView instead of handing it to another app.
                // Returning true tells the WebView that the navigation was handled here.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorUrlTipTv.setVisibility(View.VISIBLE);
                urlEdit.setText("");
                remarkEdit.setText("");
            }
        };
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorUrlTipTv.setVisibility(View.VISIBLE);
                urlEdit.setText("");
                remarkEdit.setText("");
            }
        });
        webView.setWebViewClient(wvc);

        urlEdit.setOnCusFocusChangeListener(new ClearEditText.OnCusFocusChangeListenerr() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when focus leaves the field, so typing alone never starts a
                // load.
                if (!hasFocus) {
                    String urlconn = urlEdit.getText().toString().trim();
                    if (!StringUtil.isEmpty(urlconn)) {
                        // Example: a value starting with "www" fails this prefix check, so the tip
                        // shows and both fields are emptied. A value starting with "https" passes
                        // because it begins with "http".
                        if (!urlconn.startsWith("http")) {
                            errorUrlTipTv.setVisibility(View.VISIBLE);
                            urlEdit.setText("");
                            remarkEdit.setText("");
                        } else {
                            // Skips the load when the address equals the one already loaded, so
                            // moving focus in and out repeatedly does not reload the page.
                            if (!url.equals(urlconn)) {
                                url = urlconn;
                                webView.loadUrl(url);
                                errorUrlTipTv.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        });
        urlEdit.setCusTextWatcher(new ClearEditText.CusTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length zero here means the field was empty before this edit began. Clearing url
                // and the remark at this point means a fresh address starts without a stale
                // remark.
                if (s.length() == 0) {
                    url = "";
                    remarkEdit.setText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when the code itself empties the field, for example after a failed
                // prefix check, which keeps url and the remark consistent with an empty address.
                if (s.length() == 0) {
                    url = "";
                    remarkEdit.setText("");
                }
            }
        });
    }

    /**
     * Preloads an address. The "netLink" extra wins when it is non-empty; otherwise the clipboard
     * text is used, but only if it starts with "http". Filling urlEdit here does not update url,
     * so a later check of the same text still loads it once more.
     */
    public void initData() {
        String netUrl = getIntent().getStringExtra("netLink");
        if (!TextUtils.isEmpty(netUrl)) {
            webView.loadUrl(netUrl);
            urlEdit.setText(netUrl);
        } else {
            String netUrl_ = "";
            ClipboardManager mClipboard = (ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);
            // Only plain-text or HTML clips are read. Any other clip type, or an empty clipboard,
            // leaves the fields blank.
            if (mClipboard.hasPrimaryClip() && (mClipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                    mClipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                ClipData clipData = mClipboard.getPrimaryClip();
                int count = clipData.getItemCount();
                for (int i = 0; i < count; ++i) {
                    ClipData.Item item = clipData.getItemAt(i);
                    // coerceToText turns each item into text, and the items are joined without
                    // separators. A clip with two items therefore becomes one string, which must
                    // start with "http" as a whole.
                    CharSequence str = item.coerceToText(this);
                    netUrl_ += str;
                }
                if (netUrl_.startsWith("http")) {
                    urlEdit.setText(netUrl_);
                    webView.loadUrl(netUrl_);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before initView and initData, because both use the bound fields.
        // initView runs first so the WebView clients and field listeners are in place before
        // initData loads a page or sets text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbzx_ta_activity_connect_to_web_page);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @OnClick({R.id.bbzx_ta_activity_cancel_tv, R.id.bottom_check_url_ll, R.id.bbzx_ta_add_preview_btn,
            R.id.bbzx_ta_question_iv})
    public void onClick(View view) {
        // Cancel closes the screen, the question icon opens the explanation page, the check row
        // repeats the focus-loss validation and load, and the add button saves.
        switch (view.getId()) {
            case R.id.bbzx_ta_activity_cancel_tv:
                this.finish();
                break;
            case R.id.bbzx_ta_question_iv:
                startActivity(new Intent(this, ConnectToNetPageExplainActivity.class));
                break;
            case R.id.bottom_check_url_ll:
                String urlconn = urlEdit.getText().toString().trim();
                if (!StringUtil.isEmpty(urlconn)) {
                    if (!urlconn.startsWith("http")) {
                        errorUrlTipTv.setVisibility(View.VISIBLE);
                        urlEdit.setText("");
                        remarkEdit.setText("");
                    } else {
                        if (!url.equals(urlconn)) {
                            url = urlconn;
                            webView.loadUrl(url);
                            errorUrlTipTv.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            case R.id.bbzx_ta_add_preview_btn:
                saveData();
                break;

        }
    }

    private void saveData() {
        // Only emptiness is tested here, address first, so an empty address shows its toast even
        // when the remark is also empty.
        String urlconn = urlEdit.getText().toString().trim();
        String remarkName = remarkEdit.getText().toString().trim();
        if (StringUtil.isEmpty(urlconn)) {
            Toast.makeText(this, "填写要使用的页面网址", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(remarkName)) {
            Toast.makeText(this, "填写网址网址备注", Toast.LENGTH_SHORT).show();
        } else {
            // The event carries the "setNetPage" tag, with the remark as theme and the address as
            // link. It is posted on the default EventBus for any subscriber registered there, and
            // then the screen closes.
            CircleEventbus eventbus = new CircleEventbus("setNetPage");
            eventbus.setNetTheme(remarkName);
            eventbus.setNetLink(urlconn);
            EventBus.getDefault().post(eventbus);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the activity's own teardown, the WebView's child views are removed and the WebView
        // is destroyed, so it stops loading together with the screen.
        webView.removeAllViews();
        webView.destroy();
    }
}
