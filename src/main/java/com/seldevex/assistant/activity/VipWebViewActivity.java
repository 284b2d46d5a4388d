/*
 * Shows a web page describing one paid feature, with a button that leads the user to open that
 * feature. onCreate reads three values from the Intent: the feature type, a fallback message and
 * an availability flag. It loads the description page for that type and sets the button's label. A
 * separate request fetches two colours for the button's background. Tapping the button shows the
 * fallback message, dials a contact number, or passes a feature code to RechargePayActivity and
 * closes this screen, depending on the type and flag read in onCreate.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.RechargePayActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.VipDetailBean;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.webview.CustomWebChromeClient;
import com.seldevex.assistant.webview.CustomWebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Des:开通界面
 */
public class VipWebViewActivity extends Activity{

    /**
     * Assigned in onCreate and released in onDestroy.
     */
    private WebView webView;

    private String url;
    private String type;
    private String txt;
    /**
     * Read once from the Intent and defaults to 1 when the extra is absent; any value other than 0
     * and 2, including that default, follows the normal open-and-pay path.
     */
    private int canOpenAgain;//0：不可开通，提示 txt   2：云课堂一键致电开通
    /**
     * Replaced by the server's pageColor list in requestData; only its first two entries are used.
     */
    private List<Integer> col = new ArrayList<Integer>();
    /**
     * Feature code passed to RechargePayActivity; it stays at its initial -1 when the type matches
     * none of the five known values.
     */
    private int mParams = -1;
    MyUserInfo userInfo = MyUserInfo.getInstance();
    /**
     * Taken from the MyUserInfo singleton when the activity object is constructed; the dial path
     * reads the contact phone from it.
     */
    private UserData userData = userInfo.getUserData();
    private TextView tvSubmit;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_web);

        type = getIntent().getStringExtra("type");
        txt = getIntent().getStringExtra("text");
        canOpenAgain = getIntent().getIntExtra("canOpenAgain",1);

        // The page address carries the type as a query parameter, e.g. type SMSPAY gives
        // FUNC_DESCRIBPAGE + "?type=SMSPAY".
        url = ConstantUrl.FUNC_DESCRIBPAGE + "?type="+type ;
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        webView = (WebView) findViewById(R.id.bbzx_ta_webview_web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Called with the final address before loadUrl, so whatever it sets up for that address is
        // in place when the page is requested.
        CookiesManager.setWebViewCookie(url);

        webView.loadUrl(url);
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient webChromeClient = new CustomWebChromeClient(progressBar);
        webView.setWebChromeClient(webChromeClient);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        // Only the cloud classroom type with flag 2 gets the dial label; the click handler checks
        // the same two conditions before dialing.
        if(canOpenAgain == 2&&type.equals("CLOUD_CLASSROOM")){
            //云课堂----致电开通
            tvSubmit.setText("一键致电开通");
        }else{
            tvSubmit.setText("去开通");
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 means the feature cannot be opened, so the text extra is shown and the
                // screen stays open.
                if(canOpenAgain == 0){
                    SingletonToastUtils.showToast(txt);
                }else{
                    if(type.equals("SMS_TEMPLATE")){//短信模版
                        mParams = RechargePayActivity.ACTIVITY_TYPE_TEMPLATE;
                    }else if(type.equals("LEAFLET_COLLECTION")){//宣传单收款
                        mParams = RechargePayActivity.ACTIVITY_TYPE_LEAFLET;
                    }else if(type.equals("STUDENT_CENTER")){//学生中心
                        mParams = RechargePayActivity.ACTIVITY_TYPE_STUDENT;
                    }else if(type.equals("CLOUD_CLASSROOM")){//云课堂
                        mParams = RechargePayActivity.ACTIVITY_TYPE_CLOUD_CLASSROOM;
                        // ACTION_DIAL opens the dialer with the number filled in; the early return
                        // skips the payment screen and finish, so the user comes back to this
                        // page.
                        if (canOpenAgain == 2){//拨打联系电话开通
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + userData.getAuthContactPhone());
                            intent.setData(data);
                            startActivity(intent);
                            return;
                        }
                    }else if(type.equals("SMSPAY")){//短信套餐
                        mParams = RechargePayActivity.ACTIVITY_TYPE_SMS_PAY;
                    }
                    // Reached for every type except the dial case; the activity closes right after
                    // starting the payment screen.
                    RechargePayActivity.showActivity(VipWebViewActivity.this,mParams);
                    finish();
                }

            }
        });

        // Runs after tvSubmit is bound, because the response handler restyles it.
        requestData();
    }

    private void requestData() {
        //检查网络
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // The HUD is dismissed at the start of both callbacks, so every outcome of the request
            // clears it.
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
            HashMap<String, String> params = new HashMap<>();
            params.put("from", Constansts.getFrom());
            params.put("version", Constansts.getVerName());
            params.put("type", type);
            HttpUtil.getInstance().get(ConstantUrl.GET_FUNCPAGECOLOR, params, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if(response != null){
                        VipDetailBean mBean = GsonUtils.jsonToBean(response,VipDetailBean.class);
                        // A response only counts when it parses and its code is "0000"; anything
                        // else is ignored without a message and the button keeps its layout
                        // background.
                        if(mBean != null && "0000".equals(mBean.code)) {
                            if(mBean.data != null){
                                if("B0000".equals(mBean.data.status)){
                                    if(mBean.data.funcDescrib.pageColor != null){
                                        if(mBean.data.funcDescrib.pageColor.size() >1){
                                            col = mBean.data.funcDescrib.pageColor;
                                            // Each colour arrives as an int and is formatted as
                                            // six hex digits, e.g. 16711680 becomes "#ff0000",
                                            // which parseColor turns back into a colour.
                                            int left = Color.parseColor(String.format("#%06x", col.get(0)));
                                            int right = Color.parseColor(String.format("#%06x", col.get(1)));
                                            int radius = 70;
                                            int[] colors = new int[]{left,right};
                                            // The first colour is at the top and the second at the
                                            // bottom, with corners rounded by 70 pixels.
                                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
                                            gradientDrawable.setCornerRadius(radius);
                                            tvSubmit.setBackgroundDrawable(gradientDrawable);
                                        }
                                    }

                                }else{
                                    // A status other than B0000 shows the server's txt message
                                    // instead of restyling the button.
                                    SingletonToastUtils.showToast(mBean.data.txt);
                                }
                            }else{
                                SingletonToastUtils.showToast(mBean.msg);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    SimpleHUD.dismiss();
                    Toast.makeText(VipWebViewActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is emptied and destroyed after super.onDestroy; nothing may use webView
        // afterwards.
        webView.removeAllViews();
        webView.destroy();
    }
}
