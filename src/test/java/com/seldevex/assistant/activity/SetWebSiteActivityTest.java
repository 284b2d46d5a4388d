/*
 * Checks rules of the micro-website editor. It covers which screen ⋯ → 编辑 opens for each school,
 * role and pay state, and the editor's per-section checks on incomplete teacher, campus and
 * QR-code entries. It also covers the message after a refused load, and that remaining campuses
 * keep their server ids after deletes. `Website.setTeacher` rewrites the teacher's state on the
 * stub server, and `refresh()` reloads it before the site screen opens. `teacherId` must be set
 * before `site` or `gate` runs.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.menu;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.refresh;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.saveSite;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.school;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.shows;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.siteOnServer;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.tap;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.teacher;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.galvobex.teacher.assistant.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Website;

/** Rules the website jobs rest on: the edit gate, the checks of the editor, campus ids. */
@RunWith(RobolectricTestRunner.class)
public class SetWebSiteActivityTest {
    private long teacherId;

    @Test
    public void theEditGateFollowsSchoolRoleAndPay() throws Exception {
        // `teacherId` is kept for the `Website.setTeacher` calls that `gate` makes.
        teacherId = teacher(2).getTeacherId();
        assertEquals(SetWebSiteActivity.class, gate(school, "ADMIN", 2).getClass()); // all open: the editor
        Activity explain = gate(school, "ADMIN", 0); // pay not open, admin: on to 机构认证
        // An admin whose pay is not open reaches the explanation with `fromType` 2.
        assertEquals(2, explain.getIntent().getIntExtra("fromType", 0));
        explain.findViewById(R.id.explain_open_btn).performClick();
        assertEquals(VerifyConstructorActivity.class.getName(), nextScreen(explain).getComponent().getClassName());
        // A teacher with no school reaches the explanation with `fromType` 1 instead.
        assertEquals(1, gate(0, "TEACHER", 0).getIntent().getIntExtra("fromType", 0)); // no school
        assertTrue(shows(gate(school, "ADMIN", 1), "机构认证")); // in review
        // A plain teacher at a school whose site is not open gets a dialog from the menu, not a
        // screen.
        menu(site(school, "TEACHER", 0), R.id.tvAddClass);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您的机构还没有开通微官网功能，请通知管理员开通后即可使用。"));
    }

    @Test
    public void theEditorChecksEachPage() throws Exception {
        teacher(2);
        Activity edit = open(SetWebSiteActivity.class, new Intent());
        // The store name is checked before any other section.
        assertEquals("请填写门店名称", tap(edit.findViewById(R.id.set_web_save_tv)));
        text(edit, R.id.confirm_name_edit, "星光艺术学校");
        text(edit, R.id.teacher_name_edit, "李老师"); // no photo, no brief
        // A half-filled teacher row blocks both adding a new row and saving.
        assertEquals("请完善教师信息", tap(edit.findViewById(R.id.add_teacher_tv)));
        assertEquals("请完善教师信息", tap(edit.findViewById(R.id.set_web_save_tv)));
        // Each section is emptied again before the next one, so the toast names only the section
        // under test.
        text(edit, R.id.teacher_name_edit, "");
        text(edit, R.id.school_name_edit, "南山校区");
        assertEquals("请完善校区信息", tap(edit.findViewById(R.id.add_contact_tv)));
        assertEquals("请完善校区信息", tap(edit.findViewById(R.id.set_web_save_tv)));
        // Deleting the only campus row is refused.
        assertEquals("至少有一条资料。", tap(edit.findViewById(R.id.school_delete_iv)));
        text(edit, R.id.school_name_edit, "");
        text(edit, R.id.add_qrcode_edit, "关注公众号"); // no image
        assertEquals("请完善二维码信息", tap(edit.findViewById(R.id.add_qrcode_tv)));
        assertEquals("请完善二维码信息", tap(edit.findViewById(R.id.set_web_save_tv)));
    }

    @Test
    public void aSaveAfterARefusedLoadSaysSo() throws Exception {
        teacherId = teacher(2).getTeacherId();
        // School id 0 makes the server refuse the editor's load.
        Website.setTeacher(server, teacherId, 0, "ADMIN", 2, 2); // the load is refused: no school
        Activity edit = open(SetWebSiteActivity.class, new Intent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading HUD is closed
        text(edit, R.id.confirm_name_edit, "星光艺术学校");
        // Saving after the refused load toasts a network failure instead of saving.
        assertEquals("网络连接失败，请检查网络", tap(edit.findViewById(R.id.set_web_save_tv)));
    }

    @Test
    public void campusesKeepTheirIdsAfterDeletes() throws Exception {
        teacher(2);
        saveSite(); // campuses A, B, C
        // Keeps campus C's server id to compare after the deletes.
        long c = siteOnServer().getJSONArray("colleges").getJSONObject(2).getLong("id");
        Activity edit = open(SetWebSiteActivity.class, new Intent());
        ViewGroup rows = (ViewGroup) edit.findViewById(R.id.add_contact_ll);
        // Tapping delete on row 0 twice removes A, then B.
        rows.getChildAt(0).findViewById(R.id.school_delete_iv).performClick(); // A
        rows.getChildAt(0).findViewById(R.id.school_delete_iv).performClick(); // B, the second row when bound
        assertEquals("保存成功", tap(edit.findViewById(R.id.set_web_save_tv)));
        JSONArray left = siteOnServer().getJSONArray("colleges");
        assertEquals(1, left.length());
        assertEquals("C", left.getJSONObject(0).getString("collegeName"));
        // C keeps the id the server gave it, so the save updates it and does not create a new
        // campus.
        assertEquals(c, left.getJSONObject(0).getLong("id"));
    }

    /** The site of the teacher with that school, role and pay state (cloud classroom open). */
    private MicroAgencyWebsiteActivity site(long schoolId, String role, int pay) {
        // The final 2 is the cloud-classroom state that the doc comment calls open.
        Website.setTeacher(server, teacherId, schoolId, role, pay, 2);
        refresh();
        return open(MicroAgencyWebsiteActivity.class, new Intent().putExtra("isShowStuCenterBottom", true));
    }

    /** ⋯ → 编辑 there, and the screen it opens. */
    private Activity gate(long schoolId, String role, int pay) throws Exception {
        MicroAgencyWebsiteActivity site = site(schoolId, role, pay);
        menu(site, R.id.tvEdt);
        // Opens the screen the edit item started, whichever screen the gate chose.
        return open(nextScreen(site));
    }
}
