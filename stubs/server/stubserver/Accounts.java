// Stand-in for the app's backend (the real one cannot be had): app start, accounts, sessions and profile.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers use them. */
class Accounts {

    static void routes(StubServer s) {
        Store st = s.store;
        // APPINFO_URL (SplashActivity): params.regId, answer unread
        s.route("jszs/common/init.action", false, r -> ok("OK"));
        // GLOBALVARIABLES: feature switches; none is opened here
        s.route("jszs/common/globalVariables.action", false, r -> ok("OK"));
        // JSZS_TCHECK_NEW_VERSION (NewVersionBean): nothing newer than the version sent
        s.route("jszs/common/version.action", false, r -> {
            JsonObject a = ok("已是最新版本");
            a.getAsJsonObject("data").addProperty("version", r.str("version"));
            a.getAsJsonObject("data").addProperty("isForceUpdate", 0);
            return a;
        });
        // JSZS_VERIFY_MOBILE (LoginActivity2, GET mobile): B0000 registered, B0006 not
        s.route("jszs/teacher/log/mobilecheck.action", false, r ->
                st.teachers.containsKey(r.str("mobile")) ? ok("该手机号已注册") : fail("B0006", "该手机号未注册"));
        // JSZS_SMS_GET_GET_VCODE (RegisterActivity): mobile
        s.route("jszs/teacher/reg/vcode.action", false, r -> sendSms(st, r.str("mobile")));
        // JSZS_REGISTER (RegisterActivity): mobile, vcode, password (optional, SHA-1 hex). A known
        // mobile is signed in. Answer as LoginBean.
        s.route("jszs/teacher/reg/register.action", false, r -> {
            String mobile = r.str("mobile");
            if (!st.smsOk(mobile, r.str("vcode"))) {
                return fail("B0003", "验证码错误");
            }
            Store.Teacher t = st.teachers.get(mobile);
            return signIn(st, r, t != null ? t : st.register(mobile, r.str("password")), "注册成功");
        });
        // JSZS_LOGIN (LoginActivity): mobile, password (SHA-1 hex). Answer as LoginBean.
        s.route("jszs/teacher/log/login.action", false, r -> {
            Store.Teacher t = st.teachers.get(r.str("mobile"));
            if (t == null) {
                return fail("B0006", "该手机号未注册");
            } else if (t.password == null || !t.password.equals(r.str("password"))) {
                return fail("B0002", "手机号或密码错误");
            }
            return signIn(st, r, t, "登录成功");
        });
        // MY_INFO_URL (Splash, Login, CompleteProfile, MyFragment): answer as UserData
        s.route("jszs/teacher/info.action", true, r -> ok("OK", r.teacher));
        // JSZS_QUIT (SettingActivity, CompleteProfileActivity): ends the session, if any
        s.route("jszs/teacher/log/logout.action", false, r -> {
            st.sessions.remove(r.sid);
            r.setCookie = "JSESSIONID=; Path=/; Max-Age=0";
            return ok("退出成功");
        });
        // JSZS_RESET_PSD_CODE (FindPasswordActivity, SetNewPasswordActivity): mobile
        s.route("jszs/teacher/reg/findPwdVcode.action", false, r ->
                st.teachers.containsKey(r.str("mobile")) ? sendSms(st, r.str("mobile")) : fail("B0006", "该手机号未注册"));
        // JSZS_RESET_PSD (SetNewPasswordActivity): mobile, password (SHA-1 hex), vcode
        s.route("jszs/teacher/reg/resetPwd.action", false, r -> {
            Store.Teacher t = st.teachers.get(r.str("mobile"));
            if (t == null) {
                return fail("B0006", "该手机号未注册");
            } else if (!st.smsOk(t.mobile, r.str("vcode"))) {
                return fail("B0003", "验证码错误");
            }
            t.password = r.str("password");
            return ok("密码修改成功");
        });
        // APP_SUBMIT_PROFILE (CompleteProfileActivity): headUrl, teacherName
        s.route("jszs/teacher/update.action", true, r -> {
            Store.Teacher t = r.teacher;
            if (r.str("headUrl") != null) {
                t.headerUrl = r.str("headUrl");
            }
            if (r.str("teacherName") != null) {
                t.name = r.str("teacherName");
            }
            t.isCompleted = t.name != null && t.headerUrl != null ? 1 : 0;
            return ok("提交成功");
        });
        // JSZS_REGISTER_AGREE, BBINSTALMENTAGRE (RegisterAgreeWebView): the agreement pages
        s.route("registerArge.html", false, r -> page("用户注册协议"));
        s.route("bbInstalmentAgre.html", false, r -> page("分期协议"));
        // JSZS_UPLOADHEADICON_URL (MyFragment, MyProfileActivity): headUrl
        s.route("jszs/teacher/upload.action", true, r -> {
            r.teacher.headerUrl = r.str("headUrl");
            return ok("头像修改成功");
        });
    }

    /** A page with the title only: the real agreement texts cannot be had. */
    private static byte[] page(String title) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject sendSms(Store st, String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return fail("B0001", "手机号不能为空");
        }
        st.sendSms(mobile);
        return ok("验证码已发送");
    }

    /** Opens a session for t (cookie JSESSIONID) and answers with t's fields. */
    private static JsonObject signIn(Store st, StubServer.Req r, Store.Teacher t, String txt) {
        r.setCookie = "JSESSIONID=" + st.newSession(t) + "; Path=/";
        return ok(txt, t);
    }
}
