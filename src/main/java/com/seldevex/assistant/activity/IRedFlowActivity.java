/*
 * Loads and displays the detail of one red-packet record named by the redPacketId intent extra.
 * onCreate binds every view first and only then calls requestData, because the response callback
 * writes straight into those fields. requestData shows a loading dialog and sends a GET with
 * redPacketId. The callback dismisses the dialog, and when code is "0000" and status is "B0000" it
 * copies the response fields into the views. A non-success status toasts the server's txt, a
 * transport failure toasts a connection error, and any other response leaves the views as laid
 * out.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.IoRedFlowBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.HttpUtil.UICallback;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.CircleImageView;

import java.util.HashMap;

public class IRedFlowActivity extends Activity{
    TextView stu_pay_tv;
    CircleImageView headIv;
    TextView nameTv;
    TextView timeTv;
    TextView payAccountTv;
    TextView detailTv;
    TextView orderNoTv;
    TextView pay_name_tv;
    TextView pay_way_tv;
    LinearLayout pay_name_ll;
    /**
     * Set to this in onCreate so the failure callback can build its toast.
     */
    Activity activity;
    /**
     * Sent as-is with the request; it is 0 when the launching intent has no redPacketId extra.
     */
    long redPacketId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ired_flow_list);
        activity = this;
        redPacketId = getIntent().getLongExtra("redPacketId",0);
        headIv = (CircleImageView) findViewById(R.id.head_icon);
        nameTv = (TextView) findViewById(R.id.name_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        payAccountTv = (TextView) findViewById(R.id.bbzx_ta_payment_amount_tv);
        detailTv = (TextView) findViewById(R.id.bbzx_ta_detail_tv);
        orderNoTv = (TextView) findViewById(R.id.bbzx_ta_order_no_tv);
        pay_way_tv = (TextView) findViewById(R.id.pay_way_tv);
        pay_name_tv = (TextView) findViewById(R.id.pay_name_tv);
        stu_pay_tv = (TextView) findViewById(R.id.stu_pay_tv);
        pay_name_ll = (LinearLayout) findViewById(R.id.pay_name_ll);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestData();
    }


    /**
     * 请求红包流水详情
     */
    public void requestData() {
        // Dismissed at the start of both onResponse and onFailure, so it closes whichever way the
        // request ends.
        SimpleHUD.showLoadingMessage(IRedFlowActivity.this, "正在加载数据...", false);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("redPacketId", redPacketId+"");
        HttpUtil.getInstance().get(ConstantUrl.GETREDPACKETDETAIL, values, new UICallback() {

            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    IoRedFlowBean wechatFlowBean = GsonUtils.jsonToBean(response, IoRedFlowBean.class);
                    // A null body, an unparsable one, a code other than "0000" or null data leaves
                    // the screen without a message.
                    if (null != wechatFlowBean && "0000".equals(wechatFlowBean.code) && null != wechatFlowBean.data) {
                        if ("B0000".equals(wechatFlowBean.data.status)) {
                            IoRedFlowBean.Data wechatFlow = wechatFlowBean.data;
                            // The image loader shows the default head image when the avatar is
                            // missing or cannot be loaded.
                            ImageLoader.getInstance().displayImage(wechatFlow.payerAvatar, headIv,ImageLoaderUtils.getHeadDefault());
                            // Only the payer name row is hidden; the setText calls below still run
                            // for every field.
                            if(StringUtil.isEmpty(wechatFlow.payerName)){
                                pay_name_ll.setVisibility(View.GONE);
                            }
                            nameTv.setText(wechatFlow.payerName);
                            timeTv.setText(wechatFlow.receiveUseDate);
                            // The amount is shown exactly as received, with the currency sign
                            // prefixed, so an amount of 5.00 appears as ¥5.00.
                            payAccountTv.setText("¥"+wechatFlow.redPacketAmount);
                            detailTv.setText(wechatFlow.remark);
                            orderNoTv.setText(wechatFlow.trxNo);
                            pay_way_tv.setText(wechatFlow.payChannel);
                            pay_name_tv.setText(wechatFlow.payerInfo);
                            // The text is set directly from payTotalAmount, with no ¥ prefix.
                            stu_pay_tv.setText(wechatFlow.payTotalAmount);
                        }else{
                            Toast.makeText(IRedFlowActivity.this, wechatFlowBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                // getResources here belongs to the activity, reached through the anonymous
                // callback.
                Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
