// Small working replacement for the CalendarListview library (not served): what a DayPickerView
// asks and tells.
package com.andexert.calendarlistview.library;

public interface DatePickerController {
    /** The last year shown (the months run from the current month to December of it). */
    int getMaxYear();

    /** A tapped day; month is 0-based. */
    void onDayOfMonthSelected(int year, int month, int day);

    /** After the second tap of a pair, the two days tapped (first may be after last). */
    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
