/*
 * Drives the 我的 tab of MainActivity under Robolectric and checks its profile texts, row
 * visibility, the screens its rows open, and the avatar flow through camera and crop results. The
 * teacher's record on the stub server is changed between loads with serverSet and read back with
 * serverGet. Both helpers reach the server's store and the teacher inside it by reflection, and
 * lock the store while they do it. mineTab reuses one MainActivity per test and makes the tab
 * reload by switching away and back, so server changes show up on the next call. The static
 * helpers are also used by other test classes.
 */
package com.seldevex.assistant.fragment;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.RechargePayActivity;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.EditConstructorActivity;
import com.seldevex.assistant.activity.InstallmentListActivity;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.OpenWechatPayActivity;
import com.seldevex.assistant.activity.OpenWechatPayExpainActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.UserHelpActivity;
import com.seldevex.assistant.activity.WechatAuditingActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.SharedPf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The 我的 tab: profile, avatar, the feature rows and help. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * Opened on the first mineTab call of a test and reused by later calls, so nextScreen(main)
     * keeps reading one activity.
     */
    private MainActivity main;
    /**
     * Replaced on each mineTab call; row looks up views in the fragment's current view.
     */
    private MyFragment mine;

    @Test
    public void seeMyProfile() throws Exception {
        loggedInTeacher("secret1");
        sees(mineTab().getView(), "王老师", "上传门店资料", "认证后开启扫码入学功能", "0");
        // With the default record, the role row is hidden.
        assertEquals(View.GONE, row(R.id.bbzx_ta_role_rl).getVisibility());

        // These writes change only the server's record. The tab shows them after the next mineTab
        // call reloads it.
        serverSet("role", "ADMIN");
        serverSet("schoolId", 8L);
        serverSet("schoolName", "星光艺术学校");
        serverSet("mrktOpen", 2);
        serverSet("audit", 2);
        sees(mineTab().getView(), "星光艺术学校", "V", "已认证教师", "老师管理", "VIP功能");
        assertEquals(View.VISIBLE, row(R.id.red_packet_rl).getVisibility()); // 红包 comes back for the admin
        row(R.id.bbzx_ta_constructor).performClick();
        assertNextScreen(EditConstructorActivity.class, main);
        // After this server change, mineTab is called again because the tab only reloads when it
        // is shown again.
        serverSet("mrktOpen", 1); // the V is withdrawn
        mineTab();
        assertEquals(View.GONE, row(R.id.has_v).getVisibility());
    }

    @Test
    public void expiredLoginOpensRegister() throws Exception {
        loggedInTeacher("secret1");
        get(ConstantUrl.JSZS_QUIT, new HashMap<String, String>());
        mineTab();
        assertEquals(-1, SharedPf.getInstance(main).getLong(Constansts.TEACHER_ID));
        row(R.id.bbzx_ta_fragment_mine_head_img).performClick();
        assertNextScreen(RegisterActivity.class, main);
        row(R.id.setting).performClick();
        assertNextScreen(RegisterActivity.class, main);
    }

    @Test
    public void changeMyAvatar() throws Exception {
        loggedInTeacher("secret1");
        mineTab();
        row(R.id.bbzx_ta_fragment_mine_head_img).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list)).performItemClick(null, 0, 0); // 拍照
        // takePhoto writes a picture where the camera intent asked for it. Delivering that intent
        // back as an OK result makes the app start a crop.
        shadowOf(main).receiveResult(takePhoto(main), Activity.RESULT_OK, null);
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Clears earlier toasts before the crop result is delivered, so any toast seen afterwards
        // comes from the crop result.
        ShadowToast.reset();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals("头像修改成功", toast());
        // The server's headerUrl now points under the upload path for avatars.
        assertTrue(String.valueOf(serverGet("headerUrl")).contains("files/id_card_avatar/head_"));
    }

    @Test
    public void openAFeatureFromMine() throws Exception {
        loggedInTeacher("secret1");
        mineTab();
        // The first tap goes through the explanation screen, whose button opens
        // OpenWechatPayActivity. A second tap from the tab opens OpenWechatPayActivity directly.
        row(R.id.bbzx_ta_wechat_pay_rl).performClick();
        Activity explain = open(nextScreen(main));
        assertEquals(OpenWechatPayExpainActivity.class, explain.getClass());
        explain.findViewById(R.id.explain_open_btn).performClick();
        assertNextScreen(OpenWechatPayActivity.class, explain);
        row(R.id.bbzx_ta_wechat_pay_rl).performClick();
        assertNextScreen(OpenWechatPayActivity.class, main);
        // With the default record, the store-data row only shows a toast. Compare seeMyProfile,
        // where an audited admin gets EditConstructorActivity.
        row(R.id.bbzx_ta_constructor).performClick();
        assertEquals("请联系商务进行认证", toast());
        row(R.id.chongzhi_rl).performClick();
        Intent pay = nextScreen(main);
        assertEquals(RechargePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(RechargePayActivity.ACTIVITY_TYPE_SMS_PAY, pay.getIntExtra(RechargePayActivity.ACTIVITY_TYPE, -1));
    }

    @Test
    public void featureRowsFollowTheOpenState() throws Exception {
        loggedInTeacher("secret1");
        // cloudClassroomOpen 1 makes the course row open the auditing screen. instalmentPayOpen 2
        // makes the instalment row open the instalment list.
        serverSet("cloudClassroomOpen", 1);
        serverSet("instalmentPayOpen", 2);
        mineTab();
        row(R.id.bbzx_ta_course_rl).performClick();
        Activity auditing = open(nextScreen(main));
        assertEquals(WechatAuditingActivity.class, auditing.getClass());
        sees(auditing.getWindow().getDecorView(), "开通云课堂");
        row(R.id.bbzx_ta_fenqi_rl).performClick();
        assertNextScreen(InstallmentListActivity.class, main);
    }

    @Test
    public void readTheHelp() throws Exception {
        loggedInTeacher("secret1");
        mineTab();
        row(R.id.user_help_rl).performClick();
        Activity help = open(nextScreen(main));
        assertEquals(UserHelpActivity.class, help.getClass());
        sees(help.getWindow().getDecorView(), "使用帮助");
        WebView web = (WebView) help.findViewById(R.id.bbzx_ta_webview_web_view);
        assertEquals(ConstantUrl.JSZS_USER_HELP, shadowOf(web).getLastLoadedUrl());
    }

    private MyFragment mineTab() {
        // Only the first call of a test opens an activity. Later calls reuse it, so screens opened
        // earlier stay on the same activity's queue.
        main = main == null ? open(MainActivity.class, new Intent()) : main;
        return mine = mineTab(main);
    }

    private View row(int id) {
        return mine.getView().findViewById(id);
    }

    /** Tab 我的 of the main screen, loaded from the server. */
    public static MyFragment mineTab(MainActivity main) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabs);
        // Child 9 is the tab tagged "tab9". Tapping child 0 first makes the later tap a fresh
        // showing, which reloads the tab.
        tabs.getChildAt(0).performClick(); // away and back: the tab reloads when shown again
        tabs.getChildAt(9).performClick();
        settle();
        // Empties the queue of started activities, one per iteration with an empty body, so the
        // next nextScreen call returns only what the test's own tap started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the other tabs opened are not the test's
        }
        return (MyFragment) main.getSupportFragmentManager().findFragmentByTag("tab9");
    }

    /** The texts a person sees on the view include these. */
    public static void sees(View view, String... expected) {
        // On failure the message lists every text seen, so a missing one is easy to spot.
        List<String> seen = texts(view);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList(expected)));
    }

    /** The camera the host opened takes a picture, written where the app asked for it. */
    public static Intent takePhoto(Activity host) throws Exception {
        // Consumes the camera start from the for-result queue.
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        // Also drops the next entry of the plain started-activity queue, so a later nextScreen
        // does not return the camera intent again.
        shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40 by 40 PNG to the path of EXTRA_OUTPUT, so a file exists there before the
        // result is delivered.
        try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        return camera;
    }

    // Test code standing for the platform's back office: the signed-in teacher's record on the server.

    public static void serverSet(String name, Object value) throws Exception {
        // Holds the store's monitor while writing, so the write cannot interleave with other code
        // that locks the same object.
        synchronized (field(server, "store")) {
            // Finds the field by name among the teacher class's own declared fields. The value
            // must fit the field's type, as 8L does for schoolId; otherwise reflection throws.
            Field f = teacher().getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(teacher(), value);
        }
    }

    public static Object serverGet(String name) throws Exception {
        // Reads under the same lock that serverSet takes.
        synchronized (field(server, "store")) {
            return field(teacher(), name);
        }
    }

    /**
     * Looks up the teacher by the mobile that the app saved in SharedPf. If no record has that
     * mobile, get returns null and the callers fail.
     */
    private static Object teacher() throws Exception {
        String mobile = SharedPf.getInstance(RuntimeEnvironment.getApplication()).getString(Constansts.TEACHER_MOBILE);
        return ((Map<?, ?>) field(field(server, "store"), "teachers")).get(mobile);
    }

    /**
     * getDeclaredField sees only fields declared on the runtime class itself, not inherited ones.
     * setAccessible lets it read private fields.
     */
    public static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
