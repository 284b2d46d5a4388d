package com.seldevex.assistant.activity;

/**
 * 确认报名信息 for the older (ZHENGZHOUBANK) instalment applications: it takes the same
 * Serializable StudentInfo.Data "studentInfo" and does the same job as ConfirmSignUpInfoActivity.
 */
public class OldConfirmSignUpInfoActivity extends ConfirmSignUpInfoActivity {
}
