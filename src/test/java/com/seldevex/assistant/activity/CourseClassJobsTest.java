/*
 * Robolectric tests that drive the course, class, class-place and class-student screens of 学员互动,
 * each starting from a signed-in session. Each test seeds what it needs, either through helpers
 * (course, place, clazz, student) or by filling the screens. It then checks the result in three
 * places: toasts, dialog text and list rows on screen, and the server's own answers from query and
 * post. Where one screen starts another, the test takes the started Intent with nextScreen and
 * opens it itself. When a result has to come back, the test hands it over by hand.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.activity.StudentArchiveJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.gaode.GaoDeMapActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 学员互动: courses, classes, class places and a class's students. */
@RunWith(RobolectricTestRunner.class)
public class CourseClassJobsTest {

    /**
     * JUnit runs this before every test, so each one begins with signIn.
     */
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @Test
    public void addAndEditACourse() throws Exception {
        Activity courses = click(overview(), R.id.course_count_ll);
        Activity add = click(courses, R.id.add_new_item_iv);
        // An empty form is refused outright with 请完善内容, before any field is checked.
        tap(add, R.id.save_tv);
        seeToast("请完善内容");
        type(add, R.id.name_edt, "钢琴");
        type(add, R.id.price_edt, "1200");
        // With every field filled, a total of 1.5 class hours is still refused with 输入数据错误; the
        // whole number 20 typed next gets through.
        type(add, R.id.total_course_hour_edt, "1.5");
        type(add, R.id.per_course_hour_edt, "45");
        tap(add, R.id.save_tv);
        seeToast("输入数据错误");
        type(add, R.id.total_course_hour_edt, "20");
        // The validity row opens a dialog, and its confirm button accepts the preset choice.
        tap(add, R.id.valid_rl);
        dialogTap(R.id.btn_myinfo_sure);
        tap(add, R.id.save_tv);
        seeToast("保存成功");
        // The new course's row shows its total as 20课时.
        expect(true, () -> texts(listOf(courses, R.id.list_view)).contains("20课时"));
        Activity edit = itemClick(courses, R.id.list_view, 0);
        // Once a course exists, its total hours can no longer be edited.
        assertFalse(edit.findViewById(R.id.total_course_hour_edt).isEnabled());
        type(edit, R.id.name_edt, "钢琴进阶");
        tap(edit, R.id.save_tv);
        expect(true, () -> texts(listOf(courses, R.id.list_view)).contains("钢琴进阶"));
    }

    @Test
    public void deleteTheCourseFoundBySearch() throws Exception {
        // Two courses are seeded so that the search has something to exclude; after searching for
        // 吉他, row 0 is the guitar course.
        course("钢琴", 10, 0);
        course("吉他", 10, 0);
        Activity courses = click(overview(), R.id.course_count_ll);
        search(courses, "吉他");
        longClick(courses, R.id.list_view, 0);
        assertTrue(dialog().contains("确定删除此课程吗？"));
        dialogTap(R.id.right_tv);
        seeToast("删除成功");
        // The list was filtered down to one row, so deleting that row leaves it empty, and the
        // server's simple list still leads with 钢琴.
        assertEquals(0, listOf(courses, R.id.list_view).getCount());
        assertEquals("钢琴", query(ConstantUrl.QUERY_SIMPLE_COURSE_LIST).getJSONArray("courseList").getJSONObject(0).getString("courseLabelName"));
    }

    @Test
    public void addAClassAndSetItsTimetableLater() throws Exception {
        course("钢琴", 10, 0);
        // A class place is seeded so that the place picker has a row 0 to choose.
        place();
        Activity classes = click(overview(), R.id.class_count_ll);
        Activity add = click(classes, R.id.add_btn);
        tap(add, R.id.save_tv);
        seeToast("请完善信息");
        type(add, R.id.name_edt, "周六班");
        pick(add, R.id.course_rl, 0);
        pick(add, R.id.class_place_rl, 0);
        tap(add, R.id.school_time_rl);
        dialogTap(R.id.change_time_ok);
        tap(add, R.id.save_tv);
        // After the save, a dialog asks whether to set a timetable. Its left button declines, and
        // the add screen closes with the new class in the list.
        expect(true, () -> dialog().contains("是否给班级设置课表？"));
        dialogTap(R.id.left_tv);
        expect(true, () -> add.isFinishing() && texts(listOf(classes, R.id.list_view)).contains("周六班"));
    }

    @Test
    public void classOfAnIncompleteCourseAndClassPlaces() throws Exception {
        // The course seeded here is the one whose class the save later rejects with 课程信息不完整.
        long course = course("钢琴", 10, -1);
        Activity add = open(AddClassActivity.class, new Intent());
        type(add, R.id.name_edt, "周六班");
        pick(add, R.id.course_rl, 0);
        // The place row starts the places screen; its Intent is kept so that the picked place can
        // be returned as that request's result.
        add.findViewById(R.id.class_place_rl).performClick();
        Intent request = nextScreen(add);
        Activity places = open(request);
        places.findViewById(R.id.add_new_item_iv).performClick();
        assertNextScreen(GaoDeMapActivity.class, places);
        // The test posts the event the map screen would post, with its province and detail parts;
        // the places screen then saves the place under a 正在保存... HUD.
        PhotoEventbus picked = new PhotoEventbus("gaodeMap"); // what the map sends back
        picked.setProviceStr("北京市海淀区");
        picked.setDetailAddress("中关村大街1号");
        EventBus.getDefault().post(picked);
        assertTrue(dialog().contains("正在保存..."));
        seeToast("添加成功");
        // The list row joins the province and detail strings with no separator.
        expect(true, () -> texts(listOf(places, R.id.list_view)).contains("北京市海淀区中关村大街1号"));
        // Picking row 0 sets the places screen's result. Robolectric does not deliver results
        // between activities, so the test passes it back to the add screen itself.
        listOf(places, R.id.list_view).performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        tap(add, R.id.school_time_rl);
        dialogTap(R.id.change_time_ok);
        tap(add, R.id.save_tv);
        expect(true, () -> dialog().contains("课程信息不完整"));
        // The dialog's right button opens the course form. Its Intent carries the course id and
        // fromType 2, and joining both into one string checks them in one assertion, for example a
        // course id 7 gives "7 2".
        Intent form = dialogClick(add, R.id.right_tv).getIntent();
        assertEquals(course + " 2", form.getLongExtra("courseLabelId", 0) + " " + form.getIntExtra("fromType", 0));

        // The places screen is still open, so deleting the place is tested there.
        longClick(places, R.id.list_view, 0);
        assertTrue(dialog().contains("确定删除此地址吗？"));
        dialogTap(R.id.bbzx_ta_opening_tv);
        seeToast("删除成功");
        assertEquals(0, listOf(places, R.id.list_view).getCount());
    }

    @Test
    public void deleteAClass() throws Exception {
        clazz("周六班", course("钢琴", 10, 0));
        // The class created by clazz uses a place; its id is read back from the server's place
        // list.
        JSONObject usedPlace = new JSONObject().put("classLocationId", query(ConstantUrl.APP_QUERY_CLASS_LACATION_LIST)
                .getJSONArray("classLocationList").getJSONObject(0).getLong("classLocationId"));
        // While a class still uses the place, deleting it is refused with status B0001.
        assertEquals("B0001", post(ConstantUrl.APP_DELETE_LOCATION, usedPlace).getJSONObject("data").getString("status"));
        Activity classes = click(overview(), R.id.class_count_ll);
        longClick(classes, R.id.list_view, 0);
        assertTrue(dialog().contains("确定删除此班级吗？"));
        dialogTap(R.id.right_tv);
        seeToast("删除成功");
        // With the class gone, the server lists no classes and the same place now deletes.
        assertEquals(0, query(ConstantUrl.APP_QUERY_CLASS_LIST).getJSONArray("classList").length());
        assertEquals("删除成功", post(ConstantUrl.APP_DELETE_LOCATION, usedPlace).getJSONObject("data").getString("txt"));
    }

    @Test
    public void manageAClassesStudents() throws Exception {
        long clazz = clazz("周六班", course("钢琴", 10, 0));
        student("小明");
        student("小红");
        Activity classes = click(overview(), R.id.class_count_ll);
        // The student icon in the first class row opens that class's member list.
        listOf(classes, R.id.list_view).getChildAt(0).findViewById(R.id.student_list_iv).performClick();
        Activity members = open(nextScreen(classes));
        Activity choose = click(members, R.id.add_new_item_iv);
        choose.findViewById(R.id.select_all_chb).performClick();
        // Select-all over the two seeded students gives a total of 2.
        assertEquals("合计：2个", text(choose, R.id.total_count_tv));
        tap(choose, R.id.sure_tv);
        assertTrue(choose.isFinishing());
        // The list counts two rows beyond its students, so 2 students give 4 here and 1 student
        // gives 3 after the search.
        expect(2 + 2, listOf(members, R.id.pulltorefresh_listview)::getCount);
        search(members, "小红");
        expect(1 + 2, listOf(members, R.id.pulltorefresh_listview)::getCount);
        // Position 1 is the first row after the one leading non-student row, that is, the student
        // 小红 found by the search.
        longClick(members, R.id.pulltorefresh_listview, 1);
        dialogTap(R.id.right_tv);
        seeToast("删除成功");
        // One of the two students is left in the class.
        assertEquals(1, query(ConstantUrl.APP_QUERY_STUDENT_ARCHIVE_LIST, "classId", "" + clazz).getInt("studentCount"));

        // The class is deleted on the server behind the screen. The next attempt to add students
        // is refused with 班级不存在, and the chooser stays open.
        post(ConstantUrl.APP_DELETE_CLASS, new JSONObject().put("classLabelId", clazz));
        choose = click(members, R.id.add_new_item_iv);
        choose.findViewById(R.id.select_all_chb).performClick();
        tap(choose, R.id.sure_tv);
        seeToast("班级不存在");
        assertFalse(choose.isFinishing());
    }
}
