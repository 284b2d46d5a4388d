/*
 * Shows the student archive page for the teacher's school in a WebView. It adds a student-count
 * bar, a share button and an add button. onCreate binds the views, sets up the WebView and builds
 * the tip dialogs; a user without a school gets a dialog that leads to the upload screen. onResume
 * runs on every return to the screen. With a school, it asks the server for share info and loads
 * the returned commentUrl. Without one, it loads a fixed archive page and hides the count bar and
 * the add button. The "from" extra decides whether the add button shows, and it is passed on to
 * the server and to the student list.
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
import com.seldevex.assistant.activity.StudentArchiveListActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.domain.WebsiteShareInfoBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.ShareDialog;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * 学员档案模块
 */
public class BrowseStudentCenterActivityWebView extends Activity {
    private long studentId;
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.no_verdify_ll)
    LinearLayout noVerdifyLl;
    @Bind(R.id.web_view)
    WebView webView;
    @Bind(R.id.bbzx_ta_progressbar)
    ProgressBar bbzxTaProgressbar;
    @Bind(R.id.webView_rl)
    RelativeLayout webViewRl;
    @Bind(R.id.total_stu_rl)
    RelativeLayout total_stu_rl;
    @Bind(R.id.empty_tv)
    TextView emptyTv;
    @Bind(R.id.invite_tv)
    TextView inviteTv;
    @Bind(R.id.total_stu_tv)
    TextView total_stu_tv;
    @Bind(R.id.empty_view_rl)
    RelativeLayout emptyViewRl;
    Activity activity;
    private ImageView bbzx_ta_share_iv;
    private NewTipDialog newTipDialog;
    @Bind(R.id.share_iv)
    ImageView shareIv;
    private SimpleTipDialog simpleTipDialog;
    ImageView add_new_iv;

    /**
     * The UserData object is fetched once, when the activity is built. schoolId and role are read
     * from that same object each time they are used.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();
    /**
     * onCreate overwrites this with the extra, which is null when the extra is missing. Every
     * check uses "center".equals(from), so null simply counts as not "center".
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stutent_file_history);
        // Binding has to come after setContentView so the ids resolve. webView, total_stu_rl and
        // the other @Bind fields used below are filled here.
        ButterKnife.bind(this);
        add_new_iv = (ImageView) findViewById(R.id.add_new_iv);
        from = getIntent().getStringExtra("from");
        // The add button is hidden only for the "center" caller. onResume may hide it again when
        // there is no school.
        if ("center".equals(from)) {
            add_new_iv.setVisibility(View.GONE);
        }else {
            add_new_iv.setVisibility(View.VISIBLE);
        }
        // This is the same view that ButterKnife binds into shareIv.
        bbzx_ta_share_iv = (ImageView) findViewById(R.id.share_iv);

        ProgressBar pb = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        //基本设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(pb, null);
        webView.setWebChromeClient(customWebChromeClient);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newTipDialog = new NewTipDialog(this)
                .setLeftText("暂不上传")
                .setRightText("去上传").setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newTipDialog.dismiss();
                    }
                }).setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(BrowseStudentCenterActivityWebView.this, UploadConstructorActivity.class);
                        startActivity(intent);
                        newTipDialog.dismiss();
                        // The screen closes after opening the upload screen, so pressing back
                        // there does not return to this page.
                        finish();
                    }
                });

        simpleTipDialog = new SimpleTipDialog(this);
        simpleTipDialog.setContentText("您的机构还没有开通微网站功能，请通知管理员开通后即可查看");
        simpleTipDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleTipDialog.dismiss();
            }
        });
        // Any schoolId below 1, such as 0, shows the dialog. For the role "ADMIN" the second
        // setContentText replaces the first message before the dialog is shown.
        if (userData.getSchoolId() < 1) {
            newTipDialog.setContentText("您还没有所属的机构，请先上传门店资料，上传资料后无需审核立即体验。");
            if ("ADMIN".equals(userData.getRole())) {
                newTipDialog.setContentText("机构还没有开通微官网功能，开通后即可使用！");
            }
            newTipDialog.show();
        }

        add_new_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BrowseStudentCenterActivityWebView.this, StudentArchiveListActivity.class);
                intent.putExtra("fromType", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so coming back from the student list or the upload screen
        // sends the request again and reloads the page.
        if (userData.getSchoolId() > 0) {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "android");
            params.put("version", AppInfoUtils.getVersionNameInfo(this));
            // isMicroWebsite is sent only when the caller was "center". Otherwise the parameter is
            // left out entirely.
            if ("center".equals(from)) {
                params.put("isMicroWebsite", "1");
            }
            HttpUtil.getInstance().get(ConstantUrl.MICROWEBSITESHARECOMMENTS, params, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The loading HUD is dismissed first in both callbacks, so it closes whatever
                    // the result.
                    SimpleHUD.dismiss();
                    if (response != null) {
                        final WebsiteShareInfoBean websiteShareInfoBean = GsonUtils.jsonToBean(response, WebsiteShareInfoBean.class);
                        // The page loads only when code is "0000" and status is "B0000". Another
                        // status shows data.txt, and another code shows msg. A null response or a
                        // bean that fails to parse shows nothing.
                        if (websiteShareInfoBean != null && "0000".equals(websiteShareInfoBean.code)) {
                            if (websiteShareInfoBean.data != null) {
                                if ("B0000".equals(websiteShareInfoBean.data.status)) {
                                    final WebsiteShareInfoBean.Data data = websiteShareInfoBean.data;
                                    webView.loadUrl(data.commentUrl);
                                    // The bar is hidden first and shown again only for a positive
                                    // count, so a reload with zero students hides one that was
                                    // shown before.
                                    total_stu_rl.setVisibility(View.GONE);
                                    if (data.studentCount > 0) {
                                        total_stu_rl.setVisibility(View.VISIBLE);
                                        // For example, a studentCount of 12 gives the text
                                        // 共12个学员，点击此处按学员查看档案内容.
                                        total_stu_tv.setText("共" + data.studentCount + "个学员，点击此处按学员查看档案内容");
                                        total_stu_rl.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setClass(BrowseStudentCenterActivityWebView.this, StudentArchiveListActivity.class);
                                                intent.putExtra("AllComments", true);
                                                intent.putExtra("from", from);
                                                startActivity(intent);
                                            }
                                        });
                                    }else {
                                        total_stu_rl.setVisibility(View.GONE);
                                    }
                                    // With a commentCount of 0 the share icon's visibility is not
                                    // touched, and any listener from an earlier response stays
                                    // attached.
                                    if (data.commentCount > 0) {
                                        bbzx_ta_share_iv.setVisibility(View.VISIBLE);
                                        bbzx_ta_share_iv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A new ShareDialog is built on each tap from the
                                                // data captured in this response.
                                                ShareDialog mShareDialog = new ShareDialog(BrowseStudentCenterActivityWebView.this, new UMImage(BrowseStudentCenterActivityWebView.this, data.shareLogo));
                                                mShareDialog.setWechatShareInfo(data.shareTitle, data.shareDesc, data.shareUrl);
                                                mShareDialog.setTitle("已关联的学员只能查看自己的档案内容");
                                                mShareDialog.show();
                                            }
                                        });
                                    }
                                } else {
                                    Toast.makeText(BrowseStudentCenterActivityWebView.this, websiteShareInfoBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (websiteShareInfoBean != null) {
                            Toast.makeText(BrowseStudentCenterActivityWebView.this, websiteShareInfoBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                }
            });
        } else {
            // With no school, a fixed page from ConstantUrl is shown, and the count bar and add
            // button stay hidden.
            webView.loadUrl(ConstantUrl.APP_STUDENT_ARCHIVE_WEB);
            total_stu_rl.setVisibility(View.GONE);
            add_new_iv.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy. The WebView must not be used after this.
        webView.removeAllViews();
        webView.destroy();
    }

}
