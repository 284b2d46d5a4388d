/*
 * Shows a web page of comments for one student, given by the studentId and studentName extras,
 * with buttons to go back, to add a new entry in EditStuFileActivity and, when comments exist, to
 * share. onCreate binds the views and sets up the WebView. onResume then asks the server for the
 * comment page each time the activity comes to the front, so returning from the edit screen
 * reloads it. When the "from" extra is center, the add button is hidden and the request is flagged
 * as coming from the micro website. Without a school id a fixed archive page is shown instead.
 */
package com.seldevex.assistant.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.EditStuFileActivity;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.domain.WebsiteShareInfoBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.ShareDialog;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

public class SingleStuCommentActivity extends Activity {
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.web_view)
    WebView webView;
    @Bind(R.id.bbzx_ta_progressbar)
    ProgressBar bbzxTaProgressbar;
    @Bind(R.id.webView_rl)
    RelativeLayout webViewRl;
    @Bind(R.id.single_name_tv)
    TextView single_name_tv;
    /**
     * The user data is read once, when the activity object is created, and onResume checks its
     * school id through this reference.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();
    /**
     * Holds -1 when the intent carries no studentId extra, and that value is then sent to the
     * server and passed on to EditStuFileActivity as it is.
     */
    private long studentId;
    ImageView add_new_iv;
    private SimpleTipDialog simpleTipDialog;
    private ImageView bbzx_ta_share_iv;
    String studentName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_stutent_file_history);
        // ButterKnife.bind has to come after setContentView, because it looks the views up in the
        // layout that was just set.
        ButterKnife.bind(this);
        add_new_iv = (ImageView) findViewById(R.id.add_new_iv);
        // The button is shown by default and is hidden again further down when the screen was
        // opened with from equal to center.
        add_new_iv.setVisibility(View.VISIBLE);
        bbzx_ta_share_iv = (ImageView) findViewById(R.id.share_iv);
        ProgressBar bbzx_ta_progressbar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        studentId = getIntent().getLongExtra("studentId", -1);
        studentName = getIntent().getStringExtra("studentName");
        single_name_tv.setText(studentName);

        /**
         * 初始化WebView设置
         */
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(bbzx_ta_progressbar, null);
        webView.setWebChromeClient(customWebChromeClient);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        add_new_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the same student id and name so that the edit screen works on this
                // student.
                Intent intent = new Intent(SingleStuCommentActivity.this, EditStuFileActivity.class);
                intent.putExtra("studentId", studentId);
                intent.putExtra("studentName", studentName);
                startActivity(intent);
            }
        });
        String from = getIntent().getStringExtra("from");
        // Only the exact value center hides the button, and any other value leaves it visible.
        if (!StringUtil.isEmpty(from)) {
            if (from.equals("center")) {
                add_new_iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        // A school id of zero or less skips the request and loads the fixed archive page in the
        // else branch.
        if (userData.getSchoolId() > 0) {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "android");
            params.put("version", AppInfoUtils.getVersionNameInfo(this));
            // Concatenation turns the long into text, so 1024 becomes "1024" and a missing id
            // becomes "-1".
            params.put("studentId", studentId + "");
            String from = getIntent().getStringExtra("from");
            // Mirrors the check in onCreate: center sends isMicroWebsite 1, and anything else
            // sends 0.
            if (!StringUtil.isEmpty(from) && from.equals("center")) {
                params.put("isMicroWebsite", "1");
            } else {
                params.put("isMicroWebsite", "0");
            }
            HttpUtil.getInstance().get(ConstantUrl.MICROWEBSITESHARECOMMENTS, params, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The loading message is closed first, on success and on failure alike, before
                    // any parsing.
                    SimpleHUD.dismiss();
                    if (response != null) {
                        final WebsiteShareInfoBean websiteShareInfoBean = GsonUtils.jsonToBean(response, WebsiteShareInfoBean.class);
                        // The page loads only when the outer code is 0000 and data.status is
                        // B0000. A different status shows data.txt, a different outer code shows
                        // msg, and a null response or null data shows nothing.
                        if (websiteShareInfoBean != null && "0000".equals(websiteShareInfoBean.code)) {
                            if (websiteShareInfoBean.data != null) {
                                if ("B0000".equals(websiteShareInfoBean.data.status)) {
                                    final WebsiteShareInfoBean.Data data = websiteShareInfoBean.data;
                                    webView.loadUrl(data.commentUrl);
                                    // With a commentCount of 0 the share icon is not made visible
                                    // here, and no click handler is attached.
                                    if (data.commentCount > 0) { //评价数大于0时可分享
                                        bbzx_ta_share_iv.setVisibility(View.VISIBLE);
                                        bbzx_ta_share_iv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The dialog is built on each tap from the data
                                                // captured when the response arrived, using
                                                // shareLogo as the image and shareTitle, shareDesc
                                                // and shareUrl for the WeChat share.
                                                ShareDialog mShareDialog = new ShareDialog(SingleStuCommentActivity.this, new UMImage(SingleStuCommentActivity.this, data.shareLogo));
                                                mShareDialog.setWechatShareInfo(data.shareTitle, data.shareDesc, data.shareUrl);
                                                mShareDialog.setTitle("已关联的学员只能查看自己的档案内容");
                                                mShareDialog.show();
                                            }
                                        });
                                    }
                                } else {
                                    Toast.makeText(SingleStuCommentActivity.this, websiteShareInfoBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (websiteShareInfoBean != null) {
                            Toast.makeText(SingleStuCommentActivity.this, websiteShareInfoBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                }
            });
        } else {
            webView.loadUrl(ConstantUrl.APP_STUDENT_ARCHIVE_WEB);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the WebView's child views and then destroys it, so its resources are released
        // together with the activity.
        webView.removeAllViews();
        webView.destroy();
    }


}
