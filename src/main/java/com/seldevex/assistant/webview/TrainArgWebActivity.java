/*
 * Shows a loan's installment agreement, chosen by the loanNo extra, either as a PDF or as a web
 * page. initData sends loanNo to the server; when the reply has code 0000 and status B0000, an
 * isPdfFile of 1 downloads the file in DownLoadImageTask and renders its bytes in the PDFView. Any
 * other value loads the same URL in the WebView. Each path makes only its own view visible. The
 * download reports percentage progress on the shared progress bar and shows a connection failure
 * message when no bytes come back.
 */
package com.seldevex.assistant.webview;

import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 分期课约协议PDF
 */

public class TrainArgWebActivity extends BaseActivity {
    private PDFView pdfview;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Read from the intent in onBindView and sent in initData as the only parameter that is
     * specific to the request.
     */
    private String loanNo;

    @Override
    public int getContentView() {
        return R.layout.train_arg_web;
    }

    @Override
    public void onBindView() {
        pdfview = (PDFView) findViewById(R.id.pdfview);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        loanNo = getIntent().getStringExtra("loanNo");
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", Constansts.getFrom());
        params.put("version", Constansts.getVerName());
        params.put("loanNo", loanNo);
        HttpUtil.getInstance().get(ConstantUrl.GETSTAGESAGREEMENT, params, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    CommonBean homeActivityBean = GsonUtils.jsonToBean(response, CommonBean.class);
                    // Nothing is shown when the response is null, the parsed bean is null, or the
                    // code or status differs. Only a request failure shows a message.
                    if (homeActivityBean != null && "0000".equals(homeActivityBean.code)) {
                        if (homeActivityBean.data != null && "B0000".equals(homeActivityBean.data.status)) {
                            if(homeActivityBean.data.isPdfFile==1){
                                pdfview.setVisibility(View.VISIBLE);
                                DownLoadImageTask imt = new DownLoadImageTask();
                                imt.execute(homeActivityBean.data.toStagingProtocolUrl);

                            }else{
                                webView.setVisibility(View.VISIBLE);
                                /**
                                 * 初始化WebView设置
                                 */
                                WebSettings webSettings = webView.getSettings();
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                                CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(progressBar, null);
                                webView.setWebChromeClient(customWebChromeClient);

                                // setMixedContentMode exists only from API 21, hence the version
                                // check. Compatibility mode lets an https page load some http
                                // content.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                                }

                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                        handler.cancel();
                                    }
                                });

                                webView.loadUrl(homeActivityBean.data.toStagingProtocolUrl);
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        // When the URL is non-empty and there is no hit test
                                        // result, the link is loaded in this WebView and true
                                        // tells the WebView it was handled. Otherwise the default
                                        // decision from WebViewClient is returned.
                                        boolean parseUrlScheme = true;
                                        WebView.HitTestResult hitTestResult = view.getHitTestResult();
                                        if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                                            //在当前WebView中打开
                                            view.loadUrl(url);
                                        } else {
                                            parseUrlScheme = super.shouldOverrideUrlLoading(view, url);
                                        }
                                        return parseUrlScheme;
                                    }
                                });
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed agreement request shows the same connection message as a failed PDF
                // download.
                Toast.makeText(TrainArgWebActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //下载PDF文件并显示下载进度
    class DownLoadImageTask extends AsyncTask<String, Integer, byte[]> {
        /**
         * total keeps the finished file's bytes, and current is a 2048-byte buffer reused for
         * every read.
         */
        private byte[] total;
        private byte[] current = new byte[1024 * 2];

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download starts, so the bar is visible while bytes
            // arrive.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected byte[] doInBackground(String... path) {

            URL url;
            HttpURLConnection http = null;
            InputStream is = null;
            try {
                url = new URL(path[0]);
                http = (HttpURLConnection) url
                        .openConnection();
                http.setConnectTimeout(5000);
                // getContentLength gives -1 when the server sends no length, and then no progress
                // is published, so the bar does not move.
                int length = http.getContentLength();
                L.d("=======",length+"");
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int real = 0;
                int total_temp = 0;
                int per = 0;
                is = http.getInputStream();

                // read returns -1 at the end of the stream, which ends the loop, and each chunk of
                // up to 2048 bytes is appended to the buffer.
                while ((real = is.read(current)) > 0) {
                    buffer.write(current, 0, real);
                    total_temp = total_temp + real;
                    if (length > 0) {
                        // Percentage of bytes received so far: 51200 of 204800 bytes gives 0.25 *
                        // 100 = 25. Math.min holds it at 100 if more bytes arrive than announced.
                        // onProgressUpdate uses only the first value.
                        per = (int) ((total_temp / (double) length) * 100);
                        publishProgress(Math.min(per, 100), total_temp, length);
                    }
                }
                is.close();
                total = buffer.toByteArray();
                return total;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (http != null) {
                    http.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... i) {
            // The value is already a percentage from 0 to 100, which matches a progress bar's
            // default maximum of 100.
            progressBar.setProgress(i[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(byte[] b) {
            // The bar is hidden whether or not the download worked.
            progressBar.setVisibility(View.GONE);
            if (b == null) {
                Toast.makeText(TrainArgWebActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                return;
            }
            // Renders the bytes scrolled vertically from the first page, with double-tap zoom and
            // antialiasing on, annotations off and no password.
            pdfview.fromBytes(b).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0).enableAnnotationRendering(false).password(null).scrollHandle(null).enableAntialiasing(true).spacing(0).load();
        }

    }
}
