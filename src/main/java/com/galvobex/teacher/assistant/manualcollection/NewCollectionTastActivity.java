/*
 * Screen for creating a manual-collection task. It loads an SMS template and the remaining message
 * count from the server, lets the user name the task and turn message reminders and verification
 * codes on or off, then posts a signed save request. onBindView binds the views, registers with
 * EventBus and installs listeners, and initData loads the data through requestData. Both switches
 * change state only through touch listeners and one shared confirmation dialog, whose mType field
 * records which switch asked. mSmsTemplateId is set by the load response or by a SmsTemplateBean
 * event, and goes into both the template-picker intent and the save request.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.NewCollectionBean;
import com.galvobex.teacher.assistant.manualcollection.domain.RechargeEB;
import com.galvobex.teacher.assistant.manualcollection.domain.SmsTemplateBean;
import com.galvobex.teacher.assistant.utils.widget.switchbutton.SwitchButton;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.VipWebViewActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动收集新建任务
 */
public class NewCollectionTastActivity extends BaseActivity {
    /**
     * These fields are null until onBindView runs ButterKnife.bind.
     */
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.etTaskName)
    EditText etTaskName;
    @Bind(R.id.btMsgSwitch)
    SwitchButton btMsgSwitch;
    @Bind(R.id.tvMsgRemind)
    TextView tvMsgRemind;
    @Bind(R.id.tvMsgReset)
    TextView tvMsgReset;
    @Bind(R.id.tvFirstRemind)
    TextView tvFirstRemind;
    @Bind(R.id.tvMoreTemplate)
    TextView tvMoreTemplate;
    @Bind(R.id.tvRecharge)
    TextView tvRecharge;
    @Bind(R.id.btn_submit)
    Button submit;
    @Bind(R.id.btCodeSwitch)
    SwitchButton btCodeSwitch;
    @Bind(R.id.llExpand)
    LinearLayout llExpand;
    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefreshScrollview;

    private TipDialog tipDialog;
    private SimpleTipDialog simpleTipDialog;

    /**
     * Values for mType, which tells the shared dialog's confirm button which switch to turn on.
     * Only showSimpleTipDialog sets mType.
     */
    private static final int TYPE_MSG_TIP = 0;
    private static final int TYPE_CODE_TIP = 1;
    private int mType = TYPE_MSG_TIP;
    /**
     * Template id sent with the save request and passed to the template picker. It stays 0 until
     * the load response or a SmsTemplateBean event sets it.
     */
    private long mSmsTemplateId;

    /**
     * 打开方法
     *
     * @param activity
     */
    public static void showActivity(Context activity) {
        // The intent carries no extras; the screen gets its data from requestData.
        Intent intent = new Intent(activity, NewCollectionTastActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_manual_collection_new;
    }

    @Override
    public void onBindView() {
        // Binding comes first because every later line here uses the bound fields. Registering
        // with EventBus enables the two onEventMainThread handlers, and onDestroy undoes it.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        baseTitleBar.addLeftText(R.string.cancel, R.color.recharge);
        simpleTipDialog = new SimpleTipDialog(this);
        // The reminder switch starts on, so the first touch on it turns it off rather than opening
        // the dialog.
        btMsgSwitch.setChecked(true);
        // Pulling is disabled, so the scroll view only scrolls.
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        registListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int position) {
                // Only the left item, the cancel text added in onBindView, closes the screen.
                if (position == R.id.left_layout) {
                    finish();
                }
            }
        });
        // The listener acts only on ACTION_DOWN and returns true for every event, so the switch
        // never toggles itself. Example: with reminders checked, one tap turns both switches off
        // and hides llExpand. A second tap opens the TYPE_MSG_TIP dialog, and confirming it turns
        // reminders on and shows llExpand, while the code switch stays off.
        btMsgSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (btMsgSwitch.isChecked()) {
                        btMsgSwitch.setChecked(false);
                        // Turning reminders off also clears the code switch and hides llExpand.
                        btCodeSwitch.setChecked(false);
                        llExpand.setVisibility(View.GONE);
                    } else {
                        showSimpleTipDialog(TYPE_MSG_TIP);
                    }
                }
                return true;
            }
        });
        btCodeSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The code switch turns off at once, but turning it on needs confirmation
                    // through the dialog.
                    if (btCodeSwitch.isChecked()) {
                        btCodeSwitch.setChecked(false);
                    } else {
                        showSimpleTipDialog(TYPE_CODE_TIP);
                    }
                }
                return true;
            }
        });
        simpleTipDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showSimpleTipDialog set mType just before it showed the dialog, so mType names
                // the switch that asked.
                switch (mType) {
                    case TYPE_MSG_TIP:
                        // The dialog opens only for an unchecked switch, so this inversion turns
                        // the switch on.
                        btMsgSwitch.setChecked(btMsgSwitch.isChecked() ? false : true);
                        llExpand.setVisibility(View.VISIBLE);
                        break;
                    case TYPE_CODE_TIP:
                        btCodeSwitch.setChecked(btCodeSwitch.isChecked() ? false : true);
                        break;
                }
                simpleTipDialog.dismiss();
            }
        });
        tvMoreTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewCollectionTastActivity.this, MoreTemplateActivity.class);
                // The current template id is passed under the key smsTemplateId.
                intent.putExtra("smsTemplateId", mSmsTemplateId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        requestData();
    }

    @OnClick({R.id.tvRecharge, R.id.btn_submit, R.id.btMsgSwitch, R.id.btCodeSwitch})
    public void onClick(View view) {
        // Only the recharge text and the submit button have cases. The two switch ids listed above
        // match none, and their touch listeners consume touches anyway.
        switch (view.getId()) {
            case R.id.tvRecharge:
                // Opens the web page with type SMSPAY. Any RechargeEB event reloads this screen's
                // data through requestData.
                Intent intent = new Intent(InnerAPI.context, VipWebViewActivity.class);
                intent.putExtra("type", "SMSPAY");
                startActivity(intent);
                break;
            case R.id.btn_submit:
                // Whitespace-only names count as empty. The same trimmed text is what saveData
                // sends; an empty name only shows a toast.
                if (!TextUtils.isEmpty(etTaskName.getText().toString().trim())) {
                    saveData();
                } else {
                    Toast.makeText(this, "请填写任务名", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Records the type in mType before showing the dialog, so the confirm listener knows which
     * switch to turn on. A type other than the two constants does nothing.
     */
    private void showSimpleTipDialog(int type) {
        switch (type) {
            case TYPE_MSG_TIP:
                mType = TYPE_MSG_TIP;
                simpleTipDialog.setContentText("开启此功能，并配置下方发送内容，当留下学员信息后系统将会对学员发送一条您设置的信息！");
                simpleTipDialog.show();
                break;
            case TYPE_CODE_TIP:
                mType = TYPE_CODE_TIP;
                simpleTipDialog.setContentText("开启此功能，微信收集学员信息后将会为学员发送一条包含唯一验证码的信息，收集人员可以输入此验证码才可收集成功。");
                simpleTipDialog.show();
                break;
        }
    }


    /**
     * After a RechargeEB event, reloads the template and the remaining message count.
     */
    public void onEventMainThread(RechargeEB rechargeEB) {
        requestData();
    }

    /**
     * Replaces both the template text shown and the id that saveData will send.
     */
    public void onEventMainThread(SmsTemplateBean smsTemplateBean) {
        tvMsgRemind.setText(smsTemplateBean.smsTemplateStr);
        mSmsTemplateId = smsTemplateBean.smsTemplateId;
    }

    /**
     * http请求
     */
    private void requestData() {
        // Without a network, only a toast is shown and no request is made.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(NewCollectionTastActivity.this, "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            // The GET carries only from and version. On failure the loading message is dismissed
            // and a connection-failure toast is shown.
            HttpUtil.getInstance().get(ConstantUrl.APP_GET_GETHANDCOLLECTIONNEWTASKPAGE, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String str) {
                    SimpleHUD.dismiss();
                    // A null body, an unparsable body, a code other than 0000 or a missing data
                    // leaves the screen unchanged apart from dismissing the loading message.
                    if (null != str) {
                        NewCollectionBean newCollectionBean = GsonUtils.jsonToBean(str, NewCollectionBean.class);
                        if (newCollectionBean != null && "0000".equals(newCollectionBean.code) && newCollectionBean.data != null) {
                            // Status B0000 fills the screen from the first entry of
                            // smsTemplateList; any other status shows data.txt as a toast.
                            if ("B0000".equals(newCollectionBean.data.status)) {
                                tvMsgRemind.setText(newCollectionBean.data.smsTemplateList.get(0).smsTemplateStr);
                                mSmsTemplateId = newCollectionBean.data.smsTemplateList.get(0).smsTemplateId;
                                // remainSmsNum is formatted into the manual_collection_msg_rest
                                // string resource.
                                tvMsgReset.setText(getString(R.string.manual_collection_msg_rest, newCollectionBean.data.remainSmsNum));
                                // The first-task tip is shown only when it is non-empty; otherwise
                                // the view keeps the visibility set by the layout.
                                if (!TextUtils.isEmpty(newCollectionBean.data.firstNewTaskTip)) {
                                    tvFirstRemind.setVisibility(View.VISIBLE);
                                    tvFirstRemind.setText(newCollectionBean.data.firstNewTaskTip);
                                }
                            } else {
                                Toast.makeText(NewCollectionTastActivity.this, newCollectionBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(NewCollectionTastActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * http请求
     */
    private void saveData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(NewCollectionTastActivity.this, "正在处理...", true);
            JSONObject jsonObject = new JSONObject();
            try {
                // Unlike requestData, from is the literal android and version comes from
                // AppInfoUtils.
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                JSONObject paramsObject = new JSONObject();
                paramsObject.put("majorName", etTaskName.getText().toString().trim());
                // Each switch maps to OPEN when checked and CLOSE otherwise.
                paramsObject.put("smsRemind", btMsgSwitch.isChecked() ? "OPEN" : "CLOSE");
                paramsObject.put("smsVerify", btCodeSwitch.isChecked() ? "OPEN" : "CLOSE");
                paramsObject.put("smsTemplateId", mSmsTemplateId);
                String paramsStr = paramsObject.toString();
                // The sign is the MD5 of the escaped paramsStr followed by SIGN_MDD5_KEY.
                // paramsStr is serialized once above, so paramsObject must not change after it if
                // the sign is to match the params sent.
                String key = CipherUtils.md5(ValidateUtils.escapeCharacter(paramsStr) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("params", paramsObject);
                jsonObject.put("sign", key);
                HttpUtil.getInstance().post(ConstantUrl.APP_GET_SAVEHANDCOLLECTIONTASK, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String str) {
                        SimpleHUD.dismiss();
                        if (null != str) {
                            CommonBean commonBean = GsonUtils.jsonToBean(str, CommonBean.class);
                            // A null body leaves the screen as it is. A body that cannot be
                            // parsed, or whose code is not 0000, opens RegisterActivity instead.
                            if (commonBean != null && "0000".equals(commonBean.code)) {
                                if (commonBean.data != null) {
                                    // Both statuses close this screen and toast data.txt, but only
                                    // B0000 also opens AddCollectionTastActivity. A 0000 response
                                    // without data does nothing.
                                    if ("B0000".equals(commonBean.data.status)) {
                                        finish();
                                        Toast.makeText(NewCollectionTastActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                        AddCollectionTastActivity.showActivity(NewCollectionTastActivity.this);
                                    } else {
                                        finish();
                                        Toast.makeText(NewCollectionTastActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                startActivity(new Intent(NewCollectionTastActivity.this, RegisterActivity.class));
                                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(NewCollectionTastActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // A JSON error is only printed, and no request is sent.
                e.printStackTrace();
            }
        }
    }
}
