/*
 * Tests the scan-to-confirm flow of CaptureActivity against the stub server. Each scenario sets
 * the teacher's state with teacherIs and registers applications through Prospects.apply. It then
 * opens the scanner from a MainActivity tab and feeds it decoded text through handleDecode.
 * Finally it checks the next screen, the toast or dialog shown, or the server's record. A location
 * fix, or its absence, is set on the shadow LocationManager before each scanner opens. Helpers
 * such as loggedInTeacher, tab, open, nextScreen, toast and server come from the statically
 * imported support classes.
 */
package com.seldevex.assistant.zxing.activity;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.AppTestSupport.newEventBus;
import static com.seldevex.assistant.fragment.StudentTabJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.seldevex.assistant.activity.BandCardActivity;
import com.seldevex.assistant.activity.ConfirmSignUpInfoActivity;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.activity.ValidateQrCodeFinishActivity;
import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.fragment.StudentTabJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Prospects;

/** Scanning a student's payment QR to confirm the enrolment. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /**
     * Id of the teacher logged in by setUp; tests pass it to teacherIs and Prospects.apply.
     */
    long teacher;

    @Before
    public void setUp() throws Exception {
        teacher = loggedInTeacher("secret1").getTeacherId();
        // Both location permissions are granted up front, so in these tests only
        // setLocationEnabled decides whether a fix is available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // a phone on vibrate (closing the beep's raw file needs --add-opens java.base/java.io here)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so the next test starts with the bus that newEventBus sets up.
        newEventBus();
    }

    /** The scanner opened from the 学员 tab's scan icon, on a device with or without a location fix. */
    static CaptureActivity scanner(boolean located) {
        LocationManager places = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location disabled no fix is simulated, which is how scanner(false) produces the
        // 请开启您的定位服务 case.
        shadowOf(places).setLocationEnabled(located);
        if (located) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(23.13);
            here.setLongitude(113.26);
            // The fix is stamped with the current time, so it is the newest last known location
            // the location client can pick.
            here.setTime(System.currentTimeMillis());
            shadowOf(places).simulateLocation(here);
        }
        // tab(3) is expected to show the fragment tagged tab3, which holds the scan icon clicked
        // below.
        MainActivity main = tab(3);
        click(main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.bbzx_ta_fragment_scan_validate));
        // The click only makes MainActivity send an Intent; open launches CaptureActivity from
        // that Intent.
        return open(CaptureActivity.class, nextScreen(main));
    }

    /** What the decoder hands over once the camera has read the code. */
    static void read(CaptureActivity scanner, String text) {
        // Skips the camera: handleDecode is called as the decoder would call it, with only the
        // text and the QR_CODE format set and no barcode bitmap.
        scanner.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
    }

    static String qr(long applicationId) {
        // The payment link a student's QR code carries, with the application id as its only query
        // parameter.
        return server.baseUrl() + "jszs/pay.html?application_id=" + applicationId;
    }

    @Test
    public void aPaymentQrConfirmsAFullPaymentAndOpensAnInstalment() {
        teacherIs(teacher, 1, 2, null);
        // The last argument is 1 for the fully paid application and 0 for the instalment one,
        // matching the two outcomes checked below.
        long full = Prospects.apply(server, teacher, "李雷", "13800000001", 0, 1);
        long instalment = Prospects.apply(server, teacher, "韩梅梅", "13800000002", 0, 0);
        CaptureActivity scanner = scanner(true);
        read(scanner, qr(full));
        Intent done = nextScreen(scanner);
        assertTrue(done.getBooleanExtra(ValidateQrCodeFinishActivity.IS_FULL_PAY, false));
        assertShows(() -> open(ValidateQrCodeFinishActivity.class, done).getWindow().getDecorView(), "该学员为全款缴费");
        // A full payment is confirmed on the server by the scan itself.
        assertTrue(Prospects.confirmed(server, full));

        // Each scan uses a freshly opened scanner.
        scanner = scanner(true);
        read(scanner, qr(instalment));
        Intent confirm = nextScreen(scanner);
        assertEquals(ConfirmSignUpInfoActivity.class.getName(), confirm.getComponent().getClassName());
        // The instalment case passes the application on as a serializable StudentInfo.Data under
        // the key studentInfo.
        assertEquals(instalment, ((StudentInfo.Data) confirm.getSerializableExtra("studentInfo")).applicationId);
    }

    @Test
    public void anUnverifiedTeacherIsSentToBindACard() {
        teacherIs(teacher, 1, 0, null);
        CaptureActivity scanner = scanner(true);
        read(scanner, qr(Prospects.apply(server, teacher, "李雷", "13800000001", 0, 1)));
        assertNextScreen(BandCardActivity.class, scanner);
        assertEquals("请先完成实名认证", toast());
    }

    @Test
    public void badCodesNoSchoolAndNoLocationAreRefused() {
        CaptureActivity scanner = scanner(true);
        // A URL that is not a payment link is refused with a toast.
        read(scanner, "http://example.org/page?id=3");
        assertEquals("扫码无效", toast());
        // Before teacherIs runs, even a well-formed code is met by the dialog about the missing
        // institution, whose right button leads to UploadConstructorActivity.
        read(scanner, qr(1));
        assertShows(StudentTabJobsTest::dialog, "您的账号暂未认证所属教育机构，认证后即可使用该功能。");
        click(dialog().findViewById(R.id.right_tv));
        assertNextScreen(UploadConstructorActivity.class, scanner);

        teacherIs(teacher, 1, 2, null);
        long app = Prospects.apply(server, teacher, "李雷", "13800000001", 0, 1);
        read(scanner(false), qr(app));
        assertToast("请开启您的定位服务");
        scanner = scanner(true);
        // An id 1000 past a real application matches none, so the server refuses it.
        read(scanner, qr(app + 1000));
        assertToast("该二维码无效或已确认");
        scanner = scanner(true);
        read(scanner, server.baseUrl() + "jszs/pay.html?application_id=12a"); // an id that is no number
        assertToast("扫码无效");
        // A refused code leaves the scanner running for another try.
        assertFalse(scanner.isFinishing());
    }
}
