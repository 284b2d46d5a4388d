/*
 * Exercises the request layer against the test server. A post sent through the helper is answered,
 * while the same params under a hand-built wrong sign get a different code, and a call with no
 * session gets its own code. Registering, quitting, logging in again and reloading cookies must
 * all lead back to one teacher id. teacherId reads the current session through the profile
 * endpoint.
 */
package com.seldevex.assistant.util;

import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.newMobile;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static org.junit.Assert.assertEquals;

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

/** The rules every job rests on: signed requests, the session cookie, register then login. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Before
    public void setUp() {
        // Cookies are cleared before every test, so requestWithoutSessionIsExpired never sees a
        // cookie left behind by an earlier login.
        CookiesManager.clearCookies();
    }

    @Test
    public void signedPostIsAcceptedAndABadSignRefused() throws Exception {
        JSONObject params = new JSONObject().put("mobile", newMobile());
        // Sent through the shared post helper, this request is answered with code 0000.
        assertEquals("0000", post(ConstantUrl.JSZS_SMS_GET_GET_VCODE, params).getString("code"));
        // The envelope has the same layout, but its sign hashes params, the sign key and an extra
        // "x", so it differs from the sign of params and key alone.
        String forged = new JSONObject().put("from", "android").put("version", "1.0.0").put("params", params)
                .put("sign", CipherUtils.md5(params + Constansts.SIGN_MDD5_KEY + "x")).toString();
        AnswerHolder answer = new AnswerHolder();
        // Posting the raw string through HttpUtil skips the helper, so the hand-built sign reaches
        // the server unchanged, and the answer comes back on a callback.
        HttpUtil.getInstance().post(ConstantUrl.JSZS_SMS_GET_GET_VCODE, forged, answer);
        // The post returns before the answer arrives, so waitUntil polls until one of the
        // callbacks has filled body.
        com.seldevex.assistant.AppTestSupport.waitUntil(() -> answer.body != null);
        assertEquals("9996", new JSONObject(answer.body).getString("code"));
    }

    @Test
    public void requestWithoutSessionIsExpired() throws Exception {
        // With cookies cleared, the profile request carries no session and is answered with 9995.
        assertEquals("9995", new JSONObject(get(ConstantUrl.MY_INFO_URL, new HashMap<String, String>())).getString("code"));
    }

    @Test
    public void registeredTeacherLogsInWithShaPasswordAndSessionSurvivesRestart() throws Exception {
        String mobile = newMobile();
        post(ConstantUrl.JSZS_SMS_GET_GET_VCODE, new JSONObject().put("mobile", mobile));
        // Registration uses the code the server last sent to this mobile by SMS, and the password
        // goes out as its SHA digest.
        JSONObject registered = post(ConstantUrl.JSZS_REGISTER, new JSONObject().put("mobile", mobile)
                .put("vcode", server.lastSms(mobile)).put("password", CipherUtils.SHA("secret1")));
        assertEquals("B0000", registered.getJSONObject("data").getString("status"));
        long teacherId = teacherId();
        post(ConstantUrl.JSZS_QUIT, new JSONObject());
        // The id is read while the registration session is live; after quitting, teacherId must
        // drop to -1.
        assertEquals(-1, teacherId());

        JSONObject wrong = post(ConstantUrl.JSZS_LOGIN, new JSONObject().put("mobile", mobile).put("password", CipherUtils.SHA("secret2")));
        assertEquals("B0002", wrong.getJSONObject("data").getString("status"));
        // The wrong digest is refused with B0002, and logging in again with the right one must
        // resolve to the same id as at registration.
        post(ConstantUrl.JSZS_LOGIN, new JSONObject().put("mobile", mobile).put("password", CipherUtils.SHA("secret1")));
        assertEquals(teacherId, teacherId());

        CookiesManager.init(RuntimeEnvironment.getApplication()); // a restart reads the stored cookies back
        assertEquals(teacherId, teacherId());
    }

    /** The teacher MY_INFO_URL answers for, or -1 when the session is missing. */
    private static long teacherId() {
        MyUserInfo info = GsonUtils.jsonToBean(get(ConstantUrl.MY_INFO_URL, new HashMap<String, String>()), MyUserInfo.class);
        // Any code other than 0000 becomes -1, so a missing session and any other refusal look the
        // same here.
        return "0000".equals(info.getCode()) ? info.getData().getTeacherId() : -1;
    }

    /**
     * Stores whichever callback fires in body. A failure is stored as the exception's text, so the
     * wait ends in both cases and the JSON parse that follows throws on it.
     */
    static class AnswerHolder implements HttpUtil.UICallback {
        String body;

        @Override
        public void onResponse(String response) {
            body = response;
        }

        @Override
        public void onFailure(Exception e) {
            body = e.toString();
        }
    }
}
