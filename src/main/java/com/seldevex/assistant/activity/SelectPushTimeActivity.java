/*
 * Collects a push period from the user, as a single date or a date range picked on a calendar plus
 * a start time from a dialog, then returns it to the caller. The calendar callbacks and the dialog
 * listener all write into one SelectTime object and update the on-screen labels. Save checks that
 * a begin date and a begin time are present, then posts that object on the EventBus and closes the
 * page.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.eventbus.SelectTime;
import com.seldevex.assistant.util.DateUtils;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.widget.ChangeYearTimeDialog;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择推送时间页面
 **/

public class SelectPushTimeActivity extends Activity implements DatePickerController {
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.save_tv)
    TextView saveTv;
    @Bind(R.id.title_rl)
    RelativeLayout titleRl;
    @Bind(R.id.pickerView)
    DayPickerView pickerView;
    @Bind(R.id.selectday_num_tv)
    TextView selectdayNumTv;
    @Bind(R.id.gather_address)
    TextView gatherAddress;
    @Bind(R.id.push_time_tv)
    TextView pushTimeTv;
    @Bind(R.id.push_time_rl)
    RelativeLayout pushTimeRl;
    private ChangeYearTimeDialog changeTimeDialog;
    /**
     * One instance lasts for the page's lifetime. Later selections overwrite earlier ones, and
     * this same object is what save posts.
     */
    private SelectTime selectTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_push_time_activity);
        ButterKnife.bind(this);
        pickerView.setController(this);
        changeTimeDialog = new ChangeYearTimeDialog(this);
        // Only the hour and minute wheels stay visible, because the date comes from the calendar.
        changeTimeDialog.setYearWheelViewVisible(View.GONE);
        changeTimeDialog.setDayWheelViewViewVisible(View.GONE);
        changeTimeDialog.setMonthWheelViewVisible(View.GONE);
        selectTime = new SelectTime();
    }

    @Override
    public int getMaxYear() {
        // Lets the calendar show months up to and including next year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return year + 1;
    }

    /**
     * 单选某天回调
     */
    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        Log.e("Day Selected", day + " / " + month + " / " + year);
        // The month arrives zero-based, so 1 is added, and the parts are not zero-padded; for
        // example, month 0 and day 5 give year-1-5. A single day is stored as both the begin and
        // the end date, with a count of 1.
        String beginDate = year + "-" + (month + 1) + "-" + day;
        selectTime.setBeginDate(beginDate);
        selectTime.setEndDate(beginDate);
        selectdayNumTv.setText("已选择" + "1" + "天");
        selectTime.setSelectNum(1);//选中时间为1总时间
    }

    /**
     * 时间段回调
     *
     * @param selectedDays 某个日期段的回调
     */
    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        Log.e("Date range selected", selectedDays.getFirst().toString() + " --> " + selectedDays.getLast().toString());
        SimpleMonthAdapter.CalendarDay beginDate = selectedDays.getFirst();
        SimpleMonthAdapter.CalendarDay endDate = selectedDays.getLast();
        Date mbeginDate = beginDate.getDate();
        Date mendDate = endDate.getDate();
        String begin = beginDate.year + "-" + (beginDate.month + 1) + "-" + beginDate.day;
        String end = endDate.year + "-" + (endDate.month + 1) + "-" + endDate.day;
        // The first and last days follow the order in which they were picked, so a range picked
        // backwards is swapped to keep begin no later than end. Both branches pass the later date
        // first, and the added 1 counts both end days: if DateUtils reports 2 days between them,
        // the label shows 3.
        if (mbeginDate.after(mendDate)){ //如果截至时间早于开始时间
            selectTime.setBeginDate(end);
            selectTime.setEndDate(begin);
            int daysBetweenDates = DateUtils.getDaysBetweenDates(mbeginDate, mendDate);
            selectdayNumTv.setText("已选择" + (daysBetweenDates+1) + "天");
            selectTime.setSelectNum(daysBetweenDates+1);//选中时间总时间
        }else {
            selectTime.setBeginDate(begin);
            selectTime.setEndDate(end);
            int daysBetweenDates = DateUtils.getDaysBetweenDates(mendDate, mbeginDate);
            selectdayNumTv.setText("已选择" + (daysBetweenDates+1) + "天");
            selectTime.setSelectNum(daysBetweenDates+1);//选中时间总时间
        }

    }

    @OnClick({R.id.bbzx_ta_back, R.id.save_tv, R.id.push_time_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            // No separate end-date check is needed, because both calendar callbacks set the end
            // date together with the begin date.
            case R.id.save_tv:
                //判断时间
                if (StringUtil.isEmpty(selectTime.getBeginDate())) {
                    Toast.makeText(this, "请选择起止日期", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(selectTime.getBeginTime())) {
                    Toast.makeText(this, "选择开始时间", Toast.LENGTH_SHORT).show();
                } else {
                    EventBus.getDefault().post(selectTime);
                    finish();
                }

                break;
            case R.id.push_time_rl:
                 // The listener is set again each time the dialog opens, replacing the previous
                 // one. Only the hour and minute it reports are used.
                 changeTimeDialog.show();
                changeTimeDialog.setOnChangeTimeListener(new ChangeYearTimeDialog.OnChangeTimeListener() {
                    @Override
                    public void onClick(int year, int month, int day, int hours, int minselect) {

                        // Minutes are padded to two digits but hours are not; for example, 9 and 5
                        // give 9:05. The same text is both shown and stored.
                        if (minselect < 10) {
                            pushTimeTv.setText(hours + ":0" + minselect);
                            selectTime.setBeginTime(hours + ":0" + minselect);
                        } else {
                            pushTimeTv.setText(hours + ":" + minselect);
                            selectTime.setBeginTime(hours + ":" + minselect);
                        }
                    }
                });
                break;
        }
    }
}
