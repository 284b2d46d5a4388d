/*
 * Shows the composed SMS template and submits its sign and body to the server. showActivity packs
 * sign, body, full text and the exists flag into extras and keeps the calling activity in a static
 * field. onBindView reads the extras and initData shows the full text. Submitting saves at once
 * when the sign already exists; otherwise a confirmation dialog asks first. saveData posts a
 * signed JSON request, and on a successful status it closes this screen and the caller, then posts
 * UpdateMoreTemplate on EventBus.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.UpdateMoreTemplate;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息模板预览界面
 */

public class AddTemplatePreviewActivity extends BaseActivity {
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.tvContent)
    TextView tvContent;
    private String mSign;
    private String mContent;
    private String mAll;
    /**
     * Created in registListener after the click listener is set; the right title item shows it
     * only for a new sign.
     */
    NewTipDialog newTipDialog;
    private boolean mIsExist;
    public static final String PARAMS_SIGN = "params_sign";
    public static final String PARAMS_CONTENT = "params_content";
    public static final String PARAMS_ALL = "params_all";
    public static final String PARAMS_EXIST = "params_exist";
    /**
     * Caller screen, held so a successful save can close it too; showActivity sets it and
     * onDestroy clears it.
     */
    private static Activity mActivity;


    public static void showActivity(Activity context, String sign, String content, String all, boolean isExist) {
        Intent intent = new Intent(context, AddTemplatePreviewActivity.class);
        intent.putExtra(PARAMS_SIGN, sign);
        intent.putExtra(PARAMS_CONTENT, content);
        intent.putExtra(PARAMS_ALL, all);
        intent.putExtra(PARAMS_EXIST, isExist);
        mActivity = context;
        context.startActivity(intent);
        // Called right after startActivity so the open and close animations apply to this
        // transition.
        context.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @Override
    protected void onDestroy() {
        // Drops the caller reference once this screen is destroyed so the static field no longer
        // holds it.
        mActivity = null;
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_manual_template_preview;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        mSign = getIntent().getStringExtra(PARAMS_SIGN);
        mContent = getIntent().getStringExtra(PARAMS_CONTENT);
        mAll = getIntent().getStringExtra(PARAMS_ALL);
        // A missing flag defaults to false, which sends submission through the confirmation
        // dialog.
        mIsExist = getIntent().getBooleanExtra(PARAMS_EXIST, false);
        baseTitleBar.addRightText(R.string.txt_submit, R.color.recharge);
    }

    @Override
    public void initData() {
        registListener();
        tvContent.setText(mAll);
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar bar, int id) {
                switch (id) {
                    case R.id.left_layout:
                        finish();
                        break;
                    case R.id.right_layout:
                        // An existing sign was already submitted, so it is saved without asking
                        // again.
                        if (mIsExist) {
                            saveData();
                        } else {
                            // newTipDialog is assigned later in this same registListener call;
                            // clicks only arrive after initData has returned, so it is set by
                            // then.
                            newTipDialog.show();
                        }
                        break;
                }
            }
        });
        //新模板提示
        newTipDialog = new NewTipDialog(this)
                .setContentText("您填写的“发送机构”一经提交，不可修改，确定要提交么？").setLeftText("取消").setRightText("提交").setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newTipDialog.dismiss();
                    }
                }).setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming goes straight to saveData.
                        saveData();
                    }
                });
    }



    //保存模板数据
    private void saveData() {
        // Offline, it only shows a toast and sends nothing.
        if (!NetWorkUtils.isNetworkConnected(AddTemplatePreviewActivity.this)) {
            //不然网络不正确
            Toast.makeText(AddTemplatePreviewActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading indicator is dismissed again in both onResponse and onFailure.
        SimpleHUD.showLoadingMessage(AddTemplatePreviewActivity.this, "正在加载数据...", false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(AddTemplatePreviewActivity.this));
            // Only the template body and the sign go into params; the request signature is
            // computed over this object's string form.
            JSONObject params = new JSONObject();
            params.put("smsTemplateStr", mContent);
            params.put("smsSign", mSign);
            String paramString = params.toString();
            // The signature is the MD5 of the escaped params string followed by the shared key, so
            // params must not change after this point.
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("params", params);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.POST_SAVESMSTEMPLATE, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    // A null response only dismisses the loading indicator.
                    if (null != response) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        // Status is checked at two levels: the outer code must be "0000", and then
                        // data.status "B0000" marks the save as done; any other status only shows
                        // data.txt.
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            if (commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {
                                    Toast.makeText(AddTemplatePreviewActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    // Finishes both this preview and the entry screen, then posts
                                    // UpdateMoreTemplate for any subscriber.
                                    finish();
                                    if (mActivity != null) {
                                        mActivity.finish();
                                    }
                                    EventBus.getDefault().post(new UpdateMoreTemplate());
                                } else {
                                    Toast.makeText(AddTemplatePreviewActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (commonBean != null) {
                            // A code other than "0000" shows the server's msg; a response that
                            // doesn't parse gives a null bean and shows nothing.
                            Toast.makeText(AddTemplatePreviewActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(AddTemplatePreviewActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
