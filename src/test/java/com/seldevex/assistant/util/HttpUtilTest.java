package com.seldevex.assistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.MyUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubserver.StubServer;

/** The rules every job rests on: signed requests, the session cookie, register then login. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    static final StubServer server = StubServer.shared();

    @Before
    public void setUp() {
        CookiesManager.init(RuntimeEnvironment.getApplication());
        CookiesManager.clearCookies();
    }

    @Test
    public void signedPostIsAcceptedAndABadSignRefused() throws Exception {
        JSONObject params = new JSONObject().put("mobile", "13800000001");
        assertEquals("0000", code(post(ConstantUrl.JSZS_SMS_GET_GET_VCODE, body(params))));
        JSONObject forged = new JSONObject(body(params)).put("sign", CipherUtils.md5("other"));
        assertEquals("9996", code(post(ConstantUrl.JSZS_SMS_GET_GET_VCODE, forged.toString())));
    }

    @Test
    public void requestWithoutSessionIsExpired() throws Exception {
        assertEquals("9995", code(get(ConstantUrl.MY_INFO_URL)));
    }

    @Test
    public void registeredTeacherLogsInWithShaPasswordAndSessionSurvivesRestart() throws Exception {
        String mobile = "13800000002";
        post(ConstantUrl.JSZS_SMS_GET_GET_VCODE, body(new JSONObject().put("mobile", mobile)));
        String registered = post(ConstantUrl.JSZS_REGISTER, body(new JSONObject().put("mobile", mobile)
                .put("vcode", server.lastSms(mobile)).put("password", CipherUtils.SHA("secret1"))));
        assertEquals("B0000", new JSONObject(registered).getJSONObject("data").getString("status"));
        long teacherId = info().getData().getTeacherId();
        post(ConstantUrl.JSZS_QUIT, body(new JSONObject()));
        assertEquals("9995", code(get(ConstantUrl.MY_INFO_URL)));

        String wrong = post(ConstantUrl.JSZS_LOGIN, body(new JSONObject().put("mobile", mobile).put("password", CipherUtils.SHA("secret2"))));
        assertEquals("B0002", new JSONObject(wrong).getJSONObject("data").getString("status"));
        post(ConstantUrl.JSZS_LOGIN, body(new JSONObject().put("mobile", mobile).put("password", CipherUtils.SHA("secret1"))));
        assertEquals(teacherId, info().getData().getTeacherId());

        CookiesManager.init(RuntimeEnvironment.getApplication()); // a restart reads the stored cookies back
        assertEquals(teacherId, info().getData().getTeacherId());
    }

    private MyUserInfo info() throws Exception {
        MyUserInfo info = GsonUtils.jsonToBean(get(ConstantUrl.MY_INFO_URL), MyUserInfo.class);
        assertNotNull(info);
        assertEquals("0000", info.getCode());
        return info;
    }

    /** The body every POST of the app sends: params signed with the escaped JSON and the key. */
    private static String body(JSONObject params) throws Exception {
        return new JSONObject().put("from", "android").put("version", "1.0.0").put("params", params)
                .put("sign", CipherUtils.md5(ValidateUtils.escapeCharacter(params.toString()) + Constansts.SIGN_MDD5_KEY)).toString();
    }

    private static String code(String response) throws Exception {
        return new JSONObject(response).getString("code");
    }

    private static String get(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "android");
        params.put("version", "1.0.0");
        Result result = new Result();
        HttpUtil.getInstance().get(url, params, result);
        return result.await();
    }

    private static String post(String url, String json) {
        Result result = new Result();
        HttpUtil.getInstance().post(url, json, result);
        return result.await();
    }

    static class Result implements HttpUtil.UICallback {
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
            long end = System.currentTimeMillis() + 10000;
            while (body == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            if (error != null) {
                throw new AssertionError(error);
            }
            assertNotNull("no answer", body);
            return body;
        }
    }
}
