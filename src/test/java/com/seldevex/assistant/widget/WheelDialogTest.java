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
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void textPickerReturnsTheChosenItem() {
        ChangeTextDialog dialog = new ChangeTextDialog(activity);
        final String[] chosen = new String[1];
        dialog.setOnChangeTextListener(select -> chosen[0] = select);
        dialog.show(new String[]{"个人", "机构", "学校"});
        Dialog shown = ShadowDialog.getLatestDialog();
        ((WheelView) shown.findViewById(R.id.company_type_wheel)).setCurrentItem(2);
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
        assertEquals("2020-11-7", date[0] + "-" + date[1] + "-" + date[2]);
    }
}
