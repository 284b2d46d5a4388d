package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.newMobile;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.SharedPf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** The account jobs of the app, each from the screen a person reaches it by, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void registerWithAnSmsCode() throws Exception {
        RegisterActivity screen = open(RegisterActivity.class, new Intent());
        type(screen, R.id.register_mobile, "1380000");
        assertEquals("请输入正确手机号码", toastAfterTap(screen, R.id.register_get_code));
        String mobile = newMobile();
        type(screen, R.id.register_mobile, mobile);
        assertEquals("验证码已发送", toastAfterTap(screen, R.id.register_get_code));
        assertTrue(text(screen, R.id.register_get_code).startsWith("剩余"));
        assertEquals("请输入验证码", toastAfterTap(screen, R.id.register_btn));
        type(screen, R.id.register_code, server.lastSms(mobile));
        tap(screen, R.id.register_btn);
        assertNextScreen(CompleteProfileActivity.class, screen);
        assertEquals(0, MyUserInfo.getInstance().getData().getIsCompleted());
        assertEquals("B0000", status(get(ConstantUrl.JSZS_VERIFY_MOBILE, params("mobile", mobile))));
    }

    @Test
    public void completeTheProfile() throws Exception {
        signedUpWithoutProfile();
        CompleteProfileActivity screen = open(CompleteProfileActivity.class, new Intent());
        type(screen, R.id.bbzx_ta_name, "李老师");
        assertEquals("请上传头像", toastAfterTap(screen, R.id.bbzx_ta_finish_btn));
        tap(screen, R.id.bbzx_ta_head_icon);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list);
        menu.performItemClick(menu.getChildAt(1), 1, 1); // 从图库选择
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle();
        type(screen, R.id.bbzx_ta_name, "");
        assertEquals("请输入名字", toastAfterTap(screen, R.id.bbzx_ta_finish_btn));
        type(screen, R.id.bbzx_ta_name, "李老师");
        tap(screen, R.id.bbzx_ta_finish_btn);
        assertNextScreen(MainActivity.class, screen);
        JSONObject me = new JSONObject(get(ConstantUrl.MY_INFO_URL, new HashMap<String, String>())).getJSONObject("data");
        assertEquals("李老师", me.getString("name"));
        assertEquals(1, me.getInt("isCompleted"));
        assertTrue(me.getString("headerUrl").startsWith(server.baseUrl() + "files/id_card_avatar/head_"));
    }

    @Test
    public void logInWithAPassword() throws Exception {
        String mobile = loggedOutTeacher("secret1");
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        tap(register, R.id.register_psd_login);
        Activity check = open(nextScreen(register));
        type(check, R.id.bbzx_ta_activity_login_mobile, "1234");
        assertEquals("请输入正确手机号码", toastAfterTap(check, R.id.bbzx_ta_activity_login_btn));
        type(check, R.id.bbzx_ta_activity_login_mobile, newMobile());
        tap(check, R.id.bbzx_ta_activity_login_btn);
        assertNextScreen(RegisterActivity.class, check);
        type(check, R.id.bbzx_ta_activity_login_mobile, mobile);
        tap(check, R.id.bbzx_ta_activity_login_btn);
        Activity login = open(nextScreen(check));
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.bbzx_ta_activity_login_mobile_edt, mobile);
        type(login, R.id.bbzx_ta_activity_login_psd, "wrong1");
        assertEquals("手机号或密码错误", toastAfterTap(login, R.id.bbzx_ta_activity_finish_btn));
        type(login, R.id.bbzx_ta_activity_login_psd, "secret1");
        tap(login, R.id.bbzx_ta_activity_finish_btn);
        assertNextScreen(MainActivity.class, login);
        assertEquals(mobile, prefs().getString(Constansts.TEACHER_MOBILE));
        assertEquals(MyUserInfo.getInstance().getData().getTeacherId(), prefs().getLong(Constansts.TEACHER_ID));
    }

    @Test
    public void restartWithAStoredSession() throws Exception {
        long id = loggedInTeacher("secret1").getTeacherId();
        MyUserInfo.getInstance().setData(null);
        assertNextScreen(MainActivity.class, open(SplashActivity.class, new Intent()));
        assertEquals(id, MyUserInfo.getInstance().getData().getTeacherId());
        HttpUrl url = HttpUrl.parse(server.baseUrl());
        new CookiesManager().saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "JSESSIONID=expired; Path=/")));
        assertNextScreen(MainActivity.class, open(SplashActivity.class, new Intent()));
        assertEquals(-1, prefs().getLong(Constansts.TEACHER_ID));
    }

    @Test
    public void logOut() throws Exception {
        loggedInTeacher("secret1");
        MainActivity main = open(MainActivity.class, new Intent());
        main.setTabSelection(9);
        settle();
        tap(main, R.id.setting);
        Activity setting = open(nextScreen(main));
        tap(setting, R.id.ta_activity_setting_quit);
        Intent next = nextScreen(setting);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(CookiesManager.cookieStore.getCookies().isEmpty());
        assertEquals(-1, prefs().getLong(Constansts.TEACHER_ID));
        assertEquals("9995", new JSONObject(get(ConstantUrl.MY_INFO_URL, new HashMap<String, String>())).getString("code"));
    }

    @Test
    public void resetThePassword() throws Exception {
        String mobile = loggedOutTeacher("secret1");
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("fenqishow", false));
        tap(login, R.id.bbzx_ta_forget_psd);
        Activity find = open(nextScreen(login));
        type(find, R.id.bbzx_ta_activity_find_mobile, mobile);
        tap(find, R.id.bbzx_ta_activity_find_next_btn);
        Activity set = open(nextScreen(find));
        assertEquals(SetNewPasswordActivity.class, set.getClass());
        type(set, R.id.bbzx_ta_activity_mobile_code, server.lastSms(mobile));
        type(set, R.id.bbzx_ta_activity_psd, "123");
        assertEquals("密码长度为6-16位字符", toastAfterTap(set, R.id.bbzx_ta_activity_finish_btn));
        type(set, R.id.bbzx_ta_activity_psd, "newpass_2");
        tap(set, R.id.bbzx_ta_activity_finish_btn);
        assertNextScreen(RegisterActivity.class, set);
        assertEquals("B0000", status(login(mobile, "newpass_2")));
        assertEquals("B0002", status(login(mobile, "secret1")));
    }

    @Test
    public void aBroadcastSwitchesTheTab() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        main.setTabSelection(9);
        settle();
        main.sendBroadcast(new Intent(MainActivity.ACTION_TAB_STATUS).putExtra(MainActivity.BOTTOM_TAB, 0));
        settle();
        assertTrue(tab(main, 0).isVisible());
        assertFalse(tab(main, 9).isVisible());
        main.sendBroadcast(new Intent(MainActivity.ACTION_RONG_CLOUD_RECEIVE_MESSAGE).putExtra(MainActivity.RC_MSG_COUNT, 3));
        settle();
        assertEquals("3", text(main, R.id.main_badge));
    }

    /**
     * Rules the jobs rest on: password login keeps the 分期 flag of the register screen, the splash sends an
     * incomplete profile on, the server refuses bad codes and unknown mobiles.
     */
    @Test
    public void refusalsAndBranches() throws Exception {
        String mobile = loggedOutTeacher("secret1");
        Activity check = open(LoginActivity2.class, new Intent().putExtra("fenqishow", true));
        type(check, R.id.bbzx_ta_activity_login_mobile, mobile);
        tap(check, R.id.bbzx_ta_activity_login_btn);
        assertTrue(nextScreen(check).getBooleanExtra("fenqishow", false));
        signedUpWithoutProfile();
        assertNextScreen(CompleteProfileActivity.class, open(SplashActivity.class, new Intent()));
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.register_mobile, newMobile());
        type(register, R.id.register_code, "000000");
        assertEquals("验证码错误", toastAfterTap(register, R.id.register_btn));
        Activity find = open(FindPasswordActivity.class, new Intent());
        type(find, R.id.bbzx_ta_activity_find_mobile, newMobile());
        assertEquals("该手机号未注册", toastAfterTap(find, R.id.bbzx_ta_activity_find_next_btn));
    }

    // ---- helpers ----

    /** A teacher who has just registered by SMS code (session kept), profile not yet completed. */
    private static void signedUpWithoutProfile() throws Exception {
        String mobile = newMobile();
        post(ConstantUrl.JSZS_SMS_GET_GET_VCODE, new JSONObject().put("mobile", mobile));
        JSONObject data = post(ConstantUrl.JSZS_REGISTER, new JSONObject().put("mobile", mobile)
                .put("vcode", server.lastSms(mobile))).getJSONObject("data");
        prefs().putBoolean(Constansts.TEACHER_IS_FIRST_INSTALL, false);
        prefs().putLong(Constansts.TEACHER_ID, data.getLong("teacherId"));
        MyUserInfo.getInstance().setData(GsonUtils.jsonToBean(get(ConstantUrl.MY_INFO_URL,
                new HashMap<String, String>()), MyUserInfo.class).getData());
    }

    /** A teacher registered with a password, then the app logged out; returns the mobile. */
    private static String loggedOutTeacher(String password) throws Exception {
        loggedInTeacher(password);
        String mobile = prefs().getString(Constansts.TEACHER_MOBILE);
        CookiesManager.clearCookies();
        prefs().getSettingSP().edit().clear().commit();
        return mobile;
    }

    private static JSONObject login(String mobile, String password) throws Exception {
        return post(ConstantUrl.JSZS_LOGIN, new JSONObject().put("mobile", mobile).put("password", CipherUtils.SHA(password)));
    }

    private static String status(Object answer) throws Exception {
        return new JSONObject(answer.toString()).getJSONObject("data").getString("status");
    }

    private static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static SharedPf prefs() {
        return SharedPf.getInstance(RuntimeEnvironment.getApplication());
    }

    private static Fragment tab(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static long lastTap;

    /** A tap, once the half second in which the app drops a second tap (ClickUtils) has passed. */
    private static void tap(Activity screen, int id) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        View view = screen.findViewById(id);
        assertTrue("no view to tap on " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()), view != null);
        view.performClick();
    }

    private static String toastAfterTap(Activity screen, int id) throws InterruptedException {
        ShadowToast.reset();
        tap(screen, id);
        return toast();
    }
}
