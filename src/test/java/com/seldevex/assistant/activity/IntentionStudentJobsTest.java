/*
 * Exercises the interested-students screen reached from the tool tab: the list and its tag filter,
 * export to email, and the cases of no school, no email and an ended session. setUp logs a teacher
 * in and keeps its id for the seeding helpers. The helpers tab, click, eventually and teacherIs
 * come from StudentTabJobsTest. tearDown calls newEventBus after every test.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.AppTestSupport.newEventBus;
import static com.seldevex.assistant.fragment.StudentTabJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.fragment.StudentTabJobsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Prospects;

/** 意向同学: the teacher's interested students, filtered, and their export. */
@RunWith(RobolectricTestRunner.class)
public class IntentionStudentJobsTest {
    long teacher;

    @Before
    public void setUp() throws Exception {
        // Prospects.signUp and teacherIs take this id to seed data for this teacher.
        teacher = loggedInTeacher("secret1").getTeacherId();
    }

    @After
    public void tearDown() throws Exception {
        newEventBus();
    }

    /** 工具 → 意向同学, and the screen it opens. */
    static Intent fromToolTab() {
        // Opens the tool tab and taps its row. The screen reached depends on whether the teacher
        // has a school, as the second test shows.
        MainActivity main = tab(5);
        click(main.findViewById(R.id.tool_fenqi_ll));
        return nextScreen(main);
    }

    @Test
    public void interestedStudentsAreFilteredAndExported() throws Exception {
        teacherIs(teacher, 1, 0, "wang@example.com");
        long keen = Prospects.signUp(server, teacher, "李雷", "13800000001");
        // One feedback at traceLevel 3 gives the first student the "1次" count and makes it the
        // only row left under tag row 3.
        post(ConstantUrl.FEEDBACK_URL, new JSONObject().put("regId", keen).put("traceLevel", 3).put("traceMsg", "下周交费"));
        Prospects.signUp(server, teacher, "韩梅梅", "13800000002");
        IntentionStudentActivity screen = open(IntentionStudentActivity.class, fromToolTab());
        assertShows(() -> screen.getWindow().getDecorView(), "李雷", "13800000001 | 1次", "韩梅梅");
        click(screen.findViewById(R.id.intention_tag_ll));
        ListView tags = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // Row 3 of the tag popup is the filter checked below. The list reloads, so the wait runs
        // until the second student is gone.
        tags.performItemClick(tags.getAdapter().getView(3, null, tags), 3, 3);
        eventually(() -> !texts(screen.getWindow().getDecorView()).contains("韩梅梅"));
        assertShows(() -> screen.getWindow().getDecorView(), "超有意向", "李雷");

        click(screen.findViewById(R.id.bbzx_ta_export_tv));
        // Confirming the dialog sends the export; the toast counts only the rows left after the
        // filter.
        click(dialog().findViewById(R.id.change_time_ok));
        assertToast("已导出1条记录到wang@example.com");
    }

    @Test
    public void noSchoolNoEmailAndALostSessionAreHandled() throws Exception {
        // Before teacherIs gives the teacher a school, the tool row leads to the upload form.
        assertEquals(UploadConstructorActivity.class.getName(), fromToolTab().getComponent().getClassName());

        teacherIs(teacher, 1, 0, null);
        IntentionStudentActivity screen = open(IntentionStudentActivity.class, fromToolTab());
        // With no email on file, the export tap goes straight to DataToEmailActivity without the
        // dialog.
        click(screen.findViewById(R.id.bbzx_ta_export_tv));
        assertNextScreen(DataToEmailActivity.class, screen);
        // Setting the email only on the local user does not pass the export's check: the toast
        // asks for an email and the email screen opens again.
        MyUserInfo.getInstance().getUserData().setEmail("old@example.com");
        click(screen.findViewById(R.id.bbzx_ta_export_tv));
        click(dialog().findViewById(R.id.change_time_ok));
        assertToast("请先设置接收邮箱");
        assertNextScreen(DataToEmailActivity.class, screen);

        post(ConstantUrl.JSZS_QUIT, new JSONObject());
        IntentionStudentActivity lost = open(IntentionStudentActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntentionStudentActivity.class));
        // After the quit, the screen shows a loading dialog when opened; waiting until it hides
        // lets the pull start on a settled screen.
        eventually(() -> !ShadowDialog.getLatestDialog().isShowing());
        PullToRefreshListView list = (PullToRefreshListView) lost.findViewById(R.id.pulltorefresh_listview);
        StudentArchiveJobsTest.pull(list, 1); // the list answers 9995: the pull still ends
        assertFalse(list.isRefreshing());
    }
}
