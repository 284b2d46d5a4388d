/*
 * Lets the user set up and publish a moments activity that shows a linked web page in a WebView
 * with a sign-up button underneath. When started with an activity id, requestData fetches the
 * saved theme, link and button settings into the shared fields. CircleEventbus events with the
 * message "setButton" or "setNetPage" overwrite those same fields at any time. Publishing checks
 * the fields, opens a two-item menu that sets publicType, then submitData posts a signed JSON body
 * and, on success, opens the next screen chosen by publicType and closes this one.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.ActivityDetailBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.webview.CustomWebChromeClient;
import com.seldevex.assistant.webview.CustomWebViewClient;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentsFirstActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private Button signUpBtn;
    /**
     * Read from the "activityId" extra, with -1 when the extra is absent; submitData sends it
     * unchanged even when no fetch took place.
     */
    private long mActivityId;
    /**
     * This field and the four below start null and are filled either by the fetch response or by
     * CircleEventbus events, whichever arrives last.
     */
    private String netLink;
    private String netTheme;
    private String buttonName;
    private String adviceMobile;
    private String signupRequire;
    private MenuDialog menuDialog;
    /**
     * Set by OnMenuItemClick just before submitData runs and read again in the success callback to
     * pick the follow-up screen.
     */
    private int publicType = 0;//0-直接发布;1-嵌入精美海报发布

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_first_moments;
    }

    @Override
    public void onBindView() {
        // Registration must happen before any event is posted, or onEventMainThread never runs; it
        // is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        this.signUpBtn = (Button) findViewById(R.id.sign_up_btn);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        this.webView = (WebView) findViewById(R.id.bbzx_ta_web_view);

        final WebSettings settings = webView.getSettings();
        // JavaScript is turned on so that the linked pages can run their own scripts inside the
        // preview.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.setWebViewClient(new CustomWebViewClient());
        // The chrome client is handed the progress bar view, which is not used anywhere else in
        // this class.
        CustomWebChromeClient webChromeClient = new CustomWebChromeClient(progressBar);
        webView.setWebChromeClient(webChromeClient);

        findViewById(R.id.bbzx_ta_edit_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.bottom_sign_up_set_ll).setOnClickListener(this);
        this.signUpBtn.setOnClickListener(this);

        this.menuDialog = new MenuDialog(this);
        // Label order matters: position 0 maps to publicType 0 and position 1 to publicType 1 in
        // OnMenuItemClick.
        this.menuDialog.setMenus("直接发布", "嵌入精美海报发布");
        this.menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        mActivityId = intent.getLongExtra("activityId",-1);
        // Ids of -1 (missing extra) and 0 skip the fetch, so every field stays null until events
        // fill it.
        if(mActivityId != -1 && mActivityId != 0){
            requestData(mActivityId);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_finish_tv://发布
                // The link and theme are checked first, so when both the page and the button are
                // missing, only the page reminder appears.
                if(!TextUtils.isEmpty(this.netLink) && !TextUtils.isEmpty(this.netTheme)){
                    // The publish menu opens only when the button name and the sign-up requirement
                    // are non-empty; otherwise the user is asked to set the button.
                    if(!TextUtils.isEmpty(this.buttonName) && !TextUtils.isEmpty(this.signupRequire) && !TextUtils.isEmpty(this.signupRequire)){
                        this.menuDialog.show();
                    }else{
                        Toast.makeText(this,"请设置按钮",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this,"请设置网页或文章",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bbzx_ta_edit_tv://编辑连接到的网页
                Intent intentWeb = new Intent(this, ConnectToWebPageActivity.class);
                // Passes the current link, which is null if nothing has been loaded or set yet.
                intentWeb.putExtra("netLink",this.netLink);
                startActivity(intentWeb);
                break;
            // Both the bottom row and the button itself open the button editor, handing over
            // whatever values are currently held, nulls included.
            case R.id.bottom_sign_up_set_ll:
            case R.id.sign_up_btn:
                Intent intent = new Intent(this, SetButtonActivity.class);
                intent.putExtra("adviceMobile",this.adviceMobile);
                intent.putExtra("signupRequire",this.signupRequire);
                intent.putExtra("btnName",this.buttonName);
                startActivity(intent);
                break;
        }
    }

    /**
     * Called on the main thread by EventBus for each posted CircleEventbus; any other message text
     * is ignored.
     */
    public void onEventMainThread(CircleEventbus event) {
        if ("setButton".equals(event.getMsg())) {//设置按钮
            this.buttonName = event.getButtonName();
            this.adviceMobile = event.getAdviceMobile();
            this.signupRequire = event.getSignupRequire();
            // The fields are always overwritten, but the button text is refreshed only when the
            // new name is non-empty.
            if (!TextUtils.isEmpty(this.buttonName)){
                setBtnName();
            }
        } else if("setNetPage".equals(event.getMsg())){//设置链接
            netTheme = event.getNetTheme();
            netLink = event.getNetLink();
            // Unlike the fetch path, this load is not guarded by an emptiness check on the link.
            webView.loadUrl(netLink);
        }
    }

    //请求数据
    private void requestData(long activityId) {

        // When offline, no request is sent and no loading HUD is shown, so nothing needs
        // dismissing.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // Both callbacks dismiss this HUD before doing anything else.
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("activityId",String.valueOf(activityId));
            HttpUtil.getInstance().get(ConstantUrl.APP_GET_ACTIVITY_DETAIL, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        // A null response, an unparsable body, a code other than "0000" or null
                        // data all end silently; only a status other than "B0000" shows the
                        // server's txt.
                        ActivityDetailBean activityDetailBean = GsonUtils.jsonToBean(response, ActivityDetailBean.class);
                        if (activityDetailBean != null) {
                            String code = activityDetailBean.code;
                            if ("0000".equals(code) && activityDetailBean.data != null) {
                                if("B0000".equals(activityDetailBean.data.status)){
                                    netTheme = activityDetailBean.data.theme;
                                    netLink = activityDetailBean.data.linkUrl;
                                    buttonName = activityDetailBean.data.adTitle;
                                    adviceMobile = activityDetailBean.data.adviceMobile;
                                    signupRequire = activityDetailBean.data.signupRequire;
                                    // Runs even when adTitle is null, in which case the button
                                    // text is set to null.
                                    setBtnName();

                                    if(!TextUtils.isEmpty(netLink)){
                                        webView.loadUrl(netLink);
                                    }
                                }else{
                                    Toast.makeText(MomentsFirstActivity.this, activityDetailBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(MomentsFirstActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //提交数据
    private void submitData() {

        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
            // The body has four keys: from, version, the nested params object and a sign computed
            // over params.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                JSONObject params = new JSONObject();
                params.put("activityId",mActivityId);
                // isPublish, activityTemplate and adStyle are fixed values on this screen.
                params.put("isPublish",1);//1:发布
                params.put("activityTemplate",4);
                params.put("theme", this.netTheme);
                params.put("linkUrl", this.netLink);
                params.put("adStyle", 0);
                params.put("signupRequire", this.signupRequire);
                params.put("adviceMobile", this.adviceMobile);
                params.put("adTitle", this.buttonName);
                jsonObject.put("params", params);
                String paramString = params.toString();
                // The signature is the MD5 of the params JSON text exactly as serialised here
                // followed by the key constant, so any edit to params after this line would no
                // longer match the sign.
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);

                HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_MOMENTS, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (commonBean != null) {
                                String code = commonBean.code;
                                if ("0000".equals(code) && commonBean.data != null) {
                                    if("B0000".equals(commonBean.data.status)){
                                        // Any publicType other than 0 or 1 starts no screen but
                                        // still finishes this one.
                                        if(publicType == 0){
                                            Intent intent = new Intent(MomentsFirstActivity.this, MomentsAdSuccessActivity.class);
                                            intent.putExtra("shareUrl", commonBean.data.shareUrl);
                                            intent.putExtra("shareTitle", commonBean.data.shareTile);
                                            intent.putExtra("shareDesp", commonBean.data.shareDesp);
                                            intent.putExtra("shareLogo", commonBean.data.shareLogo);
                                            startActivity(intent);
                                        }else if(publicType == 1){
                                            Intent intent = new Intent(MomentsFirstActivity.this, InsertPosterActivity.class);
                                            intent.putExtra("shareUrl", commonBean.data.shareUrl);
                                            intent.putExtra("enterType", 1);
                                            startActivity(intent);
                                        }
                                        // Closing after starting the next screen means back
                                        // navigation does not return to this editor.
                                        finish();
                                    }else{
                                        Toast.makeText(MomentsFirstActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(MomentsFirstActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (JSONException e) {
                // A JSONException means no request was queued and no callback will dismiss the
                // HUD, so it is dismissed here.
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }

    //按钮名称超过两个字时分两行显示
    private void setBtnName(){
        // Names of three or four characters are split after the second character, for example
        // "报名参加" becomes "报名" over "参加", and "去报名" becomes "去报" over "名". Null names and names of
        // up to two characters are set as they are.
        if (this.buttonName != null && this.buttonName.length() > 2) {
            if (this.buttonName.length() == 3) {
                String firstName = this.buttonName.substring(0, 2);
                String secondName = this.buttonName.substring(2, this.buttonName.length());
                this.signUpBtn.setText(firstName + "\n" + secondName);
            } else if (this.buttonName.length() == 4) {
                String firstName = this.buttonName.substring(0, 2);
                String secondName = this.buttonName.substring(2, this.buttonName.length());
                this.signUpBtn.setText(firstName + "\n" + secondName);
            }
        } else {
            this.signUpBtn.setText(this.buttonName);
        }
    }

    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener{

        @Override
        public void onClick(int pos) {
            // pos is the index of the menu item that was tapped; any other index leaves publicType
            // unchanged and submits nothing.
            switch (pos){
                case 0:
                    publicType = 0;
                    submitData();
                    break;
                case 1:
                    publicType = 1;
                    submitData();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering prevents a destroyed activity from still receiving events and updating its
        // views.
        EventBus.getDefault().unregister(this);
    }
}
