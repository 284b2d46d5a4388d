/*
 * Builds a dialog with five wheels (year, month, day, hour, minute) that start at the current date
 * and time, and passes the chosen values to a registered callback when the confirm button is
 * tapped. The constructor does all the wiring. Each wheel gets a numeric adapter with a fixed
 * range, except the day wheel, whose adapter is rebuilt by initDay. That happens whenever the
 * month changes, and when the year changes while February is selected, so its length always
 * matches getDay. curYear, curMonth and curDay are shared by the change listeners to keep the
 * selected day within the month. Callers may hide wheels with the visibility setters and register
 * the callback before calling show().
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
import com.seldevex.assistant.wheel.widget.adapters.NumericWheelAdapter;
import com.seldevex.assistant.wheel.widget.views.OnWheelChangedListener;
import com.seldevex.assistant.wheel.widget.views.OnWheelScrollListener;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择时间
 */
public class ChangeYearTimeDialog implements View.OnClickListener {
    private Context context;
    private Dialog mDialog;

    private TextView change_time_ok;
    private TextView change_time_cancel;

    // 月
    private WheelView monthWheelView;
    // 日
    private WheelView dayWheelView;

    // 小时
    private WheelView hourWheelView;
    // 分钟
    private WheelView minuteWheelView;
    //简单时间格式
    private SimpleDateFormat simpleDateFormat;

    /**
     * First year of the year wheel, so a year's item index is year minus mYear; for example, 2024
     * sits at index 124.
     */
    private int mYear = 1900;
    private int mMonth = 0;
    private int mDay = 1;

    /**
     * Selection state used to clamp the day. The constructor sets it from Calendar, where the
     * month is zero-based; the month listener later stores the wheel index plus one.
     */
    private int curYear;
    private int curMonth;
    private int curDay;

    private WheelView yearWheelView;
    private final NumericWheelAdapter yearAdapter;

    /**
     * Stays null until setOnChangeTimeListener is called; in that case confirm only closes the
     * dialog.
     */
    OnChangeTimeListener onChangeTimeListener;

    public ChangeYearTimeDialog(Context mcontext) {
        this.context = mcontext;

        // Pattern that getTimeStamp uses to parse its zero-padded string.
        simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmm");
        View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);

        change_time_cancel = (TextView) view.findViewById(R.id.change_time_cancel);
        change_time_ok = (TextView) view.findViewById(R.id.change_time_ok);

        // Snapshot of the current moment; it only sets the initial wheel positions and the cur*
        // fields.
        Calendar c = Calendar.getInstance();
        final int norYear = c.get(Calendar.YEAR);
        final int norMonth = c.get(Calendar.MONTH);
        final int norDay = c.get(Calendar.DAY_OF_MONTH);
        final int norHour = c.get(Calendar.HOUR_OF_DAY);
        final int norMinute = c.get(Calendar.MINUTE);
        curYear = norYear;
        curMonth = norMonth;
        curDay = norDay;

        //时间
        yearWheelView = (WheelView) view.findViewById(R.id.year);
        // Inclusive range 1900 to 2100, which gives 201 items shown as four digits.
        yearAdapter = new NumericWheelAdapter(context, mYear, 2100, "%04d");
        yearAdapter.setLabel("年");
        yearWheelView.setViewAdapter(yearAdapter);
        yearWheelView.setCyclic(true);
        // scrollListener is a field initializer, so it is already assigned before the constructor
        // body runs and this call receives a non-null listener.
        yearWheelView.addScrollingListener(scrollListener);

        monthWheelView = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setLabel("月");
        monthWheelView.setViewAdapter(monthAdapter);
        monthWheelView.setCyclic(true);
        monthWheelView.addScrollingListener(scrollListener);

        dayWheelView = (WheelView) view.findViewById(R.id.day);
        // Passes the one-based month so the day list matches this month (29 items for February
        // 2024). It must run before setVisibleItems and setCurrentItem touch the day wheel.
        initDay(curYear, norMonth + 1);
        dayWheelView.setCyclic(true);

        hourWheelView = (WheelView) view.findViewById(R.id.min);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hourAdapter.setLabel("时");
        hourWheelView.setViewAdapter(hourAdapter);
        hourWheelView.setCyclic(true);
        hourWheelView.addScrollingListener(scrollListener);

        minuteWheelView = (WheelView) view.findViewById(R.id.sec);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minuteAdapter.setLabel("分");
        minuteWheelView.setViewAdapter(minuteAdapter);
        minuteWheelView.setCyclic(true);
        minuteWheelView.addScrollingListener(scrollListener);

        // 设置可见条目数量
        yearWheelView.setVisibleItems(7);
        monthWheelView.setVisibleItems(7);
        dayWheelView.setVisibleItems(7);
        hourWheelView.setVisibleItems(7);
        minuteWheelView.setVisibleItems(7);

        // Converts values to indices. Year subtracts 1900. Calendar's zero-based month equals the
        // index into the 1 to 12 adapter. Day subtracts one. Hour and minute adapters start at 0,
        // so the value is the index.
        yearWheelView.setCurrentItem(norYear - mYear);
        monthWheelView.setCurrentItem(norMonth);
        dayWheelView.setCurrentItem(norDay - 1);
        hourWheelView.setCurrentItem(norHour);
        minuteWheelView.setCurrentItem(norMinute);

        // Only February's length depends on the year, so the day list is rebuilt only then. For
        // example, moving from 2024 to 2023 with day 29 selected gives count 28, index 27 and
        // curDay 28.
        yearWheelView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curYear = wheel.getCurrentItem() + mYear;
                curMonth = monthWheelView.getCurrentItem() + 1;
                if (curMonth == 2) {
                    initDay(curYear, curMonth);
                    int count = getDay(curYear, curMonth);
                    if (curDay > count) {
                        dayWheelView.setCurrentItem(count - 1);
                        curDay = count;
                    } else {
                        dayWheelView.setCurrentItem(curDay - 1);
                    }
                }
            }

        });

        // Rebuilds the day list for the new month, then reselects the day, clamped to the month
        // length. Going from 31 January to February 2023 gives count 28, so index 27 is selected
        // and curDay becomes 28. Otherwise curDay minus one is reselected because the fresh
        // adapter dropped the old position.
        monthWheelView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = wheel.getCurrentItem() + 1;
                initDay(curYear, curMonth);
                int count = getDay(curYear, curMonth);
                if (curDay > count) {
                    dayWheelView.setCurrentItem(count - 1);
                    curDay = count;
                } else {
                    dayWheelView.setCurrentItem(curDay - 1);
                }

            }
        });
        // Keeps curDay current so that the month and year listeners can clamp against it.
        dayWheelView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curDay = wheel.getCurrentItem() + 1;
            }
        });


        mDialog = new Dialog(context, R.style.themeDialog);
        mDialog.setContentView(view);
        // Back press and touches outside both close the dialog without calling the callback.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        //通过根Window拿到LayoutParams,从而去修改Dialog的属性
        Window window = mDialog.getWindow();
        //设置动画
        window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);

        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        //得到默认显示的大小
        Point outSize = new Point();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getSize(outSize);
        windowParams.x = 0;
        // Vertical offset equal to the full display height; the width fills the screen and the
        // height wraps the content.
        windowParams.y = outSize.y;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // Pushes the edited parameters back to the window so they take effect.
        mDialog.onWindowAttributesChanged(windowParams);
        change_time_ok.setOnClickListener(this);
        change_time_cancel.setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; the same holds for the
     * other setters below.
     */
    public void setYearWheelViewVisible(int isVisible) {
        yearWheelView.setVisibility(isVisible);
    }

    public void setMonthWheelViewVisible(int isVisible) {
        monthWheelView.setVisibility(isVisible);
    }

    public void setDayWheelViewViewVisible(int isVisible) {
        dayWheelView.setVisibility(isVisible);
    }

    public void setHourWheelViewViewVisible(int isVisible) {
        hourWheelView.setVisibility(isVisible);
    }

    public void setMinuteWheelViewViewVisible(int isVisible) {
        minuteWheelView.setVisibility(isVisible);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Turns indices back into values: year index plus 1900, month and day plus one, hour and
        // minute as is. The unconditional dismiss below closes the dialog after any click.
        if (v == change_time_ok) {
            if (onChangeTimeListener != null) {
                onChangeTimeListener.onClick(yearWheelView.getCurrentItem() + mYear, monthWheelView.getCurrentItem() + 1, dayWheelView.getCurrentItem() + 1,
                        hourWheelView.getCurrentItem(), minuteWheelView.getCurrentItem());
            }

        } else if (v == change_time_cancel) {
            dismiss();
        }
        dismiss();
    }

    /**
     * Zero-pads each field and concatenates the result, so (2024, 3, 5, 9, 7) becomes
     * "202403050907". That string is parsed with simpleDateFormat into epoch milliseconds; a parse
     * failure returns 0.
     */
    private long getTimeStamp(int year, int month, int day, int hours, int min) {
        String seletMouth = month + "";
        String selectDay = day + "";
        String selectHours = hours + "";
        String selectMin = min + "";

        if (month < 10) {
            seletMouth = "0" + month;
        }
        if (day < 10) {
            selectDay = "0" + day;
        }

        if (hours < 10) {
            selectHours = "0" + hours;
        }
        if (min < 10) {
            selectMin = "0" + min;
        }

        long time = 0;

        try {
            String t = year + seletMouth + selectDay + selectHours + selectMin;
            time = simpleDateFormat.parse(t).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Registered on the year, month, hour and minute wheels; both callbacks do nothing.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {


        }
    };

    public void setOnChangeTimeListener(OnChangeTimeListener onChangeTimeListener) {
        this.onChangeTimeListener = onChangeTimeListener;
    }

    /**
     * 确定选择时间的回调
     */
    public interface OnChangeTimeListener {
        /**
         * Receives the month as 1 to 12 and the hour as 0 to 23.
         */
        public void onClick(int year, int month, int day, int hours, int min);
    }

    /**
     * 根据年 月 设置日的选项
     *
     * @param year
     * @param month
     */
    private void initDay(int year, int month) {
        // Replaces the day adapter on every call, so the wheel's position has to be set again
        // afterwards, as the listeners do.
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 1, getDay(year, month), "%02d");
        dayAdapter.setLabel("日");
        dayWheelView.setViewAdapter(dayAdapter);
    }

    /**
     * 根据年 月 获取对应的日
     *
     * @param year
     * @param month
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // Leap years are divisible by 4 and, if divisible by 100, also by 400: 2024 and 2000 are
        // leap years, 1900 is not.
        switch (year % 4) {
            case 0:
                // 整百年只有能被400整除才是闰年
                flag = year % 100 != 0 || year % 400 == 0;
                break;
            default:
                flag = false;
                break;
        }
        // Expects a one-based month; any value not listed, including out-of-range ones, yields 30.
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
