/*
 * Robolectric tests of timetables, lesson-hour reminders, transfers and leaving a class, built on
 * the helpers imported from StudentArchiveJobsTest. Before each test a teacher signs in, and a
 * three-lesson 钢琴 course gets one class, 周六班, starting Monday 2030/1/7. The ids of both are kept
 * in fields that schedule and studentTimetable reuse. schedule posts a timetable straight to the
 * server. The timetable editor is driven through monday, which finds the visible page of its
 * pager, and through wheels, which sets and confirms the latest picker dialog.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.activity.StudentArchiveJobsTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Students;

/** 学员互动: timetables, lesson-hour reminders, transfers and leaving a class. */
@RunWith(RobolectricTestRunner.class)
public class TimetableJobsTest {
    /**
     * Set before every test; schedule always posts under this course, even for another class.
     */
    private long course;
    private long clazz;

    @Before
    public void classOfThreeLessons() throws Exception {
        signIn();
        // Three lessons keep the editor's lesson limit small and put the weekly lessons on Mondays
        // 7, 14 and 21 January 2030.
        course = course("钢琴", 3, 0);
        clazz = clazz("周六班", course);
    }

    @Test
    public void setAWeeklyTimetable() throws Exception {
        Activity table = open(SchoolTimetableListActivity.class, new Intent().putExtra("studentId", -1)
                .putExtra("classId", clazz).putExtra("courseId", course));
        Activity edit = click(table, R.id.done_btn);
        assertTrue(text(edit, R.id.course_info_tv).startsWith("钢琴：3课时"));
        monday(edit).getChildAt(0).findViewById(R.id.start_time_select_rl).performClick();
        // Wheel items count from hour and minute zero, so items 9 and 0 set 09:00.
        wheels(9, 0);
        Activity preview = click(edit, R.id.preview_tv);
        ExpandableListView days = (ExpandableListView) preview.findViewById(R.id.expand_list);
        days.performItemClick(null, 3, 3); // the lesson on 2030-01-14
        // Year item 130 is 2030, month item 0 is January and day item 20 is the 21st, which the
        // third Monday lesson already holds, hence the conflict.
        wheels(130, 0, 20);
        seeToast("您选择的时间与原有课表时间冲突，请重新选择");
        days.performItemClick(null, 3, 3);
        // Day item 14 is the 15th, a free Tuesday.
        wheels(130, 0, 14);
        settle();
        assertTrue(texts(days).contains("2030-01-15  周二"));
        tap(preview, R.id.save_tv);
        seeToast("课表保存成功");
        JSONArray saved = query(ConstantUrl.APP_QUERY_CLASS_LESSON_SCHEDULE_LIST, "classId", "" + clazz, "courseId", "" + course)
                .getJSONArray("classSchedule");
        // Entry 1 is the second lesson, the one that was moved.
        assertEquals("2030/01/15 周二", saved.getJSONObject(1).getString("classDate") + " " + saved.getJSONObject(1).getString("classWeek"));
    }

    @Test
    public void weeklyTimetableChecks() throws Exception {
        // Opens the editor directly, giving the start date, lesson length, lesson total and course
        // name as extras.
        Activity edit = open(EditSchoolTimetableActivity.class, new Intent().putExtra("classId", clazz).putExtra("courseId", course)
                .putExtra("startClassDate", "2030/1/7").putExtra("sectionLessonTime", 45).putExtra("mTotalLesson", 3)
                .putExtra("courseName", "钢琴"));
        View row = monday(edit).getChildAt(0);
        row.findViewById(R.id.start_time_select_rl).performClick();
        wheels(9, 0);
        row.findViewById(R.id.end_time_select_rl).performClick();
        // 08:00 ends before the 09:00 start.
        wheels(8, 0);
        seeToast("下课时间不能早于开始时间");
        for (int i = 0; i < 3; i++) {
            // Three taps push the row's lesson count past the course's 3, so preview refuses.
            row.findViewById(R.id.add_iv).performClick();
        }
        tap(edit, R.id.preview_tv);
        seeToast("不能超过3个课时");
        for (int i = 0; i < 3; i++) {
            // Undoes the three additions before the overlap checks.
            row.findViewById(R.id.decrease_iv).performClick();
        }
        tap(edit, R.id.add_one_tv);
        // The second row starts at 09:10, inside the first row's 09:00-09:45.
        monday(edit).getChildAt(1).findViewById(R.id.start_time_select_rl).performClick();
        wheels(9, 10);
        tap(edit, R.id.preview_tv);
        seeToast("您设置的课节有冲突");
        monday(edit).getChildAt(1).findViewById(R.id.end_time_select_rl).performClick();
        wheels(9, 30); // 09:10-09:30, inside 09:00-09:45
        // The expected toast is the same as the last one, so toasts are cleared to show that
        // preview raised it again.
        ShadowToast.reset();
        tap(edit, R.id.preview_tv);
        seeToast("您设置的课节有冲突");
    }

    @Test
    public void seeAClassTimetable() throws Exception {
        // One posted lesson on that Monday, so the table shows a first section from 09:00 to
        // 09:45.
        schedule(clazz, "2030/01/07");
        long guitar = course("吉他", 3, 0);
        clazz("周日班", guitar);
        // Deleting 吉他 leaves 周日班 without a course; it is the second row of the class list.
        post(ConstantUrl.DELCOURSE_URL, new JSONObject().put("courseId", guitar));
        Activity classes = click(overview(), R.id.class_count_ll);
        listOf(classes, R.id.list_view).getChildAt(0).findViewById(R.id.school_timetable_iv).performClick();
        Activity table = open(nextScreen(classes));
        expect(true, () -> shown(table).contains("2030/01/07  周一") && shown(table).contains("第1节 09:00-09:45 1课时"));
        listOf(classes, R.id.list_view).getChildAt(1).findViewById(R.id.school_timetable_iv).performClick();
        Activity unlinked = open(nextScreen(classes));
        expect("去关联", () -> text(unlinked, R.id.done_btn));
        assertEquals("关联课程", text(click(unlinked, R.id.done_btn), R.id.title_tv));
    }

    @Test
    public void lessonHourRemindersAndAConfirmedLeave() throws Exception {
        schedule(clazz, "2030/01/07");
        long student = inClass("小明", clazz);
        student("小红");
        // Adds, on the server, a leave request by 小明 for the class.
        Students.askLeave(server, student, clazz);
        Activity reminders = click(overview(), R.id.course_time_manage_tv);
        ListView list = listOf(reminders, R.id.pulltorefresh_listview);
        // 小红, who is in no class, should be absent, which leaves one row plus the pull header and
        // footer.
        expect(true, () -> texts(list).contains("小明") && list.getCount() == 1 + 2);
        Activity table = itemClick(reminders, R.id.pulltorefresh_listview, 1);
        assertEquals("小明", text(table, R.id.title_tv));
        assertEquals(View.VISIBLE, table.findViewById(R.id.change_class_tv).getVisibility());
        expect("请假未处理", () -> text(table, R.id.remind_iv));
        tap(table, R.id.remind_iv);
        // The dialog's right button confirms the leave, and the label then reports it as handled.
        dialogTap(R.id.right_tv);
        expect("请假已处理", () -> text(table, R.id.remind_iv));
    }

    @Test
    public void transferAStudent() throws Exception {
        long other = clazz("周日班", course);
        // The target class shares the course and gets one lesson on the Tuesday.
        schedule(other, "2030/01/08");
        long student = inClass("小明", clazz);
        Activity table = studentTimetable(student);
        Activity change = click(table, R.id.change_class_tv);
        expect(true, () -> texts(listOf(change, R.id.list_view)).contains("[0/1]周日班"));
        listOf(change, R.id.list_view).performItemClick(null, 0, 0);
        assertTrue(dialog().contains("转班至"));
        dialogTap(R.id.right_tv);
        // After the confirm, the progress dialog is the latest dialog.
        assertTrue(dialog().contains("正在转班..."));
        seeToast("转班成功");
        // On success, both the class picker and the timetable beneath it finish.
        assertTrue(change.isFinishing() && table.isFinishing());
        assertEquals("周日班", archive().getJSONArray("studentList").getJSONObject(0).getString("className"));
    }

    @Test
    public void aStudentLeavesAClass() throws Exception {
        Activity quit = click(studentTimetable(inClass("小明", clazz)), R.id.quit_class_tv);
        tap(quit, R.id.sure_btn);
        seeToast("请输入退班原因");
        type(quit, R.id.quit_class_reason_edt, "搬家了");
        tap(quit, R.id.sure_btn);
        seeToast("退班成功");
        assertTrue(quit.isFinishing());
        // After leaving, the student's archive entry has an empty className.
        assertEquals("", archive().getJSONArray("studentList").getJSONObject(0).getString("className"));
    }

    /** A student's timetable as the lesson-hour reminders open it. */
    private Activity studentTimetable(long student) {
        // Passes the student's name as an extra; the screen shows it as its title.
        return open(SchoolTimetableListActivity.class, new Intent().putExtra("studentId", student).putExtra("classId", clazz)
                .putExtra("courseId", course).putExtra("studentName", "小明").putExtra("fromType", 1));
    }

    /** One lesson, 09:00-09:45, on each date. */
    private void schedule(long clazz, String... dates) throws Exception {
        JSONArray days = new JSONArray();
        // Each date gets one section worth one lesson.
        for (String date : dates) {
            days.put(new JSONObject().put("classDate", date).put("sectionList", new JSONArray().put(new JSONObject()
                    .put("sectionStartTime", "09:00").put("sectionEndTime", "09:45").put("sectionLessonNum", 1))));
        }
        post(ConstantUrl.APP_SAVE_CLASS_COURSE_LESS_SCHEDULE, new JSONObject().put("classId", clazz).put("courseId", course)
                .put("classSchedule", days));
    }

    /** The rows of the page shown: the start day, Monday 2030/1/7. */
    private static ListView monday(Activity edit) {
        // Settles first so the pager has laid out its pages.
        settle();
        ViewPager pager = (ViewPager) edit.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page shown is the child whose left edge equals the pager's scroll offset; the
            // other pages sit to either side.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Turns the wheels of the picker showing (year from 1900, month, day; or hour, minute) and confirms. */
    private static void wheels(int... items) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Three items mean the date picker's wheels; any other count is taken as the two time
        // wheels.
        int[] ids = items.length == 3 ? new int[] {R.id.year, R.id.month, R.id.day} : new int[] {R.id.min, R.id.sec};
        for (int i = 0; i < ids.length; i++) {
            ((WheelView) d.findViewById(ids[i])).setCurrentItem(items[i]);
        }
        // Confirms the dialog and settles so the choice reaches the screen.
        d.findViewById(R.id.change_time_ok).performClick();
        settle();
    }
}
