/*
 * Robolectric tests for the 我的 tab's helper-teacher list, support and feedback, and the export
 * e-mail setting, plus direct checks of the stub server's helper-teacher rules. Screens are
 * reached through MineJobsTest.fromMine on a MainActivity kept for the test, and MineJobsTest.tap
 * returns the toast each click shows. Results are checked both on screen and in server state,
 * through serverGet or the server's store read with field.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.toast;
import static com.seldevex.assistant.activity.MineJobsTest.tap;
import static com.seldevex.assistant.activity.MineJobsTest.type;
import static com.seldevex.assistant.fragment.MyFragmentTest.field;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverGet;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverSet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.fragment.StudentTabJobsTest;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/** Jobs reached from the 我的 tab: helper teachers, support, the export e-mail, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class MineServiceJobsTest {
    /**
     * Set by the first fromMine call of a test and reused afterwards; a new test instance starts
     * with it null.
     */
    private MainActivity main;

    @Test
    public void manageAndAddTeachers() throws Exception {
        loggedInTeacher("secret1");
        serverSet("role", "ADMIN");
        Activity list = fromMine(R.id.bbzx_ta_role_rl);
        // A fresh teacher has no helpers, so the empty notice shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_tv).getVisibility());
        list.findViewById(R.id.bbzx_ta_add_teacher_tv).performClick();
        Activity add = open(nextScreen(list));
        View done = add.findViewById(R.id.bbzx_ta_activity_finish_btn);
        // The finish button starts unclickable and is clickable once the fields are filled, as the
        // later assert shows.
        assertFalse(done.isClickable());
        add.findViewById(R.id.bbzx_ta_tip_tv).performClick();
        // The tip opens a popup window rather than a new screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        type(add, R.id.bbzx_ta_name_edt, "李老师");
        type(add, R.id.bbzx_ta_phone_edt, "1371234");
        // A seven-digit phone is refused with a toast and nothing is saved.
        assertEquals("请输入正确手机号码", tap(add, R.id.bbzx_ta_activity_finish_btn));
        type(add, R.id.bbzx_ta_phone_edt, "13712345678");
        assertTrue(done.isClickable());
        assertEquals("添加成功", tap(add, R.id.bbzx_ta_activity_finish_btn));
        // Adding succeeds and the add screen closes itself.
        assertTrue(add.isFinishing());

        // Opened again from the tab so the list loads the new helper from the server.
        list = fromMine(R.id.bbzx_ta_role_rl);
        sees(list.getWindow().getDecorView(), "李老师", "13712345678");
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        // The long click goes through the listener directly, with the row's view and its position.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 0); // after the list header
        // The long press shows a confirm dialog whose button reads 立即解除.
        TextView sure = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bbzx_ta_opening_tv);
        assertEquals("立即解除", sure.getText().toString());
        ShadowToast.reset();
        sure.performClick();
        assertEquals("解除绑定成功", toast());
        assertFalse(texts(list.getWindow().getDecorView()).contains("李老师"));
        // Unbinding removes the helper from the screen and from the server's helper list.
        assertTrue(((List<?>) serverGet("helpers")).isEmpty());
    }

    @Test
    public void callSupportAndSendASuggestion() throws Exception {
        loggedInTeacher("secret1");
        Activity call = fromMine(R.id.call_rl);
        // The organization row is hidden for this teacher, leaving the platform and feedback rows.
        assertEquals(View.GONE, call.findViewById(R.id.organization_rl).getVisibility());
        call.findViewById(R.id.platform_rl).performClick();
        // assertDial checks that the platform row starts a dial intent for this number.
        StudentTabJobsTest.assertDial(call, "400-000-0000");
        shadowOf(Looper.getMainLooper()).idle(); // taps on one screen count once a frame
        call.findViewById(R.id.feedback_rl).performClick();
        Activity feedback = open(nextScreen(call));
        // An empty suggestion is refused before anything is sent.
        assertEquals("内容不能为空", tap(feedback, R.id.bbzx_ta_sure_tv));
        type(feedback, R.id.feedback_edit, "希望增加课程表功能");
        assertEquals("感谢您的建议", tap(feedback, R.id.bbzx_ta_sure_tv));
        assertTrue(feedback.isFinishing());
        // The suggestion is read back from the server's store through field, since no endpoint
        // used here returns suggestions.
        assertTrue(field(field(server, "store"), "suggestions").toString().contains("希望增加课程表功能"));
    }

    @Test
    public void setTheExportEmail() throws Exception {
        loggedInTeacher("secret1");
        Activity settings = fromMine(R.id.setting);
        settings.findViewById(R.id.rlToMail).performClick();
        Activity email = open(nextScreen(settings));
        // Three taps walk the e-mail check: empty, an address with nothing after @, then a full
        // address that is saved.
        assertEquals("请完善内容", tap(email, R.id.right_layout));
        type(email, R.id.editText, "wang@");
        assertEquals("请输入正确邮箱", tap(email, R.id.right_layout));
        type(email, R.id.editText, "wang@school.example");
        assertEquals("邮箱设置成功", tap(email, R.id.right_layout));
        assertTrue(email.isFinishing());
        // The server keeps exactly the address that was typed.
        assertEquals("wang@school.example", serverGet("email"));
    }

    @Test
    public void serverRules() throws Exception {
        loggedInTeacher("secret1");
        JSONObject li = new JSONObject().put("realName", "李老师").put("mobile", "13712345678");
        // Before the role is set the server answers B0005; the same body succeeds once the teacher
        // is ADMIN.
        assertEquals("B0005", status(post(ConstantUrl.APP_ADD_TEACHER, li)));
        serverSet("role", "ADMIN");
        assertEquals("B0000", status(post(ConstantUrl.APP_ADD_TEACHER, li)));
        // Posting the same mobile again answers B0002; a different mobile succeeds, leaving two
        // helpers.
        assertEquals("B0002", status(post(ConstantUrl.APP_ADD_TEACHER, li)));
        assertEquals("B0000", status(post(ConstantUrl.APP_ADD_TEACHER, li.put("mobile", "13712345679"))));
        HashMap<String, String> page = new HashMap<>();
        page.put("pageNum", "1");
        page.put("pageSize", "1");
        // With pageSize 1 the answer still counts both helpers but lists only one.
        JSONObject teachers = new JSONObject(get(ConstantUrl.APP_GET_TEACHER_LIST, page)).getJSONObject("data");
        assertEquals(2, teachers.getInt("count"));
        assertEquals(1, teachers.getJSONArray("teachers").length());
        // The listed helper is the second one added, so page 1 holds the newest helper.
        assertEquals("13712345679", teachers.getJSONArray("teachers").getJSONObject(0).getString("mobile"));
        // The image upload answers B0004 for this teacher, who has not bound a card in this test.
        assertEquals("B0004", status(post(ConstantUrl.UPLOAD_IMG, new JSONObject().put("auditUrl", "x.png"))));
        HttpURLConnection agreement = (HttpURLConnection) new URL(ConstantUrl.JSZS_IDENTITY_LEGAL_PERSON_XIE_YI).openConnection();
        // The legal-person agreement URL is fetched over plain HTTP, and the stub serves it as
        // text/html.
        assertEquals("text/html", agreement.getContentType());
    }

    private static String status(JSONObject answer) throws Exception {
        // Each endpoint answer used here carries its code as data.status.
        return answer.getJSONObject("data").getString("status");
    }

    private Activity fromMine(int rowId) throws Exception {
        // Same lazy MainActivity as in MineJobsTest, then its static fromMine.
        main = main == null ? open(MainActivity.class, new Intent()) : main;
        return MineJobsTest.fromMine(main, rowId);
    }
}
