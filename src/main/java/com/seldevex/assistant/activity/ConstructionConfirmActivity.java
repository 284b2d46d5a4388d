/*
 * Shows a construction confirmation step for one student and, on finish, forwards the same student
 * record to the next screen. The record arrives as the serializable "studentInfo" extra and must
 * be present, because the finish handler reads its isPaidDeposit flag.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.StudentInfo;

/**
 * 施工确认页
 */
public class ConstructionConfirmActivity extends Activity {

    private StudentInfo.Data studentInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construct_confirm);
        studentInfo = (StudentInfo.Data) getIntent().getSerializableExtra("studentInfo");
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 已收款跳转到报名订单确认
         */
        findViewById(R.id.bbzx_ta_activity_finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("studentInfo", studentInfo);
                // A flag of 0 sends the student to the guarantee page, and any other value goes to
                // sign-up confirmation. finish then removes this page from the back stack, so Back
                // does not return to it.
                if (studentInfo.isPaidDeposit == 0) {
                    intent.setClass(ConstructionConfirmActivity.this, GuaranteeGoToSchoolActivity.class);
                } else {
                    intent.setClass(ConstructionConfirmActivity.this, ConfirmSignUpInfoActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
    }
}
