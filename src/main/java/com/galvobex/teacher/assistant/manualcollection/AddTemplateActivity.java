/*
 * Lets the user enter a sender name and a message body for a new SMS template, then opens the
 * preview screen with the composed text. showActivity passes the template's fixed content and an
 * existing sign as extras. initData reads them, and when a sign is present it fills the name
 * field, locks it and records that the sign already exists. The title bar's right item checks the
 * input and passes name, message, full text and that flag to AddTemplatePreviewActivity.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.util.SingletonToastUtils;

/**
 * 添加短信模板
 */

public class AddTemplateActivity extends BaseActivity {
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.etMsg)
    EditText etMsg;
    /**
     * Fixed text appended after the user's message when the preview text is built.
     */
    private String mSmsContent;
    /**
     * Sign given by the caller; a non-empty value means the sign already exists.
     */
    private String mSign;
    /**
     * 发送机构签名是否已存在
     */
    private boolean mIsExist;


    /**
     * Extras go under the keys "content" and "sign", which initData reads back.
     */
    public static void showActivity(Activity context, String smsContent, String smsSign) {
        Intent intent = new Intent(context, AddTemplateActivity.class);
        intent.putExtra("content", smsContent);
        intent.putExtra("sign", smsSign);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_manual_template_add;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        // Clicks on this preview item arrive in registListener as R.id.right_layout.
        baseTitleBar.addRightText(R.string.txt_preview, R.color.recharge);
    }

    @Override
    public void initData() {
        mSmsContent = getIntent().getStringExtra("content");
        mSign = getIntent().getStringExtra("sign");

        // A null or empty sign leaves the name field editable and mIsExist false.
        if (!TextUtils.isEmpty(mSign)) {
            mIsExist = true;
            etName.setText(mSign);
            // Removing focus and input type keeps the prefilled sign from being edited.
            etName.setFocusable(false);
            etName.setInputType(InputType.TYPE_NULL);
        }

        registListener();
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar bar, int id) {
                switch (id) {
                    case R.id.left_layout:
                        finish();
                        break;
                    case R.id.right_layout:
                        String name = etName.getText().toString().trim();
                        String msg = etMsg.getText().toString().trim();
                        // Both values are trimmed first, so input of only spaces counts as empty.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(msg)) {
                            SingletonToastUtils.showToast("请完善信息");
                            return;
                        }
                        // Length counts chars, so a one-character name such as "A" is rejected and
                        // "AB" passes.
                        if (name.length() < 2) {
                            SingletonToastUtils.showToast("请至少输入2个字符");
                            return;
                        }
                        // Example: name "School", msg "Hi" and content " reply TD" give
                        // "[School]Hi reply TD".
                        String allContent = "[" + name + "]" + msg + mSmsContent;
                        AddTemplatePreviewActivity.showActivity(AddTemplateActivity.this, name, msg, allContent, mIsExist);
                        break;
                }
            }
        });
    }
}
