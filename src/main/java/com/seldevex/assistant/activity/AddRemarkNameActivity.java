/*
 * Edits a remark name prefilled from the "name" intent extra. Saving trims the text and shows a
 * toast if it is empty; otherwise it posts an ArchiveCourseEventbus tagged "remarkName" that
 * carries the name, then closes. Back closes without posting anything.
 */
package com.seldevex.assistant.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.view.ClearEditText;

import de.greenrobot.event.EventBus;

public class AddRemarkNameActivity extends BaseActivity {

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_add_remark_name;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBindView() {
		final ClearEditText nameEdt = (ClearEditText) findViewById(R.id.remark_name_edt);
		String name = getIntent().getStringExtra("name");
		nameEdt.setText(name);

		findViewById(R.id.save_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty.
				String name = nameEdt.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(AddRemarkNameActivity.this, "请输入备注", Toast.LENGTH_SHORT).show();
				} else {
					// The name goes back through EventBus rather than setResult, so only
					// registered subscribers receive it.
					ArchiveCourseEventbus archiveCourseEventbus = new ArchiveCourseEventbus("remarkName");
					archiveCourseEventbus.setRemarkName(name);
					EventBus.getDefault().post(archiveCourseEventbus);
					finish();
				}
			}
		});
		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
