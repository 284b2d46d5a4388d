/*
 * Collects one field name and returns it in two ways at once: as the "name" extra with RESULT_OK,
 * and as a CommonEventBus post. Either kind of caller gets the value without knowing how it was
 * launched. Back finishes with no result and no event.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.eventbus.CommonEventBus;

import de.greenrobot.event.EventBus;

/**
 * Enter the name of one custom sign-up field. The name goes back both as the "name" result extra
 * (forResult callers) and as a CommonEventBus (the collect-info screens).
 */
public class AddSignUpNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdt;

    @Override
    public int getContentView() {
        return R.layout.activity_add_sign_up_name;
    }

    @Override
    public void onBindView() {
        nameEdt = (EditText) findViewById(R.id.sign_up_name_edt);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.sign_up_name_sure_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Back is handled first. Every other click is treated as confirm, which are the only two
        // listeners set in onBindView.
        if (v.getId() == R.id.bbzx_ta_back) {
            finish();
            return;
        }
        // Trimming means an input of only spaces counts as empty and is refused with a toast,
        // leaving the screen open.
        String name = nameEdt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("name", name);
        setResult(RESULT_OK, intent);
        // The event is posted synchronously before finish(), so subscribers receive the name even
        // if the launcher never reads the result.
        EventBus.getDefault().post(new CommonEventBus(name));
        finish();
    }
}
