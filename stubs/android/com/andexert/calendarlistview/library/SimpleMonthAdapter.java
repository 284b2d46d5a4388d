// Small working replacement for the CalendarListview library (not served): the months of a
// DayPickerView, from the current month to December of the controller's max year. Each month shows
// its days as cells under the weekdays (Sunday first). A tap reports the day; every second tap
// closes a range, reported after the day, and the range is highlighted.
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {
    private static final String WEEKDAYS = "日一二三四五六";
    private static final int SELECTED_COLOR = Color.rgb(0x3F, 0x8F, 0xE8);

    private final Context context;
    private final DatePickerController controller;
    private final int firstYear;
    private final int firstMonth;
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<>();

    SimpleMonthAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR);
        firstMonth = now.get(Calendar.MONTH);
    }

    @Override
    public int getItemCount() {
        return (controller.getMaxYear() - firstYear) * 12 + 12 - firstMonth;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout month = new LinearLayout(context);
        month.setOrientation(LinearLayout.VERTICAL);
        month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = cell(month, 16);
        TextView[] days = new TextView[42];
        LinearLayout row = null;
        for (int i = -7; i < days.length; i++) {
            if ((i + 7) % 7 == 0) {
                row = new LinearLayout(context);
                month.addView(row);
            }
            TextView cell = cell(row, 14);
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, dp(40), 1));
            if (i < 0) {
                cell.setText(WEEKDAYS.substring(i + 7, i + 8));
            } else {
                days[i] = cell;
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick((CalendarDay) v.getTag());
                    }
                });
            }
        }
        return new MonthHolder(month, title, days);
    }

    private TextView cell(LinearLayout parent, int textSp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSp);
        view.setPadding(0, dp(8), 0, dp(8));
        parent.addView(view);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        int year = firstYear + (firstMonth + position) / 12;
        int month = (firstMonth + position) % 12;
        holder.title.setText(year + "年" + (month + 1) + "月");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int length = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < holder.days.length; i++) {
            TextView cell = holder.days[i];
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= length;
            CalendarDay calendarDay = inMonth ? new CalendarDay(year, month, day) : null;
            boolean selected = calendarDay != null && isSelected(calendarDay);
            cell.setText(inMonth ? String.valueOf(day) : "");
            cell.setTag(calendarDay);
            cell.setEnabled(inMonth);
            cell.setSelected(selected);
            cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            cell.setTextColor(selected ? Color.WHITE : Color.BLACK);
        }
    }

    private boolean isSelected(CalendarDay day) {
        CalendarDay first = selectedDays.getFirst();
        CalendarDay last = selectedDays.getLast();
        if (first == null) {
            return false;
        }
        if (last == null) {
            return day.key() == first.key();
        }
        int low = Math.min(first.key(), last.key());
        int high = Math.max(first.key(), last.key());
        return day.key() >= low && day.key() <= high;
    }

    private void onDayClick(CalendarDay day) {
        controller.onDayOfMonthSelected(day.year, day.month, day.day);
        if (selectedDays.getFirst() != null && selectedDays.getLast() == null) {
            selectedDays.last = day;
            controller.onDateRangeSelected(selectedDays);
        } else {
            selectedDays.first = day;
            selectedDays.last = null;
        }
        notifyDataSetChanged();
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView[] days;

        MonthHolder(View itemView, TextView title, TextView[] days) {
            super(itemView);
            this.title = title;
            this.days = days;
        }
    }

    public static class CalendarDay {
        public int year;
        public int month;
        public int day;

        CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        int key() {
            return (year * 100 + month) * 100 + day;
        }

        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        /**
         * Gives year-month-day with the month counted from 1. The library's CalendarDay gives a "{
         * year: …, month: …, day: … }" text with the 0-based month.
         */
        @Override
        public String toString() {
            return year + "-" + (month + 1) + "-" + day;
        }
    }

    public static class SelectedDays<K> {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public K getLast() {
            return last;
        }
    }
}
