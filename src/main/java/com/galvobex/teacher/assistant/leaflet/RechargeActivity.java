/*
 * Shows SMS recharge packages in a grid, lets the user pick Alipay or WeChat, and carries a
 * payment through to a result confirmed by the server. initData loads the package list and the
 * remaining SMS count. The submit button asks the server for a signed order, then either hands it
 * to the Alipay SDK on a background thread or sends a WeChat PayReq. Alipay outcomes come back
 * through a Handler, and WeChat outcomes through a broadcast that the activity registers at bind
 * time. Either way the order number is then polled on the server, and a success refreshes the data
 * and posts a RechargeEB event.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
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
import com.galvobex.teacher.assistant.leaflet.adapter.RechargeAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.RechargeEB;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.AlipayResult;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.SmsPayInfoBean;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.titleBar)
    BaseTitleBar titleBar;
    @Bind(R.id.tvNum)
    TextView tvNum;
    RechargeAdapter mAdapter;
    @Bind(R.id.grideView)
    GridView grideView;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;
    @Bind(R.id.rlZhiFuBao)
    RelativeLayout rlZhiFuBao;
    @Bind(R.id.rlWenXin)
    RelativeLayout rlWenXin;
    private Activity activity;
    @Bind(R.id.ivWeiXin)
    ImageView ivWeiXin;
    @Bind(R.id.ivZhiFuBao)
    ImageView ivZhiFuBao;
    /**
     * Chosen payment channel: 0 means Alipay and 1 means WeChat, set by switchCheckButton; it
     * starts at 0, so Alipay is used unless the WeChat row is tapped.
     */
    int selectedIndex = 0;
    private List<TagBean> list;
    /**
     * Sent as payChannel in the order request; getOrderInfo also compares type against ALIPAY to
     * decide which SDK to launch.
     */
    private final String WECHATPAY = "WECHAT";
    private final String ALIPAY = "ALIPAY";

    /**
     * Starts this screen from any Context with an explicit intent and no extras.
     */
    public static void showActivity(Context activity) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_recharge;
    }

    /**
     * Order matters: ButterKnife.bind must run before registListener, which sets listeners on the
     * bound views; the WeChat API and the receiver are created here so they exist before any
     * payment starts.
     */
    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        activity = this;
        api = WXAPIFactory.createWXAPI(this, Constansts.WXAppID);
        initBroadcast();
        registListener();
    }

    private void registListener() {
        rlZhiFuBao.setOnClickListener(this);
        rlWenXin.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int v) {
                switch (v) {
                    case R.id.left_layout:
                        finish();
                        break;
                    default:
                }
            }
        });
        // Tapping a cell only moves the adapter's selection; the submit handler reads it back
        // later with getSelection.
        grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelection(position);
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Backing list shared with the adapter; requestData refills it in place so the adapter shows
     * the new items after notifyDataSetChanged.
     */
    private List<SmsPayInfoBean.SmsInfo> smsPaySelectTemplateList = new ArrayList<>();

    @Override
    public void initData() {
        mAdapter = new RechargeAdapter(this, smsPaySelectTemplateList);
        grideView.setAdapter(mAdapter);
        requestData();
    }

    /**
     * Fetches the packages and the remaining SMS count; without a network connection nothing is
     * requested and only a toast is shown.
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(activity, "正在加载数据...", true);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.SMSPAYINFO, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        SimpleHUD.dismiss();
                        SmsPayInfoBean qRcodeBean = GsonUtils.jsonToBean(response, SmsPayInfoBean.class);
                        // Two levels of status: the envelope code must be 0000 and then
                        // data.status must be B0000 before the list is replaced; otherwise the
                        // server's msg or txt is shown.
                        if (qRcodeBean == null || !"0000".equals(qRcodeBean.code)) {
                            if (qRcodeBean != null) {
                                Toast.makeText(activity, qRcodeBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if ("B0000".equals(qRcodeBean.data.status)) {
                                smsPaySelectTemplateList.clear();
                                smsPaySelectTemplateList.addAll(qRcodeBean.data.smsPaySelectTemplateList);
                                // Selection returns to the first package after each reload, so an
                                // index from an earlier list is not carried over.
                                mAdapter.setSelection(0);
                                mAdapter.notifyDataSetChanged();
                                tvNum.setText(qRcodeBean.data.remainSmsNum+"");
                            } else {
                                Toast.makeText(activity, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Expects smsPaySelectTemplateList to be loaded, because the adapter's selection
                // is used directly as an index into it. WeChat is attempted only after the client
                // is found installed and supporting the API; Alipay has no such check.
                int index = mAdapter.getSelection();
                SmsPayInfoBean.SmsInfo smsInfo = smsPaySelectTemplateList.get(index);
                if (selectedIndex == 0) {
                    getOrderInfo(smsInfo, ALIPAY);
                } else {
                    boolean flag = isWXAppInstalledAndSupported();
                    if (flag) {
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
            default:
        }
    }

    /**
     * Builds a signed order request: the inner params (channel, package count and package id) are
     * serialized, escaped, joined with Constansts.SIGN_MDD5_KEY and MD5-hashed, and the digest
     * travels as sign beside params and client info. The HUD shown here is not dismissed on a
     * successful reply; the payment step that follows dismisses it.
     */
    private void getOrderInfo(SmsPayInfoBean.SmsInfo smsInfo, final String type) {
        SimpleHUD.showLoadingMessage(this, "正在处理...", true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
            JSONObject params = new JSONObject();
            params.put("payChannel", type);
            params.put("payNum", smsInfo.num);
            params.put("smsId", smsInfo.smsId);
            String data = params.toString();
            // The digest covers only this params string, so anything added to params after this
            // line would not be reflected in sign.
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(data) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("params", params);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.SMSPAY_ORDER_INFO, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        SmsPayOrderBean smsPayOrderBean = GsonUtils.jsonToBean(response, SmsPayOrderBean.class);
                        if (smsPayOrderBean != null && "0000".equals(smsPayOrderBean.code)) {
                            if (smsPayOrderBean.data != null) {
                                if ("B0000".equals(smsPayOrderBean.data.status)) {
                                    // Each new order resets the Alipay polling budget before the
                                    // SDK runs.
                                    retry = 5;
                                    if (ALIPAY.equals(type)) {
                                        alipay(smsPayOrderBean.data);
                                    } else {

                                        wechat(smsPayOrderBean.data);
                                        // Kept so the broadcast receiver can read the order number
                                        // when WeChat reports back.
                                        RechargeActivity.this.smsPayOrderBean = smsPayOrderBean;
                                    }
                                } else {
                                    Toast.makeText(RechargeActivity.this, smsPayOrderBean.data.txt, Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(RechargeActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs PayTask.pay on a new thread, and the Handler created here brings the outcome back: what
     * 1 refreshes data, shows success and posts RechargeEB, what 2 shows failure, and every
     * message dismisses the HUD.
     */
    public void alipay(final SmsPayOrderBean.Data data) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        requestData();
                        SingletonToastUtils.showToast("支付成功");
                        EventBus.getDefault().post(new RechargeEB());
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
                String result = alipay.pay(data.payInfo, true);
                L.d("PayResultTask  ", result);
                if (!StringUtil.isEmpty(result)) {
                    AlipayResult alipayResult = new AlipayResult(result);
                    // Only SDK result status 9000 leads to a server query; any other SDK status is
                    // reported as failure straight away.
                    if (alipayResult.getResultStatus().equals("9000")) {
                        querySmsPayResult(data.orderNo, new QueryPayResultBack() {
                            @Override
                            public void onresult(String status) {
                                // B0061 becomes message 1 and B0062 message 2; B9999 or B0033 are
                                // polled again, and any other status sends no message.
                                if ("B0061".equals(status)) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } else if ("B0062".equals(status)) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } else if ("B9999".equals(status) || "B0033".equals(status)) {
                                    // With retry reset to 5 for each order, this gives the first
                                    // query plus up to five more, each after a 3-second sleep,
                                    // before failure is reported; the callback passes itself so
                                    // the countdown continues.
                                    if (retry > 0) {
                                        try {
                                            Thread.sleep(3000);
                                        } catch (InterruptedException e) {
                                            L.e(TAG, "", e);
                                        }
                                        querySmsPayResult(data.orderNo, this);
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
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Fills the PayReq from the server's order fields with a fixed package value; the outcome
     * arrives later as an ACTION_RECEIVE_WX_PAY_MESSAGE broadcast, not as a return value.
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

    IWXAPI api;
    BroadcastReceiver mBroadcastReciver;
    /**
     * Action this activity listens for; the sender puts the WeChat result in an int extra named
     * errorCode.
     */
    public static String ACTION_RECEIVE_WX_PAY_MESSAGE = "action_receive_wx_pay_message";
    /**
     * Counts B0033 replies on the WeChat path; set back to 0 each time a success broadcast
     * arrives.
     */
    int queryCount;
    SmsPayOrderBean smsPayOrderBean;

    /**
     * Posts a query for one order, signed the same way as getOrderInfo, and reports through
     * resultBack: onresult with data.status when code is 0000 and data is present, onFailure for
     * any other code or a network failure.
     */
    private void querySmsPayResult(String orderNo, final QueryPayResultBack resultBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
            JSONObject params = new JSONObject();
            params.put("orderNo", orderNo);
            String data = params.toString();
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(data) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("params", params);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.QUERYSMSPAYORDER, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean t = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (t != null && "0000".equals(t.code)) {
                            if (t.data != null) {
                                resultBack.onresult(t.data.status);
                            }

                        } else { //其他的返回码则为失败
                            resultBack.onFailure();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    resultBack.onFailure();
                    Toast.makeText(RechargeActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the channel and swaps the checked and unchecked icons between the two rows; an index
     * other than 0 or 1 changes selectedIndex but no icon.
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
            default:
        }

    }

    /**
     * Registers the receiver for the WeChat result action; onDestroy unregisters it, so each bind
     * pairs with one teardown.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_RECEIVE_WX_PAY_MESSAGE);
        if (mBroadcastReciver == null) {
            mBroadcastReciver = new ReceiveMessageBroadcastReciver();
        }
        registerReceiver(mBroadcastReciver, intentFilter);
    }

    /**
     * 判断微信客户端是否存在以及微信客户端支付功能是否支持
     */
    private boolean isWXAppInstalledAndSupported() {
        // A separate IWXAPI instance, registered with the app id, used only for the install and
        // API-support check.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(Constansts.WXAppID);
        boolean installAndSupport = msgApi.isWXAppInstalled() &&
                msgApi.isWXAppSupportAPI();
        if (installAndSupport) {
            return true;
        }
        return false;
    }


    /**
     * 广播接收器
     */
    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_RECEIVE_WX_PAY_MESSAGE)) {
                if (intent == null) {
                    return;
                }
                // -11 is the default returned when errorCode is absent, so such broadcasts are
                // ignored.
                int errorCode = intent.getIntExtra("errorCode", -11);
                if (errorCode == -11) {
                    return;
                }
                // On 0 the server is asked for the order's real status, using the order saved by
                // getOrderInfo; -1 and -2 only show toasts. The HUD is dismissed for every code
                // except the ignored default.
                if (errorCode == 0) {//成功
                    queryCount = 0;
                    querySmsPayResult(smsPayOrderBean.data.orderNo, new WinXinSucceedCallBack());
                } else if (errorCode == -1) {//错误
                    Toast.makeText(RechargeActivity.this, "签名错误", Toast.LENGTH_SHORT).show();
                } else if (errorCode == -2) {//用户取消
                    Toast.makeText(RechargeActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                }
                SimpleHUD.dismiss();
            }
        }
    }

    /**
     * Polls again without delay on B0033: queryCount goes 1, 2, 3, 4 with a re-query each time,
     * and the fifth B0033 makes it 5, so failure is shown after five queries in total.
     */
    class WinXinSucceedCallBack implements QueryPayResultBack {

        @Override
        public void onresult(String status) {
            if ("B0061".equals(status)) {
                SingletonToastUtils.showToast("支付成功");
                requestData();
                EventBus.getDefault().post(new RechargeEB());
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
         * Failed queries show nothing here; querySmsPayResult already shows a toast when the
         * network call itself fails.
         */
        @Override
        public void onFailure() {

        }
    }
    @Override
    protected void onDestroy() {
        if (mBroadcastReciver != null) {
            unregisterReceiver(mBroadcastReciver);
        }

        super.onDestroy();
    }

    /**
     * Callback for querySmsPayResult: onresult receives the server's status string, and onFailure
     * receives any unsuccessful reply.
     */
    public interface QueryPayResultBack {
        void onresult(String status);

        void onFailure();
    }

    private String TAG = "=====RechargeActivity===";
    /**
     * Remaining Alipay re-queries: reset to 5 when an order is created and reduced by one for each
     * B9999 or B0033 re-poll.
     */
    int retry = 5;
}
