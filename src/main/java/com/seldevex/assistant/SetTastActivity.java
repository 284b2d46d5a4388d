/*
 * Screen that configures SMS sending. One switch enables an SMS, and a second switch enables a
 * verification code and is forced off whenever the first is off. onBindView restores the switches
 * from SharedPf, and initData fetches the template, remaining SMS count and tip from the server.
 * EventBus events refresh the count after a recharge or swap in a chosen template. Turning a
 * switch on goes through a confirmation dialog while turning it off is immediate; submit saves the
 * states, posts a SetTaskState on EventBus and closes the screen.
 */
package com.seldevex.assistant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.MoreTemplateActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.NewCollectionBean;
import com.galvobex.teacher.assistant.manualcollection.domain.RechargeEB;
import com.galvobex.teacher.assistant.manualcollection.domain.SetTaskState;
import com.galvobex.teacher.assistant.manualcollection.domain.SmsTemplateBean;
import com.galvobex.teacher.assistant.utils.widget.switchbutton.SwitchButton;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.activity.VipWebViewActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SetTastActivity extends BaseActivity {

    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.btMsgSwitch)
    SwitchButton btMsgSwitch;
    @Bind(R.id.tvMsgRemind)
    TextView tvMsgRemind;
    @Bind(R.id.tvMsgReset)
    TextView tvMsgReset; //剩余短信数量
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
    private SimpleTipDialog simpleTipDialog;
    /**
     * 0 until the server response or a SmsTemplateBean event sets it; it is sent with SetTaskState
     * on submit and passed to MoreTemplateActivity.
     */
    private long mSmsTemplateId; //设置短信模板Id
    private static final int TYPE_MSG_TIP = 0; //短信提示
    private static final int TYPE_CODE_TIP = 1; //验证码提示
    /**
     * Which dialog is open; set by showSimpleTipDialog and read by the dialog's confirm listener
     * to decide which switch to turn on.
     */
    private int mType = 0;

    private TipDialog tipDialog;

    public static void showActivity(Context context) {
        Intent intent = new Intent(context, SetTastActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.set_task_activity;
    }

    @Override
    public void onBindView() {
        // Views must be bound before anything below touches them; the EventBus registration is
        // undone in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        baseTitleBar.addLeftText(R.string.cancel, R.color.recharge);
        simpleTipDialog = new SimpleTipDialog(this);
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        registListener();
        // Defaults to true when the key is absent, so it stays true until the first submit stores
        // false.
        boolean setTastActi = SharedPf.getInstance(this).getBoolean("SetTastActivity", true);  //第一次进入设置任务
        boolean btMsg = SharedPf.getInstance(this).getBoolean("btMsgSwitch");
        boolean btCode = SharedPf.getInstance(this).getBoolean("btCodeSwitch");
        //第一次进入任务设置  默认开启短信
        btCodeSwitch.setChecked(btCode);
        // On a first visit SMS is on whatever was stored; after a submit, the stored value is
        // used.
        if (setTastActi) {
            btMsgSwitch.setChecked(true);
        } else {
            btMsgSwitch.setChecked(btMsg);
        }
        // Keeps the rule that the code switch and the expanded section exist only with SMS on; a
        // stored code value of true is cleared when SMS is off.
        if (btMsgSwitch.isChecked()) {
            llExpand.setVisibility(View.VISIBLE);
        } else {
            btCodeSwitch.setChecked(false);
            llExpand.setVisibility(View.GONE);
        }
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar baseTitleBar, int id) {
                if (id == R.id.left_layout) {
                    finish();
                }
            }
        });
        // Returning true consumes the touch, so the switch does not toggle itself; touches change
        // it only through this listener and the dialog.
        btMsgSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Off is immediate and also turns off the code switch and hides the section;
                    // on waits for the dialog.
                    if (btMsgSwitch.isChecked()) {

                        btMsgSwitch.setChecked(false);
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
                    if (btCodeSwitch.isChecked()) {
                        btCodeSwitch.setChecked(false);
                    } else {
                        showSimpleTipDialog(TYPE_CODE_TIP);
                    }
                }
                return true;
            }
        });

        // Flipping here amounts to turning on, because each dialog is opened only from a switch
        // that is off.
        simpleTipDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mType) {
                    case TYPE_MSG_TIP:
                        btMsgSwitch.setChecked(!btMsgSwitch.isChecked());

                        llExpand.setVisibility(View.VISIBLE);
                        break;
                    case TYPE_CODE_TIP:
                        btCodeSwitch.setChecked(!btCodeSwitch.isChecked());
                        break;
                }
                simpleTipDialog.dismiss();
            }
        });
        tvMoreTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetTastActivity.this, MoreTemplateActivity.class);
                // The current template id goes with the intent as a long extra, and it is 0 if
                // none has been set yet.
                intent.putExtra("smsTemplateId", mSmsTemplateId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        requestData();
    }

    /**
     * The two switch ids have no case here, so clicks routed from them do nothing.
     */
    @OnClick({R.id.tvRecharge, R.id.btn_submit, R.id.btMsgSwitch, R.id.btCodeSwitch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRecharge://充值
                Intent intent = new Intent(this, VipWebViewActivity.class);
                intent.putExtra("type", "SMSPAY");
                startActivity(intent);
                break;
            case R.id.btn_submit:
                // Switch states go out as the strings OPEN or CLOSE together with the current
                // template id.
                String isOpenMsg = btMsgSwitch.isChecked() ? "OPEN" : "CLOSE";
                String isOpenCode = btCodeSwitch.isChecked() ? "OPEN" : "CLOSE";
                SetTaskState requestBody = new SetTaskState(isOpenMsg, isOpenCode, mSmsTemplateId);
                boolean openMsg = btMsgSwitch.isChecked();
                boolean openCode = btCodeSwitch.isChecked();
                // Saved before posting so the next visit restores them; the first-visit flag,
                // which forces SMS on, is cleared with them.
                SharedPf.getInstance(this).putBoolean("btMsgSwitch", openMsg);
                SharedPf.getInstance(this).putBoolean("btCodeSwitch", openCode);
                SharedPf.getInstance(this).putBoolean("SetTastActivity", false);

                // The settings leave this screen only as this event; nothing is sent to the server
                // here.
                EventBus.getDefault().post(requestBody);
                finish();
                break;
        }
    }

    /**
     * 提示弹窗
     */
    private void showSimpleTipDialog(int type) {
        // Records the type before showing so the confirm listener knows which switch to flip; any
        // other type shows nothing.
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
     * After a recharge the whole config is fetched again, which refreshes the remaining SMS count.
     */
    public void onEventMainThread(RechargeEB rechapyEb) {
        requestData();
    }

    /**
     * Replaces the template text and id with the picked one; they are sent on the next submit.
     */
    public void onEventMainThread(SmsTemplateBean smsTemplate) {
        tvMsgRemind.setText(smsTemplate.smsTemplateStr);
        mSmsTemplateId=smsTemplate.smsTemplateId;
    }

    private void requestData() {
        // Without a network only a toast appears and no request is made.
        if(!NetWorkUtils.isNetworkConnected(this)){
            Toast.makeText(SetTastActivity.this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
        }else {
            // The loading HUD is dismissed in both callbacks.
            SimpleHUD.showLoadingMessage(this,"正在加载数据...",false);
            // The only query parameters are the client source and version name from Constansts.
            HashMap<String, String> params = new HashMap<>();
            params.put("from", Constansts.getFrom());
            params.put("version", Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.PROMOTIONTASKSMSCONFIGINIT, params, new HttpUtil.UICallback() {
                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(SetTastActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    // 请求成功
                    SimpleHUD.dismiss();

                    // Views change only for code 0000 with non-null data. Status B0000 fills the
                    // template, id, remaining count and tip, and any other status toasts data.txt;
                    // a null response, a null result or another code leaves the screen as it was.
                    if (response != null) {
                        NewCollectionBean result = GsonUtils.jsonToBean(response, NewCollectionBean.class);
                        if (result != null && "0000".equals(result.code) && result.data != null
                                ) {
                            if ("B0000".equals(result.data.status)) {
                                tvMsgRemind.setText(result.data.smsTemplateContent);

                                mSmsTemplateId=result.data.smsTemplateId;
                                tvMsgReset.setText(getString(R.string.manual_collection_msg_rest, result.data.remainSmsNum));
                                // The tip is shown only when non-empty, and this screen never
                                // hides it again.
                                if (!TextUtils.isEmpty(result.data.firstNewTaskTip)) {
                                    tvFirstRemind.setVisibility(View.VISIBLE);
                                    tvFirstRemind.setText(result.data.firstNewTaskTip);
                                }
                            } else {
                                Toast.makeText(SetTastActivity.this, result.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
