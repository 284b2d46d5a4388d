/*
 * Settings screen that shows the app version and the stored teacher mobile, opens the mail-sync
 * screen, and logs out. Logout sends a GET to JSZS_QUIT with "from" and "version"; only a code of
 * "0000" with data status "B0000" clears cookies, wipes the settings SharedPreferences while
 * keeping seven display flags, calls RongUtils.disConnectForNotService and restarts at
 * RegisterActivity in a fresh task. Any other status shows the server's txt, and a network failure
 * shows a connection-failure toast.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.rongyun.RongUtils;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtVersion, txtMobile;
    private RelativeLayout rlToMail;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initData() {
        // Uses txtVersion and txtMobile, so this must run after onBindView has looked them up.
        String versionName = AppInfoUtils.getVersionNameInfo(this);
        txtVersion.setText("V" + versionName);

        String mobile = SharedPf.getInstance(this).getString(Constansts.TEACHER_MOBILE);
        // An empty or absent stored mobile is shown as "未登录"; otherwise the number is passed
        // through ValidateUtils.getMobileForRG before display.
        if (TextUtils.isEmpty(mobile)) {
            txtMobile.setText("未登录");
        } else {
            txtMobile.setText(ValidateUtils.getMobileForRG(mobile));
        }

    }

    @Override
    public void onBindView() {

        txtVersion = (TextView) findViewById(R.id.ta_activity_setting_version_name);
        txtMobile = (TextView) findViewById(R.id.ta_activity_setting_mobile);

        rlToMail = (RelativeLayout) findViewById(R.id.rlToMail);
        TextView btnQuit = (TextView) findViewById(R.id.ta_activity_setting_quit);
        btnQuit.setOnClickListener(this);
        rlToMail.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.rlToMail://邮箱同步
                DataToEmailActivity.showActivity(this);
                break;
            case R.id.ta_activity_setting_quit:
                // The fast-click guard keeps a double tap from sending two logout requests.
                if (!ClickUtils.isFastClick())
                    requestQuit();
                break;
        }
    }

    /**
     * 退出
     */
    private void requestQuit() {

        // Offline taps only show a toast, so no HUD is opened that would need dismissing.
        if (!NetWorkUtils.isNetworkConnected(this)) {

            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();

        } else {

            SimpleHUD.showLoadingMessage(this, "正在退出...", true);

            HashMap<String, String> params = new HashMap<>();
            params.put("from", Constansts.getFrom());
            params.put("version", Constansts.getVerName());

            HttpUtil.getInstance().get(ConstantUrl.JSZS_QUIT, params, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            if (commonBean.data != null) {
                                //退出成功，返回[注册]页面
                                if ("B0000".equals(commonBean.data.status)) {

                                    //清空Cookie
                                    CookiesManager.clearCookies();

                                    // These flags are read before the wipe so they survive logout;
                                    // the defaults are true except HAS_ENTER_WEBSITE, which
                                    // defaults to false. Example: if SHOW_WECHAT_PAY_ONE_TIME was
                                    // false it is written back as false, and if it was never set
                                    // it is written as true, so all seven keys exist afterwards.
                                    boolean acShadowBoolean = SharedPf.getInstance(SettingActivity.this).getBoolean(Constansts.IS_SHOW_ACTIVITY_SHADOW, true);
                                    boolean wechatBoolean = SharedPf.getInstance(SettingActivity.this).getBoolean(Constansts.SHOW_WECHAT_PAY_ONE_TIME, true);
                                    boolean installBoolean = SharedPf.getInstance(SettingActivity.this).getBoolean(Constansts.SHOW_INSTALLMEN_PAY_ONE_TIME, true);
                                    boolean cloudBoolean = SharedPf.getInstance(SettingActivity.this).getBoolean(Constansts.SHOW_CLOUD_COURSE_PAY_ONE_TIME, true);
                                    boolean homeOverBoolean = SharedPf.getInstance(SettingActivity.this).getBoolean(Constansts.FIRST_SHOW_ACTIVITY_EXPLAIN, true);
                                    boolean firstOver = SharedPf.getInstance(SettingActivity.this).getBoolean(Constansts.FIRST_SHOW_OVER_MOMENTS, true);
                                    boolean hasEnterWebsite = SharedPf.getInstance(SettingActivity.this).getBoolean(Constansts.HAS_ENTER_WEBSITE, false);

                                    //清除本地数据
                                    SharedPreferences preferences = SharedPf.getInstance(SettingActivity.this).getSettingSP();
                                    SharedPreferences.Editor editor = preferences.edit();
                                    // clear followed by commit removes every key in the settings
                                    // preferences synchronously, including the stored teacher
                                    // mobile, before the saved flags are written back.
                                    editor.clear();
                                    editor.commit();

                                    RongUtils.disConnectForNotService();

                                    //保存本地
                                    SharedPf.getInstance(SettingActivity.this).putBoolean(Constansts.IS_SHOW_ACTIVITY_SHADOW, acShadowBoolean);
                                    SharedPf.getInstance(SettingActivity.this).putBoolean(Constansts.SHOW_WECHAT_PAY_ONE_TIME, wechatBoolean);
                                    SharedPf.getInstance(SettingActivity.this).putBoolean(Constansts.SHOW_INSTALLMEN_PAY_ONE_TIME, installBoolean);
                                    SharedPf.getInstance(SettingActivity.this).putBoolean(Constansts.SHOW_CLOUD_COURSE_PAY_ONE_TIME, cloudBoolean);
                                    SharedPf.getInstance(SettingActivity.this).putBoolean(Constansts.FIRST_SHOW_ACTIVITY_EXPLAIN, homeOverBoolean);
                                    SharedPf.getInstance(SettingActivity.this).putBoolean(Constansts.FIRST_SHOW_OVER_MOMENTS, firstOver);
                                    SharedPf.getInstance(SettingActivity.this).putBoolean(Constansts.HAS_ENTER_WEBSITE, hasEnterWebsite);
                                    // Unlike the restored flags, FENQISHOW is set to true
                                    // regardless of its value before logout.
                                    SharedPf.getInstance(SettingActivity.this).putBoolean(Constansts.FENQISHOW, true);

                                    Intent intent = new Intent(SettingActivity.this, RegisterActivity.class);
                                    // NEW_TASK together with CLEAR_TASK removes every earlier
                                    // screen, so Back from RegisterActivity cannot reach the
                                    // logged-in pages.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Toast.makeText(SettingActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(SettingActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void saveData() {

    }

}
