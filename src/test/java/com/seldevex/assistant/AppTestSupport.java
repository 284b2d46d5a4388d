package com.seldevex.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldevex.assistant.activity.ActivitiesJobsTest;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.ValidateUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** What the tests share: the stub server, a teacher signed up through it, screens and waiting. */
public final class AppTestSupport {
    public static final StubServer server = StubServer.shared();
    private static final AtomicInteger mobiles = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private AppTestSupport() {
    }

    /** A new mobile number no test has used. */
    public static String newMobile() {
        return String.format("139%08d", mobiles.incrementAndGet() % 100000000);
    }

    /**
     * A teacher registered with the SMS code of the server's outbox, with a password, a name and
     * a head image, signed in as the app is after a login (session cookie, teacher id, user data).
     */
    public static UserData loggedInTeacher(String password) throws Exception {
        String mobile = newMobile();
        post(ConstantUrl.JSZS_SMS_GET_GET_VCODE, new JSONObject().put("mobile", mobile));
        post(ConstantUrl.JSZS_REGISTER, new JSONObject().put("mobile", mobile).put("vcode", server.lastSms(mobile))
                .put("password", CipherUtils.SHA(password)));
        post(ConstantUrl.APP_SUBMIT_PROFILE, new JSONObject().put("teacherName", "王老师")
                .put("headUrl", server.baseUrl() + "files/head.png"));
        UserData data = GsonUtils.jsonToBean(get(ConstantUrl.MY_INFO_URL, new HashMap<String, String>()), MyUserInfo.class).getData();
        SharedPf pf = SharedPf.getInstance(RuntimeEnvironment.getApplication());
        pf.putString(Constansts.TEACHER_MOBILE, mobile);
        pf.putLong(Constansts.TEACHER_ID, data.getTeacherId());
        pf.putString(Constansts.TEACHER_NO, data.getTeacherNo());
        pf.putBoolean(Constansts.TEACHER_IS_FIRST_INSTALL, false);
        MyUserInfo.getInstance().setData(data);
        return data;
    }

    /** A POST as the app sends it: params signed with the escaped JSON and the key. */
    public static JSONObject post(String url, JSONObject params) throws Exception {
        String body = new JSONObject().put("from", "android").put("version", "1.0.0").put("params", params)
                .put("sign", CipherUtils.md5(ValidateUtils.escapeCharacter(params.toString()) + Constansts.SIGN_MDD5_KEY)).toString();
        Answer answer = new Answer();
        HttpUtil.getInstance().post(url, body, answer);
        return new JSONObject(answer.await());
    }

    public static String get(String url, HashMap<String, String> params) {
        params.put("from", "android");
        params.put("version", "1.0.0");
        Answer answer = new Answer();
        HttpUtil.getInstance().get(url, params, answer);
        return answer.await();
    }

    /** A new default EventBus: screens of earlier tests (never destroyed there) stop listening. */
    public static void newEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** ButterKnife takes one tap a frame; a frame that ended with an earlier test never re-enabled taps. */
    public static void freshTaps() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Runs the main looper, with time passing, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            pass(20);
        }
    }

    /** Lets requests and delays run for a while (answers from the stub server arrive in it). */
    public static void settle() {
        pass(800);
    }

    /** Moves the main looper's clock by ms, taking at least as long on the wall clock however busy the machine is. */
    public static void pass(int ms) {
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Pulls the list down with the request at ConstantUrl's urlField sent to a path the server
     * lacks, and closes the screen before that request fails.
     */
    public static void failsAfterLeaving(ActivityController<?> screen, String urlField, View list) throws Exception {
        requestFailsAfterLeaving(screen, urlField, () -> ActivitiesJobsTest.pull((PullToRefreshBase<?>) list, true));
    }

    /** A person's step that sends a request. */
    public interface Step {
        void take() throws Exception;
    }

    /** As above, with the request sent by the given step. */
    public static void requestFailsAfterLeaving(ActivityController<?> screen, String urlField, Step request) throws Exception {
        Field url = ConstantUrl.class.getField(urlField);
        Object was = url.get(null);
        url.set(null, server.baseUrl() + "no/such/list.action");
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        try {
            synchronized (store.get(server)) { // the server answers only after the screen is gone
                request.take();
                screen.pause().stop().destroy();
            }
            settle();
        } finally {
            url.set(null, was);
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        System.out.println("screen " + type.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The next screen the activity starts, waiting for its requests and delays. */
    public static Intent nextScreen(Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void assertNextScreen(Class<? extends Activity> expected, Activity activity) {
        Intent next = nextScreen(activity);
        assertNotNull("no screen opened after " + activity.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /** The text of the last toast, after waiting for one to show. */
    public static String toast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static class Answer implements HttpUtil.UICallback {
        String body;
        Exception error;

        @Override
        public void onResponse(String response) {
            body = response;
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
        }

        String await() {
            waitUntil(() -> body != null || error != null);
            if (error != null) {
                throw new AssertionError(error);
            }
            assertNotNull("no answer", body);
            return body;
        }
    }
}
