/*
 * Edits a single fee entry (name, amount and count limit) and hands it back to another screen
 * through EventBus. The fields are prefilled from the first object of the "expenseItemJsonArray"
 * intent extra. initData relies on the views that onBindView looks up. One TextWatcher keeps the
 * finish button enabled only while all three fields hold text. Tapping finish wraps the entry in a
 * one-element JSONArray, posts it as a "setActivityFee" PhotoEventbus and closes the screen.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.util.CashierInputFilter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetActivityFeeActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private TextView finishTv;
	private EditText feeNameEdt, feeEdt, limitEdt;
	/**
	 * Kept as a field so addData can install the same filter array on the amount field again after
	 * filling it.
	 */
	private InputFilter[] filters;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_set_fee;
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
	public void onBindView() {
		finishTv = (TextView) findViewById(R.id.bbzx_ta_finish_tv);
		feeNameEdt = (EditText) findViewById(R.id.fee_name_edt);
		feeEdt = (EditText) findViewById(R.id.fee_edt);
		limitEdt = (EditText) findViewById(R.id.person_limit_edt);

		// Only the amount field gets this filter; the name and limit fields accept any text.
		filters = new InputFilter[] { new CashierInputFilter() };
		feeEdt.setFilters(filters);
		// The same listener is registered on all three fields, so an edit in any of them reruns
		// afterTextChanged.
		feeNameEdt.addTextChangedListener(this);
		feeEdt.addTextChangedListener(this);
		limitEdt.addTextChangedListener(this);

		finishTv.setOnClickListener(this);
		findViewById(R.id.bbzx_ta_back).setOnClickListener(this);

		// setOnClickListener makes a view clickable, so disabling has to come after the listener
		// is set. The dark-blue colour marks the disabled state and the blue colour the enabled
		// one.
		finishTv.setClickable(false);
		finishTv.setTextColor(getResources().getColor(R.color.bbzx_normal_dark_blue));
	}

	@Override
	public void initData() {
		// Only the first array element is read and later entries are ignored. Malformed JSON is
		// only logged, which leaves the fields empty.
		String expenseItemJsonArray = getIntent().getStringExtra("expenseItemJsonArray");
		if (expenseItemJsonArray != null) {
			try {
				JSONArray jsonArray = new JSONArray(expenseItemJsonArray);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);
					if (jsonObject != null) {
						// Each setText inside addData fires afterTextChanged, which recomputes
						// clickability. The state set here therefore survives only when addData
						// fills nothing, that is, when the name is empty.
						finishTv.setClickable(true);
						finishTv.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_blue));
						addData(jsonObject.optString("name"), jsonObject.optString("amount"), jsonObject.optString("countLimit"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		getSoftInput();
	}

	/**
	 * Fills nothing unless the name is non-empty; amount and count limit are copied as given, even
	 * when empty.
	 */
	public void addData(String name, String amount, String countLimit) {
		if (!TextUtils.isEmpty(name)) {
			feeNameEdt.setText(name);
			feeEdt.setText(amount);
			limitEdt.setText(countLimit);
			feeEdt.setFilters(filters);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bbzx_ta_back:
			finish();
			hideSystemKeyBoard();
			break;
		case R.id.bbzx_ta_finish_tv:
			getContent();
			hideSystemKeyBoard();
			break;
		default:
			break;
		}
	}

	// Shows the soft keyboard for the fee name field after a short delay
	private void getSoftInput() {
		// The 300 ms delay runs on a Timer background thread. A new Timer is created on each call
		// and is cancelled once its task has run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) feeNameEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(feeNameEdt, 0);
				timer.cancel();
			}
		}, 300);
	}

	public void hideSystemKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Only the name is tested for emptiness, and amount and countLimit are sent as typed. With an
	 * empty name nothing is posted, but the screen still finishes.
	 */
	private void getContent() {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(feeNameEdt.getText().toString().trim())) {
				jsonObject.put("name", feeNameEdt.getText().toString().trim());
				jsonObject.put("amount", feeEdt.getText().toString().trim());
				jsonObject.put("countLimit", limitEdt.getText().toString().trim());
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
		}

		if (jsonArray.length() > 0) {
			PhotoEventbus event = new PhotoEventbus("setActivityFee");
			event.setExpenseItem(jsonArray);

			EventBus.getDefault().post(event);
		}

		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// All three trimmed fields must be non-empty. For example, name "Bus", fee "20" and limit
		// "  " leaves the limit empty and disables the button. The isClickable checks avoid
		// resetting the colour on every keystroke.
		if (!TextUtils.isEmpty(feeNameEdt.getText().toString().trim()) && !TextUtils.isEmpty(feeEdt.getText().toString().trim()) && !TextUtils.isEmpty(limitEdt.getText().toString().trim())) {
			if (!finishTv.isClickable()) {
				finishTv.setClickable(true);
				finishTv.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_blue));
			}
		} else {
			if (finishTv.isClickable()) {
				finishTv.setClickable(false);
				finishTv.setTextColor(getResources().getColor(R.color.bbzx_normal_dark_blue));
			}
		}
	}

}
