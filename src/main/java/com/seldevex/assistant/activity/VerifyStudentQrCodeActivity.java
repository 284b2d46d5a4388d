/*
 * Shows a student's enrollment details (name, mobile, school, major, number, tuition and open
 * time) for a teacher to check. The details come from the "studentInfo" intent extra and fill
 * views looked up in onBindView. Submit passes the same object on to ValidQrCodeActivity. Both
 * activities finish on an EventbusVerifyStuBean event, which closes the whole verification flow.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.eventbus.EventbusVerifyStuBean;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.MoneyUtils;
import com.seldevex.assistant.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 验证基本报名信息的二维码
 */
public class VerifyStudentQrCodeActivity extends BaseActivity implements View.OnClickListener {
    private StudentInfo.Data studentInfo;
    private TextView txtTeacherName;
    private TextView txtStuName;
    private TextView txtStuMobile;
    private TextView txtStuSchoolName;
    private TextView txtStuMajor;
    private TextView txtStuNumber;
    private TextView txtStuTuition;
    private TextView txtStuOpenTime;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_verify_student_qrcode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            studentInfo = (StudentInfo.Data) intent.getSerializableExtra("studentInfo");
            if (studentInfo != null) {
                // With an empty teacher name, the greeting falls back to a version without a name.
                if (!StringUtil.isEmpty(studentInfo.teacherName)) {
                    txtTeacherName.setText(studentInfo.teacherName + "老师，您好，您正在验证的报名信息是：");
                } else {
                    txtTeacherName.setText("老师，您好，您在正在验证的报名信息是：");
                }
                txtStuName.setText(studentInfo.memberName);
                txtStuMobile.setText(studentInfo.memberMobile);
                txtStuSchoolName.setText(studentInfo.schoolName);
                txtStuMajor.setText(studentInfo.majorName);
                txtStuNumber.setText(studentInfo.number);
                // The tuition is formatted by MoneyUtils.formatCredit and shown with a "¥" prefix.
                String strTuition = MoneyUtils.formatCredit(studentInfo.tuition);
                txtStuTuition.setText("¥" + strTuition);
                txtStuOpenTime.setText(studentInfo.openTime);
            }
        }

    }

    @Override
    public void onBindView() {
        // Registered here and unregistered in onDestroy, so that the event handler below can close
        // this screen.
        EventBus.getDefault().register(this);
        txtTeacherName = (TextView) findViewById(R.id.bbzx_ta_verify_qrcode_stu_teacher_name);
        txtStuName = (TextView) findViewById(R.id.bbzx_ta_verify_qrcode_stu_name);
        txtStuMobile = (TextView) findViewById(R.id.bbzx_ta_verify_qrcode_stu_mobile);
        txtStuSchoolName = (TextView) findViewById(R.id.bbzx_ta_verify_qrcode_stu_school_name);
        txtStuMajor = (TextView) findViewById(R.id.bbzx_ta_verify_qrcode_stu_major);
        txtStuNumber = (TextView) findViewById(R.id.bbzx_ta_verify_qrcode_stu_number);
        txtStuTuition = (TextView) findViewById(R.id.bbzx_ta_verify_qrcode_stu_tuition);
        txtStuOpenTime = (TextView) findViewById(R.id.bbzx_ta_verify_qrcode_stu_open_time);
        TextView btnSubmit = (TextView) findViewById(R.id.bbzx_ta_verify_qrcode_stu_submit);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_verify_qrcode_stu_submit:
                // Opens the photo verification step only when ClickUtils.isFastClick() returns
                // false, and forwards the same studentInfo as the "studentInfo" extra.
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent(this, ValidQrCodeActivity.class);
                    intent.putExtra("studentInfo", studentInfo);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Runs on the main thread when an EventbusVerifyStuBean is posted and closes this screen.
     */
    public void onEventMainThread(EventbusVerifyStuBean eventbusVerifyStuBean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
