/*
 * Builds a dialog of scroll wheels for choosing a start month and day and an end month and day,
 * defaulting to seven days ago through today. The constructor fills each wheel with a numeric
 * adapter. It wires each month wheel so that a change rebuilds that side's day wheel through
 * initDay and getDay and clamps the chosen day. The OK button reads the four wheel positions,
 * turns them into 1-based values for the OnChangeTimeListener, and then dismisses. There is no
 * year wheel: month lengths always use the year taken at construction.
 */
package com.seldevex.assistant.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.wheel.widget.adapters.NumericWheelAdapter;
import com.seldevex.assistant.wheel.widget.views.OnWheelChangedListener;
import com.seldevex.assistant.wheel.widget.views.OnWheelScrollListener;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 起始时间&结束时间滚动选择弹窗
 */
public class StartEndTimeDialog implements View.OnClickListener {
    private Context context_;
    private Dialog mDialog;

    /**
     * Start at today's year, month and day, with curMonth 0-based at first. Whichever month wheel
     * changed last then overwrites them with 1-based values, so the start and end listeners share
     * these fields. curYear never changes after the constructor.
     */
    private int curYear;
    private int curMonth;
    private int curDay;
    /**
     * Parses the digit strings that getTimeStamp assembles.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Fixed label wheel; no listener or button reads it.
     */
    private WheelView zhiwheel;
    private WheelView startmonthWheelView;
    private WheelView startdayWheelView;
    private WheelView endmonthWheelView;
    private WheelView enddayWheelView;
    private TextView change_time_ok;
    private TextView change_time_cancel;
    /**
     * Attached to both month wheels, but both callbacks are empty, so all reactions come from the
     * changing listeners.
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
     * Receives the chosen range when OK is tapped; if it is null, OK only dismisses.
     */
    OnChangeTimeListener onChangeTimeListener;

    public StartEndTimeDialog(Context context) {
        this.context_ = context;
        simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmm");
        View view = LayoutInflater.from(context).inflate(R.layout.start_end_wheel_date_picker, null);

        change_time_cancel = (TextView) view.findViewById(R.id.change_time_cancel);
        change_time_ok = (TextView) view.findViewById(R.id.change_time_ok);

        // Calendar.MONTH is 0-based (0 to 11) while the month wheels show 1 to 12, so a wheel
        // index equals the 0-based month.
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        int norMonth = c.get(Calendar.MONTH);
        int norDay = c.get(Calendar.DAY_OF_MONTH);
        curYear = norYear;
        curMonth = norMonth;
        curDay = norDay;


        zhiwheel = (WheelView) view.findViewById(R.id.zhiwheel);
        startmonthWheelView = (WheelView) view.findViewById(R.id.startmonth);
        startdayWheelView = (WheelView) view.findViewById(R.id.startday);
        endmonthWheelView = (WheelView) view.findViewById(R.id.endmonth);
        enddayWheelView = (WheelView) view.findViewById(R.id.endday);

        // A one-value wheel (1 to 1) labelled 至; it is non-cyclic and disabled, so it cannot be
        // scrolled.
        NumericWheelAdapter adapter1 = new NumericWheelAdapter(context, 1, 1, "%02d");
        adapter1.setLabel("至");
        zhiwheel.setCyclic(false);
        zhiwheel.setEnabled(false);
        zhiwheel.setViewAdapter(adapter1);

        // Index i shows month i + 1; cyclic lets the wheel wrap from 12 back to 1.
        NumericWheelAdapter adapter3 = new NumericWheelAdapter(context, 1, 12, "%02d");
        adapter3.setLabel("月");
        startmonthWheelView.setViewAdapter(adapter3);
        startmonthWheelView.setCyclic(true);
        startmonthWheelView.addScrollingListener(scrollListener);
        // Sizes both day wheels for the current month; norMonth + 1 turns the 0-based Calendar
        // month into the 1-based month that getDay expects.
        initDay(curYear, norMonth + 1);
        startdayWheelView.setCyclic(true);



        // Seven rows are visible on each of the four scrollable wheels.
        startmonthWheelView.setVisibleItems(7);
        startdayWheelView.setVisibleItems(7);
        endmonthWheelView.setVisibleItems(7);
        enddayWheelView.setVisibleItems(7);

        // The start day wheel is rebuilt for the new month's length, and the old day is kept if it
        // fits or clamped to the last day. Example: day 31 is selected and the month moves to 4;
        // getDay gives 30, so the wheel goes to index 29 and curDay becomes 30.
        startmonthWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = wheel.getCurrentItem() + 1;
                // The day is read before initDay swaps the adapter, so the previous choice can be
                // restored on the new adapter.
                curDay = startdayWheelView.getCurrentItem() + 1;
                initDay(startdayWheelView, curYear, curMonth);

                int count = getDay(curYear, curMonth);
                if (curDay > count) {
                    startdayWheelView.setCurrentItem(count - 1);
                    curDay = count;
                } else {
                    startdayWheelView.setCurrentItem(curDay - 1);
                }

            }
        });


        // Only records the day; fitting it to the month length is left to the month listener.
        startdayWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curDay = wheel.getCurrentItem() + 1;
            }
        });

        // The end month wheel mirrors the start month wheel.
        NumericWheelAdapter adapter5 = new NumericWheelAdapter(context, 1, 12, "%02d");
        adapter5.setLabel("月");
        endmonthWheelView.setViewAdapter(adapter5);
        endmonthWheelView.setCyclic(true);
        endmonthWheelView.addScrollingListener(scrollListener);
        //设置天adapter
        initDay(curYear, norMonth + 1);
        enddayWheelView.setCyclic(true);

        // 默认起始日期为七天前，结束日期为今天
        if (norDay - 1 - 7 < 0) {
            // Fewer than eight days into the month, so the start falls in the previous month.
            // Example: norDay 3 and norMonth 4 give 3 - 1 - 7 = -5. The month index becomes 3
            // (month 4), the day wheel is rebuilt for 30 days, and the index is -5 + 30 = 25,
            // which is day 26. For norMonth 0, getDay is asked for month 12.
            startmonthWheelView.setCurrentItem(norMonth - 1);
            initDay(startdayWheelView, curYear, norMonth == 0 ? 12 : norMonth);
            startdayWheelView.setCurrentItem(norDay - 1 - 7 + getDay(curYear, norMonth == 0 ? 12 : norMonth));
        } else {
            startmonthWheelView.setCurrentItem(norMonth);
            // Same month: norDay 10 gives index 2, which is day 3.
            startdayWheelView.setCurrentItem(norDay - 1 - 7);
        }
        // The end defaults to today: index norMonth is month norMonth + 1, and index norDay - 1 is
        // day norDay.
        endmonthWheelView.setCurrentItem(norMonth);
        enddayWheelView.setCurrentItem(norDay - 1);

        // Same rebuild-and-clamp as the start month listener, but for the end day wheel; it writes
        // the same shared curMonth and curDay.
        endmonthWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = wheel.getCurrentItem() + 1;
                curDay = enddayWheelView.getCurrentItem() + 1;
                initDay(enddayWheelView, curYear, curMonth);

                int count = getDay(curYear, curMonth);
                if (curDay > count) {
                    enddayWheelView.setCurrentItem(count - 1);
                    curDay = count;
                } else {
                    enddayWheelView.setCurrentItem(curDay - 1);
                }

            }
        });


        enddayWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curDay = wheel.getCurrentItem() + 1;
            }
        });
        // Back and touches outside the dialog both close it.
        mDialog = new Dialog(context, R.style.themeDialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        //设置动画
        window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The context is cast to Activity below, so the constructor throws ClassCastException
        // unless it is given an Activity. wl.y takes the display height and the width is
        // full-screen.
        Point out = new Point();
        ((Activity) context_).getWindowManager().getDefaultDisplay().getSize(out);
        wl.x = 0;
        wl.y = out.y;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes to the dialog window.
        mDialog.onWindowAttributesChanged(wl);
        // Both buttons route to onClick below.
        change_time_ok.setOnClickListener(this);
        change_time_cancel.setOnClickListener(this);
    }

    /**
     * Shows Dialog
     */
    public void show() {
        mDialog.show();
    }

    /**
     * Dismiss Dialog
     */
    public void dismiss() {
        mDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        // OK passes 1-based months and days read straight from the wheels, not from curMonth or
        // curDay; every branch then ends in dismiss.
        if (v == change_time_ok) {
            if (onChangeTimeListener != null) {
                onChangeTimeListener.onClick(startmonthWheelView.getCurrentItem() + 1, startdayWheelView.getCurrentItem() + 1, endmonthWheelView.getCurrentItem() + 1, enddayWheelView.getCurrentItem() + 1);
            }
        } else if (v == change_time_cancel) {
            dismiss();
        }
        dismiss();
    }

    /**
     * Zero-pads month, day, hour and minute to two digits, appends them to the year, and parses
     * the result with simpleDateFormat. It returns epoch milliseconds, or 0 when parsing fails.
     * Example: month 3, day 7, hour 9 and minute 5 append "03", "07", "09", "05" after the year.
     */
    private long getTimeStamp(int year, int month, int day, int houre, int min) {
        long timeStamp = 0;
        String seletMouth = month + "";
        String selectDay = day + "";
        String selectHours = houre + "";
        String selectMin = min + "";
        if (month < 10) {
            seletMouth = "0" + month;
        }
        if (day < 10) {
            selectDay = "0" + day;
        }
        if (houre < 10) {
            selectHours = "0" + houre;
        }
        if (min < 10) {
            selectMin = "0" + min;
        }
        try {
            timeStamp = simpleDateFormat.parse(year + seletMouth + selectDay + selectHours + selectMin).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    public void setOnChangeTimeListener(OnChangeTimeListener onChangeTimeListener) {
        this.onChangeTimeListener = onChangeTimeListener;
    }

    /**
     * Called on OK with four 1-based values: months 1 to 12, and days 1 to that month's length.
     */
    public interface OnChangeTimeListener {
        void onClick(int startMonth, int startDay, int endMonth, int endDay);
    }


    /**
     * Rebuilds both the start and end day adapters with the same length.
     */
    private void initDay(int yearstr, int monthstr) {
        // Each wheel gets its own adapter instance of the same length.
        NumericWheelAdapter adapter2 = new NumericWheelAdapter(context_, 1, getDay(yearstr, monthstr), "%02d");
        adapter2.setLabel("日");
        startdayWheelView.setViewAdapter(adapter2);

        NumericWheelAdapter adapter4 = new NumericWheelAdapter(context_, 1, getDay(yearstr, monthstr), "%02d");
        adapter4.setLabel("日");
        enddayWheelView.setViewAdapter(adapter4);
    }

    /**
     * Rebuilds one side only, so the month listeners leave the other day wheel's length unchanged.
     */
    private void initDay(WheelView dayWheel, int yearstr, int monthstr) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(context_, 1, getDay(yearstr, monthstr), "%02d");
        adapter.setLabel("日");
        dayWheel.setViewAdapter(adapter);
    }

    /**
     * 得到指定月的天数
     */
    private int getDay(int yearstr, int month) {

        // A year counts as leap only when year % 4 == 0. Months 1, 3, 5, 7, 8, 10 and 12 give 31,
        // month 2 gives 29 or 28, and any other value gives 30. Example: month 2 in a year
        // divisible by 4 gives 29.
        int day = 30;
        boolean flag = false;
        switch (yearstr % 4) {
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
}
