/*
 * Shows a dialog with four cyclic wheels for month, day, hour and minute, and passes the picked
 * values to a listener only if they are not earlier than the minute the dialog was built. There is
 * no year wheel to read, so getYearForMonth works out the year from the month. The constructor
 * fills the wheels with NumericWheelAdapter ranges, sets them to the current time and records
 * currentTimeStamp. scrollListener rebuilds the day wheel after the month wheel stops. onClick
 * converts the selection with getTimeStamp before it calls OnChangeTimeListener, so callers set
 * the listener and then call show.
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
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.wheel.widget.adapters.NumericWheelAdapter;
import com.seldevex.assistant.wheel.widget.views.OnWheelScrollListener;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChangeTimeDialog implements View.OnClickListener {

    private Context context_;
    private Dialog mDialog;

    private WheelView monthWheelView, dayWheelView, hourWheelView, minuteWheelView;

    private TextView change_time_cancel, change_time_ok;

    OnChangeTimeListener onChangeTimeListener;

    private SimpleDateFormat simpleDateFormat;

    /**
     * Epoch milliseconds of the minute in which the constructor ran, fixed once, so showing the
     * same instance again later still compares against that construction moment, not the time of
     * show.
     */
    private final long currentTimeStamp;

    /**
     * The context is later cast to Activity to read the display size, so any other Context type
     * throws ClassCastException here.
     */
    public ChangeTimeDialog(Context context) {
        this.context_ = context;

        View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
        change_time_cancel = (TextView) view.findViewById(R.id.change_time_cancel);
        change_time_ok = (TextView) view.findViewById(R.id.change_time_ok);

        // The pattern has no separators, so getTimeStamp must pad every field to two digits and
        // put a four-digit year first, and the result is read in the default time zone.
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");

        // Both timestamps use only the wall clock; the year wheel is hidden, so getTimeStamp
        // takes the current year, or the next one for a month earlier than the current month.
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        int norMonth = c.get(Calendar.MONTH);
        int norDay = c.get(Calendar.DAY_OF_MONTH);
        int norHour = c.get(Calendar.HOUR_OF_DAY);
        int norMinute= c.get(Calendar.MINUTE);

        int curYear = mYear;
        int curMonth = mMonth + 1;


        // Only this view is hidden and its wheel is never read, which is why the year is always
        // derived from the month.
        view.findViewById(R.id.year).setVisibility(View.GONE);

        monthWheelView = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        monthWheelView.setViewAdapter(numericWheelAdapter2);
        // Cyclic wheels wrap around, so scrolling past 12 returns to 01; the item index is the
        // month minus one.
        monthWheelView.setCyclic(true);
        monthWheelView.addScrollingListener(scrollListener);

        dayWheelView = (WheelView) view.findViewById(R.id.day);
        // The day wheel starts with the length of the current month and is rebuilt by
        // scrollListener when the month wheel moves.
        initDay(getYearForMonth(norMonth + 1), norMonth + 1);
        dayWheelView.setCyclic(true);

        hourWheelView = (WheelView) view.findViewById(R.id.min);
        NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(context, 0, 23, "%02d");
        numericWheelAdapter4.setLabel("时");
        // Item indexes of the hour and minute wheels equal their values (0 to 23, 0 to 59), so
        // their getCurrentItem results need no offset.
        hourWheelView.setViewAdapter(numericWheelAdapter4);
        hourWheelView.setCyclic(true);
        hourWheelView.addScrollingListener(scrollListener);

        minuteWheelView = (WheelView) view.findViewById(R.id.sec);
        NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(context, 0, 59, "%02d");
        numericWheelAdapter5.setLabel("分");
        minuteWheelView.setViewAdapter(numericWheelAdapter5);
        minuteWheelView.setCyclic(true);
        minuteWheelView.addScrollingListener(scrollListener);

        monthWheelView.setVisibleItems(7);
        dayWheelView.setVisibleItems(7);
        hourWheelView.setVisibleItems(7);
        minuteWheelView.setVisibleItems(7);

        // Calendar.MONTH is already zero-based, so norMonth is used directly as an index while the
        // day needs minus one.
        monthWheelView.setCurrentItem(norMonth);
        dayWheelView.setCurrentItem(norDay - 1);
        hourWheelView.setCurrentItem(norHour);
        minuteWheelView.setCurrentItem(norMinute);

        // Built by the same conversion that onClick uses, so picking the current minute gives an
        // equal value and passes the check.
        currentTimeStamp = getTimeStamp(norMonth+1, norDay, norHour, norMinute);

        mDialog = new Dialog(context, R.style.themeDialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The y offset is the display height read through the hosting Activity's WindowManager,
        // together with full width and content height.
        Point outSize = new Point();
        ((Activity) context_).getWindowManager().getDefaultDisplay().getSize(outSize);
        windowParams.x = 0;
        windowParams.y = outSize.y;

        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Hands the edited width, height and offsets back to the dialog so its window uses them.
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
    public void onClick(View v) {
        // Comparing view identity tells the two buttons apart; with no listener set, OK only
        // dismisses.
        if (v == change_time_ok) {
            if (onChangeTimeListener != null) {
                long timeStamp = getTimeStamp(monthWheelView.getCurrentItem() + 1, dayWheelView.getCurrentItem() + 1, hourWheelView.getCurrentItem(),
                        minuteWheelView.getCurrentItem());
                // Example: if it is June and the user picks June with an earlier day, the year
                // stays the current one, the value is smaller, a toast is shown and the return
                // keeps the dialog open; picking May instead maps to next year and passes.
                if(timeStamp < currentTimeStamp){
                    Toast.makeText(context_, "回访时间不能早于当前时间，请重新设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                onChangeTimeListener.onClick(monthWheelView.getCurrentItem() + 1, dayWheelView.getCurrentItem() + 1, hourWheelView.getCurrentItem(),
                        minuteWheelView.getCurrentItem());
            }
        } else if (v == change_time_cancel) {
            this.dismiss();
        }
        // Runs after cancel and after an accepted OK; only the early return above leaves the
        // dialog showing.
        this.dismiss();
    }

    /**
     * Pads each value below 10 with a leading zero, e.g. month 3, day 5, 9:07 gives "0305" and
     * "0907", then puts the year from getYearForMonth in front and parses it. On ParseException it
     * returns 0.
     */
    private long getTimeStamp(int month, int day, int hours, int min){
        String seletMouth = "" + month;
        String selectDay = "" + day;
        String selectHours = "" + hours;
        String selectMin = "" + min;
        if (month < 10) {
            seletMouth = "0" + month;
        }
        if (day < 10) {
            selectDay = "0" + day;
        }
        if(hours < 10){
            selectHours= "0" + hours;
        }
        if(min < 10){
            selectMin = "0" + min;
        }
        int norYear = getYearForMonth(month);

        long time = 0;
        try {
            time = simpleDateFormat.parse(norYear + seletMouth + selectDay + selectHours + selectMin).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    public void setOnChangeTimeListener(OnChangeTimeListener onChangeTimeListener) {
        this.onChangeTimeListener = onChangeTimeListener;
    }

    /**
     * Compares with the current month read at call time: in June, month 3 maps to next year while
     * months 6 to 12 stay in this year.
     */
    private int getYearForMonth(int month) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        return month < c.get(Calendar.MONTH) + 1 ? year + 1 : year;
    }

    public interface OnChangeTimeListener {
        void onClick(int month, int day, int hours, int minuty);
    }

    /**
     * 根据年 月 获取对应的月份 天数
     * */
    private void initDay(int year, int month) {
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context_, 1, getDay(year, month), "%02d");
        numericWheelAdapter1.setLabel("日");
        dayWheelView.setViewAdapter(numericWheelAdapter1);
    }

    /**
     * Treats every year with remainder 0 by 4 as leap, so February gets 29 days for those and 28
     * otherwise. Months not listed, and any value outside 1 to 12, get 30.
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
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it on the wheels.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The hour and minute wheels also report here but are ignored; only a month change
            // alters the day count.
            if (wheel == monthWheelView) {
                int month = monthWheelView.getCurrentItem() + 1;
                int days = getDay(getYearForMonth(month), month);
                initDay(getYearForMonth(month), month);
                // Example: with day 31 selected (index 30), moving to April rebuilds the wheel
                // with 30 days, 30 >= 30, so the selection drops to index 29, day 30.
                if (dayWheelView.getCurrentItem() >= days) {
                    dayWheelView.setCurrentItem(days - 1);
                }
            }
        }
    };
}
