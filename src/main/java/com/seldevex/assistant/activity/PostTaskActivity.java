/*
 * Collects the details of a collection task and takes payment for it. The details are push time,
 * push locations, meeting point and time, task settings and headcount. Other screens send their
 * picks back as EventBus events, and the onEventMainThread handlers store them in fields and
 * refresh the labels and running total. The pay button checks that every field is filled, then
 * getOrderInfo posts a signed order and hands it either to Alipay on a worker thread or to the
 * WeChat SDK. Each channel then confirms the result by polling querySmsPayResult with its own
 * retry counter. onCreate registers the EventBus subscription and the payment receiver, and
 * onDestroy must undo both.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.SetTaskState;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.SetTastActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.PayTypeDialog;
import com.seldevex.assistant.domain.AddressBean;
import com.seldevex.assistant.domain.AlipayResult;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.HomeTaskBean;
import com.seldevex.assistant.domain.SmsPayOrderBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.eventbus.PushAddressEvent;
import com.seldevex.assistant.eventbus.SelectTime;
import com.seldevex.assistant.eventbus.ShandianEventBusBean;
import com.seldevex.assistant.gaode.GaoDeMapActivity;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.L;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.widget.ChangeYearTimeDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：
 * 发布采集
 */
public class PostTaskActivity extends Activity {
    /**
     * Action string the payment receiver is registered for in initBroadcast. A WeChat pay result
     * is only handled when it arrives as a broadcast with this action and an int extra named
     * "errorCode".
     */
    public static String ACTION_RECEIVE_WX_PAY_MESSAGE = "action_receive_wx_pay_message";
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.push_time)
    TextView pushTime;
    @Bind(R.id.push_time_tv)
    TextView pushTimeTv;
    @Bind(R.id.push_time_rl)
    RelativeLayout pushTimeRl;
    @Bind(R.id.push_address)
    TextView pushAddress;
    @Bind(R.id.push_address_tv)
    TextView pushAddressTv;
    @Bind(R.id.push_address_rl)
    RelativeLayout pushAddressRl;
    @Bind(R.id.gather_time)
    TextView gatherTime;
    @Bind(R.id.gather_time_tv)
    TextView gatherTimeTv;
    @Bind(R.id.gather_time_rl)
    RelativeLayout gatherTimeRl;
    @Bind(R.id.gather_address)
    TextView gatherAddress;
    @Bind(R.id.gather_address_tv)
    TextView gatherAddressTv;
    @Bind(R.id.gather_address_rl)
    RelativeLayout gatherAddressRl;
    @Bind(R.id.name_tv)
    TextView nameTv;
    //合作需求描述
    @Bind(R.id.des_edt)
    EditText desEdt;
    @Bind(R.id.task_set)
    TextView taskSet;
    @Bind(R.id.task_set_tv)
    TextView taskSetTv;
    @Bind(R.id.task_set_rl)
    RelativeLayout taskSetRl;
    @Bind(R.id.need_num)
    TextView needNum;
    @Bind(R.id.addbt)
    TextView addbt;
    @Bind(R.id.subbt)
    TextView subbt;
    @Bind(R.id.edt)
    EditText edt;
    @Bind(R.id.scrollview)
    ScrollView scrollview;
    //合计金额
    @Bind(R.id.tutioin_tv)
    TextView tutioinTv;
    //提交支付按钮
    @Bind(R.id.pay_tv)
    TextView payTv;
    @Bind(R.id.bbzx_ta_title_tv)
    TextView bbzx_ta_title_tv;
    @Bind(R.id.bottom_pay)
    LinearLayout bottomPay;

    /**
     * Holds the same object as this, so anonymous listeners and inner classes can pass the
     * activity as a Context.
     */
    Activity activity;

    /**
     * 年月日选择器、开始结束时间
     */
    private ChangeYearTimeDialog changeTimeDialog;
    /**
     * Last SelectTime event received. It stays null until the user picks dates, and the pay check
     * refuses to continue while it is null. Its selectNum multiplies the total price.
     */
    private SelectTime selectTime;
    /**
     * Task definition read from the launching Intent under "taskBean". It supplies the daily
     * hours, the daily cost string and the service id. Labels, totals and the order all
     * dereference it, so it must be present before any handler runs.
     */
    private HomeTaskBean taskBean;

    IWXAPI api;
    //支付跳转的广播
    BroadcastReceiver mBroadcastReciver;
    public SmsPayOrderBean smsPayOrderBean;
    /**
     * Counts WeChat result polls. It is reset to 0 when a WeChat success code arrives and raised
     * by WinXinSucceedCallBack on each pending answer.
     */
    int queryCount;
    /**
     * Remaining Alipay re-queries. It is reset to 5 whenever the server accepts a new order and
     * decremented each time a delayed re-query is scheduled.
     */
    int retry = 5;
    private final String WECHATPAY = "WECHAT";
    private final String ALIPAY = "ALIPAY";

    /**
     * endTime holds the finish time computed by the SelectTime handler and is sent as the order's
     * endTime. It has the form hour, colon, minutes, with no leading zero on the hour.
     */
    private String beginDate, endDate, beginTime, endTime;

    /**
     * 集合点
     */
    AddressBean gather_addressBean;
    /**
     * Push locations from the last PushAddressEvent. The list starts empty and is handed to
     * SelectPushAddressActivity so earlier picks show there. It must be non-empty to pay, and each
     * entry becomes one collectionLocations item.
     */
    private ArrayList<AddressBean> memberList = new ArrayList<>();

    /**
     * 任务设置
     */
    SetTaskState settasksate;

    /**
     * 采集人数
     */
    int num = 3;

    public PostTaskActivity() {
    }

    /**
     * Replaces memberList with the event's list instead of merging into it. The label only changes
     * when the new list has entries.
     */
    public void onEventMainThread(PushAddressEvent event) {
        this.memberList = event.list;
        if (memberList.size() > 0) {
            pushAddressTv.setText("已选择" + memberList.size() + "个地推地点");
        }
    }

    /**
     * Handles map picks. Only events whose message is "gaodeMap" and whose position is negative
     * set the gathering point, with longitude and latitude stored as strings. Other positions are
     * ignored here.
     */
    public void onEventMainThread(PhotoEventbus event) {
        if ("gaodeMap".equals(event.getMsg())) {
            if (event.getPosition() < 0) {//选择集合点
                gather_addressBean = new AddressBean(event.getProviceStr(), event.getDetailAddress(),
                        String.valueOf(event.getLongitude()), String.valueOf(event.getLatitude()));
                gatherAddressTv.setText(event.getDetailAddress());
            }

        }
    }

    /**
     * Rebuilds the time label, the end time and the total after a date and time pick. Dates are
     * split on "-" and their second and third parts are shown, so each date needs at least three
     * parts. beginTime must have a numeric hour before the colon.
     */
    public void onEventMainThread(SelectTime event) {
        selectTime = event;
        //开始时间和结束时间
        String startTime = selectTime.beginDate;
        String[] begin = startTime.split("-");
        String endTime = selectTime.endDate;
        String[] end = endTime.split("-");
        pushTimeTv.setText(begin[1] + "." + begin[2] + "-" + end[1] + "." + end[2]);
        pushTimeTv.append(" ");
        pushTimeTv.append(selectTime.beginTime);

        int workTime = taskBean.dailyWorkHours;
        //开始时间
        String time = selectTime.beginTime;
        String[] splitTime = time.split(":");
        int startTimeHour = Integer.parseInt(splitTime[0]);
        String startTimeMinute = splitTime[1];
        //结束时间
        int endHour = startTimeHour + workTime;
        if (endHour < 24) {
            this.endTime = endHour + ":" + startTimeMinute;
        } else {
            endHour = endHour - 24;
            this.endTime = endHour + ":" + startTimeMinute;
        }
        // Total is daily cost × headcount × selected days, falling back to one day when selectNum
        // is 0 or less. Cost "50", num 3 and selectNum 2 give "合计：300.0元", because the float
        // product prints with a decimal.
        if (selectTime != null && selectTime.selectNum > 0) {
            tutioinTv.setText("合计：" + Float.parseFloat(taskBean.serviceDailyCost) * num * selectTime.selectNum + "元");
        } else {
            tutioinTv.setText("合计：" + Float.parseFloat(taskBean.serviceDailyCost) * num + "元");
        }
        pushTimeTv.append("-");
        pushTimeTv.append(this.endTime);

    }

    /**
     * Any SetTaskState event marks the settings as done. Its smsRemind, smsVerify and
     * smsTemplateId fields later go into the order.
     */
    public void onEventMainThread(SetTaskState event) {
        settasksate = event;
        taskSetTv.setText("已设置");
    }

    /**
     * Order matters here: the layout before bind, bind before any field use, and EventBus
     * registration before other screens post their picks back. The three date wheels are hidden so
     * the dialog only picks hours and minutes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_task_activity);
        ButterKnife.bind(this);
        activity = this;
        EventBus.getDefault().register(this);
        changeTimeDialog = new ChangeYearTimeDialog(PostTaskActivity.this);
        changeTimeDialog.setYearWheelViewVisible(View.GONE);
        changeTimeDialog.setDayWheelViewViewVisible(View.GONE);
        changeTimeDialog.setMonthWheelViewVisible(View.GONE);


        taskBean = getIntent().getParcelableExtra("taskBean");

        // Header text built from the task's daily hours, daily collection count and daily cost.
        bbzx_ta_title_tv.setText(taskBean.dailyWorkHours + "小时任务，" + "采集" + taskBean.dailyCollectionNum + "个生源号码," + taskBean.serviceDailyCost + "元/天");
        titleTv.setText(taskBean.serviceName);
        // This api instance is the one wechat later uses to send the PayReq.
        api = WXAPIFactory.createWXAPI(activity, Constansts.WXAppID);

        //给添加绑定监听器
        addbt.setOnClickListener(new OnButtonClickListener());
        // Both count buttons share one listener class, which tells them apart by view id.
        subbt.setOnClickListener(new OnButtonClickListener());
        //给文本框绑定内容更改监听器

        edt.addTextChangedListener(new OnMyTextChangeListener());
        initBroadcast();

        // The starting total assumes the default headcount of 3 held in num and a single day.
        tutioinTv.setText("合计：" + Float.parseFloat(taskBean.serviceDailyCost) * 3 + "元");

    }


    /**
     * One handler serves all seven views wired by the binder. The Intent is created up front, but
     * only the navigation cases use it.
     */
    @OnClick({R.id.bbzx_ta_back, R.id.push_time_rl, R.id.push_address_rl, R.id.gather_time_rl, R.id.gather_address_rl,
            R.id.task_set_rl, R.id.pay_tv})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.push_time_rl://地推时间
                intent.setClass(this, SelectPushTimeActivity.class);
                startActivity(intent);

                break;
            case R.id.push_address_rl://地推人地址
                intent.setClass(this, SelectPushAddressActivity.class);
                // Passes the current picks to the address screen. The chosen list comes back
                // through a PushAddressEvent, not through an activity result.
                intent.putParcelableArrayListExtra("memberList", memberList);
                startActivity(intent);
                break;
            case R.id.gather_time_rl://集合时间
                changeTimeDialog.show();
                // The listener is set after show. It pads minutes below 10 with a zero, so hour 9
                // and minute 5 display as "9:05", while hours are shown as given.
                changeTimeDialog.setOnChangeTimeListener(new ChangeYearTimeDialog.OnChangeTimeListener() {
                    @Override
                    public void onClick(int year, int month, int day, int hours, int minselect) {
                        if (minselect < 10) {
                            gatherTimeTv.setText(hours + ":" + "0" + minselect);
                        } else {
                            gatherTimeTv.setText(hours + ":" + minselect);
                        }
                    }
                });
                break;
            case R.id.gather_address_rl://集合点
                intent.setClass(this, GaoDeMapActivity.class);
                startActivity(intent);
                break;
            case R.id.task_set_rl://设置
                intent.setClass(this, SetTastActivity.class);
                startActivity(intent);
                break;
            case R.id.pay_tv:
                // Requires everything before paying: dates, a gathering point with a non-empty
                // label, at least one push location, task settings, and a headcount that is
                // present and not zero.
                String needPeopleNum = edt.getText().toString().trim();// 采集人数
                if (this.selectTime == null || this.gather_addressBean == null
                        || gatherAddressTv.getText().toString().isEmpty() || this.memberList.size() == 0
                        || this.settasksate == null || StringUtil.isEmpty(needPeopleNum)
                        || Integer.parseInt(needPeopleNum) == 0) {
                    Toast.makeText(activity, "请完善信息", Toast.LENGTH_SHORT).show();
                } else {
                    final PayTypeDialog payTypeDialog = new PayTypeDialog(this);
                    // Each payment option closes the dialog before requesting the order. WeChat is
                    // only tried when its app is installed and supports the API.
                    payTypeDialog.setalipayRlListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payTypeDialog.dismiss();
                            getOrderInfo(ALIPAY);
                        }
                    }).setwechatPayRlListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payTypeDialog.dismiss();
                            if (isWXAppInstalledAndSupported()) {
                                getOrderInfo(WECHATPAY);
                            } else {
                                SingletonToastUtils.showToast("您还没有安装微信");
                            }
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * 检测微信是否安装
     *
     * @return true 为已安装
     */
    private boolean isWXAppInstalledAndSupported() {
        // Uses a separate API instance from api, registered with the same app id, only for the
        // installation check.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(Constansts.WXAppID);
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * Builds the order request. The outer object carries the source, the app version, params and
     * sign. params holds the service, headcount, channel, description, meeting location, push
     * locations, dates and times, SMS settings and amount. The loading HUD shown here is dismissed
     * on a non-null response or a network failure.
     */
    private void getOrderInfo(final String payType) {
        String needPeopleNum = edt.getText().toString().trim();
        SimpleHUD.showLoadingMessage(activity, "正在处理...", true);
        final JSONObject jsonObject = new JSONObject();
        try {
            //包含数据
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(activity));
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("serviceId", taskBean.serviceId);
            paramsObject.put("needPeopleNum", needPeopleNum);
            paramsObject.put("payChannel", payType);
            paramsObject.put("description", desEdt.getText().toString().trim());//需求描述

            JSONObject meetObj = new JSONObject();
            meetObj.put("region", gather_addressBean.region);
            meetObj.put("address", gather_addressBean.address);
            meetObj.put("longitude", gather_addressBean.longitude);
            meetObj.put("latitude", gather_addressBean.latitude);
            paramsObject.put("meetLocation", meetObj);

            JSONArray array = new JSONArray();
            for (int i = 0; i < memberList.size(); i++) {
                JSONObject obj = new JSONObject();
                AddressBean bean = memberList.get(i);
                obj.put("region", bean.region);
                // The push address sent is address and detailAddress joined with no separator
                // between them.
                obj.put("address", bean.address + bean.detailAddress);
                obj.put("longitude", bean.longitude);
                obj.put("latitude", bean.latitude);
                array.put(obj);
            }
            paramsObject.put("collectionLocations", array);
            paramsObject.put("meetTime", gatherTimeTv.getText().toString());
            paramsObject.put("beginDate", selectTime.beginDate);
            paramsObject.put("endDate", selectTime.endDate);
            paramsObject.put("beginTime", selectTime.beginTime);
            paramsObject.put("endTime", endTime);
            paramsObject.put("smsRemind", settasksate.smsRemind);
            paramsObject.put("smsVerify", settasksate.smsVerify);
            paramsObject.put("smsTemplateId", settasksate.smsTemplateId);
            // The amount uses num, which the text watcher keeps in step with the headcount field,
            // times selectNum. Cost "50", num 3 and selectNum 2 give 300.0.
            paramsObject.put("payAmount", Float.parseFloat(taskBean.serviceDailyCost) * num * selectTime.selectNum);

            String params = paramsObject.toString();
            // The sign is the MD5 of the escaped params text followed by the key. It is computed
            // from params as serialized on the line above, so any field put into paramsObject
            // after that line would not be covered by it.
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(params) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("params", paramsObject);
            jsonObject.put("sign", sign);

            HttpUtil.getInstance().post(ConstantUrl.POST_TASK_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        SimpleHUD.dismiss();
                        // Both SMS switches in shared preferences are reset to false for any
                        // non-null reply, before the reply is checked.
                        SharedPf.getInstance(PostTaskActivity.this).putBoolean("btMsgSwitch", false);
                        SharedPf.getInstance(PostTaskActivity.this).putBoolean("btCodeSwitch", false);
                        final SmsPayOrderBean payOrderBean = GsonUtils.jsonToBean(response, SmsPayOrderBean.class);
                        // Continues only when the outer code is "0000" and data.status is "B0000".
                        // Other statuses show data.txt, while a different outer code or null data
                        // shows nothing.
                        if (null != payOrderBean && "0000".equals(payOrderBean.code)) {
                            if (null != payOrderBean.data) {
                                if ("B0000".equals(payOrderBean.data.status)) {
                                    // Restores the Alipay retry budget for this new order.
                                    retry = 5;
                                    if (ALIPAY.equals(payType)) {
                                        alipay(payOrderBean.data);
                                    } else {
                                        wechat(payOrderBean.data);
                                        // Stored so the receiver and WinXinSucceedCallBack can
                                        // read the order number when the WeChat result broadcast
                                        // arrives.
                                        smsPayOrderBean = payOrderBean;
                                    }
                                } else {
                                    Toast.makeText(activity, payOrderBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    // A network failure only clears the HUD and shows the connection message. No
                    // payment is started.
                    Toast.makeText(activity, activity.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PayTask.pay blocks, so it runs on a new thread. Results come back through the Handler, bound
     * to the looper of the thread that called alipay, which shows toasts, opens the success screen
     * and dismisses the HUD. Message what 1 means paid, with arg1 holding majorId; 2 means failed.
     */
    public void alipay(final SmsPayOrderBean.Data smsInfo) {
        final Handler handler = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://支付成功
                        // On success it opens the result screen with majorId, closes this screen,
                        // and posts a ShandianEventBusBean for other subscribers.
                        Intent intent = new Intent(activity, PostPushSucessDesActivity.class);
                        intent.putExtra("majorId", msg.arg1);
                        startActivity(intent);
                        SingletonToastUtils.showToast("支付成功");
                        finish();
                        EventBus.getDefault().post(new ShandianEventBusBean());
                        break;
                    case 2://支付失败
                        SingletonToastUtils.showToast("支付失败");
                        break;
                    default:
                        break;
                }
                // Runs after every message, including what values other than 1 and 2.
                SimpleHUD.dismiss();
            }
        };
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(activity);
                String result = task.pay(smsInfo.payInfo, true);
                L.d("PayResultTask  ", result);
                if (!StringUtil.isEmpty(result)) {
                    AlipayResult alipayResult = new AlipayResult(result);
                    String resultStatus = alipayResult.getResultStatus();
                    // Only resultStatus "9000" leads to a server query. Any other status is
                    // reported as a failure.
                    if (resultStatus.equals("9000")) {
                        querySmsPayResult(smsInfo.orderNo, new QueryPayResultBack() {
                            @Override
                            public void onresult(String status, CommonBean.Infoext ext) {
                                if ("B0061".equals(status)) {//成功
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.arg1 = ext.majorId;
                                    handler.sendMessage(msg);
                                } else if ("B0062".equals(status)) {//失败
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } else if ("B9999".equals(status) || "B0033".equals(status)) {//处理中
                                    if (retry > 0) {
                                        final QueryPayResultBack self = this;
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                querySmsPayResult(smsInfo.orderNo, self);
                                            }
                                        }, 3000);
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
     * Fills a PayReq from the server's prepay fields and passes it to the WeChat SDK. The outcome
     * arrives later through the ACTION_RECEIVE_WX_PAY_MESSAGE broadcast, not from sendReq.
     */
    private void wechat(SmsPayOrderBean.Data data) {
        PayReq request = new PayReq();
        request.appId = Constansts.WXAppID;
        request.partnerId = data.partnerid;
        request.prepayId = data.prepayid;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.noncestr;
        request.timeStamp = data.timestamp;
        request.sign = data.sign;
        api.sendReq(request);

    }

    /**
     * An errorCode of -11 marks a missing extra and is ignored. 0 starts result polling with a
     * fresh callback, -1 and -2 show messages, and any other code only dismisses the HUD.
     */
    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_RECEIVE_WX_PAY_MESSAGE)) {//微信支付返回消息
                if (intent != null) {
                    int error = intent.getIntExtra("errorCode", -11);
                    if (error != -11) {
                        if (0 == error) {
                            // Resets the poll counter so each WeChat success code gets its own
                            // budget of queries.
                            queryCount = 0;
                            querySmsPayResult(smsPayOrderBean.data.orderNo, new WinXinSucceedCallBack());
                        } else if (-1 == error) {
                            Toast.makeText(activity, "签名错误", Toast.LENGTH_SHORT).show();
                        } else if (-2 == error) {
                            Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
                        }
                        SimpleHUD.dismiss();
                    }
                }
            }
        }
    }
    /**
     * Callback for querySmsPayResult. onresult receives the server status and extra info, and
     * onFailure covers a non-"0000" reply or a network error.
     */
    public interface QueryPayResultBack {

        /**
         * @param status B0061:成功、B0062:失败、B0033/B9999:处理中
         * @param ext
         */
        public void onresult(String status, CommonBean.Infoext ext);

        /**
         * 失败
         */
        public void onFailure();
    }

    /**
     * Polls up to five times. queryCount rises from 1 to 4 on pending answers, and each time
     * another query is scheduled 3 seconds later. The fifth pending answer shows failure. Each
     * retry builds a new instance, and all instances share the counter on the activity.
     */
    class WinXinSucceedCallBack implements QueryPayResultBack {

        @Override
        public void onresult(String status, CommonBean.Infoext ext) {
            if ("B0061".equals(status)) {//成功
                SingletonToastUtils.showToast("支付成功");
                Intent intent = new Intent(activity, PostPushSucessDesActivity.class);
                intent.putExtra("majorId", ext.majorId);
                startActivity(intent);
                finish();
                EventBus.getDefault().post(new ShandianEventBusBean());
            } else if ("B0062".equals(status)) {//失败
                SingletonToastUtils.showToast("支付失败");
            } else if ("B9999".equals(status) || "B0033".equals(status)) {//处理中
                queryCount++;
                if (queryCount < 5) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            querySmsPayResult(smsPayOrderBean.data.orderNo, new WinXinSucceedCallBack());
                        }
                    }, 3000);
                } else {
                    SingletonToastUtils.showToast("支付失败");
                }
            }
        }

        /**
         * Left empty, so a failed WeChat status query shows only what querySmsPayResult itself
         * shows.
         */
        @Override
        public void onFailure() {

        }
    }

    /**
     * Sends the order number, signed the same way as the order request, and turns the reply into
     * at most one callback call. onresult is called for a "0000" reply with data. onFailure is
     * called for any other code or a network error. A null response, or a "0000" reply with null
     * data, calls neither. The HUD is dismissed on every response.
     */
    private void querySmsPayResult(String orderNo, final QueryPayResultBack resultBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            //包含数据
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(activity));
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("orderNo", orderNo);
            String params = paramsObject.toString();
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(params) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("params", paramsObject);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.QUERYPAYORDER, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean resultBackBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (null != resultBackBean && "0000".equals(resultBackBean.code)) {
                            if (null != resultBackBean.data) {
                                resultBack.onresult(resultBackBean.data.status, resultBackBean.data.ext);
                            }
                        } else {
                            resultBack.onFailure();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    resultBack.onFailure();
                    Toast.makeText(activity, activity.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers on the activity, reusing the receiver object if one already exists. onDestroy must
     * unregister this same instance.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_RECEIVE_WX_PAY_MESSAGE);
        if (mBroadcastReciver == null) {
            mBroadcastReciver = new ReceiveMessageBroadcastReciver();
        }
        activity.registerReceiver(mBroadcastReciver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate so a destroyed screen receives no further events
        // or broadcasts.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReciver);
        super.onDestroy();
    }

    public class OnMyTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps num in step with the count field. Empty text sets num to 1 but leaves the
            // field empty. Values below 1 are replaced by "1" in the field, which runs this
            // watcher again. Other values move the cursor to the end. The total is then recomputed
            // the same way as in the SelectTime handler.
            String numString = s.toString();
            if (numString == null || numString.equals("")) {
                num = 1;
            } else {
                int numInt = Integer.parseInt(numString);
                if (numInt < 1) {
                    num = 1;
                    edt.setText(String.valueOf(num));
                } else {
                    edt.setSelection(edt.getText().toString().length());
                    num = numInt;
                }
            }
            if (selectTime != null && selectTime.selectNum > 0) {
                tutioinTv.setText("合计：" + Float.parseFloat(taskBean.serviceDailyCost) * num * selectTime.selectNum + "元");
            } else {
                tutioinTv.setText("合计：" + Float.parseFloat(taskBean.serviceDailyCost) * num + "元");
            }

        }

    }

    /**
     * 按钮监听器
     */
    class OnButtonClickListener implements View.OnClickListener {

        /**
         * subbt adds one and addbt subtracts one. Writing the value into the field fires the text
         * watcher, which replaces 0 with 1. For example, from 1, addbt sets num to 0 and writes
         * "0", and the watcher turns it back into "1".
         */
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.subbt) {
                num += 1;
                if (num < 0) {
                    num = 1;
                }
                //设置内容到文本框
                edt.setText(String.valueOf(num));
            } else if (v.getId() == R.id.addbt) {
                num -= 1;
                if (num < 0) {
                    num = 1;
                    Toast.makeText(activity, "不能小于0", Toast.LENGTH_SHORT).show();
                }
                //设置内容到文本框
                edt.setText(String.valueOf(num));
            }
        }
    }
}
