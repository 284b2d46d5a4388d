/*
 * Takes pending instalment applications through the screens reached from the 分期 tab's 待确认 list,
 * against a stub server. Each test sets up opened instalments, seeds applications with
 * InstalmentJobsTest.application, opens the list through toConfirm and taps a row's confirm
 * button. Which screen follows depends on the extra fields seeded, such as capitalType or
 * blacklist. When the flow ends, app reads the stored application back so its status and recorded
 * fields can be checked. location, takePicture and time drive the location service, the camera
 * screen and the time wheel so each flow can run to the end.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.toast;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.activity.InstalmentJobsTest.app;
import static com.seldevex.assistant.activity.InstalmentJobsTest.application;
import static com.seldevex.assistant.activity.InstalmentJobsTest.openedInstalments;
import static com.seldevex.assistant.activity.InstalmentJobsTest.press;
import static com.seldevex.assistant.activity.InstalmentJobsTest.row;
import static com.seldevex.assistant.activity.InstalmentJobsTest.tab;
import static com.seldevex.assistant.activity.InstalmentJobsTest.text;
import static com.seldevex.assistant.activity.MineJobsTest.tap;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Confirming, checking in person and refusing an application, from the 分期 tab's 待确认. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmInstalmentJobsTest {
    @Test
    public void confirmAnApplication() throws Exception {
        openedInstalments();
        // The two capital types take different paths. ZHENGZHOUBANK only starts
        // OldConfirmSignUpInfoActivity, while SECONDSTAGE with a bond leads through a cash notice,
        // an agreement and a location check.
        application(30, 4, "郑小南", "capitalType", "ZHENGZHOUBANK");
        application(31, 4, "陈小雪", "capitalType", "SECONDSTAGE", "bondAmount", "600", "bondRate", "10",
                "payReason", "学员征信评分偏低");
        Activity list = toConfirm();
        row(list, 0).findViewById(R.id.tvOk).performClick();
        // Only the class of the started screen is checked here; that screen is never opened.
        assertEquals(OldConfirmSignUpInfoActivity.class.getName(), nextScreen(list).getComponent().getClassName());
        settle();
        row(list, 1).findViewById(R.id.tvOk).performClick();
        Activity cash = open(nextScreen(list));
        // bondAmount 600 and bondRate 10 appear in the notice as 600元 and 10%, followed by the
        // payReason text.
        sees(cash.getWindow().getDecorView(), "学员已支付信用押600元（学费金额10%），原因:", "学员征信评分偏低");
        cash.findViewById(R.id.finish_btn).performClick();
        Activity agreement = open(nextScreen(cash));
        // The loan number is FQ followed by the application id, so application 31 loads
        // loanNo=FQ31.
        assertEquals(server.baseUrl() + "jszs/teacher/application/transProtocol.html?loanNo=FQ31",
                shadowOf((WebView) agreement.findViewById(R.id.bbzx_ta_webview_web_view)).getLastLoadedUrl());
        agreement.findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        Activity confirm = open(nextScreen(agreement));
        // With location off the confirm is refused; once turned on with a fix, the same button
        // succeeds.
        location(false);
        assertEquals("请开启您的定位权限", tap(confirm, R.id.bottom_btn));
        location(true);
        assertEquals("确认成功", tap(confirm, R.id.bottom_btn));
        Intent paid = nextScreen(confirm);
        assertEquals(QurenSucessActivity.class.getName(), paid.getComponent().getClassName());
        // The success screen gets the pay page for the same loan number as its QR code URL.
        assertEquals(server.baseUrl() + "jszs/teacher/application/pay.html?loanNo=FQ31", paid.getStringExtra("qrCodeUrl"));
        // After confirming, application 31 holds status 1 and the confirming teacher's name.
        assertEquals("1", app(31).get("status").getAsString());
        assertEquals("王老师", app(31).get("confirmTeacherName").getAsString());
    }

    @Test
    public void flaggedApplications() throws Exception {
        openedInstalments();
        // Both applicants are blacklisted with code B0100. The first, who has a deposit, is
        // assured and the second is refused.
        application(32, 4, "林小溪", "blacklist", "B0100", "troubleReason", "手机号与身份证不符", "studentDeposit", "500");
        application(33, 4, "黄小磊", "blacklist", "B0100", "troubleReason", "多头借贷");
        Activity list = toConfirm();
        row(list, 0).findViewById(R.id.tvOk).performClick();
        Activity flagged = open(nextScreen(list));
        sees(flagged.getWindow().getDecorView(), "林小溪", "手机号与身份证不符");
        // Assuring leads through a received screen to a page that shows the 500 deposit as 500.00.
        flagged.findViewById(R.id.assure_btn).performClick();
        Activity received = open(nextScreen(flagged));
        received.findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        sees(open(nextScreen(received)).getWindow().getDecorView(), "保证金：500.00元");

        // The list screen is still open, so its second row can be tapped after the first flow.
        row(list, 1).findViewById(R.id.tvOk).performClick();
        flagged = open(nextScreen(list));
        // On this flagged screen the bottom button refuses, storing status 3 and the troubleReason
        // as refuseReason.
        assertEquals("已拒绝该学员的分期申请", tap(flagged, R.id.bottom_btn));
        assertTrue(flagged.isFinishing());
        assertEquals("3", app(33).get("status").getAsString());
        assertEquals("多头借贷", app(33).get("refuseReason").getAsString());
    }

    @Test
    public void confirmInPerson() throws Exception {
        openedInstalments();
        // Blacklist code B0101 opens the in-person check, OldFenQiActivity.
        application(35, 4, "马小川", "blacklist", "B0101");
        Activity list = toConfirm();
        row(list, 0).findViewById(R.id.tvOk).performClick();
        Activity check = open(nextScreen(list));
        assertEquals(OldFenQiActivity.class, check.getClass());
        // The bottom button is refused until the held-ID photo exists.
        assertEquals("请上传学员手持身份证的照片", tap(check, R.id.bottom_btn));
        check.findViewById(R.id.first_img_iv).performClick();
        // The first photo uses filetype 1, and takePicture asserts the camera was started for it.
        takePicture(check, 1);
        waitUntil(() -> text(check, R.id.first_img_state_tv).equals("已拍摄"));
        check.findViewById(R.id.first_img_iv).performClick(); // the photo, and deleting it
        Activity preview = open(nextScreen(check));
        preview.findViewById(R.id.delete_iv).performClick();
        // The dialog's right button confirms the delete, and the state goes back to 拍摄上传.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        waitUntil(() -> text(check, R.id.first_img_state_tv).equals("拍摄上传"));
        check.findViewById(R.id.first_img_iv).performClick();
        takePicture(check, 1);
        // Location is granted before the first step is confirmed.
        location(true);
        settle();
        check.findViewById(R.id.bottom_btn).performClick();
        // Each confirmed step relabels the bottom button. The held-ID photo leads to the
        // signed-notice step with photo 2, which leads to the class-time step.
        waitUntil(() -> text(check, R.id.bottom_btn).equals("我已确认报名学员本人签署通知书及回执"));
        check.findViewById(R.id.second_img_iv).performClick();
        takePicture(check, 2);
        check.findViewById(R.id.bottom_btn).performClick();
        waitUntil(() -> text(check, R.id.bottom_btn).equals("我已确认报名学员上课时间"));
        assertEquals("请选择学员上课时间", tap(check, R.id.bottom_btn));
        check.findViewById(R.id.bbzx_ta_monday_ll).performClick();
        check.findViewById(R.id.bbzx_ta_wednesday_ll).performClick();
        // An end hour of 9 before a start of 10 is refused. An end of 12 is then accepted and
        // stored as 周一、周三 10:00-12:00.
        time(check, R.id.bbzx_ta_start_time_tv, 10);
        time(check, R.id.bbzx_ta_end_time_tv, 9);
        assertEquals("结束时间不能早于开始时间", tap(check, R.id.bottom_btn));
        time(check, R.id.bbzx_ta_end_time_tv, 12);
        settle();
        check.findViewById(R.id.bottom_btn).performClick();
        // The closing dialog names the school, and its right button gives the final confirmation.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("代表星光艺术学校"));
        assertEquals("确认成功", press(ShadowDialog.getLatestDialog(), R.id.right_tv));
        assertTrue(check.isFinishing());
        assertEquals("周一、周三 10:00-12:00", app(35).get("classTimeTxt").getAsString());
        // The stored hold-statement photo reference contains MEMBER_HOLD_STAGES_STATEMENT.
        assertTrue(app(35).get("holdStatementPhoto").getAsString().contains("MEMBER_HOLD_STAGES_STATEMENT"));
    }

    @Test
    @Config(qualifiers = "h900dp") // room for the reasons under the student's details
    public void refuseAnApplication() throws Exception {
        openedInstalments();
        application(34, 4, "杨小青", "capitalType", "SECONDSTAGE");
        Activity list = toConfirm();
        row(list, 0).findViewById(R.id.tvOk).performClick();
        Activity agreement = open(nextScreen(list));
        // The confuse icon opens a dialog list, and item 0 of that list leads to the refuse
        // screen.
        agreement.findViewById(R.id.confuse_iv).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list)).performItemClick(null, 0, 0);
        Activity refuse = open(nextScreen(agreement));
        assertEquals(ConfuseActivity.class, refuse.getClass());
        // Submitting with no reason is refused. Child 1 of the reasons list is then stored as the
        // refuseReason 学员信息有误.
        assertEquals("请选择您拒绝/取消该学员分期申请的原因", tap(refuse, R.id.bottom_submit_btn));
        ((ListView) refuse.findViewById(R.id.rate_listView)).getChildAt(1).performClick();
        assertEquals("已拒绝该学员的分期申请", tap(refuse, R.id.bottom_submit_btn));
        // Refusing finishes both the refuse screen and the agreement screen behind it.
        assertTrue(refuse.isFinishing() && agreement.isFinishing());
        assertEquals("3", app(34).get("status").getAsString());
        assertEquals("学员信息有误", app(34).get("refuseReason").getAsString());
    }

    /** Tab 分期 → 待确认. */
    private static Activity toConfirm() throws Exception {
        // Opens a new main screen on each call; the approval row of tab 6 starts the list.
        MainActivity main = open(MainActivity.class, new Intent());
        tab(main, 6).findViewById(R.id.approval_ll).performClick();
        return open(nextScreen(main));
    }

    /** Location on with a fix where the school is, or off. */
    private static void location(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The permission is granted in both cases, so on and off differ only in the enabled flag
        // and the last known fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setLocationEnabled(on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        // Off leaves no last known fix at all.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? fix : null);
    }

    /**
     * The camera the host opened takes a picture. Robolectric's camera hands over no bytes, so the test writes a
     * picture where the app saved it.
     */
    private static void takePicture(Activity host, int filetype) throws Exception {
        Intent intent = nextScreen(host);
        assertEquals(filetype, intent.getIntExtra("filetype", 0));
        Activity camera = open(intent);
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_view);
        // The surface callbacks are run by hand, so the camera screen sees a created surface
        // before the shutter is pressed.
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        camera.findViewById(R.id.shutter_tv).performClick();
        // The file with the greatest name is taken as the newest; names are compared as strings,
        // not by modification time.
        File newest = null;
        for (File f : new File(Constansts.CAMERA_DIR).listFiles()) {
            newest = newest == null || f.getName().compareTo(newest.getName()) > 0 ? f : newest;
        }
        // The chosen file is overwritten with a 40 by 40 PNG at quality 100.
        try (FileOutputStream out = new FileOutputStream(newest)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Pressing the shutter is expected to finish the camera screen.
        assertTrue(camera.isFinishing());
    }

    /** Picks a whole hour on the time wheel the view opens. */
    private static void time(Activity a, int id, int hour) {
        // The wheel with id min takes the hour and the one with id sec is set to 0, so hour 10
        // becomes 10:00 in the caller's check.
        a.findViewById(id).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.min)).setCurrentItem(hour);
        ((WheelView) wheel.findViewById(R.id.sec)).setCurrentItem(0);
        wheel.findViewById(R.id.change_time_ok).performClick();
    }
}
