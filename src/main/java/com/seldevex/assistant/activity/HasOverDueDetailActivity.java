/*
 * Shows the overdue plans of one installment application and lets the user request a credit report
 * for it. initData reads applicationId from the intent and calls requestData, which fetches the
 * detail with onlyOverduePlans set, appends the repayment rows to the adapter's list and fills the
 * header text views and the bottom button. The bottom button starts hidden. Once the detail
 * arrives it is either shown as already reported, when overdueProgress is "CREDIT_REPORT", or made
 * pressable. Pressing it opens a confirmation dialog whose confirm action posts a signed JSON
 * request. On success the button switches to the reported state and a "reportcredit" event is
 * posted through EventBus, which HasOverDueActivity handles by reloading its list.
 */
package com.seldevex.assistant.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.HasOverDueDetailAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.HasOVerDueDetailBean;
import com.seldevex.assistant.domain.InstallmentBean;
import com.seldevex.assistant.domain.InstallmentResBean;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**已逾期账单详情页
 */
public class HasOverDueDetailActivity extends BaseActivity {

    private HasOverDueDetailAdapter adapter;
    /**
     * Identifies the application for both the detail GET and the credit-report POST.
     */
    private long applicationId;
    private TextView nameTv;
    private TextView order_tv;
    private TextView amount_tv;
    private TextView over_due_tv;
    private TextView state_tv;
    private TextView cur_index_tv;
    private TextView cur_state_tv;
    private Button bottom_btn;
    /**
     * Backing list of the adapter. Rows are only ever appended, and initData requests the detail
     * once, so each returned row appears once.
     */
    private List<InstallmentBean> installmentApplicationList = new ArrayList<InstallmentBean>();
    /**
     * Table area, shown only when the detail reply contains at least one repayment row.
     */
    private LinearLayout bottom_list_table_ll;

    @Override
    public int getContentView() {
        return R.layout.has_overdue_detail_activity;
    }

    @Override
    public void onBindView() {
        ListView pullListView = (ListView)findViewById(R.id.fullListView);
        adapter = new HasOverDueDetailAdapter(this, installmentApplicationList);
        pullListView.setAdapter(adapter);
        nameTv = (TextView) findViewById(R.id.item_name_tv);
        order_tv = (TextView) findViewById(R.id.order_tv);
        amount_tv = (TextView) findViewById(R.id.amount_tv);
        over_due_tv = (TextView) findViewById(R.id.over_due_tv);
        state_tv = (TextView) findViewById(R.id.state_tv);
        cur_index_tv = (TextView) findViewById(R.id.cur_index_tv);
        cur_state_tv = (TextView) findViewById(R.id.cur_state_tv);
        bottom_list_table_ll = (LinearLayout) findViewById(R.id.bottom_list_table_ll);
        bottom_btn = (Button) findViewById(R.id.bottom_btn);

        findViewById(R.id.bbzx_ta_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The button stays hidden and unclickable until the detail reply says whether a report was
        // already made.
        bottom_btn.setClickable(false);
        bottom_btn.setVisibility(View.INVISIBLE);
    }


    @Override
    public void initData() {
        // getLongExtra returns the 0 default when the extra is missing, and that 0 is then sent as
        // applicationId in both requests.
        applicationId=getIntent().getLongExtra("applicationId",0);
        requestData();
        // Attaching a click listener makes an Android view clickable again, so it is the INVISIBLE
        // state that keeps the button from taking touches until requestData shows it.
        bottom_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewTipDialog dialog = new NewTipDialog(HasOverDueDetailActivity.this);
                // Confirm runs the report request, while cancel dismisses the dialog and also
                // closes this screen.
                dialog.setContentText("确认发起上征信？发起后由平台运营协助操作，且发起后不可撤消。")
                        .setLeftText("取消").setRightText("确定").setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                SimpleHUD.showLoadingMessage(HasOverDueDetailActivity.this, "正在处理...", true);
                                JSONObject sendJSON = new JSONObject();
                                try {
                                    // The body carries from, version, the params object and a sign
                                    // field. Here from is the literal "android", whereas the GET
                                    // in requestData uses Constansts.getFrom().
                                    sendJSON.put("from", "android");
                                    sendJSON.put("version", Constansts.getVerName());

                                    JSONObject jsonParams = new JSONObject();
                                    jsonParams.put("applicationId", String.valueOf(applicationId));
                                    sendJSON.put("params", jsonParams);

                                    // The sign is the MD5 of the exact params string followed by
                                    // Constansts.SIGN_MDD5_KEY. For id 123, params is
                                    // {"applicationId":"123"} with the id as a string, and the
                                    // sign is the MD5 of that text with the key appended, so a
                                    // receiver recomputing it needs the same serialization.
                                    String params = jsonParams.toString();
                                    String sign = CipherUtils.md5(params + Constansts.SIGN_MDD5_KEY);
                                    sendJSON.put("sign", sign);
                                    HttpUtil.getInstance().post(ConstantUrl.APPLICATIONCREDIT, sendJSON.toString(), new HttpUtil.UICallback() {
                                        @Override
                                        public void onResponse(String result) {
                                            SimpleHUD.dismiss();
                                            if(result!=null){
                                                CommonBean commonBean = GsonUtils.jsonToBean(result, CommonBean.class);
                                                // Code "0000" means the call went through, but the
                                                // report counts as made only when data.status is
                                                // "B0000". data.txt is shown as a toast in both
                                                // cases.
                                                if (commonBean != null&&"0000".equals(commonBean.code)) {//请求成功
                                                   if("B0000".equals(commonBean.data.status)){
                                                       // Same reported look as requestData gives for
                                                       // "CREDIT_REPORT": fixed text, not clickable,
                                                       // #80caff text color.
                                                       bottom_btn.setText("已上征信");
                                                       bottom_btn.setClickable(false);
                                                       bottom_btn.setTextColor(Color.parseColor("#80caff"));
                                                       // Posts the String event that
                                                       // HasOverDueActivity.onEventMainThread receives,
                                                       // which makes that list reload from its first page.
                                                       EventBus.getDefault().post("reportcredit");
                                                   }
                                                    Toast.makeText(HasOverDueDetailActivity.this,commonBean.data.txt,Toast.LENGTH_SHORT).show();
                                                } else if (commonBean != null) {
                                                    Toast.makeText(HasOverDueDetailActivity.this,commonBean.msg,Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            SimpleHUD.dismiss();
                                            Toast.makeText(HasOverDueDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (JSONException e) {
                                    // A JSONException while building the body means no request was
                                    // sent, so the HUD is closed on this path.
                                    SimpleHUD.dismiss();
                                    e.printStackTrace();
                                }

                            }
                        }).setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    public void requestData() {
        // Without a network only a toast is shown. The button stays hidden and the table empty,
        // and this screen does not call requestData again.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(HasOverDueDetailActivity.this, "正在处理...",
                    true);
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("applicationId", String.valueOf(applicationId));
            // Sends onlyOverduePlans as "1" together with the application id, and the returned
            // repaymentDataList fills the table.
            values.put("onlyOverduePlans", "1");
            HttpUtil.getInstance().get(ConstantUrl.GET_INSTALMENTDETAIL, values,
                    new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            // The HUD is dismissed before the null check, so a null response does
                            // not leave it on screen.
                            SimpleHUD.dismiss();
                            if (response != null) {
                                InstallmentResBean installmentResBean = GsonUtils
                                        .jsonToBean(response, InstallmentResBean.class);
                                if (installmentResBean != null
                                        && "0000".equals(installmentResBean.code)) {
                                    if(installmentResBean.data!=null){
                                        if("B0000".equals(installmentResBean.data.status)){
                                            // A non-empty repaymentDataList is appended and
                                            // reveals the table, while an empty or missing list
                                            // leaves the table hidden.
                                            if(installmentResBean.data.repaymentDataList!=null&&installmentResBean.data.repaymentDataList.size()>0){
                                                installmentApplicationList.addAll(installmentResBean.data.repaymentDataList);
                                                bottom_list_table_ll.setVisibility(View.VISIBLE);
                                            }
                                            // The header is filled from majorApplicationDetail.
                                            // For example, overdueTerms 3 shows as 逾期3期, and name
                                            // and mobile are joined by " | ".
                                            HasOVerDueDetailBean installmentApplication=installmentResBean.data.majorApplicationDetail;

                                            nameTv.setText(installmentApplication.memberName+" | "+installmentApplication.memberMobile);
                                            order_tv.setText("协议编号："+installmentApplication.loanNo);
                                            amount_tv.setText("分期金额："+installmentApplication.loanAmount);
                                            cur_state_tv.setText(installmentApplication.overdueProgressTxt);
                                            over_due_tv.setText("逾期"+installmentApplication.overdueTerms+"期");
                                            cur_index_tv.setText(installmentApplication.overdueProgressStep);
                                            bottom_btn.setVisibility(View.VISIBLE);
                                            // A "CREDIT_REPORT" progress value means the report
                                            // already exists, so the button shows the reported
                                            // state. Any other value makes it pressable with white
                                            // text.
                                            if(installmentApplication.overdueProgress.equals("CREDIT_REPORT")){
                                                bottom_btn.setText("已上征信");
                                                bottom_btn.setClickable(false);
                                                bottom_btn.setTextColor(Color.parseColor("#80caff"));
                                            }else{
                                                bottom_btn.setClickable(true);
                                                bottom_btn.setTextColor(Color.parseColor("#ffffff"));
                                            }
                                        }else{
                                            // When the data status is not a success, data.txt is
                                            // shown as a toast and the header, table and button
                                            // are left unchanged, so the button stays hidden.
                                            Toast.makeText(HasOverDueDetailActivity.this,installmentResBean.data.txt,Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Exception e) {
                            // On failure the button also stays hidden, so no report can be started
                            // on this visit.
                            SimpleHUD.dismiss();
                            Toast.makeText(HasOverDueDetailActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

}
