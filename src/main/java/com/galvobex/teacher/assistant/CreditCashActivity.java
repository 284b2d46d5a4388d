/*
 * Shows how much credit deposit a student paid and why, then lets the user go on to a confirmation
 * web view. onCreate reads the student, reason, amount and rate from the launching Intent, binds
 * the views and fills two text views. onClick either closes the screen or starts
 * QuerenFenqiActivityWebView with the same student object.
 */
package com.galvobex.teacher.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.webview.QuerenFenqiActivityWebView;

public class CreditCashActivity extends Activity {
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.gts_web_view_title)
    TextView gtsWebViewTitle;
    @Bind(R.id.bbzx_ta_title_rl)
    RelativeLayout bbzxTaTitleRl;
    @Bind(R.id.credit_cash_title_tv)
    TextView creditCashTitleTv;
    @Bind(R.id.detail_tv)
    TextView detailTv;
    @Bind(R.id.finish_btn)
    Button finishBtn;
    private StudentInfo.Data studentInfo;
    private String payReason;
    private String bondAmount;
    private String bondRate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_cash_activity);

        // A missing extra comes back as null, and string concatenation then prints "null" in the
        // title.
        studentInfo = (StudentInfo.Data) getIntent().getSerializableExtra("studentInfo");
        payReason = getIntent().getStringExtra("payReason");
        bondAmount = getIntent().getStringExtra("bondAmount");
        bondRate = getIntent().getStringExtra("bondRate");

        // The bound fields stay null until this call, so it must come before the setText calls.
        ButterKnife.bind(this);
        // For example, bondAmount "500" and bondRate "10" give a title saying the student paid a
        // 500 yuan credit deposit, 10% of the tuition, followed by "reason:".
        creditCashTitleTv.setText("学员已支付信用押"+bondAmount+"元（学费金额"+bondRate+"%），原因:");
        detailTv.setText(payReason);


    }

    @OnClick({R.id.bbzx_ta_back, R.id.finish_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.finish_btn:
                Intent intent = new Intent(this, QuerenFenqiActivityWebView.class);
                // The student is passed on under the same "studentInfo" key it arrived with. The
                // reason, amount and rate extras are not passed on.
                intent.putExtra("studentInfo", studentInfo);
                startActivity(intent);
                break;
        }
    }
}
