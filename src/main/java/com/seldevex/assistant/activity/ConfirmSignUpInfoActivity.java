/*
 * Shows one student's installment application for a teacher to confirm, then submits that
 * confirmation together with the device's current location. Pressing the bottom button shows a
 * loading message and starts a GaoDeMap fix. The fix comes back in onMapResult, which calls
 * validCommit to post a signed JSON request. A successful reply opens the success screen and
 * closes this one. The overflow icon opens ConfuseActivity to refuse the application instead; when
 * that refusal succeeds, it closes this screen through an EventBus string message.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.gaode.GaoDeMap;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.MoneyUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.webview.CustomWebChromeClient;
import com.seldevex.assistant.webview.CustomWebViewClient;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmSignUpInfoActivity extends BaseActivity implements View.OnClickListener ,GaoDeMap.GaoDeMapResult{
    /**
     * Comes from the "studentInfo" intent extra in initData and is passed on unchanged to
     * ConfuseActivity. It may be null, in which case no details, web view or ids are filled in.
     */
    private StudentInfo.Data studentInfo;
    private ImageView sexIv, headIv,unSureSignUpIv;
    private TextView nameTv, constructorTv, phoneTv, loadAmountTv, repayModeTv;
    private WebView webView;
    /**
     * Holds this activity itself; the callbacks below refer to ConfirmSignUpInfoActivity.this
     * instead.
     */
    private Activity context;
    /**
     * Created in onBindView with this activity as its result listener, so every location fix is
     * delivered to onMapResult.
     */
    private GaoDeMap gaoDeMap;

    /**
     * Latest fix as decimal text, for example String.valueOf(31.23) gives "31.23"; it is sent as
     * the "lat" and "lon" params.
     */
    private String latitude;
    private String longitude;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_confirm_sign_up_info;
    }

    /**
     * Finds the views that initData fills later, so initData depends on this having run first. It
     * also creates the locator and registers for EventBus before any click can start a fix.
     */
    @Override
    public void onBindView() {
        initLocation();
        context = this;
        // The registration lets onEventMainThread receive the close message from ConfuseActivity;
        // onDestroy removes it.
        EventBus.getDefault().register(this);
        headIv = (ImageView) findViewById(R.id.bbzx_ta_head_icon);
        nameTv = (TextView) findViewById(R.id.bbzx_ta_name_tv);
        constructorTv = (TextView) findViewById(R.id.bbzx_ta_constructor_course_name_tv);
        phoneTv = (TextView) findViewById(R.id.bbzx_ta_phone_tv);
        loadAmountTv = (TextView) findViewById(R.id.bbzx_ta_loan_amount_tv);
        repayModeTv = (TextView) findViewById(R.id.bbzx_ta_repay_mode_tv);
        sexIv = (ImageView) findViewById(R.id.bbzx_ta_sex_iv);
        findViewById(R.id.bbzx_ta_activity_cancel_tv).setOnClickListener(this);
        unSureSignUpIv=(ImageView) findViewById(R.id.bbzx_ta_time_nosure_iv);
        findViewById(R.id.bbzx_ta_time_sure_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_time_nosure_rl).setOnClickListener(this);
        findViewById(R.id.bottom_btn).setOnClickListener(this);

        // The dialog offers a single entry, so any position that is clicked opens the refusal
        // screen with the same studentInfo.
        findViewById(R.id.confuse_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MenuDialog menuDialog = new MenuDialog(ConfirmSignUpInfoActivity.this);
                menuDialog.setMenus("拒绝/取消分期申请");
                menuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        Intent intent = new Intent(ConfirmSignUpInfoActivity.this, ConfuseActivity.class);
                        intent.putExtra("studentInfo", studentInfo);
                        startActivity(intent);
                        menuDialog.dismiss();
                    }
                });
                menuDialog.show();
            }
        });
    }

    /**
     * Delivered by EventBus on the main thread for any String that is posted. Only the exact text
     * that ConfuseActivity posts after a successful refusal closes this screen; other strings are
     * ignored.
     */
    public void onEventMainThread(String s) {
        if (s.equals("finishConfirmSignUpInfoActivity")) {
            finish();
        }
    }

    @Override
    public void initData() {
        // Everything below needs this extra; without it the text views keep their layout defaults
        // and webView stays null.
        studentInfo = (StudentInfo.Data) getIntent().getSerializableExtra("studentInfo");
        if (studentInfo != null) {
            nameTv.setText(studentInfo.memberName);
            constructorTv.setText(studentInfo.majorName);
            phoneTv.setText(studentInfo.memberMobile);
            String strLoanAmount = MoneyUtils.formatMoney(studentInfo.loanAmount);
            loadAmountTv.setText(strLoanAmount);
            repayModeTv.setText(studentInfo.repayMode);
            // Any sex value other than "M" or "F" leaves the icon from the layout unchanged.
            if ("M".equals(studentInfo.sex)) {
                sexIv.setImageResource(R.mipmap.bbzx_ta_male_icon);
            } else if ("F".equals(studentInfo.sex)) {
                sexIv.setImageResource(R.mipmap.bbzx_ta_female_icon);
            }
            ImageLoader.getInstance().displayImage(studentInfo.memberAvatar, headIv, ImageLoaderUtils.getHeadDefault());

            ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
            webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);
            WebSettings settings = webView.getSettings();
            // JavaScript is turned on because the notice page is loaded as a live web page; the
            // chrome client gets the progress bar so it can show loading progress.
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setWebViewClient(new CustomWebViewClient());
            CustomWebChromeClient webChromeClient = new CustomWebChromeClient(progressBar, null);
            webView.setWebChromeClient(webChromeClient);
            // The notice page comes from a URL carried in the student record, not from a constant
            // in the app.
            webView.loadUrl(studentInfo.toAccountTransNoticeUrl);
        }
    }

    private void initLocation() {
        gaoDeMap = new GaoDeMap(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent needs paired onResume and onPause calls to measure time spent on
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_activity_cancel_tv:
                finish();
                break;
            case R.id.bottom_btn:
                // The loading message stays up until onMapResult reports a failure or
                // validCommit's request finishes, so the teacher can't trigger a second submit
                // meanwhile.
                SimpleHUD.showLoadingMessage(this, "正在处理...", false);
                // The submit does not happen here; it waits for the asynchronous fix in
                // onMapResult.
                gaoDeMap.startLocation();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a request of the form {from, version, params, sign} and posts it. The sign is the MD5
     * of the escaped params JSON followed by the shared key, so from and version are outside the
     * signature. Every reply path clears the loading message that onClick showed.
     */
    private void validCommit(String latitude, String longitude) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", Constansts.getFrom());
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            // With no student record, only lat and lon are sent and the ids are omitted.
            if (studentInfo != null) {
                params.put("applicationId", studentInfo.applicationId);
                params.put("loanNo", studentInfo.loanNo);
            }
            params.put("lat", latitude);
            params.put("lon", longitude);
            jsonObject.put("params", params);

            // The signature must be taken from the same params text that is sent; adding a key to
            // params after this line would make the sign not match.
            String paramString = params.toString();
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);

            HttpUtil.getInstance().post(ConstantUrl.JSZS_TEACHER_SCAN_UPLOAD_INFO, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        // Outer code "0000" means the call went through; data.txt is shown whether
                        // or not the inner status succeeded.
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            if (commonBean.data != null) {
                                Toast.makeText(ConfirmSignUpInfoActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                // Only inner status "B0000" counts as confirmed, which moves on to
                                // the success screen with the returned QR code URL.
                                if ("B0000".equals(commonBean.data.status)) {
                                    Intent intent = new Intent(ConfirmSignUpInfoActivity.this, QurenSucessActivity.class);
                                    intent.putExtra("qrCodeUrl", commonBean.data.qrCodeUrl);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else if (commonBean != null) {
                            Toast.makeText(ConfirmSignUpInfoActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(ConfirmSignUpInfoActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // A JSON build error only prints the stack trace, so the request is not sent and the
            // loading message stays up.
            e.printStackTrace();
        }
    }


    /**
     * Every way this screen closes, including cancel, the EventBus message and a confirmed submit,
     * goes through here and gets the close animation.
     */
    @Override
    public void finish() {
        super.finish();
        // activity_close plays as the enter animation of the screen underneath, and 0 means this
        // screen has no exit animation.
        overridePendingTransition(R.anim.activity_close, 0);
    }

    @Override
    public void onMapResult(AMapLocation aMapLocation) {
        // A null result is ignored entirely.
        if (aMapLocation != null) {
            // Error code 0 means a usable fix; any other code is treated as location being
            // unavailable.
            if (aMapLocation.getErrorCode() == 0) {
                latitude = String.valueOf(aMapLocation.getLatitude());// 获取纬度
                longitude = String.valueOf(aMapLocation.getLongitude());// 获取经度
                validCommit(latitude, longitude);
            } else {
                SimpleHUD.dismiss();
                Toast.makeText(this, "请开启您的定位权限", Toast.LENGTH_SHORT).show();

            }

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the locator that initLocation created.
        gaoDeMap.recycleResource();
        // the web view is only set up when student info was passed in
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // Pairs with the registration in onBindView so EventBus stops delivering to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
