/*
 * Collects a web page (theme and link) and an ad or activity (title, logo and, for style 1, a
 * link), shows them in the preview, and publishes them to the server as one record. Values arrive
 * from a detail request when the intent carries a usable activityId, and from CircleEventbus
 * messages sent back by the screens this activity opens. Tapping finish checks the fields and
 * opens a two-item menu; the chosen item sets publicType and calls verifyData. verifyData uploads
 * a local logo file first when needed, then submitData posts signed JSON. On success, publicType
 * decides which page opens next. EventBus registration in onBindView is paired with unregistration
 * in onDestroy.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.domain.ActivityDetailBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.webview.CustomWebChromeClient;
import com.seldevex.assistant.webview.CustomWebViewClient;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click on the screen itself and keeps the form state in fields that the event
 * handler, the detail request and the upload callback all write to.
 */
public class MomentsSecondActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleTv;
    private MenuDialog menuDialog;
    /**
     * Read from the intent with -1 as the fallback; -1 and 0 both mean there is no saved activity
     * to load, and the value is sent unchanged as activityId on submit.
     */
    private long mActivityId;
    /**
     * adLogo holds either a remote URL (starts with "http") or a local file path; verifyData uses
     * that prefix to decide whether an upload is needed.
     */
    private String netTheme,netLink,adLogo,adTitle;
    /**
     * The default of 1 is overwritten in initData by the intent value (-1 when absent) and later
     * by the server's adStyle; only 1 and 2 lead anywhere in the bottom_rl click.
     */
    private int adStyle=1;
    private int publicType=0;// 0，直接发布，1，嵌入精美海报发布
    private SimpleTipDialog simpleTipDialog;
    /**
     * Only set for adStyle 1 and only sent to the server in that case; a "setAd" event leaves it
     * unchanged.
     */
    private String adLink;
    private ImageView adIv;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_second_moments;
    }

    @Override
    public void onBindView() {
        // Must happen before any screen opened from here posts a CircleEventbus, or the values it
        // carries are lost.
        EventBus.getDefault().register(this);
        adIv = (ImageView) findViewById(R.id.activity_iv);
        titleTv = (TextView) findViewById(R.id.ad_title_tv);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        webView = (WebView) findViewById(R.id.bbzx_ta_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new CustomWebViewClient());
        CustomWebChromeClient webChromeClient = new CustomWebChromeClient(progressBar);
        webView.setWebChromeClient(webChromeClient);
        findViewById(R.id.bbzx_ta_edit_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        findViewById(R.id.bottom_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        menuDialog = new MenuDialog(this);
        // The item order matters: position 0 is handled as direct publish and position 1 as poster
        // publish in OnMenuItemClick.
        menuDialog.setMenus("直接发布","嵌入精美海报发布");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        simpleTipDialog = new SimpleTipDialog(this);
        simpleTipDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleTipDialog.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mActivityId = intent.getLongExtra("activityId", -1);
        // With no "adStyle" extra this becomes -1, so the hint text is not set and tapping
        // bottom_rl does nothing until the server supplies a style.
        adStyle = intent.getIntExtra("adStyle",-1);
        if(adStyle==1){
            titleTv.setText("点击此处关联一个活动");
        }
        // The fetch only fills fields when its status is "B0000"; otherwise the user must supply
        // everything through the other screens.
        if(mActivityId!=-1&&mActivityId!=0){
            requestData(mActivityId);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_edit_tv:
                Intent intentWeb = new Intent(this,ConnectToWebPageActivity.class);
                intentWeb.putExtra("netLink",netLink);
                startActivity(intentWeb);

                break;
            case R.id.bbzx_ta_finish_tv:
                // These checks run before the menu so the user sees the problem early; verifyData
                // repeats them after a menu item is picked.
                if(TextUtils.isEmpty(netLink)||TextUtils.isEmpty(netTheme)){
                    Toast.makeText(MomentsSecondActivity.this,"请设置网页或文章",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(adTitle)||TextUtils.isEmpty(adLogo)){
                    Toast.makeText(MomentsSecondActivity.this,"请完善信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                menuDialog.show();
                break;
            case R.id.bottom_rl:
                // Both branches pass any current logo and title so RelativeAdActivity can show
                // them; only style 1 adds type 1.
                if(adStyle==1){
                    Intent intent = new Intent(this,RelativeAdActivity.class);//1是选择已有活动的入口
                    intent.putExtra("type",1);
                    if(!TextUtils.isEmpty(adLogo)){
                        intent.putExtra("adImgUrl",adLogo);
                    }
                    if(!TextUtils.isEmpty(adTitle)){
                        intent.putExtra("adTitle",adTitle);
                    }
                    startActivity(intent);
                }else if(adStyle==2){
                    Intent intent = new Intent(this,RelativeAdActivity.class);
                    if(!TextUtils.isEmpty(adLogo)){
                        intent.putExtra("adImgUrl",adLogo);
                    }
                    if(!TextUtils.isEmpty(adTitle)){
                        intent.putExtra("adTitle",adTitle);
                    }
                    startActivity(intent);
                }

                break;
        }
    }




    //    监听菜单选择的发布方式，然后校验并提交
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener{
        @Override
        public void onClick(int pos) {
            // Positions other than 0 or 1 do nothing and leave publicType unchanged.
            switch (pos){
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

    /**
     * Called by greenrobot EventBus on the main thread because of its onEventMainThread name,
     * which lets it touch the views directly; msg selects which fields are replaced.
     */
    public void onEventMainThread(CircleEventbus circleEventbus) {
        String msg = circleEventbus.getMsg();
       if("setNetPage".equals(msg)){
           netTheme = circleEventbus.getNetTheme();
           netLink = circleEventbus.getNetLink();
           // netLink is loaded as given, without an emptiness check, unlike the fetch path.
           webView.loadUrl(netLink);
       }else if("setActivity".equals(msg)){
           adLogo = circleEventbus.getActivityImgUrl();
           adTitle = circleEventbus.getActivityTitle();
           adLink = circleEventbus.getAdLink();
           titleTv.setText(adTitle);
           if(!TextUtils.isEmpty(adLogo)){
               // A remote logo goes through ImageLoader with the poster placeholder, and a local
               // path is decoded straight from disk. The "http" prefix also matches "https".
               if(adLogo.startsWith("http")){
                   ImageLoader.getInstance().displayImage(adLogo,adIv, ImageLoaderUtils.getPosterBgDefault());
               }else{
                   // decodeFile returns null for a missing or unreadable file, in which case the
                   // previous image stays on screen.
                   Bitmap bitmap = BitmapFactory.decodeFile(adLogo);
                   if(bitmap!=null){
                       adIv.setImageBitmap(bitmap);
                   }
               }
           }
       }else if("setAd".equals(msg)){
           // Unlike "setActivity", this branch always treats the logo as a local file path.
           adLogo = circleEventbus.getAdImgUrl();
           adTitle = circleEventbus.getAdTitle();
           titleTv.setText(adTitle);
           if(!TextUtils.isEmpty(adLogo)){
               Bitmap bitmap = BitmapFactory.decodeFile(adLogo);
               if(bitmap!=null){
                   adIv.setImageBitmap(bitmap);
               }
           }
       }else if("activityAuditing".equals(msg)){//审核中蹦出提示
           simpleTipDialog.show();
       }
    }
    /**
     * Runs after a menu choice, with publicType already set, so the submit result can be routed.
     */
    private void verifyData() {
        if(TextUtils.isEmpty(netLink)||TextUtils.isEmpty(netTheme)){
            Toast.makeText(MomentsSecondActivity.this,"请设置网页或文章",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(adTitle)||TextUtils.isEmpty(adLogo)){
            Toast.makeText(MomentsSecondActivity.this,"完善信息",Toast.LENGTH_SHORT).show();
            return;
        }
        // A remote logo needs no upload. A local path is decoded and uploaded, and submitData runs
        // from the upload callback. If decoding returns null, nothing is submitted and no message
        // appears.
        if(adLogo.startsWith("http")){
            submitData();
        }else{
            Bitmap bitmap = BitmapFactory.decodeFile(adLogo);
            if(bitmap!=null){
                uploadAdLogoTOAli(bitmap);
            }
        }
    }
    /**
     * The object key embeds the current time in milliseconds, e.g.
     * "activity/poster_1700000000000.png", so each upload gets a distinct name.
     */
    private void uploadAdLogoTOAli(final Bitmap circleBitmap) {
        String objectKey = "activity/poster_"+System.currentTimeMillis()+".png";
        SimpleHUD.showLoadingMessage(this,"正在处理...", true);
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, circleBitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {}
            @Override
            public void onFailure(String objectKey, Exception ossException) {
                // On failure only the loading HUD is closed; adLogo keeps the local path, so a
                // later attempt uploads again.
                SimpleHUD.dismiss();
            }
            @Override
            public void onSuccess(String objectName) {
                // The returned object name replaces the local path, so submitData sends it as
                // adLogo, and a second publish from this screen skips the upload only if the name
                // starts with "http".
                adLogo = objectName;
                submitData();
            }
        });
    }
// 请求数据
    private void requestData(long activityId){
        // Without a connection no request is made and the fields stay empty.
        if(!NetWorkUtils.isNetworkConnected(this)){
            Toast.makeText(MomentsSecondActivity.this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this,"正在获取数据...", true);
        HashMap<String,String> values = new HashMap<String,String>();
        values.put("from", Constansts.getFrom());
        values.put("version",Constansts.getVerName());
        values.put("activityId", String.valueOf(activityId));
        HttpUtil.getInstance().get(ConstantUrl.APP_GET_ACTIVITY_DETAIL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if(response!=null){
                    ActivityDetailBean activityDetailBean = GsonUtils.jsonToBean(response, ActivityDetailBean.class);
                    // Success needs both the top-level code "0000" and a data block; a non-"B0000"
                    // status shows the server's txt, while any other failure, including unparsable
                    // JSON, shows nothing.
                    if(activityDetailBean!=null&&"0000".equals(activityDetailBean.code)&&activityDetailBean.data!=null){
                        if("B0000".equals(activityDetailBean.data.status)){
                            netTheme = activityDetailBean.data.theme;
                            netLink = activityDetailBean.data.linkUrl;
                            // The server's style overrides the intent value, so later clicks and
                            // the submitted adStyle follow the saved activity.
                            adStyle = activityDetailBean.data.adStyle;
                            if(adStyle==1){
                                adLink = activityDetailBean.data.adLink;
                            }
                            // The logo is replaced only when the server sends one, but the title
                            // is assigned even when empty, which clears the title text.
                            if(!TextUtils.isEmpty(activityDetailBean.data.adLogo)){
                                adLogo = activityDetailBean.data.adLogo;
                                ImageLoader.getInstance().displayImage(adLogo,adIv, ImageLoaderUtils.getPosterBgDefault());
                            }
                            adTitle = activityDetailBean.data.adTitle;
                            titleTv.setText(adTitle);
                            if(!TextUtils.isEmpty(netLink)){
                                webView.loadUrl(netLink);
                            }
                        }else{
                            Toast.makeText(MomentsSecondActivity.this,activityDetailBean.data.txt,Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(MomentsSecondActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void submitData() {
        if(!NetWorkUtils.isNetworkConnected(this)){
            Toast.makeText(MomentsSecondActivity.this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this,"正在处理...", true);
        // The body is {from, version, params, sign}; the server's activityTemplate is fixed at 4
        // and isPublish at 1 for this screen.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from","android");
            jsonObject.put("version",AppInfoUtils.getVersionNameInfo(this));
            JSONObject params = new JSONObject();
            params.put("activityId",mActivityId);
            params.put("isPublish",1);
            params.put("activityTemplate",4);
            params.put("theme",netTheme);
            params.put("linkUrl",netLink);
            params.put("adStyle",adStyle);
            if(adStyle==1){
                params.put("adLink",adLink);
            }
            params.put("adTitle",adTitle);
            params.put("adLogo",adLogo);
            jsonObject.put("params",params);
            String paramString = params.toString();
            // The sign is the MD5 of the params JSON text followed by the shared key, so every
            // value must be put into params before this line; anything added to params afterwards
            // would not be covered by the sign.
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign",sign);
            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_MOMENTS, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if(response!=null){
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        // Same two-level check as the detail request: code "0000" and data.status
                        // "B0000", with the server's txt shown for other statuses.
                        if(commonBean!=null&&"0000".equals(commonBean.code)&&commonBean.data!=null){
                            if("B0000".equals(commonBean.data.status)){

                                if(publicType==0){//那就进成功页面
                                    Intent intent = new Intent(MomentsSecondActivity.this, MomentsAdSuccessActivity.class);
                                    intent.putExtra("shareUrl", commonBean.data.shareUrl);
                                    intent.putExtra("shareTitle", commonBean.data.shareTile);
                                    intent.putExtra("shareDesp", commonBean.data.shareDesp);
                                    intent.putExtra("shareLogo", commonBean.data.shareLogo);
                                    startActivity(intent);
                                }else if(publicType==1){
                                    Intent intent = new Intent(MomentsSecondActivity.this, InsertPosterActivity.class);
                                    intent.putExtra("shareUrl", commonBean.data.shareUrl);
                                    intent.putExtra("enterType", 1);//嵌入精美海报
                                    startActivity(intent);
                                }

                                // The screen closes after either route; if publicType held any
                                // other value it would close without opening a page.
                                finish();
                            }else{
                                Toast.makeText(MomentsSecondActivity.this,commonBean.data.txt,Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(MomentsSecondActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // put only throws for invalid values such as non-finite numbers; the HUD shown above
            // is closed so it does not stay on screen.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onBindView so the bus no longer holds this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
