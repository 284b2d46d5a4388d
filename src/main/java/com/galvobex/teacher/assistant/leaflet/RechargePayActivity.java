/*
 * Lets a user buy one of several priced options for the function picked by the screen type,
 * optionally lowering the price with a red packet balance, and pay through Alipay or WeChat. The
 * activity type from the launching intent selects the funcType sent to the server and the title.
 * requestData loads the options and balance into mData and the bound views, and calculatePayMoney
 * splits the selected price into a deduction and an amount due. Submitting asks the server for an
 * order in getOrderInfo, hands the returned data to the chosen payment SDK, and confirms the
 * outcome by polling querySmsPayResult. Alipay results are posted to a Handler from a background
 * thread, while WeChat results arrive as a broadcast and are checked by WinXinSucceedCallBack.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.adapter.RechargePayAdapter;
import com.galvobex.teacher.assistant.leaflet.bean.PaySelectTemplateBean;
import com.galvobex.teacher.assistant.leaflet.bean.RechargePayBean;
import com.galvobex.teacher.assistant.utils.widget.switchbutton.SwitchButton;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.AlipayResult;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.SmsPayOrderBean;
import com.seldevex.assistant.domain.TagBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.L;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePayActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.titleBar)                        BaseTitleBar titleBar;
    @Bind(R.id.tvRest)                          TextView tvRest;
    @Bind(R.id.tvRestNum)                       TextView tvRestNum;
    @Bind(R.id.btMsgSwitch)                     SwitchButton btMsgSwitch;
    @Bind(R.id.tvPacket)                        TextView tvPacket;
    @Bind(R.id.tvRemind)                        TextView tvRemind;
    @Bind(R.id.grideView)                       GridView grideView;
    @Bind(R.id.btnSubmit)                       Button btnSubmit;
    @Bind(R.id.rlZhiFuBao)                      RelativeLayout rlZhiFuBao;
    @Bind(R.id.rlWenXin)                        RelativeLayout rlWenXin;
    @Bind(R.id.rlTitle)                         RelativeLayout rlTitle;
    @Bind(R.id.tvPayMoney)                      TextView tvPayMoney;
    @Bind(R.id.ivWeiXin)                        ImageView ivWeiXin;
    @Bind(R.id.ivZhiFuBao)                      ImageView ivZhiFuBao;
    @Bind(R.id.red_packet_tv)                   ImageView redPacketTv;
    @Bind(R.id.yellow_monye_circle)             TextView yellowMonyeCircle;
    @Bind(R.id.tv_des)                          TextView tvDes;
    @Bind(R.id.red_des_tv)                      TextView redDesTv;
    @Bind(R.id.set_web_preview_rl)              RelativeLayout setWebPreviewRl;
    @Bind(R.id.close)                           ImageView close;
    @Bind(R.id.read_des_rl)                     RelativeLayout readDesRl;


    /**
     * Chosen payment method: 0 is the Alipay row and the default, 1 is the WeChat row. It is set
     * only by switchCheckButton and read on submit.
     */
    int selectedIndex = 0;
    /**
     * Intent extra key for the screen type. showActivity writes it and onBindView reads it,
     * defaulting to -1 when it is absent, in which case registListener sets no funcType and no
     * title.
     */
    public static String ACTIVITY_TYPE = "activity_type";
    public static int ACTIVITY_TYPE_TEMPLATE = 0;//模板页类型
    public static int ACTIVITY_TYPE_LEAFLET = 1;//传单采控页类型
    public static int ACTIVITY_TYPE_STUDENT = 2;//学员互动页类型
    public static int ACTIVITY_TYPE_CLOUD_CLASSROOM = 3;//云课堂页类型
    public static int ACTIVITY_TYPE_SMS_PAY = 4;//充值页类型

    private final String WECHATPAY = "WECHAT";
    private final String ALIPAY = "ALIPAY";

    private int mActivityType;
    private List<PaySelectTemplateBean> mData = new ArrayList<>();
    RechargePayAdapter mAdapter;
    /**
     * Written by calculatePayMoney, and payMoney also by the switch's touch handler. Both stay
     * null until the first successful requestData.
     */
    private Double deductibleMoney,payMoney;//抵扣金额,支付金额,

    private List<TagBean> list;
    private Activity activity;
    private String TAG = "=====RechargeActivity===";
    /**
     * True when the server reports a non-zero redPacketAmt. It decides whether touching the switch
     * toggles the deduction or opens the readDesRl panel.
     */
    private boolean isHave;
    /**
     * The funcType value sent with price and order requests, derived from mActivityType in
     * registListener.
     */
    private String mType;

    /**
     * Created once in initBroadcast and unregistered in onDestroy. It handles broadcasts with
     * ACTION_RECEIVE_WX_PAY_MESSAGE, which carry the WeChat payment outcome.
     */
    BroadcastReceiver mBroadcastReciver;
    public static String ACTION_RECEIVE_WX_PAY_MESSAGE = "action_receive_wx_pay_message";//微信支付结果

    /**
     * activityType should be one of the ACTIVITY_TYPE_* constants so that registListener can map
     * it to a funcType and a title.
     */
    public static void showActivity(Context context, int activityType) {
        Intent intent = new Intent(context, RechargePayActivity.class);
        intent.putExtra(ACTIVITY_TYPE, activityType);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_recharge_pay;
    }

    /**
     * mActivityType must be read before registListener, which derives mType and the title from it.
     * api must exist before wechat() sends a payment request.
     */
    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        activity = this;
        mActivityType = getIntent().getIntExtra(ACTIVITY_TYPE, -1);
        api = WXAPIFactory.createWXAPI(this, Constansts.WXAppID);
        initBroadcast();
        registListener();
    }

    private void registListener() {
        rlZhiFuBao.setOnClickListener(this);
        rlWenXin.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Maps the screen type to a funcType and a title by comparing it with each constant in
        // turn. A type outside 0..4 leaves mType null.
        if (mActivityType == ACTIVITY_TYPE_TEMPLATE) {
            mType = "SMS_TEMPLATE";
            titleBar.addCenterText("添加模板");
        } else if (mActivityType == ACTIVITY_TYPE_LEAFLET) {
            mType = "LEAFLET_COLLECTION";
            titleBar.addCenterText("开通传单采控");
        } else if (mActivityType == ACTIVITY_TYPE_STUDENT) {
            mType = "STUDENT_CENTER";
            titleBar.addCenterText("开通学员互动");
        } else if (mActivityType == ACTIVITY_TYPE_CLOUD_CLASSROOM) {
            mType = "CLOUD_CLASSROOM";
            titleBar.addCenterText("开通机构云课堂");
        } else if (mActivityType == ACTIVITY_TYPE_SMS_PAY) {
            mType = "SMSPAY";
            titleBar.addCenterText("短信充值");
        }
        titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int resId) {
                switch (resId) {
                    case R.id.left_layout:
                        finish();
                        break;
                }
            }
        });

        // Selecting an option recomputes the split. With a balance and the switch on, both lines
        // use two decimals; with the switch off, the option's raw price is shown. Without a
        // balance the deduction is 0, so a price of 30 shows a total of 30.00.
        grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelection(position);
                mAdapter.notifyDataSetChanged();
                calculatePayMoney();
                if (isHave) {//存在余额
                    if (btMsgSwitch.isChecked()) {
                        tvPacket.setText("已抵扣" + String.format("%.2f", deductibleMoney) + "元");
                        tvPayMoney.setText("合计：" + String.format("%.2f", payMoney) + "元");
                    } else {
                        tvPayMoney.setText("合计：" + mData.get(mAdapter.getSelection()).money + "元");
                    }
                } else {//不存在余额
                    tvPayMoney.setText("合计：" + String.format("%.2f", payMoney) + "元");
                }
            }
        });

        // Returning true consumes every touch, so the switch never toggles by itself. Its checked
        // state changes only through the setChecked calls below, and only on ACTION_DOWN.
        btMsgSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // With a balance, turning the switch off charges the full option price and
                    // hides the deduction line. Turning it on recomputes the split and shows both
                    // amounts.
                    if(isHave){
                        if (btMsgSwitch.isChecked()) {
                            btMsgSwitch.setChecked(false);
                            tvPacket.setVisibility(View.GONE);
                            payMoney = mData.get(mAdapter.getSelection()).money;
                            tvPayMoney.setText("合计：" + String.format("%.2f", payMoney)  + "元");
                        } else {
                            calculatePayMoney();
                            tvPacket.setVisibility(View.VISIBLE);
                            btMsgSwitch.setChecked(true);
                            calculatePayMoney();
                            tvPacket.setText("已抵扣" + String.format("%.2f", deductibleMoney) + "元");
                            tvPayMoney.setText("合计：" + String.format("%.2f", payMoney) + "元");
                        }
                    }else{
                        // Without a balance the switch stays unchecked, and a touch only opens the
                        // readDesRl panel, which the close button hides again.
                        if (!btMsgSwitch.isChecked()) {
                            readDesRl.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return true;
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readDesRl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The adapter wraps mData itself, so requestData refills that same list and calls
     * notifyDataSetChanged instead of replacing the adapter. The grid and switch listeners also
     * use this adapter.
     */
    @Override
    public void initData() {
        mAdapter = new RechargePayAdapter(this, mData,mActivityType);
        grideView.setAdapter(mAdapter);
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                int index = mAdapter.getSelection();
                final PaySelectTemplateBean smsInfo = mData.get(index);
                // A selectedIndex of 0 pays through Alipay directly. Any other value pays through
                // WeChat, but only when the WeChat app is installed and supports the API;
                // otherwise a toast is shown and no order is requested.
                if (selectedIndex == 0) {
                    getOrderInfo(smsInfo, ALIPAY);
                } else {
                    if (isWXAppInstalledAndSupported()) {
                        getOrderInfo(smsInfo, WECHATPAY);
                    } else {
                        SingletonToastUtils.showToast("您还没有安装微信");
                    }
                }
                break;
            case R.id.rlZhiFuBao:
                switchCheckButton(0);
                break;
            case R.id.rlWenXin:
                switchCheckButton(1);
                break;
        }
    }

    RechargePayBean bean;

    /**
     * Loads the options and balance for mType; with no network connection it only shows a toast.
     * The screen is filled only when code is "0000" and data.status is "B0000"; otherwise the
     * server's txt or msg is shown as a toast.
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(activity, "正在加载数据...", true);
            HashMap<String, String> params = new HashMap<>();
            params.put("from", Constansts.getFrom());
            params.put("version", Constansts.getVerName());
            params.put("funcType", mType);
            HttpUtil.getInstance().get(ConstantUrl.PAYINFO, params, new HttpUtil.UICallback() {

                @Override
                public void onResponse(String result) {
                    if (result != null) {
                        SimpleHUD.dismiss();
                        bean = GsonUtils.jsonToBean(result, RechargePayBean.class);
                        if (bean != null && "0000".equals(bean.code)) {
                            if ("B0000".equals(bean.data.status)) {
                                // Clearing first means repeated calls, such as the one after an
                                // Alipay success, do not duplicate options. The selection is reset
                                // to the first option.
                                mData.clear();
                                // The header row that shows useRemark1 and useRemark2 is hidden
                                // when useRemark1 is empty.
                                if(TextUtils.isEmpty(bean.data.useRemark1)){
                                    rlTitle.setVisibility(View.GONE);
                                }else{
                                    rlTitle.setVisibility(View.VISIBLE);

                                }
                                tvRemind.setText(bean.data.useRemark3);
                                tvRest.setText(bean.data.useRemark1);
                                tvRestNum.setText(bean.data.useRemark2);
                                if (bean.data.paySelectTemplateList != null && bean.data.paySelectTemplateList.size() > 0) {
                                    mData.addAll(bean.data.paySelectTemplateList);
                                    mAdapter.setSelection(0);
                                    mAdapter.notifyDataSetChanged();
                                }
                                //初始化计算抵扣的金额
                                calculatePayMoney();
                                // A zero redPacketAmt means no balance, so the switch starts off.
                                // Any other value starts it on and shows the deduction from
                                // calculatePayMoney.
                                if (bean.data.redPacketAmt == 0) {
                                    isHave = false;
                                    btMsgSwitch.setChecked(false);
                                } else {
                                    isHave = true;
                                    btMsgSwitch.setChecked(true);
                                    tvPacket.setText("已抵扣" + String.format("%.2f", deductibleMoney) + "元");
                                }

                                // The displayed payMoney is already net of the deduction, and the
                                // deduction is 0 when isHave is false.
                                tvPayMoney.setText("合计：" + String.format("%.2f", payMoney) + "元");
                            } else {
                                Toast.makeText(activity, bean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        } else if (bean != null) {
                            Toast.makeText(activity, bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    SimpleHUD.dismiss();
                    Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * @param payInfo 所选充值项
     * @name 获取订单信息
     */
    private void getOrderInfo(PaySelectTemplateBean payInfo, String payType) {
        // Builds a signed order request and posts it. The HUD shown here is dismissed in both
        // callbacks.
        SimpleHUD.showLoadingMessage(this, "正在处理...", true);
        JSONObject root = new JSONObject();
        try {
            root.put("from","android");
            root.put("version",AppInfoUtils.getVersionNameInfo(this));
            JSONObject params = new JSONObject();
            params.put("payChannel", payType);
            params.put("payNum", payInfo.num);
            params.put("funcType", mType);
            // The deduction is sent only when the switch is on, and it is recomputed first so that
            // it matches the currently selected option. Otherwise 0.0 is sent.
            if (btMsgSwitch.isChecked()) {
                calculatePayMoney();
                params.put("redPacketUseAmt", deductibleMoney);
            } else {
                params.put("redPacketUseAmt", 0.0);
            }
            params.put("templateId", payInfo.templateId);
            String paramsString = params.toString();
            // sign is the MD5 of the escaped JSON text of params followed by
            // Constansts.SIGN_MDD5_KEY. params is not changed after paramsString is taken, so the
            // signed text matches the params object placed in root.
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramsString) + Constansts.SIGN_MDD5_KEY);
            root.put("params", params);
            root.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.PAY, root.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String result) {
                    SimpleHUD.dismiss();
                    if (result != null) {
                        SmsPayOrderBean smsPayOrderBean = GsonUtils.jsonToBean(result, SmsPayOrderBean.class);
                        if (smsPayOrderBean != null&& "0000".equals(smsPayOrderBean.code)) {
                            if(smsPayOrderBean.data != null) {
                                if ("B0000".equals(smsPayOrderBean.data.status)) {
                                    // A payActually of 0.0 needs no external payment, for example
                                    // a 3.00 option fully covered by a 5.00 balance, so the screen
                                    // closes at once.
                                    if(smsPayOrderBean.data.payActually == 0.0){
                                        SingletonToastUtils.showToast("支付成功");
                                        finish();
                                        return;
                                    }
                                    // Resets the Alipay polling budget before each payment so that
                                    // an earlier order's retries do not carry over.
                                    retry = 5;
                                    if (ALIPAY.equals(payType)) {
                                        alipay(smsPayOrderBean.data);
                                    } else {
                                        wechat(smsPayOrderBean.data);
                                        // Kept so the broadcast receiver can read this order's
                                        // orderNo when the WeChat result arrives.
                                        RechargePayActivity.this.smsPayOrderBean = smsPayOrderBean;
                                    }
                                } else {
                                    Toast.makeText(RechargePayActivity.this, smsPayOrderBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    SimpleHUD.dismiss();
                    Toast.makeText(RechargePayActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits the selected option's price between the balance in bean and the amount due. A price
     * of 30 with a balance of 5 gives a deduction of 5 and a payment of 25; a price of 3 with a
     * balance of 5 gives a deduction of 3 and a payment of 0. It reads bean and mData, so it
     * relies on a successful requestData.
     */
    private void calculatePayMoney() {
        if (mData.get(mAdapter.getSelection()).money >= bean.data.redPacketAmt) {
            deductibleMoney = bean.data.redPacketAmt;
            payMoney = mData.get(mAdapter.getSelection()).money - deductibleMoney;
        } else {
            deductibleMoney = mData.get(mAdapter.getSelection()).money;
            payMoney = 0.0;
        }
    }

    /**
     * The Handler is created on the calling thread, so handleMessage runs there while the payment
     * and polling run on a new thread. A message with what 1 means confirmed success (reload,
     * toast, close) and 2 means failure. The HUD is dismissed for every message.
     */
    public void alipay(final SmsPayOrderBean.Data smsInfo) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        requestData();
                        SingletonToastUtils.showToast("支付成功");
                        finish();
                        break;
                    case 2:
                        SingletonToastUtils.showToast("支付失败");
                        break;
                    default:
                        break;
                }
                SimpleHUD.dismiss();
            }
        };
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);

                // PayTask.pay waits for the payment outcome and returns it as a string, which is
                // why it runs inside payRunnable rather than on the calling thread.
                String result = alipay.pay(smsInfo.payInfo, true);

                L.d("PayResultTask  ", result);
                if (!StringUtil.isEmpty(result)) {
                    AlipayResult alipayResult = new AlipayResult(result);

                    // Only result status "9000" leads to a server query. Any other status is
                    // reported as failure.
                    if (alipayResult.getResultStatus().equals("9000")) {
                        querySmsPayResult(smsInfo.orderNo, new QueryPayResultBack() {

                            @Override
                            public void onresult(String status) {
                                if ("B0061".equals(status)) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } else if ("B0062".equals(status)) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } else if ("B9999".equals(status) || "B0033".equals(status)) {
                                    if (retry > 0) {
                                        try {
                                            Thread.sleep(3000);
                                        } catch (InterruptedException e) {
                                            L.e(TAG, "", e);
                                        }
                                        querySmsPayResult(smsInfo.orderNo, this);
                                        retry--;
                                    } else {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 2;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        });
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }
        };
        new Thread(payRunnable).start();
    }

    IWXAPI api;

    /**
     * Fills a WeChat PayReq from the server's order data and sends it through api. The outcome is
     * handled later, when a broadcast with ACTION_RECEIVE_WX_PAY_MESSAGE reaches
     * ReceiveMessageBroadcastReciver.
     */
    private void wechat(SmsPayOrderBean.Data data) {
        PayReq req = new PayReq();
        req.appId = Constansts.WXAppID;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.sign = data.sign;

        api.sendReq(req);
    }

    /**
     * Receives the order status from querySmsPayResult. onresult gets data.status when the reply
     * has code "0000" and non-null data; onFailure is called for any other parsed reply and for a
     * failed request.
     */
    public interface QueryPayResultBack {

        void onresult(String status);

        void onFailure();

    }

    /**
     * Remaining Alipay re-queries. It is reset to 5 in getOrderInfo and decremented after each
     * pending status.
     */
    int retry = 5;

    /**
     * Posts a status query for orderNo, signed the same way as in getOrderInfo, and passes the
     * outcome to resultBack. The HUD is dismissed when a non-null reply arrives.
     */
    private void querySmsPayResult(String orderNo, final QueryPayResultBack resultBack) {
        JSONObject root = new JSONObject();
        try {
            root.put("from","android");
            root.put("version",AppInfoUtils.getVersionNameInfo(this));
            JSONObject params = new JSONObject();
            params.put("orderNo", orderNo);
            String paramsString = params.toString();
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramsString) + Constansts.SIGN_MDD5_KEY);
            root.put("params", params);
            root.put("sign", sign);

            HttpUtil.getInstance().post(ConstantUrl.QUERYPAYORDER, root.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String result) {
                    SimpleHUD.dismiss();
                    if (result != null) {
                        CommonBean bean = GsonUtils.jsonToBean(result, CommonBean.class);
                        if (bean != null && "0000".equals(bean.code)) {
                            if(bean.data != null) {
                                resultBack.onresult(bean.data.status);
                            }
                        } else {
                            resultBack.onFailure();
                        }
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    resultBack.onFailure();
                    Toast.makeText(RechargePayActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the chosen method and swaps the check icons so that only one row looks selected. An
     * index other than 0 or 1 only changes selectedIndex.
     */
    private void switchCheckButton(int index) {
        selectedIndex = index;
        switch (index) {
            case 0:
                ivZhiFuBao.setImageResource(R.mipmap.icon_checked_recharge);
                ivWeiXin.setImageResource(R.mipmap.icon_nocheck_recharge);
                break;
            case 1:
                ivZhiFuBao.setImageResource(R.mipmap.icon_nocheck_recharge);
                ivWeiXin.setImageResource(R.mipmap.icon_checked_recharge);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * The receiver object is created only once, even if this runs again. The registration here is
     * paired with the unregister call in onDestroy.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_RECEIVE_WX_PAY_MESSAGE);
        if (mBroadcastReciver == null) {
            mBroadcastReciver = new ReceiveMessageBroadcastReciver();
        }
        registerReceiver(mBroadcastReciver,intentFilter);
    }

    /**
     * 检测微信是否安装，并判断支持的API是否到最新
     */
    private boolean isWXAppInstalledAndSupported() {
        // A separate IWXAPI is created and registered just for this check, leaving the api field
        // used for payments as it is.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(Constansts.WXAppID);
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    /**
     * Unregisters the receiver before teardown so it no longer gets broadcasts for this instance.
     */
    @Override
    protected void onDestroy() {
        if(mBroadcastReciver != null){
            unregisterReceiver(mBroadcastReciver);
        }
        super.onDestroy();
    }

    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_RECEIVE_WX_PAY_MESSAGE) && intent != null) {

                // -11 marks a missing errorCode extra; such broadcasts are ignored and the HUD is
                // left as it is.
                int code = intent.getIntExtra("errorCode", -11);
                if (code != -11) {
                    if (code == 0) {//成功
                        queryCount = 0;
                        // queryCount is reset so that each WeChat payment gets its own polling
                        // budget. orderNo comes from the order saved in getOrderInfo.
                        querySmsPayResult(smsPayOrderBean.data.orderNo, new WinXinSucceedCallBack());

                    } else if (code == -1) {//错误
                        Toast.makeText(RechargePayActivity.this,"签名错误",Toast.LENGTH_SHORT).show();
                    } else if (code == -2) {//取消
                        Toast.makeText(RechargePayActivity.this,"支付已取消",Toast.LENGTH_SHORT).show();
                    }
                    SimpleHUD.dismiss();
                }
            }
        }
    }

    SmsPayOrderBean smsPayOrderBean;
    int queryCount;

    /**
     * B0061 closes the screen and B0062 reports failure. B0033 queries again with a fresh callback
     * while the shared queryCount stays below 5, so at most 5 queries are made. Any other status
     * ends polling with no message.
     */
    class WinXinSucceedCallBack implements QueryPayResultBack {

        @Override
        public void onresult(String status) {
            if ("B0061".equals(status)) {
                SingletonToastUtils.showToast("支付成功");
                finish();
            } else if ("B0062".equals(status)) {
                SingletonToastUtils.showToast("支付失败");
            } else if ("B0033".equals(status)) {
                queryCount++;
                if (queryCount < 5) {
                    querySmsPayResult(smsPayOrderBean.data.orderNo, new WinXinSucceedCallBack());
                } else {
                    SingletonToastUtils.showToast("支付失败");
                }
            }
        }

        /**
         * A failed query is not reported here. A failed request still shows the connection toast
         * from querySmsPayResult.
         */
        @Override
        public void onFailure() {

        }
    }

}
