/*
 * Configures a sign-up button: its label, a contact mobile number and the list of fields a
 * participant must fill in. The list starts with two fixed entries and is replaced by the
 * comma-separated "signupRequire" extra when one is given. The add icon opens
 * AddSignUpNameActivity, whose returned name is appended through onActivityResult. The count field
 * hides the icon after three extra entries. Tapping entries past the first two toggles their
 * selection. On finish the inputs are validated and posted as a "setButton" CircleEventbus, with
 * the selected names joined by commas.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.adapter.SignUpAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.SignUpItem;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.view.FullListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SetButtonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText btnNameEdt, telEdt;
	private SignUpAdapter adapter;
	/**
	 * The adapter shares this list, so every change must be followed by notifyDataSetChanged.
	 */
	private List<SignUpItem> itemList = new ArrayList<SignUpItem>();
	private ImageView addItemIv;
	private int count = 0;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_set_button;
	}

	@Override
	public void onBindView() {
		btnNameEdt = (EditText) findViewById(R.id.bbzx_ta_btn_name_edt);
		telEdt = (EditText) findViewById(R.id.bbzx_ta_tel_edt);

		FullListView listView = (FullListView) findViewById(R.id.bbzx_ta_sign_up_branch_listview);
		// Both defaults start selected, and onItemClick never toggles positions 0 and 1.
		itemList.add(new SignUpItem("\u59d3\u540d", true));
		itemList.add(new SignUpItem("\u624b\u673a\u53f7", true));

		adapter = new SignUpAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		addItemIv = (ImageView) findViewById(R.id.bbzx_ta_add_item);

		addItemIv.setOnClickListener(this);
		findViewById(R.id.bbzx_ta_finish_btn).setOnClickListener(this);
		findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		String adviceMobile = intent.getStringExtra("adviceMobile");
		String signupRequire = intent.getStringExtra("signupRequire");
		String btnName = intent.getStringExtra("btnName");

		if (!TextUtils.isEmpty(btnName)) {
			btnNameEdt.setText(btnName);
		}

		if (!TextUtils.isEmpty(adviceMobile)) {
			telEdt.setText(adviceMobile);
		} else {
			// With no mobile in the intent, the number stored under TEACHER_MOBILE is shown
			// instead.
			String mobile = SharedPf.getInstance(this).getString(Constansts.TEACHER_MOBILE);
			telEdt.setText(mobile);
		}

		if (!TextUtils.isEmpty(signupRequire)) {
			String[] split = signupRequire.split(",");
			if (split.length > 0) {
				// the first two items are always present; count tracks the extra ones
				count = split.length - 2;
				if (count == 3) {
					addItemIv.setVisibility(View.INVISIBLE);
				}

				// finishContent saves only selected names, so every restored item starts selected.
				itemList.clear();
				for (int i = 0; i < split.length; i++) {
					itemList.add(new SignUpItem(split[i], true));
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bbzx_ta_back:
			finish();
			break;
		case R.id.bbzx_ta_finish_btn:
			finishContent();
			break;
		case R.id.bbzx_ta_add_item:
			startActivityForResult(new Intent(this, AddSignUpNameActivity.class), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: empty label, a label shorter than 2 characters, then an empty mobile
	 * number. Only the first failing check shows a toast, and the screen stays open.
	 */
	private void finishContent() {
		String btnName = btnNameEdt.getText().toString().trim();
		String adviceMobile = telEdt.getText().toString().trim();

		if (TextUtils.isEmpty(btnName)) {
			Toast.makeText(this, "\u8bf7\u8bbe\u7f6e\u6309\u94ae\u540d\u79f0", Toast.LENGTH_SHORT).show();
		} else if (btnName.length() < 2) {
			Toast.makeText(this, "\u6309\u94ae\u540d\u79f0\u5b57\u6570\uff082 -4\uff09\u4e2a", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(adviceMobile)) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
		} else {
			StringBuilder signupRequire = new StringBuilder();
			for (int i = 0; i < itemList.size(); i++) {
				SignUpItem item = itemList.get(i);
				if (item.select) {
					signupRequire.append(item.name + ",");
				}
			}

			if (signupRequire.length() > 0) {
				// Drops the trailing comma; for example "x,y," becomes "x,y". With nothing
				// selected the string stays empty.
				signupRequire.replace(signupRequire.length() - 1, signupRequire.length(), "");
			}

			CircleEventbus eventbus = new CircleEventbus("setButton");
			// These re-read the same trimmed text already held in btnName and adviceMobile.
			eventbus.setButtonName(btnNameEdt.getText().toString().trim());
			eventbus.setAdviceMobile(telEdt.getText().toString().trim());
			eventbus.setSignupRequire(signupRequire.toString());

			EventBus.getDefault().post(eventbus);
			finish();
		}
	}

	public void addSignUpItem(String name) {
		itemList.add(itemList.size(), new SignUpItem(name, true));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request and result codes are not checked; any returned intent with a non-empty "name"
		// adds an item.
		if (data != null) {
			String name = data.getStringExtra("name");
			if (!TextUtils.isEmpty(name)) {
				count++;
				// The icon hides when count reaches exactly 3; for example, from the defaults the
				// third added name hides it, leaving five items.
				if (count == 3) {
					addItemIv.setVisibility(View.INVISIBLE);
				}

				addSignUpItem(name);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= itemList.size()) {
			return;
		}
		// The first two entries are locked and cannot be deselected.
		if (position == 0 || position == 1) {
			return;
		}
		SignUpItem item = itemList.get(position);
		item.select = !item.select;
		adapter.notifyDataSetChanged();
	}
}
