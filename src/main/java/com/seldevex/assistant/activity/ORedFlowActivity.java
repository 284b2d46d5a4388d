/*
 * Loads the detail of one red packet, chosen by the "redPacketId" intent extra, and fills a
 * payment-detail screen with it. onCreate binds every view and then calls requestData. requestData
 * checks connectivity, shows a loading HUD and sends a GET whose callback writes into those views.
 * Values are shown only when both the response code and the data status report success; otherwise
 * the server's text or a connection-failure message is shown in a Toast.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.IoRedFlowBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.CircleImageView;

import java.util.HashMap;

public class ORedFlowActivity extends Activity {
    /**
     * Defaults to 0 when the extra is missing, and 0 is still sent to the server.
     */
    long redPacketId;
    /**
     * Used by the network check and by the callbacks' Toasts.
     */
    Activity activity;
    CircleImageView headIv;
    TextView nameTv;
    TextView timeTv;
    TextView payAccountTv;
    TextView detailTv;
    TextView orderNoTv,pay_way_tv,remark_tv,toatal_pay_tv,real_pay_tv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ored_flow_list);
        redPacketId = getIntent().getLongExtra("redPacketId",0);
        activity = this;
        headIv = (CircleImageView) findViewById(R.id.head_icon);
        nameTv = (TextView) findViewById(R.id.name_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        payAccountTv = (TextView) findViewById(R.id.bbzx_ta_payment_amount_tv);
        detailTv = (TextView) findViewById(R.id.bbzx_ta_detail_tv);
        orderNoTv = (TextView) findViewById(R.id.bbzx_ta_order_no_tv);
        pay_way_tv=(TextView)findViewById(R.id.pay_way_tv);
        remark_tv=(TextView)findViewById(R.id.remark_tv);
        toatal_pay_tv=(TextView)findViewById(R.id.toatal_pay_tv);
        real_pay_tv=(TextView)findViewById(R.id.real_pay_tv);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last, because the callback writes to the view fields assigned above.
        requestData();
    }

    public void requestData(){
        // When offline, only a Toast is shown: no HUD and no request, and nothing retries later.
        if(!NetWorkUtils.isNetworkConnected(activity)){
            Toast.makeText(activity,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
        }else{
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        // Sent as the decimal string of the long id.
        values.put("redPacketId", redPacketId+"");

        HttpUtil.getInstance().get(ConstantUrl.GETREDPACKETDETAIL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if(response!=null){
                    IoRedFlowBean wechatFlowBean = GsonUtils.jsonToBean(response,IoRedFlowBean.class);
                    if(wechatFlowBean!=null){
                        // Responses pass two checks: code "0000" with non-null data, then
                        // data.status "B0000". Anything failing the first check is dropped
                        // silently, while failing only the second shows data.txt.
                        if("0000".equals(wechatFlowBean.code)&&wechatFlowBean.data!=null){
                            if("B0000".equals(wechatFlowBean.data.status)){
                                IoRedFlowBean.Data data = wechatFlowBean.data;
                                ImageLoader.getInstance().displayImage(data.payerAvatar,headIv, ImageLoaderUtils.getHeadDefault());
                                nameTv.setText(data.payerName);
                                timeTv.setText(data.receiveUseDate);
                                // Prefixes the yen sign by string concatenation; an amount of 12.5
                                // displays as "¥12.5".
                                payAccountTv.setText("¥"+data.redPacketAmount);
                                orderNoTv.setText(data.trxNo);
                                detailTv.setText(data.remark);
                                pay_way_tv.setText(data.payChannel);
                                toatal_pay_tv.setText(data.payTotalAmount);
                                real_pay_tv.setText(data.realPayAmount);

                            }else{
                                Toast.makeText(ORedFlowActivity.this,wechatFlowBean.data.txt,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                // Shows the connect-failure string resource after the HUD is cleared.
                Toast.makeText(activity,activity.getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
            }
        });
        }

    }
}
