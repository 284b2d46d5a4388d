/*
 * Shows one installment application's student details, then loads either its repayment schedule or
 * its refusal reason from the server. showActivity packs the application and a status number into
 * the Intent. initData unpacks them, fills the header views straight from the application, picks
 * the visible section from the status, wires the close button and starts requestData. The response
 * callback then fills whichever section initData left visible: an adapter over the repayment list
 * when status is 2, otherwise the refusal text. The status field decides the layout both before
 * and after the request, so the two checks must agree.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.InstallmentDetailAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.InstallmentResBean;
import com.seldevex.assistant.domain.InstallmentStudentBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.FullListView;

import java.util.HashMap;

/**
 * 分期审核通过详情
 *
 */
public class InstallmentStudentDetailActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onBindView through the generated view binder.
     * For that reason they must not be private, and each id must exist in installment_pass_detail.
     */
    @Bind(R.id.bbzx_ta_activity_cancel_tv)
    TextView bbzxTaActivityCancelTv;
    @Bind(R.id.bbzx_title_rl)
    RelativeLayout bbzxTitleRl;
    @Bind(R.id.bbzx_ta_name_tv)
    TextView bbzxTaNameTv;
    @Bind(R.id.bbzx_ta_sex_iv)
    ImageView bbzxTaSexIv;
    @Bind(R.id.bbzx_ta_phone_tv)
    TextView bbzxTaPhoneTv;
    @Bind(R.id.bbzx_ta_constructor_course_name_tv)
    TextView bbzxTaConstructorCourseNameTv;
    @Bind(R.id.bbzx_ta_repay_mode_tv)
    TextView bbzxTaRepayModeTv;
    @Bind(R.id.bbzx_ta_loan_amount_tv)
    TextView bbzxTaLoanAmountTv;
    @Bind(R.id.bbzx_ta_head_icon)
    ImageView bbzxTaHeadIcon;
    @Bind(R.id.llInstallmentList)
    LinearLayout llInstallmentList;
    @Bind(R.id.fullListView)
    FullListView fullListView;
    @Bind(R.id.llRefused)
    LinearLayout llRefused;
    @Bind(R.id.tvRefused_detail)
    TextView tvRefused_detail;

    /**
     * Holds the status from the Intent. A value of 2 selects the repayment list, and any other
     * value selects the refusal section.
     */
    private int status; // 状态

    InstallmentStudentBean.InstallmentApplication installDetail;
    InstallmentDetailAdapter mAdapter;

    /**
     * The application travels as a Serializable extra, so its class must stay serializable. Both
     * extra keys must match the ones read in initData.
     */
    public static void showActivity(Context context, InstallmentStudentBean.InstallmentApplication application,int status) {
        Intent intent = new Intent(context, InstallmentStudentDetailActivity.class);
        intent.putExtra("installDetail", application);
        intent.putExtra("status",status);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.installment_pass_detail;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
    }

    /**
     * Uses the bound views, so it relies on onBindView having run first.
     */
    @Override
    public void initData() {
        installDetail = (InstallmentStudentBean.InstallmentApplication) getIntent().getSerializableExtra("installDetail");
        // A missing status extra defaults to 2, which gives the repayment list layout.
        status = getIntent().getIntExtra("status",2);
        // The avatar is loaded only when a head URL is present; otherwise the layout's own image
        // stays.
        if (!TextUtils.isEmpty(installDetail.memberHead)) {
            ImageLoader.getInstance().displayImage(installDetail.memberHead, bbzxTaHeadIcon, ImageLoaderUtils.getHeadDefault());
        }
        bbzxTaNameTv.setText(installDetail.memberName);
        // Only the exact value M shows the male icon; anything else, null included, shows the
        // female icon.
        if ("M".equals(installDetail.gender)) {
            bbzxTaSexIv.setImageResource(R.mipmap.bbzx_ta_male_icon);
        } else {
            bbzxTaSexIv.setImageResource(R.mipmap.bbzx_ta_female_icon);
        }
        bbzxTaConstructorCourseNameTv.setText(installDetail.majorName);
        // The amount goes through Double.valueOf and is printed with two decimals in the default
        // locale, then 元 is appended. For example, 3500 becomes 3500.00元.
        bbzxTaLoanAmountTv.setText(String.format("%.2f",Double.valueOf(installDetail.loanAmount))+"元");
        bbzxTaRepayModeTv.setText(installDetail.tuitionName);
        bbzxTaPhoneTv.setText(installDetail.memberMobile);
        // The sections are switched before the request starts, so the right one is already visible
        // while loading.
        if (status != 2) { // 非已通过状态只显示拒绝理由
            llInstallmentList.setVisibility(View.GONE);
            llRefused.setVisibility(View.VISIBLE);
        }
        registListener();
        requestData();
    }

    private void registListener(){
        bbzxTaActivityCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests the detail by applicationId, together with the from and version values. Without a
     * network it only shows a toast, and the sections keep their initial content.
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // Both callbacks dismiss this overlay, so each way the request ends clears it.
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("applicationId", String.valueOf(installDetail.applicationId));
            HttpUtil.getInstance().get(ConstantUrl.GET_INSTALMENTDETAIL, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        InstallmentResBean installmentStudentBean = GsonUtils.jsonToBean(response, InstallmentResBean.class);
                        // The body is used only when it parses, code equals 0000 and data is
                        // present. Otherwise nothing is shown beyond closing the overlay.
                        if (installmentStudentBean != null && "0000".equals(installmentStudentBean.code) && installmentStudentBean.data != null) {
                            // Any other data.status shows data.txt as a toast and leaves both
                            // sections unfilled.
                            if ("B0000".equals(installmentStudentBean.data.status)) {
                                if (status == 2){ // 分期审核通过状态只显示借款明细表
                                    // A null repayment list leaves fullListView without an
                                    // adapter, so the list section stays empty.
                                    if (installmentStudentBean.data.repaymentDataList != null) {
                                        mAdapter = new InstallmentDetailAdapter(InstallmentStudentDetailActivity.this, installmentStudentBean.data.repaymentDataList);
                                        fullListView.setAdapter(mAdapter);
                                    }
                                }else{
                                    tvRefused_detail.setText(installmentStudentBean.data.refuseReason);
                                }
                            } else {
                                Toast.makeText(InstallmentStudentDetailActivity.this, installmentStudentBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(InstallmentStudentDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
