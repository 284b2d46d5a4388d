/*
 * Shows a dialog with cyclic year, month and day wheels, spanning the years 1980 to 2050, and
 * passes the confirmed date to a listener. The constructor builds the wheels and selects today.
 * show first applies any date given through setInitDate. scrollListener rebuilds the day wheel
 * whenever the year or month wheel stops, so the number of days always matches the selected month.
 * On OK the selection is stored back into initdate, so the next show reopens on the last confirmed
 * date.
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
import android.view.WindowManager;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.wheel.widget.adapters.NumericWheelAdapter;
import com.seldevex.assistant.wheel.widget.views.OnWheelScrollListener;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import java.util.Calendar;

public class ChangeYMDDialog implements View.OnClickListener {

	private Context context_;
	private Dialog mDialog;

	private WheelView year, month, day;

	private TextView change_time_cancel, change_time_ok;

	OnChangeTimeListener onChangeTimeListener;

	/**
	 * Holds a "year-month-day" string split on "-"; each part goes through Integer.parseInt, so
	 * "2020-3-5" and "2020-03-05" both work.
	 */
	private String initdate;

	public ChangeYMDDialog(Context context) {
		this.context_ = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.ymdwheel_date_picker, null);
		change_time_cancel = (TextView) view
				.findViewById(R.id.change_time_cancel);
		change_time_ok = (TextView) view.findViewById(R.id.change_time_ok);

		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int norMonth = c.get(Calendar.MONTH);
		int norDay = c.get(Calendar.DAY_OF_MONTH);

		// The day wheel starts with the number of days in the current month.
		int curYear = norYear;
		int curMonth = norMonth + 1;

		year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				context, 1980, 2050, "%02d");
		numericWheelAdapter.setLabel("年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				context, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// The day wheel gets no scroll listener; only the year and month wheels trigger a rebuild.
		initDay(curYear, curMonth);
		day.setCyclic(true);

		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);

		year.setCurrentItem(norYear - 1980);
		month.setCurrentItem(norMonth);
		day.setCurrentItem(norDay - 1);

		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);

		Window window = mDialog.getWindow();
		window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		Point outSize = new Point();
		((Activity) context_).getWindowManager().getDefaultDisplay()
				.getSize(outSize);
		windowParams.x = 0;
		windowParams.y = outSize.y;

		windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.onWindowAttributesChanged(windowParams);

		change_time_ok.setOnClickListener(this);
		change_time_cancel.setOnClickListener(this);

	}

	public void show() {
		// A part missing from initdate throws ArrayIndexOutOfBoundsException, and a part that is
		// not a number throws NumberFormatException, before the dialog is shown.
		if (!StringUtil.isEmpty(initdate)) {
			String[] split = initdate.split("-");
			year.setCurrentItem(Integer.parseInt(split[0]) - 1980);
			month.setCurrentItem(Integer.parseInt(split[1]) - 1);
			// The day adapter is rebuilt for the given year and month before the day is selected,
			// so that day's index fits the new range.
			initDay(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
			day.setCurrentItem(Integer.parseInt(split[2]) - 1);
		}
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == change_time_ok) {
			if (onChangeTimeListener != null) {
				// Stored only when a listener is set; with none, OK just dismisses and keeps the
				// previous initdate.
				initdate = (year.getCurrentItem() + 1980) + "-"
						+ (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1);
				onChangeTimeListener
						.onClick(year.getCurrentItem() + 1980, month
								.getCurrentItem() + 1, day.getCurrentItem() + 1);
			}
		} else if (v == change_time_cancel) {
			this.dismiss();
		}
		// Runs after both buttons, so OK always closes the dialog here.
		this.dismiss();
	}

	public void setOnChangeTimeListener(
			OnChangeTimeListener onChangeTimeListener) {
		this.onChangeTimeListener = onChangeTimeListener;
	}

	public interface OnChangeTimeListener {
		void onClick(int year, int month, int day);
	}

	/**
	 * Takes a View visibility constant, e.g. View.GONE, to hide the day wheel for year-and-month
	 * picking; the listener still receives the day value.
	 */
	public void setdayWheelViewViewVisible(int isVisible) {
		day.setVisibility(isVisible);
	}

	public void setInitDate(String date) {
		initdate = date;
	}

	/**
	 * 根据年 月 获取对应的月份 天数
	 */
	private void initDay(int year, int month) {
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				context_, 1, getDay(year, month), "%02d");
		numericWheelAdapter1.setLabel("日");
		day.setViewAdapter(numericWheelAdapter1);
	}

	/**
	 * Years whose remainder by 4 is 0 give February 29 days, others 28; months 4, 6, 9 and 11 and
	 * any unlisted value give 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	private int mYear = 1996, mMonth = 0, mDay = 1;
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Reads both wheels on every stop because February's length depends on the year as
			// well as the month.
			int n_year = year.getCurrentItem() + 1980;
			int n_month = month.getCurrentItem() + 1;
			int maxDay = getDay(n_year, n_month);
			initDay(n_year, n_month);
			// Example: 29 February selected (index 28), then the year moves to one with remainder
			// 1 by 4; maxDay is 28, so 28 >= 28 and the selection drops to index 27, the 28th.
			if (day.getCurrentItem() >= maxDay) {
				day.setCurrentItem(maxDay - 1);
			}
		}
	};
}
