/*
 * Loads one registrant's details from the server by registration id and fills a detail screen with
 * them. showActivity puts the id in the intent, and initData reads it and starts the request. The
 * response callback stores the parsed RegistrantInfo in info, which the submit button later reads
 * to open StudentDetailPresentationActivity. Listeners are registered in onBindView right after
 * the views are bound, so they exist before any data arrives. When the server answers with a
 * status other than B0000, the screen closes and NewCollectionTastActivity opens instead.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.StudentDetailBean;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;

public class StudentDetailActivity extends BaseActivity {
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.isverify_iv)
    ImageView isverify_iv;
    @Bind(R.id.tvStudentName)
    TextView tvStudentName;
    @Bind(R.id.tvStudnentPhone)
    TextView tvStudnentPhone;
    @Bind(R.id.tvNum)
    TextView tvNum;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.tvLocation)
    TextView tvLocation;
    @Bind(R.id.tvTastName)
    TextView tvTastName;
    @Bind(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    @Bind(R.id.tvRemind)
    TextView tvRemind;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;

    public static final String PARAMS_REGID = "params_regid";
    /**
     * Stays null until a successful response with status B0000 arrives; the submit listener checks
     * it before use.
     */
    private StudentDetailBean.RegistrantInfo info;
    /**
     * Set from the intent extra, or 0 when absent, and sent as the regId request parameter.
     */
    private long mRegId;

    public static void showActivity(Context context,long regId){
        Intent intent = new Intent(context,StudentDetailActivity.class);
        intent.putExtra(PARAMS_REGID,regId);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_student_detail;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        // Needs the bound views, so it runs after ButterKnife.bind.
        registListener();
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar layout, int item) {
                if(item == R.id.left_layout){
                    finish();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the details have loaded, or when the loaded record has no
                // regId.
                if (info != null && !TextUtils.isEmpty(info.regId)) {
                    StudentDetailPresentationActivity.showActivity(StudentDetailActivity.this, info.regId);
                }
            }
        });
        tvStudnentPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the displayed text as the number, so a tap before loading, while the field
                // is still empty, is ignored. ACTION_DIAL opens the dialer with the number filled
                // in rather than placing the call.
                if (!TextUtils.isEmpty(tvStudnentPhone.getText().toString())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvStudnentPhone.getText().toString()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        mRegId = getIntent().getLongExtra(PARAMS_REGID,0);
        requestData();
    }

    private void requestData() {
        // Without a connection only a toast is shown; no request is sent and nothing retries
        // later.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(StudentDetailActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            // The id is sent as its decimal text, so 42 becomes "42".
            values.put("regId", mRegId+"");
            HttpUtil.getInstance().get(ConstantUrl.APP_GET_GETREGISTRANTINFO, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The loading HUD is dismissed first on both the response and failure paths,
                    // so the early exits below leave no spinner behind.
                    SimpleHUD.dismiss();
                    if (response != null) {
                        StudentDetailBean bean = GsonUtils.jsonToBean(response,
                                StudentDetailBean.class);
                        // A null response, a null parsed bean, a code other than 0000, or missing
                        // data all leave the screen unchanged, with no message shown.
                        if (bean != null && "0000".equals(bean.code) && bean.data != null) {
                            if("B0000".equals(bean.data.status)) {
                                info = bean.data.registrantInfo;
                                tvStudentName.setText(info.name);
                                tvStudnentPhone.setText(info.mobile);
                                // The employee part is optional: with employeeName "A" the line
                                // reads createTime·A·regType, and with an empty name it reads
                                // createTime·regType.
                                String employee = "";
                                if(!TextUtils.isEmpty(info.employeeName)){
                                    employee = info.employeeName + "·";
                                }
                                tvTime.setText(info.createTime + "·" + employee + info.regType);
                                tvNum.setText(info.collectionNum);
                                tvLocation.setText(info.distance);
                                tvTastName.setText(info.majorName);
                                // The remark row appears only when a remark exists; otherwise it
                                // is removed from the layout with GONE.
                                if(!StringUtil.isEmpty(info.remark)){
                                    tvRemind.setText(info.remark);
                                    tvRemind.setVisibility(View.VISIBLE);
                                }else {
                                    tvRemind.setVisibility(View.GONE);
                                }
                                // The verified badge is shown only for the exact value YES; null
                                // or any other value hides it.
                                if (info.isVerify != null && info.isVerify.equals("YES")) {
                                    isverify_iv.setVisibility(View.VISIBLE);
                                } else {
                                    isverify_iv.setVisibility(View.GONE);
                                }
                                if (info.tagList != null && info.tagList.size() > 0) {
                                    // Each tag string is rendered as its own TextView inflated
                                    // from the blue tag layout, passing false so inflate does not
                                    // attach it; the flow layout places the returned view.
                                    tagFlowLayout.setAdapter(new TagAdapter<String>(info.tagList) {

                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tag_student_detail_blue,
                                                    parent, false);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });
                                } else {
                                    // A null or empty tag list hides the whole tag area.
                                    tagFlowLayout.setVisibility(View.GONE);
                                }
                            }else {
                                finish();
                                NewCollectionTastActivity.showActivity(StudentDetailActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    // Request errors show the connection-failure string resource; info stays null,
                    // so the submit button stays inert.
                    Toast.makeText(StudentDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
