/*
 * Robolectric tests of the student-interaction screens, plus the public static helpers that this
 * area's other tests import. Each test seeds the server through student, inClass, course, place
 * and clazz, which post to the app's endpoints and read new ids from the answers, then opens
 * screens and drives them with tap, click, pick, search and pull. A click never starts a screen by
 * itself: click, dialogClick, itemClick and pick take the intent the screen asked for and open it.
 * Requests run asynchronously, so reads go through expect, which settles between checks, and
 * signIn must run before any of it.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.AppTestSupport.newEventBus;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.SharedPf;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** 学员互动: the counts and the archive; the helpers the area's tests share. */
@RunWith(RobolectricTestRunner.class)
public class StudentArchiveJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with a fresh event bus and a signed-in
        // teacher.
        signIn();
    }

    @Test
    public void countsFromTheToolTabAndAfterAPull() throws Exception {
        // One course, one student and no class, so the overview's student, class and course counts
        // read 1, 0 and 1.
        course("钢琴", 10, 0);
        student("小明");
        Activity main = open(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(5).performClick();
        settle();
        Activity overview = click(main, R.id.stu_interaction_ll);
        assertEquals("1 0 1", text(overview, R.id.student_count_tv) + " " + text(overview, R.id.class_count_tv)
                + " " + text(overview, R.id.course_count_tv));
        // The second student is added only on the server, so the loaded screen still shows 1 until
        // a pull down reloads it; expect waits for that reload.
        student("小红");
        pull(overview.findViewById(R.id.pulltorefresh_scrollview), 1);
        expect("2", () -> text(overview, R.id.student_count_tv));

        // With the stored teacher id set to -1, a tap on the course count in the overview opened
        // next goes to RegisterActivity.
        SharedPf.getInstance(overview).putLong(Constansts.TEACHER_ID, -1);
        Activity loggedOut = overview();
        loggedOut.findViewById(R.id.course_count_ll).performClick();
        assertNextScreen(RegisterActivity.class, loggedOut);
        // A screen that is built, set up and destroyed in one go must have unregistered itself
        // from the default bus.
        Activity closed = Robolectric.buildActivity(StuInteractionActivity.class).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(closed));
    }

    @Test
    public void browseWithPagingSearchAndClassFilter() throws Exception {
        long clazz = clazz("周六班", course("钢琴", 10, 0));
        // Eleven students plus 小明 below make twelve, more than the first page of ten rows.
        for (int i = 1; i <= 11; i++) {
            student("学员" + i);
        }
        inClass("小明", clazz);
        Activity archive = click(overview(), R.id.student_count_ll);
        ListView list = listOf(archive, R.id.pulltorefresh_listview);
        expect(10 + 2, list::getCount); // rows and the pull header and footer
        // Scrolls to the end, so the upward pull loads the second page and brings the count to 12
        // rows.
        list.setSelection(10);
        pull(archive.findViewById(R.id.pulltorefresh_listview), -1);
        expect(12 + 2, list::getCount);
        // Matches 学员1, 学员10 and 学员11, which gives three rows.
        search(archive, "学员1");
        expect(3 + 2, list::getCount);
        // The empty search brings the whole list back before the class filter is tried.
        search(archive, "");
        // The class tag opens a popup window; picking position 1 of its list should leave only 小明,
        // the one student placed in 周六班.
        archive.findViewById(R.id.class_tag_ll).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        settle();
        expect(true, () -> texts(list).contains("小明") && list.getCount() == 1 + 2);

        // Calls loggedInTeacher again with the same argument; the archive opened afterwards should
        // show 去上传 somewhere among all the texts in its window.
        loggedInTeacher("secret1");
        assertTrue(shown(click(overview(), R.id.student_count_ll)).contains("去上传"));
    }

    @Test
    public void aCommaInTheStudentPickerSearchLeavesTheList() throws Exception {
        long clazz = clazz("周六班", course("钢琴", 10, 0));
        student("小明");
        // This picker uses a plain ListView, so its count has no pull header or footer.
        Activity picker = open(StudentListActivity.class, new Intent().putExtra("fromType", 2).putExtra("classId", clazz));
        ListView list = listOf(picker, R.id.list_view);
        expect(1, list::getCount);
        search(picker, "小,明"); // the filter gets four fields and finds nothing to apply
        // Checked once, right after the search settles, rather than polled.
        assertEquals(1, list.getCount());
    }

    @Test
    public void addAStudentAndShareTheBindCode() throws Exception {
        Activity archive = click(overview(), R.id.student_count_ll);
        archive.findViewById(R.id.add_stu_class_iv).performClick();
        // The add icon only asks for a screen, which is not opened; its intent carries type
        // STUDENT_CENTER.
        assertEquals("STUDENT_CENTER", nextScreen(archive).getStringExtra("type"));
        Activity add = click(archive, R.id.done_btn);
        tap(add, R.id.save_tv);
        seeToast("请输入学员名字");
        type(add, R.id.name_clear_edt, "小明");
        tap(add, R.id.save_tv);
        seeToast("保存成功");
        // After a save, the dialog's left button opens the bind-code screen.
        Activity bind = dialogClick(add, R.id.left_tv);
        assertNotNull(((ImageView) bind.findViewById(R.id.code_iv)).getDrawable());
        tap(bind, R.id.wechat_share_rl);
        // Sharing to WeChat hands off through an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, nextScreen(bind).getAction());
        // Polls the server's archive until the first student's bindStatus reads 1.
        expect(1, () -> archive().getJSONArray("studentList").getJSONObject(0).getInt("bindStatus"));
    }

    @Test
    public void editAStudentIntoAClass() throws Exception {
        clazz("周六班", course("钢琴", 10, 0));
        long guitar = course("吉他", 10, 0);
        // 周日班 still points at 吉他 after that course is deleted, so it becomes a class without a
        // course.
        long orphan = clazz("周日班", guitar);
        post(ConstantUrl.DELCOURSE_URL, new JSONObject().put("courseId", guitar));
        student("小明");
        Activity archive = click(overview(), R.id.student_count_ll);
        Activity edit = itemClick(archive, R.id.pulltorefresh_listview, 1);
        // Position 1 in the class picker is 周日班, the unlinked class, which brings up the warning
        // dialog.
        pick(edit, R.id.class_select_rl, 1);
        assertTrue(dialog().contains("班级尚未关联课程，请先给班级关联一个课程"));
        // The right button opens a screen that carries the unlinked class's id.
        assertEquals(orphan, dialogClick(edit, R.id.right_tv).getIntent().getLongExtra("classId", 0));
        pick(edit, R.id.class_select_rl, 1);
        dialogTap(R.id.left_tv); // 取消: the edit stays open, without the unlinked class
        assertFalse(edit.isFinishing());
        assertFalse(text(edit, R.id.class_select_tv).contains("周日班"));
        // Position 0 is 周六班, linked to 钢琴, so the saved row reads the course and the class joined
        // by a bar.
        pick(edit, R.id.class_select_rl, 0);
        tap(edit, R.id.save_tv);
        expect(true, () -> texts(listOf(archive, R.id.pulltorefresh_listview)).contains("钢琴  |  周六班"));
    }

    @Test
    public void deleteAStudent() throws Exception {
        inClass("小明", clazz("周六班", course("钢琴", 10, 0))); // the unfiltered archive deletes, not only leaves the class
        Activity archive = click(overview(), R.id.student_count_ll);
        // Row 1 is the first student, below the pull header.
        longClick(archive, R.id.pulltorefresh_listview, 1);
        assertTrue(dialog().contains("确定删除此学员吗？"));
        dialogTap(R.id.right_tv);
        seeToast("删除成功");
        // The list, less its header and footer, and the server's studentCount must both drop to 0.
        assertEquals("0 0", listOf(archive, R.id.pulltorefresh_listview).getCount() - 2 + " " + archive().getInt("studentCount"));
    }

    @Test
    public void arrangeANewStudentIntoAClass() throws Exception {
        clazz("周六班", course("钢琴", 10, 0));
        Activity add = open(AddStudentActivity.class, new Intent().putExtra("fromType", 1));
        type(add, R.id.name_clear_edt, "小明");
        tap(add, R.id.save_tv);
        // Here the dialog's right button opens the arrange screen, where the left one would open
        // binding.
        Activity arrange = dialogClick(add, R.id.right_tv);
        pick(arrange, R.id.class_select_rl, 0);
        arrange.findViewById(R.id.save_tv).performClick();
        seeToast("保存成功");
        assertNextScreen(BindStudentSuccessActivity.class, arrange);
        assertEquals("周六班", archive().getJSONArray("studentList").getJSONObject(0).getString("className"));
    }

    // ---- shared by the area's tests: data through the server's endpoints, and a person's gestures ----

    /** A teacher with a school signs in; screens of earlier tests (never destroyed here) stop listening. */
    public static void signIn() throws Exception {
        newEventBus();
        loggedInTeacher("secret1").setSchoolId(1);
    }

    public static long student(String name) throws Exception {
        // Saves a new student by name only and returns the id found at data.student.studentId in
        // the answer.
        return post(ConstantUrl.APP_SAVE_ARCHIVE_STUDENT_INFO, new JSONObject().put("studentName", name))
                .getJSONObject("data").getJSONObject("student").getLong("studentId");
    }

    public static long inClass(String name, long clazz) throws Exception {
        long id = student(name);
        // Posting to the same save endpoint again, this time with the studentId, updates that
        // student and puts them in the one class given.
        post(ConstantUrl.APP_SAVE_ARCHIVE_STUDENT_INFO, new JSONObject().put("studentId", id).put("classIds", new JSONArray().put(clazz)));
        return id;
    }

    /** Lessons of 45 minutes; valid: months, 0 for ever, -1 not set (the course is then incomplete). */
    public static long course(String name, int lessons, int valid) throws Exception {
        // Every course costs 100; the id is read from data.courseId.
        return post(ConstantUrl.APP_SAVE_COURSE_NAME_LABEL, new JSONObject().put("courseLabelName", name).put("coursePrice", 100)
                .put("lessonAmount", lessons).put("lessonDuration", 45).put("lessonValidPeriod", valid)).getJSONObject("data").getLong("courseId");
    }

    public static long place() throws Exception {
        post(ConstantUrl.APP_SAVE_CLASS_LACATION, new JSONObject().put("region", "北京市海淀区").put("address", "中关村大街1号")
                .put("latitude", 39.9).put("longitude", 116.3));
        // The id is taken from the last entry of the place list queried after the save, so this
        // counts on new places being listed last.
        JSONArray places = query(ConstantUrl.APP_QUERY_CLASS_LACATION_LIST).getJSONArray("classLocationList");
        return places.getJSONObject(places.length() - 1).getLong("classLocationId");
    }

    /** A class of the course at a new place, from Monday 2030/1/7. */
    public static long clazz(String name, long course) throws Exception {
        // Each call creates a fresh place through place(), so two classes never share a place.
        return post(ConstantUrl.APP_SAVE_CLASS_INFO, new JSONObject().put("classLabelName", name).put("courseId", course)
                .put("classLocationId", place()).put("startLessonDate", "2030/1/7")).getJSONObject("data").getLong("classId");
    }

    /** The data of a GET answer. */
    public static JSONObject query(String url, String... kv) throws Exception {
        // kv holds name and value pairs in turn; an odd count throws an index error on the last
        // name.
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return new JSONObject(get(url, params)).getJSONObject("data");
    }

    /** Waits, the app's requests running, until actual gives expected (about 10 s at most). */
    public static void expect(Object expected, Callable<Object> actual) throws Exception {
        // Checks before each of up to 12 rounds of settle; the final assertion calls actual once
        // more and reports any mismatch.
        for (int i = 0; i < 12 && !expected.equals(actual.call()); i++) {
            settle();
        }
        assertEquals(expected, actual.call());
    }

    public static void seeToast(String text) throws Exception {
        expect(text, ShadowToast::getTextOfLatestToast);
    }

    public static JSONObject archive() throws Exception {
        return query(ConstantUrl.APP_QUERY_STUDENT_ARCHIVE_LIST);
    }

    public static Activity overview() {
        return open(StuInteractionActivity.class, new Intent());
    }

    public static String shown(Activity a) {
        // Joins every text under the window's root view with the list's toString, for contains
        // checks.
        return texts(a.getWindow().getDecorView()).toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Types into the search box and presses the keyboard's search key. */
    public static void search(Activity a, String text) {
        type(a, R.id.search_edt, text);
        ((TextView) a.findViewById(R.id.search_edt)).onEditorAction(0);
        settle();
    }

    /** Taps the view and opens the screen it starts. */
    public static Activity click(Activity a, int id) throws Exception {
        // The tap only records the screen it asks for; open then starts that screen.
        a.findViewById(id).performClick();
        return open(nextScreen(a));
    }

    public static String dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    public static void dialogTap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    public static Activity dialogClick(Activity a, int id) throws Exception {
        dialogTap(id);
        return open(nextScreen(a));
    }

    /** Taps a row (of a pull list, row 1 is the first) and opens the screen it starts. */
    public static Activity itemClick(Activity a, int list, int position) throws Exception {
        // The position is also passed as the row id.
        listOf(a, list).performItemClick(null, position, position);
        return open(nextScreen(a));
    }

    public static void longClick(Activity a, int list, int position) {
        AdapterView<?> l = listOf(a, list);
        // Calls the long-click listener directly with no row view, so the listener has to work
        // from the position alone.
        l.getOnItemLongClickListener().onItemLongClick(l, null, position, position);
    }

    public static ListView listOf(Activity a, int id) {
        View v = a.findViewById(id);
        // A pull list is unwrapped to its inner ListView, whose positions count the pull header as
        // row 0.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Taps the row that opens a picker list, picks its row at position and hands the pick back. */
    public static void pick(Activity a, int row, int position) throws Exception {
        a.findViewById(row).performClick();
        Intent request = nextScreen(a);
        Activity picker = open(request);
        listOf(picker, R.id.list_view).performItemClick(null, position, position);
        // Hands the picker's result intent back to the requesting screen with RESULT_OK, as the
        // platform would once the picker finishes.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle();
    }

    /** Drags a pull-to-refresh view 600px down (direction 1) or up (-1) and lets go. */
    public static void pull(View view, int direction) {
        settle();
        float x = view.getWidth() / 2f;
        // Starts 10px inside the edge the drag moves away from: the top when pulling down, the
        // bottom when pulling up.
        float y = direction > 0 ? 10 : view.getHeight() - 10;
        for (int i = 0; i <= 31; i++) {
            // Sends 32 events 10 ms apart: one down, thirty moves and one up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 31 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each move adds 20px, and Math.min keeps the up on the last move's spot, so a
            // downward drag takes y through 10, 30 and on to 610.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x, y + direction * 20 * Math.min(i, 30), 0));
        }
        settle();
    }
}
