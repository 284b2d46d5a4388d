/*
 * Menu screen for installment records, where each row opens the screen for one category. Three
 * rows share InstallmentStudentListActivity and differ only in the "status" extra (4, 1 and 3);
 * the passed row opens HasPassActivity with status 2. Overdue, questionable and other open their
 * own screens with no extra, and back finishes.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;

public class InstallmentListActivity extends BaseActivity implements View.OnClickListener{

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_installment_list;
    }

    @Override
    public void onBindView() {
        findViewById(R.id.bbzx_ta_checking_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_passed_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_unpass_rl).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_has_enter_rl).setOnClickListener(this);
        findViewById(R.id.has_over_due).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.other_tv).setOnClickListener(this);
        findViewById(R.id.questionable_rl).setOnClickListener(this);
    }

    /**
     * Nothing is loaded; the rows come entirely from the layout.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One intent is built per click and given its target in each case; the back case never
        // starts it.
        Intent intent  = new Intent();
        switch (id) {
            case R.id.bbzx_ta_back://返回
                finish();
                break;
            case R.id.bbzx_ta_checking_rl://待审核
                intent.setClass(this, InstallmentStudentListActivity.class);
                // The target screen tells the categories apart only by this value, so it must stay
                // in step with what InstallmentStudentListActivity expects.
                intent.putExtra("status", 4);
                startActivity(intent);
                break;
            case R.id.bbzx_ta_has_enter_rl://分期中
                intent.setClass(this, InstallmentStudentListActivity.class);
                intent.putExtra("status", 1);
                startActivity(intent);
                break;
            case R.id.bbzx_ta_passed_rl://审核通过
                intent.setClass(this, HasPassActivity.class);
                intent.putExtra("status", 2);
                startActivity(intent);
                break;
            // Unlike the list rows, this case and the next two pass no status, so their screens
            // choose their own data.
            case R.id.has_over_due://已逾期
                intent.setClass(this, HasOverDueActivity.class);
                startActivity(intent);
                break;
            case R.id.bbzx_ta_unpass_rl://审核不通过
                intent.setClass(this, InstallmentStudentListActivity.class);
                intent.putExtra("status", 3);
                startActivity(intent);
                break;
            case R.id.questionable_rl://存疑
                intent.setClass(this, QuestionableActivity.class);
                startActivity(intent);
                break;
            case R.id.other_tv://其他
                intent.setClass(this, OtherWorkCardActivity.class);
                startActivity(intent);
                break;
        }
        
    }
    
}
