/*
 * Drives the wheel picker dialogs under Robolectric. Each test calls a dialog's show method, finds
 * the shown Dialog through ShadowDialog, turns its WheelView children with setCurrentItem, presses
 * the OK button and checks what the listener received. Listeners write into small arrays because a
 * lambda can only capture effectively final locals. In the day-wheel tests the end of a month drag
 * is signalled by calling the dialog's scrollListener directly. After that, the day wheel is
 * expected to hold a day that exists in the new month.
 */
package com.seldevex.assistant.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wheel pickers hand back the item the wheel shows. */
@RunWith(RobolectricTestRunner.class)
public class WheelDialogTest {
    /**
     * Robolectric creates, starts and resumes a bare Activity for each test instance; it serves
     * only as the context the dialogs are built on.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void textPickerReturnsTheChosenItem() {
        ChangeTextDialog dialog = new ChangeTextDialog(activity);
        final String[] chosen = new String[1];
        dialog.setOnChangeTextListener(select -> chosen[0] = select);
        dialog.show(new String[]{"个人", "机构", "学校"});
        // The wheel items are indexed from 0, so setCurrentItem(2) on the next line picks the
        // third item, 学校.
        Dialog shown = ShadowDialog.getLatestDialog();
        ((WheelView) shown.findViewById(R.id.company_type_wheel)).setCurrentItem(2);
        // change_time_ok is the OK button id that every dialog in these tests shares; pressing it
        // hands the wheels' current values to the listener.
        shown.findViewById(R.id.change_time_ok).performClick();
        assertEquals("学校", chosen[0]);
    }

    @Test
    public void datePickerStartsAtTheGivenDateAndReturnsTheWheelsDate() {
        ChangeYMDDialog dialog = new ChangeYMDDialog(activity);
        final int[] date = new int[3];
        dialog.setOnChangeTimeListener((year, month, day) -> {
            date[0] = year;
            date[1] = month;
            date[2] = day;
        });
        dialog.setInitDate("2020-3-7");
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        ((WheelView) shown.findViewById(R.id.month)).setCurrentItem(10);
        shown.findViewById(R.id.change_time_ok).performClick();
        // The listener receives the month counted from 1, not the wheel index.
        assertEquals("2020-11-7", date[0] + "-" + date[1] + "-" + date[2]);
    }

    @Test
    public void dayWheelsFollowTheirMonth() {
        ChangeYMDDialog ymd = new ChangeYMDDialog(activity);
        final String[] picked = new String[1];
        ymd.setOnChangeTimeListener((year, month, day) -> picked[0] = year + "-" + month + "-" + day);
        ymd.setInitDate("2021-1-31");
        ymd.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        WheelView month = (WheelView) shown.findViewById(R.id.month);
        // Starting on January 31, moving to index 1 (February 2021, which has 28 days) must pull
        // the day down to 28 instead of keeping 31.
        month.setCurrentItem(1);
        ymd.scrollListener.onScrollingFinished(month); // the drag to February ends
        shown.findViewById(R.id.change_time_ok).performClick();
        assertEquals("2021-2-28", picked[0]);

        ChangeTimeDialog time = new ChangeTimeDialog(activity);
        time.setOnChangeTimeListener((m, day, hour, minute) -> picked[0] = m + "/" + day + " " + hour + ":" + minute);
        time.show();
        shown = ShadowDialog.getLatestDialog();
        month = (WheelView) shown.findViewById(R.id.month);
        // January is chosen first and its drag end signalled, so the day wheel holds 31 days and
        // index 30 can select the 31st.
        month.setCurrentItem(0);
        time.scrollListener.onScrollingFinished(month);
        ((WheelView) shown.findViewById(R.id.day)).setCurrentItem(30);
        ((WheelView) shown.findViewById(R.id.min)).setCurrentItem(23);
        ((WheelView) shown.findViewById(R.id.sec)).setCurrentItem(59);
        // Index 3 is April, which has 30 days. The 31st is expected to drop to 30, while the
        // wheels with ids min and sec keep 23 and 59 as the hour and minute.
        month.setCurrentItem(3);
        time.scrollListener.onScrollingFinished(month); // January 31, then April
        shown.findViewById(R.id.change_time_ok).performClick();
        assertEquals("4/30 23:59", picked[0]);
    }

    @Test
    public void startAndEndDaysStayApart() {
        StartEndTimeDialog dialog = new StartEndTimeDialog(activity);
        final String[] picked = new String[1];
        dialog.setOnChangeTimeListener((sm, sd, em, ed) -> picked[0] = sm + "/" + sd + " - " + em + "/" + ed);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        WheelView startMonth = (WheelView) shown.findViewById(R.id.startmonth);
        WheelView endMonth = (WheelView) shown.findViewById(R.id.endmonth);
        startMonth.setCurrentItem(3); // each month is set twice so that its change is seen on any date
        startMonth.setCurrentItem(1);
        ((WheelView) shown.findViewById(R.id.startday)).setCurrentItem(14);
        // The end date becomes January 31 (month index 0, day index 30).
        endMonth.setCurrentItem(3);
        endMonth.setCurrentItem(0);
        ((WheelView) shown.findViewById(R.id.endday)).setCurrentItem(30);
        // February is chosen again for the start after the end was set. This must not move the end
        // day: the assertion expects 1/31 even though the end falls before the start.
        startMonth.setCurrentItem(3);
        startMonth.setCurrentItem(1);
        shown.findViewById(R.id.change_time_ok).performClick();
        assertEquals("2/15 - 1/31", picked[0]);
    }
}
