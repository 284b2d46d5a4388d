/*
 * Hosts the screen for building and publishing a moments ad. A WebView previews the chosen page,
 * and a three-page ViewPager of fragments sets up one of three ad styles: a sign-up button, a
 * related activity or a custom ad. The fragments send their settings back as EventBus events,
 * which fill this activity's fields. The finish button checks the fields for the selected page and
 * opens a publish-mode menu. That choice runs verifyData, which may upload a local image first,
 * and then submitData posts a signed JSON request. On success the activity opens the follow-up
 * screen and finishes itself.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.CommonFragmentAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.fragment.RelativeActivityFragment;
import com.seldevex.assistant.fragment.RelativeAdFragment;
import com.seldevex.assistant.fragment.SetSignUpFragment;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.webview.CustomWebChromeClient;
import com.seldevex.assistant.webview.CustomWebViewClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendCircleAdActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewpager;
    private RadioGroup radioGroup;

    private String buttonName;
    private String adviceMobile;
    private String signupRequire;

    private String activityLogo;
    private String activityTitle;
    private String activityImgUrl;
    private String adLink;

    private String adImgUrl;
    private String adLogo;
    private String adTitle;

    private MenuDialog menuDialog;

    private String netLink;
    private String netTheme;

    private WebView webView;

    /**
     * Index of the selected ViewPager page (0, 1 or 2). It chooses which fields are checked and
     * sent, and it is posted as adStyle.
     */
    private int currentPosition = 0;

    private int publicType = 0;//公开类型，0是发布朋友圈，1是插入精美海报
    private View overRl;
    /**
     * Counts taps on the first-run overlay: the first tap swaps the two guide images, and the
     * second saves the flag and hides the overlay.
     */
    private int overClickCount = 0;
    private ImageView overIv1;
    private ImageView overIv2;

    private SimpleTipDialog simpleTipDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbzx_ta_activity_friend_circle_ad);
        // Registered before any fragment can post a CircleEventbus event, and unregistered in
        // onDestroy; greenrobot EventBus delivers to onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        initView();
        initData();
// 保持默认位置，并提前加载左右Fragment 一共加载3个页面
        viewpager.setOffscreenPageLimit(2);
        viewpager.setCurrentItem(0);

        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * 使用网页为外层容器，点击按钮相应其事件
     */
    private void initView() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        webView = (WebView) findViewById(R.id.bbzx_ta_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // This default page stays loaded until a setNetPage event loads the user's own link in its
        // place.
        webView.loadUrl("http://www.teacher-portal.example/mz_pc_ad/zwt.html");
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient webChromeClient = new CustomWebChromeClient(progressBar);
        webView.setWebChromeClient(webChromeClient);

        findViewById(R.id.bbzx_ta_edit_tv).setOnClickListener(this);
        overRl = findViewById(R.id.bbzx_ta_over_rl);
        overRl.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);

        overIv1 = (ImageView) findViewById(R.id.bbzx_ta_over_iv1);
        overIv2 = (ImageView) findViewById(R.id.bbzx_ta_over_iv2);
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        radioGroup = (RadioGroup) findViewById(R.id.dot_switch);

        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("直接发布", "嵌入精美海报发布");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        simpleTipDialog = new SimpleTipDialog(this);
        simpleTipDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleTipDialog.dismiss();
            }
        });

        // The preference defaults to true, so the overlay shows until the second overlay tap in
        // onClick stores false.
        boolean firstOver = SharedPf.getInstance(this).getBoolean(Constansts.FIRST_SHOW_OVER_MOMENTS, true);
        if (firstOver) {
            overRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order of fragments here fixes the page indexes that currentPosition and the adStyle
     * parameter rely on: 0 sign-up button, 1 related activity, 2 custom ad.
     */
    public void initData() {
        List<Fragment> mList = new ArrayList<>();
        mList.add(new SetSignUpFragment());
        mList.add(new RelativeActivityFragment());
        mList.add(new RelativeAdFragment());

        viewpager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), mList));
        viewpager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_edit_tv:
                Intent intentLink = new Intent(this, ConnectToWebPageActivity.class);
                // netLink stays null until a setNetPage event arrives, so the first launch of the
                // link editor gets no link.
                intentLink.putExtra("netLink", netLink);
                startActivity(intentLink);
                break;
            case R.id.bbzx_ta_finish_tv:

                // These checks match the ones at the start of verifyData, so the publish menu only
                // opens when the selected page's data is complete; verifyData checks again once a
                // menu item is chosen.
                if (TextUtils.isEmpty(netLink) || TextUtils.isEmpty(netTheme)) {
                    Toast.makeText(this, "请设置网页或文章", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (currentPosition == 0) {
                    if (TextUtils.isEmpty(buttonName) || TextUtils.isEmpty(signupRequire) || TextUtils.isEmpty(signupRequire)) {
                        Toast.makeText(this, "请设置按钮", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (currentPosition == 1) {
                    if (TextUtils.isEmpty(activityTitle) || TextUtils.isEmpty(activityImgUrl)) {
                        Toast.makeText(this, "请关联活动", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (currentPosition == 2) {
                    if (TextUtils.isEmpty(adTitle) || TextUtils.isEmpty(adImgUrl)) {
                        Toast.makeText(this, "请设置活动", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                menuDialog.show();
                break;
            case R.id.bbzx_ta_over_rl:
                overClickCount++;
                if (overClickCount == 1) {
                    overIv1.setVisibility(View.GONE);
                    overIv2.setVisibility(View.VISIBLE);
                } else if (overClickCount == 2) {
                    SharedPf.getInstance(this).putBoolean(Constansts.FIRST_SHOW_OVER_MOMENTS, false);
                    overRl.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Dispatches on the event's msg string. Each message fills the fields of one ad style, and
     * those fields persist when the user switches pages. An unknown msg is ignored.
     */
    public void onEventMainThread(CircleEventbus event) {
        if ("setButton".equals(event.getMsg())) {
            buttonName = event.getButtonName();
            adviceMobile = event.getAdviceMobile();
            signupRequire = event.getSignupRequire();
        } else if ("setActivity".equals(event.getMsg())) {
            activityImgUrl = event.getActivityImgUrl();
            activityTitle = event.getActivityTitle();
            adLink = event.getAdLink();

        } else if ("setAd".equals(event.getMsg())) {
            adImgUrl = event.getAdImgUrl();
            adTitle = event.getAdTitle();
        } else if ("setNetPage".equals(event.getMsg())) {
            netTheme = event.getNetTheme();
            netLink = event.getNetLink();
            // The overlay is hidden here without saving the flag, so it can appear again on the
            // next launch.
            overRl.setVisibility(View.GONE);
            webView.loadUrl(netLink);
        } else if ("activityAuditing".equals(event.getMsg())) {
            simpleTipDialog.show();
        }
    }

    /**
     * Second check, run after the publish mode is picked. Page 0 submits directly. Page 1 submits
     * directly when the image path starts with "http" and otherwise uploads the local file first.
     * Page 2 always uploads. When BitmapFactory cannot decode the file it returns null, and no
     * upload or request follows.
     */
    private void verifyData() {
        if (TextUtils.isEmpty(netLink) || TextUtils.isEmpty(netTheme)) {
            Toast.makeText(this, "请设置网页或文章", Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentPosition == 0) {
            if (TextUtils.isEmpty(buttonName) || TextUtils.isEmpty(signupRequire) || TextUtils.isEmpty(signupRequire)) {
                Toast.makeText(this, "请设置按钮", Toast.LENGTH_SHORT).show();
                return;
            } else {
                submitData();
            }
        } else if (currentPosition == 1) {
            if (TextUtils.isEmpty(activityTitle) || TextUtils.isEmpty(activityImgUrl)) {
                Toast.makeText(this, "请关联活动", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (activityImgUrl.startsWith("http")) {
                    activityLogo = activityImgUrl;
                    submitData();
                } else {
                    Bitmap smallBitmap = BitmapFactory.decodeFile(activityImgUrl);
                    if (smallBitmap != null) {
                        uploadAdLogoTOAli(smallBitmap);
                    }
                }
            }
        } else if (currentPosition == 2) {
            if (TextUtils.isEmpty(adTitle) || TextUtils.isEmpty(adImgUrl)) {
                Toast.makeText(this, "请设置活动", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Bitmap smallBitmap = BitmapFactory.decodeFile(adImgUrl);
                if (smallBitmap != null) {
                    uploadAdLogoTOAli(smallBitmap);
                }
            }
        }
    }

    /**
     * Builds and posts the save request from the fields of the selected page. It expects
     * activityLogo or adLogo to be set already for pages 1 and 2.
     */
    private void submitData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }

        // For pages 1 and 2 reached through an upload, the HUD shown in uploadAdLogoTOAli is still
        // up and is dismissed by the callbacks below.
        if (currentPosition == 0) {
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));

            JSONObject params = new JSONObject();
            params.put("isPublish", 1);
            params.put("activityTemplate", 4);
            params.put("theme", netTheme);
            params.put("linkUrl", netLink);
            // The page index doubles as the ad style code, so reordering the fragments in initData
            // changes what is sent.
            params.put("adStyle", currentPosition);
            if (currentPosition == 0) {
                params.put("signupRequire", signupRequire);
                params.put("adviceMobile", adviceMobile);
                params.put("adTitle", buttonName);
            } else if (currentPosition == 1) {
                params.put("adTitle", activityTitle);
                params.put("adLogo", activityLogo);
                params.put("adLink", adLink);
            } else if (currentPosition == 2) {
                params.put("adTitle", adTitle);
                params.put("adLogo", adLogo);
            }
            jsonObject.put("params", params);
            // The sign is the MD5 of the params JSON string followed by the key. The outer from
            // and version fields are not covered, and anything put into params after this line
            // would be left out of the sign.
            String jsonString = params.toString();
            String sign = CipherUtils.md5(jsonString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);

            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_MOMENTS, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String jsonString) {
                    SimpleHUD.dismiss();
                    if (null != jsonString) {
                        CommonBean data = GsonUtils.jsonToBean(jsonString, CommonBean.class);

                        // Success needs code "0000", a non-null data object and status "B0000". A
                        // different status shows the server's txt message, and any other response
                        // only dismisses the HUD.
                        if (null != data && "0000".equals(data.code) && null != data.data) {
                            if ("B0000".equals(data.data.status)) {
                                // publicType was set by the menu choice before verifyData ran, and
                                // it picks the next screen.
                                if (publicType == 0) {
                                    Intent momentsSuccess = new Intent(FriendCircleAdActivity.this, MomentsAdSuccessActivity.class);
                                    momentsSuccess.putExtra("shareUrl", data.data.shareUrl);
                                    momentsSuccess.putExtra("shareTitle", data.data.shareTile);
                                    momentsSuccess.putExtra("shareDesp", data.data.shareDesp);
                                    momentsSuccess.putExtra("shareLogo", data.data.shareLogo);
                                    startActivity(momentsSuccess);
                                } else if (publicType == 1) {
                                    Intent insertPosterIntent = new Intent(FriendCircleAdActivity.this, InsertPosterActivity.class);
                                    insertPosterIntent.putExtra("shareUrl", data.data.shareUrl);
                                    insertPosterIntent.putExtra("enterType", 1);
                                    startActivity(insertPosterIntent);
                                }

                                // Finishes after starting either follow-up screen, so going back
                                // skips this editor.
                                finish();
                            } else {
                                Toast.makeText(FriendCircleAdActivity.this, data.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(FriendCircleAdActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // Only reached when building the JSON fails; the HUD is dismissed so the screen is not
            // left blocked.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Uploads the decoded bitmap under a name such as "activity/poster_<current millis>.png". The
     * returned object key becomes the logo for the selected page, and then the request is
     * submitted. The HUD shown here stays up until submitData's callbacks or the upload failure
     * dismiss it.
     */
    private void uploadAdLogoTOAli(Bitmap smallBitmap) {
        String imageName = "activity/poster_" + System.currentTimeMillis() + ".png";
        SimpleHUD.showLoadingMessage(this, "正在处理...", true);
        UploadImgUtil.getInstance().upLoadImageToAliServer(imageName, smallBitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onSuccess(String objectKey) {
                // The object key replaces the local file path that verifyData decoded, so
                // submitData sends the uploaded key as adLogo.
                if (currentPosition == 1) {
                    activityLogo = objectKey;
                } else if (currentPosition == 2) {
                    adLogo = objectKey;
                }
                submitData();
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {

            }

            @Override
            public void onFailure(String objectKey, Exception ossException) {
                // The HUD is dismissed and a message is shown; no request is sent.
                SimpleHUD.dismiss();
                Toast.makeText(FriendCircleAdActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (null != radioGroup) {
            ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed activity. The WebView is torn down after
        // its child views are removed.
        EventBus.getDefault().unregister(this);
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Menu position 0 or 1 matches the label order in setMenus and becomes publicType. publicType
     * must be set before verifyData, because the response handler reads it later.
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {
        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:
                    publicType = 0;
                    verifyData();
                    break;
                case 1:
                    publicType = 1;
                    verifyData();
                    break;
            }
        }
    }
}
