// Stand-in for the app's backend (the real one cannot be had): prospects and sign-ups - the 学员 lists and
// follow-up notes, paid applications and their comments (报名), the payment-QR scan, interested students.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers use
 * them. Sign-ups, paid applications and their comments come from students (web pages, not this app):
 * signUp, apply and comment put them in, as those pages would.
 */
public class Prospects {
    private static final String[] LEVELS = {"未跟进", "无意向", "较有意向", "超有意向", "已转化"};
    private static long ids;

    /** A sign-up of a teacher's course; the fields are the keys of ReturnVisitStudent / LatestStudent. */
    static class Reg {
        long regId;
        String memberName;
        String memberHead;
        String regMemberName;
        String regMemberMobile;
        String regMemberMobileNo;
        String collegeName = "总校";
        String majorName = "少儿英语";
        Double majorTuition = 3000.0;
        int regType = 1;          // way, see regTypeList
        String regTypeName = "微官网";
        int registType;           // 0: the fixed fields
        String regMessage = "想了解周末班";
        String activityDetailUrl;
        long regTime = System.currentTimeMillis();
        int regStatus;            // 1 once contacted
        int regLevel;             // 0 new, 1-3 intent, 4 converted
        long remindTime;
        long remindTeacherId;
        String regTeacherName;
        List<Note> tracingNotes = new ArrayList<>(); // newest first
        transient long teacherId;
        transient boolean deleted;
        transient long conversionTime;
    }

    /** A follow-up note (NewTracingNote) or a reply to a comment (TracingNote). */
    static class Note {
        String teacherName;
        long teacherId;
        String tracingNote;
        String tracingTimeTxt;
        int tracingRegLevel;
    }

    /** A paid application; the fields are the keys of HasPayFeesBean's ApplicationsBean. */
    static class App {
        long applicationId;
        String memberName;
        String memberRegName;
        String memberMobile;
        int payChannel;           // 0 paid by QR (confirmed by a scan), 1 online (confirmed by a tap)
        String payChannelName;
        int payMode;              // 0 instalments, 1 in full
        String payTimeTxt = time("yyyy-MM-dd HH:mm", System.currentTimeMillis());
        int payQuantity = 1;
        String majorName = "少儿英语";
        double majorTuition = 3000;
        String collegeName = "总校";
        long remindTeacherId;
        String shareTile = "邀请您点评课程";
        String shareContent = "上课感觉如何？来说说吧";
        String shareSMSTxt = "邀请您点评课程：";
        List<Cmt> comments = new ArrayList<>();
        transient boolean confirmed;
    }

    /** A student's comment on an enrolled course (CommentsBean). */
    static class Cmt {
        long cmtId;
        long memberId;
        int cmtLevel = 5;
        String cmtMsg;
        String cmtTime = time("yyyy-MM-dd HH:mm", System.currentTimeMillis());
        List<String> cmtTags = new ArrayList<>();
        List<String> cmtImgs = new ArrayList<>();
        List<String> cmtThumbImgs = new ArrayList<>();
        List<Note> tracingNotes = new ArrayList<>();
    }

    static void routes(StubServer s) {
        Store st = s.store;
        // JSZS_LATEST_STUDENT (已报名): new sign-ups, newest first
        s.route("jszs/teacher/registration/list.action", true, r ->
                list(r, regs(st, r, g -> g.regLevel == 0), "regs", "count"));
        // JSZS_RETURN_VISIT_STUDENT (回访中): sign-ups with an intent level
        s.route("jszs/teacher/registration/feedbacklist.action", true, r ->
                list(r, regs(st, r, g -> g.regLevel >= 1 && g.regLevel <= 3), "regs", "count"));
        // APP_HAS_CONVERSION_LIST (已转化)
        s.route("jszs/teacher/registration/conversionList.action", true, r ->
                list(r, regs(st, r, g -> g.regLevel == 4), "regs", "count"));
        // JSZS_REQUEST_CONSULT (联系TA): regId, regStatus
        s.route("jszs/teacher/registration/status/update.action", true, r -> {
            Reg g = reg(st, r);
            if (g == null) {
                return fail("B0001", "该学员不存在");
            }
            g.regStatus = r.params.get("regStatus").getAsInt();
            return ok("操作成功");
        });
        // FEEDBACK_URL: regId, traceLevel (0 delete, 1-3 intent, 4 converted), traceMsg, traceRemindTime;
        // answers how long it took, the number of notes and the teacher's count of top-intent students
        s.route("jszs/teacher/registration/feedback/submit.action", true, r -> {
            Reg g = reg(st, r);
            if (g == null) {
                return fail("B0001", "该学员不存在");
            }
            int level = r.params.get("traceLevel").getAsInt();
            g.deleted = level == 0;
            if (level > 0) {
                g.regLevel = level;
                g.remindTeacherId = r.teacher.teacherId;
                g.regTeacherName = r.teacher.name;
                g.remindTime = r.str("traceRemindTime") == null ? 0 : Long.parseLong(r.str("traceRemindTime"));
                g.conversionTime = level == 4 ? System.currentTimeMillis() : 0;
            }
            if (level > 0 && r.str("traceMsg") != null) {
                Note n = note(r, r.str("traceMsg"));
                n.tracingRegLevel = level;
                g.tracingNotes.add(0, n);
            }
            JsonObject a = ok(level == 0 ? "删除成功" : "反馈成功");
            long took = (System.currentTimeMillis() - g.regTime) / 60000;
            a.getAsJsonObject("data").addProperty("takeTimeStr", took / 1440 + "天" + took / 60 % 24 + "小时" + took % 60 + "分钟");
            a.getAsJsonObject("data").addProperty("feedbackTimes", g.tracingNotes.size());
            a.getAsJsonObject("data").addProperty("transformQuantity", regs(st, r, x -> x.regLevel >= 3).size());
            return a;
        });
        // APP_FEED_BACK_LIST (FeedBackListActivity): regId; the record's level, reminder and notes
        s.route("jszs/teacher/registration/getfeedbacklist.action", true, r -> {
            Reg g = reg(st, r);
            if (g == null) {
                return fail("B0001", "该学员不存在");
            }
            JsonObject a = ok("获取成功");
            JsonObject v = view(g);
            for (String k : new String[] {"regLevel", "regLevelName", "remindTxt", "remindTimeTxt", "remindStatus",
                    "remindTime", "remindTeacherId", "tracingNotes"}) {
                a.getAsJsonObject("data").add(k, v.get(k));
            }
            return a;
        });
        // HAS_PAYFEES_URL (已缴费): paid applications not yet confirmed
        s.route("jszs/teacher/application/list/tocomfirm.action", true, r ->
                list(r, apps(st, r, p -> !p.confirmed), "applications", "count"));
        // HAS_ENROLLED_URL (已入学): confirmed applications with their comments
        s.route("jszs/teacher/application/list/enrolled.action", true, r ->
                list(r, apps(st, r, p -> p.confirmed), "applications", "count"));
        // JSZS_CONFIRM_SIGN_UP: applicationId; an application paid by QR is confirmed by scanning it
        s.route("jszs/teacher/application/confirm/submit.action", true, r -> {
            App p = app(st, r);
            if (p == null || p.confirmed) {
                return fail("B0091", "该报名不存在或已确认");
            } else if (p.payChannel == 0) {
                return fail("B0093", "请扫描学员的缴费二维码确认");
            }
            p.confirmed = true;
            return ok("确认成功");
        });
        // COMMENT_REPLY_URL: cmtId, cmtMsg; answers the note as TracingNote
        s.route("jszs/teacher/application/comment/feedback/submit.action", true, r -> {
            for (App p : apps(st, r, p -> p.confirmed)) {
                for (Cmt c : p.comments) {
                    if (c.cmtId == r.params.get("cmtId").getAsLong()) {
                        Note n = note(r, r.str("cmtMsg"));
                        c.tracingNotes.add(n);
                        return ok("回复成功", n);
                    }
                }
            }
            return fail("B0001", "该点评不存在");
        });
        // JSZS_SCAN_CONFIRM (CaptureActivity): applicationId, qrcode, lat, lon. An unverified teacher gets
        // B0090; a full payment is confirmed at once, instalments by JSZS_TEACHER_SCAN_UPLOAD_INFO.
        s.route("jszs/scan/toVerification.action", true, r -> {
            App p = app(st, r);
            if (r.teacher.audit != 2) {
                return fail("B0090", "请先完成实名认证");
            } else if (p == null || p.confirmed) {
                return fail("B0091", "该二维码无效或已确认");
            }
            p.confirmed = p.payMode == 1;
            JsonObject a = ok("扫码成功");
            JsonObject d = a.getAsJsonObject("data");
            d.addProperty("applicationId", p.applicationId);
            d.addProperty("payMode", p.payMode);
            d.addProperty("memberName", p.memberRegName);
            d.addProperty("memberMobile", p.memberMobile);
            d.addProperty("majorName", p.majorName);
            d.addProperty("schoolName", p.collegeName);
            d.addProperty("tuition", p.majorTuition);
            d.addProperty("loanNo", "L" + p.applicationId);
            return a;
        });
        // JSZS_TEACHER_SCAN_UPLOAD_INFO: applicationId (+ lat, lon, photos): the teacher confirms on site;
        // answers the student's payment QR
        s.route("jszs/scan/uploadMemberImg.action", true, r -> {
            JsonObject instalment = Instalments.confirm(s, r); // an application of the 分期 lists
            if (instalment != null) {
                return instalment;
            }
            App p = app(st, r);
            if (p == null || p.confirmed) {
                return fail("B0091", "该报名不存在或已确认");
            }
            p.confirmed = true;
            JsonObject a = ok("提交成功");
            a.getAsJsonObject("data").addProperty("qrCodeUrl", s.baseUrl() + "jszs/sharing/s1.html?application_id=" + p.applicationId);
            return a;
        });
        // GETREGISTRANTLISTPAGE (IntentionStudentActivity): the filters, the first of each meaning all
        s.route("jszs/collection/getRegistrantListPage.action", true, r -> {
            JsonObject a = ok("获取成功");
            a.getAsJsonObject("data").add("intentionList", tags("tagId", "tagName", "", "全部意向", "1", LEVELS[1],
                    "2", LEVELS[2], "3", LEVELS[3], "4", LEVELS[4]));
            a.getAsJsonObject("data").add("regTypeList", tags("regTypeId", "regTypeName", "", "全部方式", "1", "微官网",
                    "3", "云课堂", "4", "活动"));
            a.getAsJsonObject("data").add("sortList", tags("sortId", "sortName", "01", "最新报名", "02", "最早报名"));
            return a;
        });
        // GETREGISTRANTLISTWITHTAG: tagId (level), regTypeId, sortId, paged; rows as Student
        s.route("jszs/collection/getRegistrantListWithTag.action", true, r -> {
            List<Reg> found = regs(st, r, filter(r));
            if ("02".equals(r.str("sortId"))) {
                java.util.Collections.reverse(found);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Reg g : found) {
                JsonObject o = new JsonObject();
                o.addProperty("regId", g.regId);
                o.addProperty("name", g.regMemberName);
                o.addProperty("mobile", g.regMemberMobile);
                o.addProperty("isVerify", "NO");
                o.addProperty("date", time("yyyy-MM-dd", g.regTime));
                o.addProperty("week", "星期" + "日一二三四五六".charAt(Integer.parseInt(time("u", g.regTime)) % 7));
                o.addProperty("collectionNum", 1);
                rows.add(o);
            }
            return list(r, rows, "registrantList", "totalCount");
        });
        // EXPORTREGISTRANT: startTime, endTime (yyyy-M-d), the list's filters; or without dates (an
        // activity's sign-up lists) taskId = activityId. Sent to the e-mail on file
        s.route("jszs/collection/exportRegistrant.action", true, r -> {
            // one path for every export: an activity's sign-ups (taskId, no dates), the intention
            // list (dates, no task), and a collection task's or collector's list (dates and taskId or employeeId)
            String task = r.str("taskId");
            if (r.teacher.email == null || r.teacher.email.isEmpty()) {
                return fail("B0040", "请先设置接收邮箱");
            } else if (r.str("startTime") == null) {
                return task == null || !task.matches("\\d+") || Activities.find(st, r.teacher, Long.parseLong(task)) == null
                        ? fail("B0001", "活动不存在") : ok("报名名单已发送至邮箱" + r.teacher.email);
            } else if (task != null && task.matches("\\d+") && st.promotionTasks.containsKey(Long.parseLong(task))) {
                return ok("已导出" + st.promotionTasks.get(Long.parseLong(task)).getAsJsonArray("registrants").size()
                        + "条记录到" + r.teacher.email);
            } else if (task != null || r.str("employeeId") != null) {
                return ok("名单已发送至" + r.teacher.email);
            }
            SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
            long from = day.parse(r.str("startTime")).getTime();
            long to = day.parse(r.str("endTime")).getTime() + 86400000L;
            int n = regs(st, r, filter(r).and(g -> g.regTime >= from && g.regTime < to)).size();
            return ok("已导出" + n + "条记录到" + r.teacher.email);
        });
        // APP_SHARE_URL: the page a shared course link opens
        s.route("jszs/sharing/s1.html", false, r ->
                "<html><body><h3>课程分享</h3></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    // ---- what students do (web pages, not this app) ----

    /** A student signs up for a course of the teacher; returns the regId. */
    public static long signUp(StubServer s, long teacherId, String name, String mobile) {
        synchronized (s.store) {
            Reg g = new Reg();
            g.regId = ++ids;
            g.teacherId = teacherId;
            g.memberName = g.regMemberName = name;
            g.regMemberMobile = g.regMemberMobileNo = mobile;
            g.activityDetailUrl = s.baseUrl() + "jszs/sharing/s1.html";
            s.store.regs.put(g.regId, g);
            return g.regId;
        }
    }

    /** A student pays for a course of the teacher (payChannel 0 by QR, 1 online; payMode 0 instalments, 1 in full). */
    public static long apply(StubServer s, long teacherId, String name, String mobile, int payChannel, int payMode) {
        synchronized (s.store) {
            App p = new App();
            p.applicationId = ++ids;
            p.memberName = p.memberRegName = name;
            p.memberMobile = mobile;
            p.payChannel = payChannel;
            p.payChannelName = payChannel == 0 ? "线下报名" : "云课堂";
            p.payMode = payMode;
            p.remindTeacherId = teacherId;
            s.store.apps.put(p.applicationId, p);
            return p.applicationId;
        }
    }

    /** The student of an application comments on the course, with a tag and a photo. Returns the cmtId. */
    public static long comment(StubServer s, long applicationId, String msg, String tag) {
        synchronized (s.store) {
            Cmt c = new Cmt();
            c.cmtId = ++ids;
            c.cmtMsg = msg;
            c.cmtTags.add(tag);
            c.cmtImgs.add(s.baseUrl() + "files/cmt" + c.cmtId + ".jpg");
            c.cmtThumbImgs.add(s.baseUrl() + "files/cmt" + c.cmtId + "_s.jpg");
            s.store.apps.get(applicationId).comments.add(c);
            return c.cmtId;
        }
    }

    /** What the platform's review and the other screens set: school, identity check (audit 2 = verified), e-mail. */
    public static void setTeacher(StubServer s, long teacherId, long schoolId, int audit, String email) {
        synchronized (s.store) {
            for (Store.Teacher t : s.store.teachers.values()) {
                if (t.teacherId == teacherId) {
                    t.schoolId = schoolId;
                    t.audit = audit;
                    t.email = email;
                }
            }
        }
    }

    /** Whether the application is confirmed (enrolled). */
    public static boolean confirmed(StubServer s, long applicationId) {
        synchronized (s.store) {
            return s.store.apps.get(applicationId).confirmed;
        }
    }

    /** The sign-up's level (0 new, 1-3 intent, 4 converted), -1 once deleted. */
    public static int level(StubServer s, long regId) {
        synchronized (s.store) {
            Reg g = s.store.regs.get(regId);
            return g.deleted ? -1 : g.regLevel;
        }
    }

    // ---- helpers ----

    private static Predicate<Reg> filter(StubServer.Req r) {
        String tag = r.str("tagId");
        String way = r.str("regTypeId");
        return g -> (tag == null || String.valueOf(g.regLevel).equals(tag)) && (way == null || String.valueOf(g.regType).equals(way));
    }

    /** The session teacher's sign-ups that are not deleted and pass the test, newest first. */
    private static List<Reg> regs(Store st, StubServer.Req r, Predicate<Reg> test) {
        List<Reg> out = st.regs.values().stream().filter(g -> g.teacherId == r.teacher.teacherId && !g.deleted)
                .filter(test).collect(Collectors.toList());
        java.util.Collections.reverse(out);
        return out;
    }

    private static List<App> apps(Store st, StubServer.Req r, Predicate<App> test) {
        List<App> out = st.apps.values().stream().filter(p -> p.remindTeacherId == r.teacher.teacherId)
                .filter(test).collect(Collectors.toList());
        java.util.Collections.reverse(out);
        return out;
    }

    private static Reg reg(Store st, StubServer.Req r) {
        List<Reg> found = regs(st, r, g -> g.regId == r.params.get("regId").getAsLong());
        return found.isEmpty() ? null : found.get(0);
    }

    private static App app(Store st, StubServer.Req r) {
        List<App> found = apps(st, r, p -> p.applicationId == r.params.get("applicationId").getAsLong());
        return found.isEmpty() ? null : found.get(0);
    }

    /** One page (pageNum from 0, pageSize) of the rows under key, the total under countKey. */
    private static JsonObject list(StubServer.Req r, List<?> rows, String key, String countKey) {
        int size = r.str("pageSize") == null ? 10 : Integer.parseInt(r.str("pageSize"));
        int from = Math.min(rows.size(), Integer.parseInt(r.str("pageNum")) * size);
        JsonArray page = new JsonArray();
        for (Object o : rows.subList(from, Math.min(rows.size(), from + size))) {
            page.add(o instanceof Reg ? view((Reg) o) : StubServer.GSON.toJsonTree(o));
        }
        JsonObject a = ok("获取成功");
        a.getAsJsonObject("data").addProperty(countKey, rows.size());
        a.getAsJsonObject("data").add(key, page);
        return a;
    }

    /** A sign-up with its texts: level name, reminder (status 0 later, 1 today, 2 overdue) and times. */
    private static JsonObject view(Reg g) {
        JsonObject o = StubServer.GSON.toJsonTree(g).getAsJsonObject();
        long now = System.currentTimeMillis();
        o.addProperty("regTimeTxt", time("yyyy-MM-dd HH:mm", g.regTime));
        o.addProperty("regLevelName", LEVELS[g.regLevel]);
        o.addProperty("remindTimeTxt", g.remindTime == 0 ? null : time("MM-dd HH:mm", g.remindTime));
        o.addProperty("remindStatus", g.remindTime < now ? 2 : time("yyyyMMdd", g.remindTime).equals(time("yyyyMMdd", now)) ? 1 : 0);
        o.addProperty("remindTxt", g.remindTime < now ? "已超时" : "待回访");
        o.addProperty("conversionTimeTxt", g.conversionTime == 0 ? null : time("yyyy-MM-dd HH:mm", g.conversionTime));
        return o;
    }

    private static Note note(StubServer.Req r, String text) {
        Note n = new Note();
        n.teacherName = r.teacher.name;
        n.teacherId = r.teacher.teacherId;
        n.tracingNote = text;
        n.tracingTimeTxt = time("MM-dd HH:mm", System.currentTimeMillis());
        return n;
    }

    /** [{idKey: id, nameKey: name}, ...] from id, name pairs. */
    private static JsonArray tags(String idKey, String nameKey, String... pairs) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty(idKey, pairs[i]);
            o.addProperty(nameKey, pairs[i + 1]);
            out.add(o);
        }
        return out;
    }

    private static String time(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }
}
