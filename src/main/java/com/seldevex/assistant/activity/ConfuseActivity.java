/*
 * Lets a teacher refuse or cancel a student's installment application by picking one reason from a
 * server-supplied list. On creation it shows the student summary passed in the intent and fetches
 * the reasons, which fill a list shared with ConfuseAdapter. Submitting sends the chosen reason.
 * On success it posts "finishConfirmSignUpInfoActivity" on EventBus so the confirmation screen
 * closes as well, then closes itself.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.ConfuseModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.ConfuseAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.MoneyUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfuseActivity extends Activity {

    /**
     * Read from the "studentInfo" extra in onCreate; saveInfo takes its applicationId for the
     * refusal request.
     */
    private StudentInfo.Data studentInfo;
    private ImageView  headIv;
    private TextView nameTv, constructorTv, phoneTv, loadAmountTv, repayModeTv;
    private ImageView sexIv;
    /**
     * Shared by reference with the adapter, so adding to it and then calling notifyDataSetChanged
     * updates the list view. saveInfo reads the isSelect flags back from these same objects.
     */
    List<ConfuseModel> list = new ArrayList<ConfuseModel>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbzx_ta_activity_confuse);
        headIv = (ImageView) findViewById(R.id.bbzx_ta_head_icon);
        nameTv = (TextView) findViewById(R.id.bbzx_ta_name_tv);
        constructorTv = (TextView) findViewById(R.id.bbzx_ta_constructor_course_name_tv);
        phoneTv = (TextView) findViewById(R.id.bbzx_ta_phone_tv);
        loadAmountTv = (TextView) findViewById(R.id.bbzx_ta_loan_amount_tv);
        repayModeTv = (TextView) findViewById(R.id.bbzx_ta_repay_mode_tv);
        sexIv = (ImageView) findViewById(R.id.bbzx_ta_sex_iv);
        rateListView = (ListView) findViewById(R.id.rate_listView);
        // The adapter is built over the still-empty list; rows appear only once requestData's
        // reply has filled it.
        adapter = new ConfuseAdapter(this, list);
        rateListView.setAdapter(adapter);
        studentInfo = (StudentInfo.Data) getIntent().getSerializableExtra("studentInfo");
        // Without the extra, the summary views keep their layout defaults.
        if(studentInfo!=null){
            nameTv.setText(studentInfo.memberName);
            constructorTv.setText(studentInfo.majorName);
            phoneTv.setText(studentInfo.memberMobile);
            String strLoanAmount = MoneyUtils.formatMoney(studentInfo.loanAmount);
            loadAmountTv.setText(strLoanAmount);
            repayModeTv.setText(studentInfo.repayMode);
            // Any sex value other than "M" or "F" keeps the icon from the layout.
            if ("M".equals(studentInfo.sex)){
                sexIv.setImageResource(R.mipmap.bbzx_ta_male_icon);
            }else if ("F".equals(studentInfo.sex)){
                sexIv.setImageResource(R.mipmap.bbzx_ta_female_icon);
            }
            ImageLoader.getInstance().displayImage(studentInfo.memberAvatar, headIv, ImageLoaderUtils.getHeadDefault());
        }
        findViewById(R.id.bbzx_ta_activity_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bottom_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        });
        // Starts the reason fetch last, after the adapter is attached, so the reply can safely
        // call notifyDataSetChanged.
        requestData();
    }

    ListView rateListView;
    private ConfuseAdapter adapter;

    /**
     * Sends a GET with only from and version. Rows are added only when the code is "0000" and the
     * status is "B0000"; other replies change nothing and show no message.
     */
    public void requestData() {
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.GETINSTALMENTREFUSEREASON, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);

                    if (commonBean != null && "0000".equals(commonBean.code)) {
                        if (commonBean.data != null) {
                            if ("B0000".equals(commonBean.data.status)) {
                                // Each reason string becomes a row with isSelect 0, so nothing
                                // starts selected. Calling this again would add the reasons a
                                // second time, because the list is not cleared.
                                for (int i=0;i<commonBean.data.reasonList.size();i++){
                                    ConfuseModel confuseModel=new ConfuseModel();
                                    confuseModel.reason=commonBean.data.reasonList.get(i);
                                    confuseModel.isSelect=0;
                                    list.add(confuseModel);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(ConfuseActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Scans for rows whose isSelect is 1; if several are marked, the last one in list order wins.
     * With none marked, the reason stays empty, a prompt is shown and no request is sent.
     */
    private void saveInfo() {
        String reason = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect == 1) {
                reason = list.get(i).reason;
            }
        }
        if (StringUtil.isEmpty(reason)) {
            Toast.makeText(ConfuseActivity.this, "请选择您拒绝/取消该学员分期申请的原因", Toast.LENGTH_SHORT).show();
        } else {
            // The loading message is shown only once a reason exists, and every reply path below
            // clears it.
            SimpleHUD.showLoadingMessage(this, "正在处理...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            // String concatenation turns the id into text for the string-valued parameter map.
            values.put("applicationId", "" + studentInfo.applicationId);
            // The refusal is always recorded as coming from the teacher side.
            values.put("reasonWay", "teacher");
            values.put("refuseReason", reason);
            HttpUtil.getInstance().get(ConstantUrl.TEACHERTOREFUSE, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            if (commonBean.data != null) {
                                Toast.makeText(ConfuseActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                if ("B0000".equals(commonBean.data.status)) {
                                    // Must be posted before this screen closes so the confirmation
                                    // screen that opened it is closed too; otherwise the teacher
                                    // would return to an application that is already refused.
                                    EventBus.getDefault().post("finishConfirmSignUpInfoActivity");
                                    finish();
                                }
                            }
                        } else if (commonBean != null) {
                            Toast.makeText(ConfuseActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(ConfuseActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Applies the same close animation as the confirmation screen whenever this screen finishes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close, 0);
    }
}
