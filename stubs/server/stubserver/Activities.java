// Stand-in for the app's backend (the real one cannot be had): activities, their posters and pages,
// place-push QR codes (channels), sign-ups, scans, admins and statistics.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers
 * use them. An activity is a JsonObject with the keys of ActivityDetailBean.Data (times as
 * "yyyy-MM-dd HH:mm") plus teacherId, schoolId, publishStatus (0 saved, 1 published, 3 under the
 * school admin's review), isPublish and the counts. Its page (detailUrl, shareUrl, the channels' QR
 * codes) counts a scan when opened and takes sign-ups. The lists and the detail here also serve the
 * ads and invitations (templates 4 and 5) that Promotions saves.
 */
public class Activities {
    private static final String PAGE = "jszs/activity/detail.html";
    private static final String TIME = "yyyy-MM-dd HH:mm";
    private final Store st;
    private final StubServer s;
    private final List<JsonObject> channels = new ArrayList<>(); // QRCodeData keys + activityId
    private final List<JsonObject> signups = new ArrayList<>();  // SignUpStudentBean.Member keys + activityId, channelId, time
    private final List<long[]> scans = new ArrayList<>();        // {activityId, channelId, time}
    private final List<String> shortUrls = new ArrayList<>();

    private Activities(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void routes(StubServer s) {
        Activities a = new Activities(s);
        // APP_POST_ACTIVITY (PostService): the form of PostActivity; activityId edits. isPublish 0 saves,
        // 1 publishes (2 also to the closed cloud classroom). Answers progress 0 saved, 1 published,
        // 3 under review, the share data and activityId.
        s.route("jszs/activity/addOrUpdate.action", true, a::post);
        // APP_GET_ACTIVITY_DETAIL (PostActivity edit, the ad and invitation editors and pages):
        // ActivityDetailBean.Data
        s.route("jszs/activity/detailInfo.action", true, r -> {
            JsonObject act = a.find(r, num(r, "activityId", -1));
            return act == null ? fail("B0001", "活动不存在") : ok("OK", a.detail(act));
        });
        // APP_REQUEST_ACTIVITY_LIST (activity tabs and lists; the ad and invitation lists, templates 4
        // and 5; the site's activities): the teacher's (and school's) activities by activityTemplate,
        // paged; ActivityManagerBean. isClassroom 1: those in the cloud classroom, with its share data
        s.route("jszs/activity/manageList.action", true, r -> {
            int t = (int) num(r, "activityTemplate", -99);
            boolean cloud = "1".equals(r.str("isClassroom"));
            Predicate<JsonObject> p = cloud ? x -> x.get("isPublish").getAsInt() == 2 : a.template(t);
            JsonObject o = a.page(r, a.visible(r, p), "activityList");
            if (cloud) {
                Website.classroom(s, r.teacher, o.getAsJsonObject("data"));
            }
            return o;
        });
        // APP_QUERY_HOME_PAGER_DATA_LIST (意向学员, 活动采集 with template 3; 品牌曝光 4, 邀请入校 5): the
        // fine case (the first of the case list the screen's 更多 opens), totals and a page; for template 3
        // the activities (isFee 0 free, 1 paid) and the place pushes (extendList)
        s.route("jszs/common/getTemplateDataList.action", true, r -> {
            int t = (int) num(r, "activityTemplate", -1);
            String fee = r.str("isFee");
            Predicate<JsonObject> p = a.template(t == 3 ? -1 : t);
            if (fee != null) {
                p = p.and(x -> (amount(x) > 0) == "1".equals(fee));
            }
            JsonObject o = a.page(r, a.visible(r, p), "activityList");
            JsonObject d = o.getAsJsonObject("data");
            List<JsonObject> all = a.visible(r, p);
            JsonArray extend = new JsonArray();
            if (t == 3) {
                for (JsonObject x : a.visible(r, a.template(3))) {
                    extend.add(a.row(x));
                    all.add(x);
                }
            }
            d.add("extendList", extend);
            d.addProperty("itemTotalCount", all.size());
            d.addProperty("scanTotalCount", all.stream().mapToInt(x -> x.get("scanCount").getAsInt()).sum());
            d.addProperty("signupTotalCount", all.stream().mapToInt(x -> x.get("signupCount").getAsInt()).sum());
            List<JsonObject> cases = a.fineCases(t == 3 ? -1 : t);
            if (!cases.isEmpty()) {
                d.add("fineCase", a.row(cases.get(0)));
            }
            return o;
        });
        // APP_QUERY_ACTIVITY_MOMENTS_LIST (SelectActivity): the teacher's own activities (templates 0-3)
        // an ad can be related to
        s.route("jszs/activity/momentsSelectActivityList.action", true, r -> a.page(r, a.visible(r, x ->
                x.get("teacherId").getAsLong() == r.teacher.teacherId && x.get("activityTemplate").getAsInt() < 4), "activityList"));
        // APP_QUERY_FINE_CASE_LIST (FineCaseActivity): published activities of every school, most
        // sign-ups first; activityTemplate -1 = all
        s.route("jszs/common/getFineCaseList.action", true, r -> a.page(r, a.fineCases((int) num(r, "activityTemplate", -1)), "activityList"));
        // APP_PREVIEW_ACTIVITY (PreviewActivityWebView, posted by the web view): the page of the form's JSON
        s.route("jszs/activity/toPreview.action", false, r -> {
            JsonObject act = JsonParser.parseString(r.body).getAsJsonObject();
            return a.html(r, "预览", a.body(act, false));
        });
        // The activity's page (detailUrl, shareUrl, channel QR codes): opening counts a scan; the
        // form (memberName, memberMobile, the other required fields) signs up
        s.route(PAGE, false, a::activityPage);
        // The export of an activity's sign-ups (exportUrl), as CSV text
        s.route("jszs/activity/export.html", false, r -> {
            StringBuilder csv = new StringBuilder("姓名,手机号,报名时间\n");
            for (JsonObject m : a.members(num(r, "activityId", -1), null)) {
                csv.append(m.get("memberName").getAsString()).append(',').append(m.get("memberMobile").getAsString())
                        .append(',').append(m.get("signUpTimeTxt").getAsString()).append('\n');
            }
            r.type = "text/csv;charset=utf-8";
            return csv.toString().getBytes(StandardCharsets.UTF_8);
        });
        // APP_GENERATE_SHORT_URL (PlacePushCountingActivity 导出): longUrl -> shortUrl, which leads on to it
        s.route("jszs/activity/getShortUrl.action", true, r -> {
            String longUrl = r.str("longUrl");
            if (longUrl == null || longUrl.isEmpty()) {
                return fail("B0001", "链接不能为空");
            }
            int i = a.shortUrls.indexOf(longUrl);
            if (i < 0) {
                a.shortUrls.add(longUrl);
                i = a.shortUrls.size() - 1;
            }
            JsonObject o = ok("OK");
            o.getAsJsonObject("data").addProperty("shortUrl", s.baseUrl() + "s.html?c=" + i);
            return o;
        });
        s.route("s.html", false, r -> {
            int c = (int) num(r, "c", -1);
            String url = c >= 0 && c < a.shortUrls.size() ? a.shortUrls.get(c) : null;
            return a.html(r, "跳转", url == null ? "<p>链接不存在</p>"
                    : "<meta http-equiv=\"refresh\" content=\"0;url=" + esc(url) + "\"><a href=\"" + esc(url) + "\">" + esc(url) + "</a>");
        });
        // APP_QUERY_SIGN_UP_STUDDENT_LIST (ChannelStudentListActivity, the place-push list): sign-ups of an
        // activity, tag = a channel's subscript (999 or none: all), paged; SignUpStudentBean
        s.route("jszs/teacher/registration/applyList.action", true, r -> {
            JsonObject act = a.find(r, num(r, "activityId", -1));
            if (act == null) {
                return fail("B0001", "活动不存在");
            }
            String tag = r.str("tag");
            List<JsonObject> ms = a.members(act.get("activityId").getAsLong(), tag == null || "999".equals(tag) ? null : tag);
            JsonObject o = a.page(r, ms, "members");
            o.getAsJsonObject("data").addProperty("count", ms.size());
            a.totals(o, act.get("scanCount").getAsInt(), act.get("signupCount").getAsInt());
            return o;
        });
        // APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST (NewGenerateQRCode, QRCodeList, channel statistics): the
        // activity's channels with their counts, share texts, totals and exportUrl; PushQRCodeBean
        s.route("jszs/activity/getQRCodeList.action", true, r -> a.qrcodes(r, "OK"));
        // APP_QUERY_QRCODE_LIST (SignUpStudentList, GenerateQRCode; funFlag): the same list, editable
        s.route("jszs/activity/qrcodeList.action", true, r -> a.qrcodes(r, "OK"));
        // ADDORUPDATEQRCODE_URL (NewGenerateQRCodeActivity): channels [{channelId?, subscript?, remark,
        // region, address, longitude, latitude}], 20 at most; answers all of them
        s.route("jszs/activity/addOrUpdateQRCode.action", true, r -> {
            JsonObject act = a.find(r, num(r, "activityId", -1));
            if (act == null) {
                return fail("B0001", "活动不存在");
            }
            JsonArray in = r.params.has("channels") ? r.params.getAsJsonArray("channels") : new JsonArray();
            long id = act.get("activityId").getAsLong();
            int added = 0;
            for (JsonElement e : in) {
                added += e.getAsJsonObject().has("channelId") || a.bySubscript(id, e.getAsJsonObject()) != null ? 0 : 1;
            }
            if (a.channelsOf(id).size() + added > 20) {
                return fail("B0001", "二维码数量不能超过20个");
            }
            for (JsonElement e : in) {
                JsonObject c = e.getAsJsonObject();
                JsonObject ch = c.has("channelId") ? a.channel(c.get("channelId").getAsLong()) : a.bySubscript(id, c);
                if (ch == null) {
                    ch = a.newChannel(act);
                }
                for (String k : new String[] {"subscript", "remark", "region", "address", "longitude", "latitude"}) {
                    if (c.has(k)) {
                        ch.add(k, c.get(k));
                    }
                }
            }
            return a.qrcodes(r, "二维码已生成");
        });
        // APP_QUERY_CREATE_QRCODE_LIST (GenerateQRCodeActivity): num new channels
        s.route("jszs/activity/createQRCode.action", true, r -> {
            JsonObject act = a.find(r, num(r, "activityId", -1));
            int n = (int) num(r, "num", 0);
            if (act == null || n < 1 || a.channelsOf(act.get("activityId").getAsLong()).size() + n > 20) {
                return fail("B0001", act == null ? "活动不存在" : "二维码数量应为1到20个");
            }
            for (int i = 0; i < n; i++) {
                JsonObject ch = a.newChannel(act);
                ch.addProperty("remark", "二维码" + ch.get("subscript").getAsString());
            }
            return a.qrcodes(r, "二维码已生成");
        });
        // APP_MODIFY_CHANNEL_REMARK (ChannelQRCodeAdapter): channelId, remark
        s.route("jszs/activity/modifyChannelRemark.action", true, r -> {
            JsonObject ch = a.channel(num(r, "channelId", -1));
            if (ch == null || a.find(r, ch.get("activityId").getAsLong()) == null) {
                return fail("B0001", "二维码不存在");
            }
            ch.addProperty("remark", r.str("remark"));
            return ok("修改成功");
        });
        // GETQRCODESTATISTICLIST_URL (BarChartFragment): one channel's scans and sign-ups on
        // statisticDate (yyyy-M-d) in 3-hour blocks; none that day gives an empty list; BarBean
        s.route("jszs/activity/getQRCodeStatisticList.action", true, r -> a.statistics(r));
        // valid_video_url (rich-text editors, form body videoUrl): {state 0, video} for a Tencent or
        // Youku video page, state 1 otherwise (ValidVideoBean, no envelope)
        s.route("jszs/activity/insertVideo.action", false, r -> {
            String url = r.str("videoUrl");
            boolean video = url != null && url.matches("https?://(v\\.qq\\.com|[\\w.]*youku\\.com)/\\S+");
            JsonObject o = new JsonObject();
            o.addProperty("state", video ? 0 : 1);
            if (video) {
                o.addProperty("video", url);
            }
            return o;
        });
    }

    /** For tests: the teacher of mobile joins school schoolId as "TEACHER" (a member) or "ADMIN". */
    public static void joinSchool(StubServer s, String mobile, long schoolId, String schoolName, String role) {
        synchronized (s.store) {
            Store.Teacher t = s.store.teachers.get(mobile);
            t.schoolId = schoolId;
            t.schoolName = schoolName;
            t.role = role;
        }
    }

    /** For tests: a course of school schoolId, as the micro website's course editor keeps it. */
    public static void addMajor(StubServer s, long schoolId, String name, double tuition) {
        synchronized (s.store) {
            JsonObject m = new JsonObject();
            m.addProperty("majorId", s.store.majors.size() + 1);
            m.addProperty("schoolId", schoolId);
            m.addProperty("majorName", name);
            m.addProperty("tuition", tuition);
            m.addProperty("courseInfo", name);
            s.store.majors.add(m);
        }
    }

    // ---- activities ----

    private Object post(StubServer.Req r) {
        String theme = r.str("theme");
        int isPublish = (int) num(r, "isPublish", 1);
        if (theme == null || theme.trim().isEmpty() || r.str("startTime") == null || r.str("endTime") == null) {
            return fail("B0001", "请完善信息");
        } else if (time(r.str("endTime")) < time(r.str("startTime"))) {
            return fail("B0001", "结束时间不能早于开始时间");
        } else if (isPublish == 2 && r.teacher.cloudClassroomOpen != 2) {
            return fail("B0099", "您还没有开通云课堂");
        }
        JsonObject act;
        if (r.params.has("activityId")) {
            act = find(r, r.params.get("activityId").getAsLong());
            if (act == null) {
                return fail("B0001", "活动不存在");
            }
        } else {
            act = create(s, r.teacher, (int) num(r, "activityTemplate", 1));
        }
        for (String k : new String[] {"theme", "activitySummary", "posterImage", "startTime", "endTime", "cutoffTime",
                "activityCity", "address", "detailDescribe", "activityType", "expenseItem", "signupRequire",
                "adviceMobile", "rewardDesc", "schoolName"}) {
            act.remove(k);
            if (r.params.has(k) && !r.params.get(k).isJsonNull()) {
                act.add(k, r.params.get(k));
            }
        }
        JsonElement courses = r.params.get("courseIds");
        if (courses != null && courses.isJsonPrimitive()) {
            courses = JsonParser.parseString(courses.getAsString()); // sent as the text of a list
        }
        act.add("courseIds", courses == null ? new JsonArray() : courses);
        act.addProperty("isPublish", isPublish);
        int status = isPublish == 0 ? 0 : r.teacher.schoolId > 0 && !"ADMIN".equals(r.teacher.role) ? 3 : 1;
        act.addProperty("publishStatus", status);
        JsonObject o = ok(status == 0 ? "保存成功" : status == 3 ? "已提交机构管理员审核" : "发布成功", share(act));
        o.getAsJsonObject("data").addProperty("progress", status);
        o.getAsJsonObject("data").add("schoolName", act.get("schoolName"));
        return o;
    }

    /** A new, not yet published activity of teacher t (also Promotions' ads and invitations). */
    static JsonObject create(StubServer s, Store.Teacher t, int template) {
        JsonObject act = new JsonObject();
        long id = s.store.activities.size() + 1;
        act.addProperty("activityId", id);
        act.addProperty("activityTemplate", template);
        act.addProperty("teacherId", t.teacherId);
        act.addProperty("schoolId", t.schoolId);
        act.addProperty("schoolName", t.schoolName);
        act.addProperty("publisher", t.name);
        act.addProperty("publishTimeStr", new SimpleDateFormat(TIME).format(new Date()));
        act.addProperty("isPublish", 1);
        act.addProperty("publishStatus", 0);
        for (String k : new String[] {"scanCount", "shareCount", "signupCount"}) {
            act.addProperty(k, 0);
        }
        act.addProperty("detailUrl", s.baseUrl() + PAGE + "?activityId=" + id);
        act.addProperty("shareUrl", s.baseUrl() + PAGE + "?activityId=" + id);
        act.addProperty("exportUrl", s.baseUrl() + "jszs/activity/export.html?activityId=" + id);
        s.store.activities.put(id, act);
        return act;
    }

    /** The share fields (and activityId) of an activity, as the post answer carries them. */
    private JsonObject share(JsonObject act) {
        JsonObject o = new JsonObject();
        String theme = act.has("theme") ? act.get("theme").getAsString() : "";
        String summary = act.has("activitySummary") ? act.get("activitySummary").getAsString() : "";
        act.addProperty("shareTitle", theme);
        act.addProperty("shareDesp", summary.isEmpty() ? "“" + theme + "”火热报名中，快来参加吧" : summary);
        act.add("shareLogo", act.has("posterImage") ? act.get("posterImage") : act.get("adLogo"));
        for (String k : new String[] {"activityId", "shareUrl", "shareTitle", "shareDesp", "shareLogo"}) {
            o.add(k, act.get(k));
        }
        return o;
    }

    private JsonObject find(StubServer.Req r, long id) {
        return find(st, r.teacher, id);
    }

    /** The activity id, if teacher t may see it (their own, or of their school); also for Mine, Prospects. */
    static JsonObject find(Store st, Store.Teacher t, long id) {
        JsonObject x = st.activities.get(id);
        return x != null && sees(t, x) ? x : null;
    }

    private static boolean sees(Store.Teacher t, JsonObject x) {
        long school = x.get("schoolId").getAsLong();
        return x.get("teacherId").getAsLong() == t.teacherId || school > 0 && school == t.schoolId;
    }

    private List<JsonObject> visible(StubServer.Req r, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : newestFirst()) {
            if (sees(r.teacher, x) && p.test(x)) {
                out.add(x);
            }
        }
        return out;
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> all = new ArrayList<>(st.activities.values());
        Collections.reverse(all);
        return all;
    }

    /** activityTemplate as the lists send it: -99 all, -98 published, -1 the activities (templates
     * 0, 1, 2), 3 place pushes (template 3 or with QR codes), else that template. */
    private Predicate<JsonObject> template(int t) {
        return x -> {
            int own = x.get("activityTemplate").getAsInt();
            return t == -99 || t == -98 && x.get("publishStatus").getAsInt() == 1 || t == -1 && own <= 2
                    || t == 3 && (own == 3 || !channelsOf(x.get("activityId").getAsLong()).isEmpty()) || t == own;
        };
    }

    private List<JsonObject> fineCases(int t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : newestFirst()) { // of equal sign-ups the newest first
            if (x.get("publishStatus").getAsInt() == 1 && (t == -1 || x.get("activityTemplate").getAsInt() == t)) {
                out.add(x);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject x) -> -x.get("signupCount").getAsInt()));
        return out;
    }

    /** ActivityManagerBean-like answer: the page pageNum (from 0) of pageSize rows, and totalCount. */
    private JsonObject page(StubServer.Req r, List<JsonObject> all, String key) {
        int size = (int) Math.max(1, num(r, "pageSize", 10));
        int from = (int) Math.max(0, num(r, "pageNum", 0)) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            JsonObject x = all.get(i);
            rows.add(x.has("activityTemplate") ? row(x) : x);
        }
        JsonObject o = ok("OK");
        o.getAsJsonObject("data").addProperty("totalCount", all.size());
        o.getAsJsonObject("data").add(key, rows);
        return o;
    }

    /** A list row (ActivityBean: times in ms, progress 0 not published, 1 signing up, 2 over, 3 in review). */
    private JsonObject row(JsonObject act) {
        JsonObject o = act.deepCopy();
        long end = time(str(act, "endTime"));
        o.addProperty("startTime", time(str(act, "startTime")));
        o.addProperty("endTime", end);
        int status = act.get("publishStatus").getAsInt();
        int progress = status == 3 ? 3 : status == 0 ? 0 : end > 0 && end < System.currentTimeMillis() ? 2 : 1;
        o.addProperty("progress", progress);
        o.addProperty("progressStr", new String[] {"未发布", "报名中", "已结束", "审核中"}[progress]);
        o.addProperty("isEdit", 1);
        o.add("shareTile", act.get("shareTitle"));
        o.addProperty("qrcodeCount", channelsOf(act.get("activityId").getAsLong()).size());
        o.remove("expenseItem");
        o.remove("courseIds");
        return o;
    }

    /** ActivityDetailBean.Data: the activity with its school (contractSchool). */
    private JsonObject detail(JsonObject act) {
        JsonObject o = act.deepCopy();
        JsonObject school = new JsonObject();
        school.add("schoolId", act.get("schoolId"));
        school.add("schoolName", act.get("schoolName"));
        o.add("contractSchool", school);
        return o;
    }

    private static double amount(JsonObject act) {
        try {
            return act.getAsJsonArray("expenseItem").get(0).getAsJsonObject().get("amount").getAsDouble();
        } catch (RuntimeException e) {
            return 0; // no expense item, or no amount: free
        }
    }

    // ---- pages ----

    /** The activity page: GET counts a scan (of the channel, if given); the form signs up. */
    private Object activityPage(StubServer.Req r) {
        long id = num(r, "activityId", -1);
        long channel = num(r, "channelId", 0);
        JsonObject act = st.activities.get(id);
        if (act == null) {
            return html(r, "活动", "<p>活动不存在</p>");
        }
        JsonObject ch = channel(channel);
        String name = r.str("memberName");
        String mobile = r.str("memberMobile");
        if (name == null && mobile == null) {
            scans.add(new long[] {id, channel, System.currentTimeMillis()});
            count(act, "scanCount");
            if (ch != null) {
                count(ch, "scanCount");
            }
            return html(r, str(act, "theme"), body(act, true));
        }
        String cutoff = act.has("cutoffTime") ? act.get("cutoffTime").getAsString() : "";
        long end = time(cutoff.isEmpty() ? str(act, "endTime") : cutoff);
        String msg;
        if (act.get("publishStatus").getAsInt() != 1 || end > 0 && end < System.currentTimeMillis()) {
            msg = "活动未开放报名";
        } else if (name == null || name.trim().isEmpty() || mobile == null || !mobile.matches("1\\d{10}")) {
            msg = "请填写姓名和正确的手机号";
        } else {
            JsonObject m = new JsonObject();
            JsonArray ext = new JsonArray();
            for (Map.Entry<String, JsonElement> e : r.params.entrySet()) {
                if (!e.getKey().matches("activityId|channelId|memberName|memberMobile|from|version")) {
                    JsonObject kv = new JsonObject();
                    kv.add(e.getKey(), e.getValue());
                    ext.add(kv);
                }
            }
            m.addProperty("regId", signups.size() + 1);
            m.addProperty("activityId", id);
            m.addProperty("channelId", channel);
            m.addProperty("subscript", ch == null ? "" : ch.get("subscript").getAsString());
            m.addProperty("memberName", name);
            m.addProperty("memberMobile", mobile);
            m.addProperty("extentionInfo", ext.toString());
            m.addProperty("time", System.currentTimeMillis());
            m.addProperty("signUpTimeTxt", new SimpleDateFormat(TIME).format(new Date()));
            m.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())); // ScanStuCollectAdapter: date,
            m.addProperty("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date())); // weekday and the
            m.addProperty("collectionNum", String.valueOf(1 + members(id, null).stream()              // times signed up
                    .filter(x -> mobile.equals(x.get("memberMobile").getAsString())).count()));
            signups.add(m);
            count(act, "signupCount");
            if (ch != null) {
                count(ch, "signupCount");
            }
            msg = "报名成功";
        }
        return html(r, str(act, "theme"), "<p>" + msg + "</p>");
    }

    private String body(JsonObject act, boolean form) {
        StringBuilder b = new StringBuilder("<h1>").append(esc(str(act, "theme"))).append("</h1>");
        if (act.has("posterImage")) {
            b.append("<img src=\"").append(esc(str(act, "posterImage"))).append("\" width=\"100%\">");
        }
        b.append("<p>").append(esc(str(act, "activitySummary"))).append("</p><p>时间：").append(esc(str(act, "startTime")))
                .append(" 至 ").append(esc(str(act, "endTime"))).append("</p><p>地点：").append(esc(str(act, "activityCity")))
                .append(' ').append(esc(str(act, "address"))).append("</p><div>").append(str(act, "detailDescribe"))
                .append("</div><p>咨询电话：").append(esc(str(act, "adviceMobile"))).append("</p>");
        if (form) {
            b.append("<form method=\"post\"><input name=\"memberName\" placeholder=\"姓名\">"
                    + "<input name=\"memberMobile\" placeholder=\"手机号\"><button>报名</button></form>");
        }
        return b.toString();
    }

    private byte[] html(StubServer.Req r, String title, String body) {
        r.type = "text/html;charset=utf-8";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private List<JsonObject> members(long activityId, String subscript) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = signups.size() - 1; i >= 0; i--) {
            JsonObject m = signups.get(i);
            if (m.get("activityId").getAsLong() == activityId && (subscript == null || subscript.equals(m.get("subscript").getAsString()))) {
                out.add(m);
            }
        }
        return out;
    }

    // ---- channels (place-push QR codes) ----

    private List<JsonObject> channelsOf(long activityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : channels) {
            if (c.get("activityId").getAsLong() == activityId) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject channel(long id) {
        for (JsonObject c : channels) {
            if (c.get("channelId").getAsLong() == id) {
                return c;
            }
        }
        return null;
    }

    /** The activity's channel of c's subscript (GenerateQRActivity saves its codes 001... by it), or null. */
    private JsonObject bySubscript(long activityId, JsonObject c) {
        for (JsonObject x : channelsOf(activityId)) {
            if (c.has("subscript") && x.get("subscript").getAsString().equals(c.get("subscript").getAsString())) {
                return x;
            }
        }
        return null;
    }

    private JsonObject newChannel(JsonObject act) {
        JsonObject c = new JsonObject();
        long id = channels.size() + 1;
        long activityId = act.get("activityId").getAsLong();
        c.addProperty("channelId", id);
        c.addProperty("activityId", activityId);
        c.addProperty("subscript", String.valueOf(channelsOf(activityId).size() + 1));
        c.addProperty("url", s.baseUrl() + PAGE + "?activityId=" + activityId + "&channelId=" + id);
        c.add("shareQRCodeUrl", c.get("url"));
        c.addProperty("isEditRemark", 1);
        c.addProperty("scanCount", 0);
        c.addProperty("signupCount", 0);
        channels.add(c);
        return c;
    }

    private Object qrcodes(StubServer.Req r, String txt) {
        JsonObject act = find(r, num(r, "activityId", -1));
        if (act == null) {
            return fail("B0001", "活动不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : channelsOf(act.get("activityId").getAsLong())) {
            list.add(c);
        }
        JsonObject o = ok(txt);
        JsonObject d = o.getAsJsonObject("data");
        d.add("qrcodeList", list);
        d.add("qrcodeShareTitle", act.get("shareTitle"));
        d.add("qrcodeShareDesp", act.get("shareDesp"));
        d.add("qrcodeShareLogo", act.get("shareLogo"));
        d.add("exportUrl", act.get("exportUrl"));
        d.addProperty("isEdit", 1);
        totals(o, act.get("scanCount").getAsInt(), act.get("signupCount").getAsInt());
        return o;
    }

    private Object statistics(StubServer.Req r) throws ParseException {
        JsonObject ch = channel(num(r, "channelId", -1));
        JsonObject of = ch != null ? ch : find(r, num(r, "activityId", -1)); // without a channel: the whole activity
        if (of == null || find(r, of.get("activityId").getAsLong()) == null) {
            return fail("B0001", "二维码不存在");
        }
        long channel = ch == null ? 0 : ch.get("channelId").getAsLong();
        long activity = of.get("activityId").getAsLong();
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyy-M-d").parse(r.str("statisticDate")));
        long start = day.getTimeInMillis();
        int[][] blocks = new int[8][2]; // {sign-ups, scans} per 3 hours
        boolean any = false;
        for (long[] sc : scans) {
            if ((ch == null ? sc[0] == activity : sc[1] == channel) && sc[2] >= start && sc[2] < start + 86400000L) {
                blocks[(int) ((sc[2] - start) / 10800000L)][1]++;
                any = true;
            }
        }
        for (JsonObject m : signups) {
            long t = m.get("time").getAsLong();
            if ((ch == null ? m.get("activityId").getAsLong() == activity : m.get("channelId").getAsLong() == channel)
                    && t >= start && t < start + 86400000L) {
                blocks[(int) ((t - start) / 10800000L)][0]++;
                any = true;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = 0; any && i < 8; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("timeBlock", i * 3 + "-" + (i * 3 + 3) + "点");
            b.addProperty("signupCount", blocks[i][0]);
            b.addProperty("scanCount", blocks[i][1]);
            list.add(b);
        }
        JsonObject o = ok("OK");
        o.getAsJsonObject("data").add("statisticList", list);
        o.getAsJsonObject("data").addProperty("totalCount", list.size());
        totals(o, of.get("scanCount").getAsInt(), of.get("signupCount").getAsInt());
        return o;
    }

    private void totals(JsonObject o, int scan, int signup) {
        JsonObject d = o.getAsJsonObject("data");
        d.addProperty("scanTotalCount", scan);
        d.addProperty("signupTotalCount", signup);
        d.addProperty("signupRate", scan == 0 ? "0%" : Math.round(signup * 100.0 / scan) + "%");
    }

    // ---- helpers ----

    private static void count(JsonObject o, String key) {
        o.addProperty(key, o.get(key).getAsInt() + 1);
    }

    private static long num(StubServer.Req r, String key, long dflt) {
        try {
            return r.params.has(key) ? Long.parseLong(r.params.get(key).getAsString().trim()) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat(TIME).parse(s).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
