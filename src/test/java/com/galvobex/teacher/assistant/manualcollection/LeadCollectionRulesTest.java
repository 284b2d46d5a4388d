/*
 * Drives the lead-collection screens against the stub server and checks the toast, dialog or next
 * screen that each rule yields. recordingChecks walks the record form through its checks in order:
 * completeness, then location, then the SMS code dialog, and finally a second entry of the same
 * student. The other two tests cover a teacher without a school, a task or a student, the empty
 * leads list, and an export when the server has no email.
 */
package com.galvobex.teacher.assistant.manualcollection;

import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.collect;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.dialog;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.leadsTab;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.task;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.teacherWithSchool;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.type;
import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.activity.MineJobsTest.tap;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static com.seldevex.assistant.gaode.GaoDeMapJobsTest.giveFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.DataToEmailActivity;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.domain.MyUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checks and branches the lead collection jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LeadCollectionRulesTest {
    /**
     * The same number goes on both forms, and it is the one whose last SMS code the server is
     * asked for.
     */
    private static final String MOBILE = "13700002222";

    @Test
    public void recordingChecks() throws Exception {
        teacherWithSchool();
        task("春季招生", "OPEN");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, a filled form stops at the location check instead of reaching
        // the code dialog.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity form = open(AddCollectionTastActivity.class, new Intent());
        // The empty form fails on completeness before location is checked at all.
        assertEquals("请完善信息！", tap(form, R.id.btnSubmit));
        type(form, R.id.etName, "李小明");
        type(form, R.id.etPhone, MOBILE);
        assertEquals("请开启您的定位权限", tap(form, R.id.btnSubmit));
        // Once giveFix has run, the same submit gets past location and opens the dialog that holds
        // the code input.
        giveFix();
        tap(form, R.id.btnSubmit);
        Dialog code = dialog(R.id.bbzx_ta_opening_tv);
        typeCode(code, "123");
        // A code shorter than six digits is turned down before it is compared.
        assertEquals("请输入6位验证码", tapIn(code, R.id.bbzx_ta_opening_tv));
        // A six-digit code that surely differs from the server's last SMS: if that was 000000 the
        // test types 111111, otherwise 000000.
        typeCode(code, server.lastSms(MOBILE).equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", tapIn(code, R.id.bbzx_ta_opening_tv));
        // The dialog's other button goes on without a code; it toasts that the number is
        // unverified and then opens the next screen used below.
        assertEquals("该学员号码未经验证", tapIn(code, R.id.bbzx_ta_waiting_tv));
        Activity again = open(nextScreen(form)); // the blank form; the same student a second time
        assertEquals("", ((TextView) again.findViewById(R.id.etName)).getText().toString());
        type(again, R.id.etName, "李小明");
        type(again, R.id.etPhone, MOBILE);
        // No code is typed this time, yet the submit leads to the student's presentation screen
        // and the form closes.
        again.findViewById(R.id.btnSubmit).performClick();
        assertNextScreen(StudentDetailPresentationActivity.class, again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutSchoolOrTaskOrStudent() throws Exception {
        // A teacher with no school, so the form shows the upload prompt as soon as it opens.
        loggedInTeacher("abc123");
        Activity form = open(AddCollectionTastActivity.class, new Intent());
        Dialog upload = dialog(R.id.right_tv);
        sees(upload.getWindow().getDecorView(), "您还没有所属的机构，请先上传门店资料，上传资料后无需审核立即体验");
        upload.findViewById(R.id.right_tv).performClick();
        assertNextScreen(UploadConstructorActivity.class, form);

        Activity create = open(NewCollectionTastActivity.class, new Intent());
        assertEquals("请填写任务名", tap(create, R.id.btn_submit));
        Activity add = open(AddTemplateActivity.class, new Intent().putExtra("content", "，回T退订"));
        assertEquals("请完善信息", tap(add, R.id.right_layout));
        // Blank fields fail first; a one-character name then fails the length rule.
        type(add, R.id.etName, "晨");
        type(add, R.id.etMsg, "周末试听课免费");
        assertEquals("请至少输入2个字符", tap(add, R.id.right_layout));
        add = open(AddTemplateActivity.class, new Intent().putExtra("content", "，回T退订").putExtra("sign", "晨光艺术"));
        assertEquals("晨光艺术", ((TextView) add.findViewById(R.id.etName)).getText().toString());
        assertFalse(add.findViewById(R.id.etName).isFocusable()); // a sign once set stays

        // This teacher has no task, so the student screen closes itself and leads to task
        // creation.
        Activity student = open(StudentDetailActivity.class, new Intent().putExtra(StudentDetailActivity.PARAMS_REGID, 987654L));
        assertTrue(student.isFinishing());
        assertNextScreen(NewCollectionTastActivity.class, student);
    }

    @Test
    public void emptyListAndExportWithoutEmail() throws Exception {
        teacherWithSchool();
        MainActivity main = open(MainActivity.class, new Intent());
        // Before any task exists, the leads tab shows its empty text.
        assertEquals(View.VISIBLE, leadsTab(main).getView().findViewById(R.id.empty_tv).getVisibility());
        long task = task("春季招生", "CLOSE");
        collect(task, "张小花", "13700000001");
        MyUserInfo.getInstance().getUserData().setEmail("old@example.com"); // known to the phone, gone on the server
        Activity detail = open(CollectionDetailActivity.class, new Intent().putExtra("taskId", task).putExtra("title", "采集详情"));
        detail.findViewById(R.id.right_layout).performClick();
        // Clearing here means the toast checked below comes from the export, not from an earlier
        // screen.
        ShadowToast.reset();
        // Confirming the export dialog opens the email screen, which then asks for a receiving
        // email because the server has none.
        dialog(R.id.change_time_ok).findViewById(R.id.change_time_ok).performClick();
        assertNextScreen(DataToEmailActivity.class, detail);
        assertTrue(ShadowToast.showedToast("请先设置接收邮箱"));
    }

    private static void typeCode(Dialog d, String code) {
        ((TextView) d.findViewById(R.id.bbzx_ta_dialog_input_edt)).setText(code);
    }

    /**
     * Clears the last toast first, so toast() waits for one raised by this tap instead of
     * returning an older text.
     */
    private static String tapIn(Dialog d, int id) {
        ShadowToast.reset();
        d.findViewById(id).performClick();
        return com.seldevex.assistant.AppTestSupport.toast();
    }
}
