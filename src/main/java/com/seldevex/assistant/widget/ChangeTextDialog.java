/*
 * Shows a full-width dialog with one wheel of strings that the caller supplies at display time.
 * Each call to show replaces both the stored array and the wheel's adapter, and confirming passes
 * the string at the wheel's current index to the registered listener. Every button click closes
 * the dialog.
 */
package com.seldevex.assistant.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.wheel.widget.adapters.CustomTextWheelAdapter;
import com.seldevex.assistant.wheel.widget.views.WheelView;

public class ChangeTextDialog implements View.OnClickListener {

	private Context context_;

	private TextView change_time_cancel;
	private TextView change_time_ok;
	private WheelView company_type_wheel;
	private Dialog mDialog;

	/**
	 * Empty until show is given a non-empty array; onClick indexes into it.
	 */
	private String[] companyList = new String[] {};

	public ChangeTextDialog(Context context) {
		context_ = context;
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_comanytype_picker, null);
		change_time_cancel = (TextView) view.findViewById(R.id.change_time_cancel);
		change_time_ok = (TextView) view.findViewById(R.id.change_time_ok);
		company_type_wheel = (WheelView) view.findViewById(R.id.company_type_wheel);
		company_type_wheel.setVisibleItems(7);
		// Selects the first item before any adapter is set.
		company_type_wheel.setCurrentItem(0);

		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);

		Window window = mDialog.getWindow();
		window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
		window.setGravity(Gravity.CENTER_VERTICAL);
		android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
		Point outSize = new Point();
		((Activity) context_).getWindowManager().getDefaultDisplay().getSize(outSize);
		windowParams.x = 0;
		windowParams.y = outSize.y;
		windowParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.onWindowAttributesChanged(windowParams);

		change_time_ok.setOnClickListener(this);
		change_time_cancel.setOnClickListener(this);
	}

	/**
	 * A null or empty array neither opens the dialog nor changes the list.
	 */
	public void show(String[] str) {
		if(str != null && str.length > 0){
			companyList = str;
			CustomTextWheelAdapter numericWheelAdapter = new CustomTextWheelAdapter(context_, str);
			company_type_wheel.setViewAdapter(numericWheelAdapter);
			mDialog.show();
		}
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	@Override
	public void onClick(View view) {
		if (view == change_time_ok) {
			if (onChangeTimeListener != null) {
				// The wheel's index maps directly into the array that was last passed to show.
				onChangeTimeListener.onSelect(companyList[company_type_wheel.getCurrentItem()]);
			}
		} else if (view == change_time_cancel) {
			dismiss();
		}
		dismiss();
	}

	OnChangeTextListener onChangeTimeListener;

	public void setOnChangeTextListener(OnChangeTextListener onChangeTimeListener) {
		this.onChangeTimeListener = onChangeTimeListener;
	}

	public interface OnChangeTextListener {
		public void onSelect(String select);
	}

}
