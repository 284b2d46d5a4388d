/*
 * Walks a logged-in teacher through the SMS settings of a promotion task, under Robolectric. It
 * opens the order screen for a task, reaches the settings screen from the order's settings row,
 * checks the defaults and turns the code switch on through its confirm dialog. It then submits and
 * reopens the screen twice to see the saved switch states come back. Every reopen goes through the
 * same order activity, so the saved state is read back through it.
 */
package com.seldevex.assistant;

import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.dialog;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.shown;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.touch;
import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Checkable;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.MoreTemplateActivity;
import com.seldevex.assistant.activity.PostTaskActivity;
import com.seldevex.assistant.domain.HomeTaskBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SMS settings of a promotion task, from the task's order form. */
@RunWith(RobolectricTestRunner.class)
public class SetTastActivityTest {

    @Test
    public void smsSettingsOfAPromotionTask() throws Exception {
        loggedInTeacher("abc123");
        // The bean reaches the order screen in the intent under the "taskBean" key, carrying the
        // service name, daily cost, work hours and collection count.
        HomeTaskBean service = new HomeTaskBean();
        service.serviceName = "闪电邀约";
        service.serviceDailyCost = "100";
        service.dailyWorkHours = 4;
        service.dailyCollectionNum = 30;
        Activity order = open(PostTaskActivity.class, new Intent().putExtra("taskBean", service));
        Activity set = settings(order);
        // On the first open the screen shows the default reply text and a remaining SMS count of
        // 0, and the message switch is on.
        sees(set.getWindow().getDecorView(), "感谢您的关注，老师稍后会与您联系。", "剩余短信：0条");
        assertTrue(checked(set, R.id.btMsgSwitch));
        // Touching the code switch raises a confirm dialog, and the switch is asserted on only
        // after that dialog's sure view is clicked.
        touch(set.findViewById(R.id.btCodeSwitch));
        dialog(R.id.bbzx_ta_sure_tv).findViewById(R.id.bbzx_ta_sure_tv).performClick();
        assertTrue(checked(set, R.id.btCodeSwitch));
        set.findViewById(R.id.tvMoreTemplate).performClick();
        assertNextScreen(MoreTemplateActivity.class, set);
        // Submitting finishes the settings screen, and the order screen's settings row then reads
        // 已设置.
        set.findViewById(R.id.btn_submit).performClick();
        assertTrue(set.isFinishing());
        assertEquals("已设置", shown(order, R.id.task_set_tv));

        set = settings(order); // what was set comes back; the SMS notice is no longer forced on
        assertTrue(checked(set, R.id.btMsgSwitch) && checked(set, R.id.btCodeSwitch));
        // Turning only the message switch off and submitting is expected to leave both switches
        // off on the next open.
        touch(set.findViewById(R.id.btMsgSwitch));
        set.findViewById(R.id.btn_submit).performClick();
        set = settings(order);
        assertFalse(checked(set, R.id.btMsgSwitch) || checked(set, R.id.btCodeSwitch));
    }

    /**
     * Settles first, then clicks the order's settings row and opens the Intent the order screen
     * started last, so each call gives a new settings activity.
     */
    private static Activity settings(Activity order) throws Exception {
        settle(); // one tap a frame
        order.findViewById(R.id.task_set_rl).performClick();
        return open(nextScreen(order));
    }

    /**
     * A view that is not Checkable fails the cast with ClassCastException.
     */
    private static boolean checked(Activity a, int id) {
        return ((Checkable) a.findViewById(id)).isChecked();
    }
}
