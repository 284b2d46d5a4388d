/*
 * Shows the user's red-packet balance. It refetches the balance on every resume with a GET
 * carrying from and version. The use button is enabled only when the returned balance is non-empty
 * and not "0.00"; otherwise it is greyed out and the description texts switch to how to earn red
 * packets. The read_des_rl panel is shown by use_des_tv and hidden by tapping it or close. The
 * detail and use buttons open other activities.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.StringUtil;

import java.util.HashMap;

/**
 * 红包界面
 */
public class MyRedPackeActivity extends Activity {

    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.detail_tv)
    TextView detailTv;
    @Bind(R.id.use_count_tv)
    TextView useCountTv;
    @Bind(R.id.use_des_tv)
    TextView useDesTv;
    @Bind(R.id.user_red_packet_tv)
    TextView userRedPacketTv;
    @Bind(R.id.tv_des)
    TextView tv_des;
    @Bind(R.id.red_des_tv)
    TextView red_des_tv;

    @Bind(R.id.read_des_rl)
    RelativeLayout read_des_rl;

    public static void showActivity(Context context){
        Intent intent=new Intent(context,MyRedPackeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.my_red_packet_activity);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because setting the click listener in bind makes the
        // view clickable again. The button stays disabled until a non-zero balance arrives.
        userRedPacketTv.setClickable(false);//不可用
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume updates the balance after returning from the detail or VIP
        // screens.
        getmrktaccountinfo();
    }

    @OnClick({R.id.bbzx_ta_back, R.id.detail_tv,R.id.use_des_tv,R.id.user_red_packet_tv,
            R.id.read_des_rl,R.id.close})
    public void onClick(View view) {
        // A single Intent is reused; its target class is set only in the cases that start an
        // activity.
        Intent intent=new Intent();
        switch (view.getId()) {
            // Tapping the panel itself or its close view hides it the same way.
            case R.id.read_des_rl:
                read_des_rl.setVisibility(View.GONE);
                break;
            case R.id.close:
                read_des_rl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.detail_tv: //明细
                intent.setClass(MyRedPackeActivity.this,RedPackeDetailtActivity.class);
                startActivity(intent);
                break;
            case R.id.use_des_tv: //使用说明
                read_des_rl.setVisibility(View.VISIBLE);
                break;
            // Reachable only once the balance check has made the view clickable.
            case R.id.user_red_packet_tv:
                intent.setClass(MyRedPackeActivity.this,VipFunctionActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取电子账户信息
     */
    private void getmrktaccountinfo(){
        HashMap<String,String> values=new HashMap<>();
        values.put("from","android");
        values.put("version", AppInfoUtils.getVersionNameInfo(this));
        HttpUtil.getInstance().get(ConstantUrl.GETMRKTACCOUNTINFO,values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                if (response!=null){
                    CommonBean websiteShareInfoBean = GsonUtils.jsonToBean(response,CommonBean.class);
                    if (websiteShareInfoBean!=null && "0000".equals(websiteShareInfoBean.code)){
                        if (websiteShareInfoBean.data!=null&&"B0000".equals(websiteShareInfoBean.data.status)){
                            String redPacketBalance = websiteShareInfoBean.data.redPacketBalance;

                            useCountTv.setText(redPacketBalance);

                            //规定红包金额不为0 ，可以使用红包
                            if (StringUtil.isEmpty(redPacketBalance)||redPacketBalance.equals("0.00")){
                                userRedPacketTv.setBackgroundResource(R.drawable.gray_shape_round);
                                userRedPacketTv.setClickable(false);
                                //红包规则说明
                                tv_des.setText("如何获得红包？红包怎么用？");
                                red_des_tv.setText("活动期间，学员通过扫一扫妙招台牌完成支付，每刷一笔，" +
                                        "支付金额的0.38%即可计入红包收入\n\n请前往”我的-电子账户-收款码“开通收款码，" +
                                        "开通后学员付款即得红包\n\n开通“我的-妙招VIP专享功能”五大功能，" +
                                        "红包余额可以1:1抵扣现金");
                                useDesTv.setText("如何获得红包");
                            }else {
                                userRedPacketTv.setClickable(true);
                            }
                        }

                    }else if (websiteShareInfoBean!=null) {
                        Toast.makeText(MyRedPackeActivity.this,websiteShareInfoBean.msg,Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure leaves the balance view with its previous text and the button
                // in its previous state.
                Toast.makeText(MyRedPackeActivity.this,"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
