/*
 * Shows a full-width dialog where the user picks an hour and a minute on two cyclic wheels that
 * start at the current time. The year, month and day wheels are hidden, and the constructor
 * captures those three values once from the clock. On confirm the listener receives the captured
 * date plus the two wheels' current indices. Any button click closes the dialog.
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
import com.seldevex.assistant.wheel.widget.adapters.NumericWheelAdapter;
import com.seldevex.assistant.wheel.widget.views.OnWheelScrollListener;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChangeNewTimeDialog implements View.OnClickListener {

	private Context context_;
	private WheelView monthWheelView;
	private WheelView dayWheelView;
	private SimpleDateFormat simpleDateFormat;
	private WheelView hourWheelView;
	private WheelView minuteWheelView;

	private TextView change_time_cancel;
	private TextView change_time_ok;

	private Dialog mDialog;

	/**
	 * These defaults are overwritten in the constructor; mMonth ends up 1-based.
	 */
	private int mYear = 1996;
	private int mMonth = 0;
	private int mDay = 1;

	public ChangeNewTimeDialog(Context context) {
		context_ = context;
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
		change_time_cancel = (TextView) view.findViewById(R.id.change_time_cancel);
		change_time_ok = (TextView) view.findViewById(R.id.change_time_ok);

		simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmm");

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		int norHour = c.get(Calendar.HOUR_OF_DAY);
		int norMinute = c.get(Calendar.MINUTE);

		view.findViewById(R.id.year).setVisibility(View.GONE);
		monthWheelView = (WheelView) view.findViewById(R.id.month);
		dayWheelView = (WheelView) view.findViewById(R.id.day);
		monthWheelView.setVisibility(View.GONE);
		dayWheelView.setVisibility(View.GONE);

		// The hour wheel lives in the view with id min, and the minute wheel in sec.
		hourWheelView = (WheelView) view.findViewById(R.id.min);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context,
				0, 23, "%02d");
		hourAdapter.setLabel("时");
		hourWheelView.setViewAdapter(hourAdapter);
		// Cyclic wheels wrap around, so scrolling past 23 or 59 returns to 00.
		hourWheelView.setCyclic(true);
		hourWheelView.addScrollingListener(scrollListener);

		minuteWheelView = (WheelView) view.findViewById(R.id.sec);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context,
				0, 59, "%02d");
		minuteAdapter.setLabel("分");
		minuteWheelView.setViewAdapter(minuteAdapter);
		minuteWheelView.setCyclic(true);

		minuteWheelView.addScrollingListener(scrollListener);
		monthWheelView.setVisibleItems(7);
		dayWheelView.setVisibleItems(7);
		hourWheelView.setVisibleItems(7);
		minuteWheelView.setVisibleItems(7);

		// Both adapters start at 0, so the item index equals the hour or minute. For example,
		// 14:05 selects items 14 and 5.
		hourWheelView.setCurrentItem(norHour);
		minuteWheelView.setCurrentItem(norMinute);

		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);

		Window window = mDialog.getWindow();
		window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
		window.setGravity(Gravity.CENTER_VERTICAL);
		android.view.WindowManager.LayoutParams windowParams = window
				.getAttributes();
		// The cast requires an Activity context; the window is placed like the other dialogs in
		// this package.
		Point outSize = new Point();
		((Activity) context_).getWindowManager().getDefaultDisplay()
				.getSize(outSize);
		windowParams.x = 0;
		windowParams.y = outSize.y;
		windowParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.onWindowAttributesChanged(windowParams);

		change_time_ok.setOnClickListener(this);
		change_time_cancel.setOnClickListener(this);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	@Override
	public void onClick(View view) {
		// The indices are passed as the hour and minute because both ranges start at 0. Both
		// buttons dismiss the dialog.
		if (view == change_time_ok) {
			if (onChangeTimeListener != null) {
				onChangeTimeListener.onClick(mYear, mMonth, mDay,
						hourWheelView.getCurrentItem(),
						minuteWheelView.getCurrentItem());
			}
		} else if (view == change_time_cancel) {
			dismiss();
		}
		dismiss();
	}

	OnChangeTimeListener onChangeTimeListener;

	public void setOnChangeTimeListener(OnChangeTimeListener onChangeTimeListener) {
		this.onChangeTimeListener = onChangeTimeListener;
	}

	public interface OnChangeTimeListener {
		public void onClick(int year, int month, int day, int hour, int minute);
	}

	/**
	 * Shared by the hour and minute wheels; both callbacks do nothing.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
		}
	};

	/**
	 * Fills the day wheel with 1 through the month's length, labelled "日".
	 */
	private void initDay(int year, int month) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				context_, 1, getDay(year, month), "%02d");
		numericWheelAdapter.setLabel("日");
		dayWheelView.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Treats any year divisible by 4 as a leap year and takes a 1-based month. For example, year
	 * 2024 with month 2 gives 29, and 2023 gives 28. Any month not listed, such as 4, 6, 9 or 11,
	 * gets 30.
	 */
	private int getDay(int year, int month) {

		boolean leapYear;
		switch (year % 4) {
		case 0:
			leapYear = true;
			break;
		default:
			leapYear = false;
			break;
		}
		int day;
		switch (month) {
		case 2:
			day = leapYear ? 29 : 28;
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

}
