// Stand-in for the app's backend (the real one cannot be had): the school's micro website, its
// courses and the cloud classroom check.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers
 * use them. A site is a JsonObject with the keys of SetWebSiteBean.Data, one per school; a course has
 * the keys of ActivityCourseBean.Major plus schoolId and classLocations (AddressBean keys).
 */
public class Website {
    private static final String SITE_PAGE = "bbkt/major/microWebsiteIndex.action";
    private static final String COURSE_PAGE = "bbkt/major/toMajorPreview.action";
    private static final Map<StubServer, Website> OF = new HashMap<>();
    private final StubServer s;
    private final Map<Long, JsonObject> sites = new HashMap<>();  // by schoolId
    private final List<JsonObject> majors;                        // the store's courses
    private long ids;

    private Website(StubServer s) {
        this.s = s;
        this.majors = s.store.majors;
    }

    static void routes(StubServer s) {
        Website w = new Website(s);
        OF.put(s, w);
        // CHECK_CLOUDCLASSROOM_FUNCOPEN (MicroAgencyWebsiteActivity, BrowseCourseWebView): B0099 while closed
        s.route("jszs/school/checkCloudClassroomFuncOpen.action", true, r ->
                r.teacher.cloudClassroomOpen == 2 ? ok("OK") : fail("B0099", "云课堂功能未开通"));
        // GET_MICROWEBSITEDETAILINFO_URL (SetWebSiteActivity): the five pages of the school's site
        s.route("jszs/school/getMicroWebsiteDetailInfo.action", true, r ->
                r.teacher.schoolId < 1 ? fail("B0001", "您还没有所属机构") : ok("OK", w.site(r.teacher.schoolId)));
        // POST_MICROWEBSITEDETAILINFO_URL (SetWebSiteActivity, PreviewWebSiteActivity): saves them; teacher
        // and campus rows keep the ids they were sent with, new rows get ids, rows left out are gone
        s.route("jszs/school/addOrUpdateMicroWebsite.action", true, w::saveSite);
        // GET_MICROWEBSITESHAREINFO_URL (MicroAgencyWebsiteActivity share and QR code): WebsiteShareInfoBean
        s.route("jszs/school/getMicroWebsiteShareInfo.action", true, r -> {
            if (r.teacher.schoolId < 1) {
                return fail("B0001", "您还没有所属机构");
            }
            JsonObject site = w.site(r.teacher.schoolId);
            JsonObject o = new JsonObject();
            for (String k : new String[] {"name", "brandSlogan", "logoUrl"}) {
                o.add(k, site.get(k));
            }
            o.add("shareTitle", site.get("name"));
            o.add("shareDesc", site.get("brandSlogan"));
            o.add("shareLogo", site.get("logoUrl"));
            o.addProperty("shareUrl", s.baseUrl() + SITE_PAGE + "?contractSchoolId=" + r.teacher.schoolId);
            return ok("OK", o);
        });
        // INSTITUTIONAL_PROFILE_URL (机构简介, the shared link): the public page of a school's site
        s.route(SITE_PAGE, false, r -> {
            long school = num(r, "contractSchoolId", 0);
            JsonObject site = w.sites.get(school);
            return w.html(r, site == null ? "<h1>微官网</h1><p>该机构还没有微官网</p>" : w.sitePage(site, school));
        });
        // PREVIEW_WEBSITE_URL (PreviewWebSiteActivity): the site the web view posts, as it would show
        s.route("bbkt/major/toWebsitePreview.action", false, r -> w.html(r, w.sitePage(w.body(r), 0)));
        // APP_PREVIEW_COURSE (PreviewCourseWebView posts the course); with majorId, a saved course's page
        s.route(COURSE_PAGE, false, r -> {
            JsonObject m = r.params.has("majorId") ? w.major(num(r, "majorId", 0)) : w.body(r);
            return m == null ? fail("B0001", "课程不存在") : w.html(r, w.coursePage(m));
        });
        // APP_ADD_MAJOR (AddCourseActivity, PreviewCourseWebView): creates a course of the teacher's school,
        // or updates the one of majorId
        s.route("jszs/school/addOrUpdateMajor.action", true, w::saveMajor);
        // APP_QUERY_ACTIVITY_COURSE_LIST (HotCourseFragment, ActivityCourseListActivity, PostActivity's
        // course choice): a school's courses, newest first, paged
        s.route("jszs/school/queryMajorList.action", true, r -> {
            long school = num(r, "schoolId", 0);
            return w.page(r, w.majors, m -> m.get("schoolId").getAsLong() == school, "majorList");
        });
        // APP_QUERY_COURSE_DETAIL (AddCourseActivity editing): MajorBean.Data
        s.route("jszs/school/getMajorDetailInfo.action", true, r -> {
            JsonObject m = w.major(num(r, "majorId", 0));
            if (m == null || m.get("schoolId").getAsLong() != r.teacher.schoolId) {
                return fail("B0001", "课程不存在");
            }
            JsonObject d = m.deepCopy();
            d.add("id", m.get("majorId"));
            return ok("OK", d);
        });
    }

    /** APP_REQUEST_ACTIVITY_LIST with isClassroom 1 (CloudCourseManagerActivity; Activities answers the
     * list): the share data of teacher t's school's cloud classroom, added to the answer's data. */
    static void classroom(StubServer s, Store.Teacher t, JsonObject data) {
        JsonObject site = OF.get(s).site(t.schoolId);
        data.addProperty("classroomUrl", s.baseUrl() + SITE_PAGE + "?contractSchoolId=" + t.schoolId);
        data.addProperty("shareTitle", site.get("name").getAsString() + "云课堂");
        data.add("shareDesp", site.get("brandSlogan"));
        data.add("shareLogo", site.get("logoUrl"));
    }

    /** For tests (paid features open only by test code): the teacher's school, role and open flags. */
    public static void setTeacher(StubServer s, long teacherId, long schoolId, String role, int wechatPayOpen, int cloudClassroomOpen) {
        synchronized (s.store) {
            for (Store.Teacher t : s.store.teachers.values()) {
                if (t.teacherId == teacherId) {
                    t.schoolId = schoolId;
                    t.role = role;
                    t.wechatPayOpen = wechatPayOpen;
                    t.cloudClassroomOpen = cloudClassroomOpen;
                }
            }
        }
    }

    /** For tests: a published activity of the teacher (the publishing screens are another area's), also in the cloud classroom if cloud. */
    public static long addActivity(StubServer s, long teacherId, long schoolId, String theme, boolean cloud) {
        synchronized (s.store) {
            for (Store.Teacher t : s.store.teachers.values()) {
                if (t.teacherId == teacherId) {
                    JsonObject a = Activities.create(s, t, 0);
                    a.addProperty("schoolId", schoolId);
                    a.addProperty("theme", theme);
                    a.addProperty("publishStatus", 1);
                    a.addProperty("isPublish", cloud ? 2 : 1);
                    return a.get("activityId").getAsLong();
                }
            }
            throw new IllegalArgumentException("no teacher " + teacherId);
        }
    }

    private JsonObject site(long schoolId) {
        JsonObject site = sites.get(schoolId);
        if (site == null) {
            site = new JsonObject();
            site.addProperty("websiteId", ++ids);
            for (String k : new String[] {"name", "brandSlogan", "logoUrl", "bgImage", "detailDescribe"}) {
                site.addProperty(k, "");
            }
            for (String k : new String[] {"teachers", "colleges", "qrcodes"}) {
                site.add(k, new JsonArray());
            }
            sites.put(schoolId, site);
        }
        return site;
    }

    private Object saveSite(StubServer.Req r) {
        if (r.teacher.schoolId < 1) {
            return fail("B0001", "您还没有所属机构");
        }
        JsonObject site = site(r.teacher.schoolId);
        if (site.get("websiteId").getAsLong() != num(r, "websiteId", 0)) {
            return fail("B0001", "微官网不存在");
        } else if (r.str("name") == null || r.str("name").trim().isEmpty()) {
            return fail("B0001", "请填写门店名称");
        }
        for (String k : new String[] {"name", "brandSlogan", "logoUrl", "bgImage", "detailDescribe"}) {
            site.addProperty(k, r.str(k) == null ? "" : r.str(k));
        }
        for (String k : new String[] {"teachers", "colleges"}) {
            JsonArray rows = r.params.has(k) ? r.params.getAsJsonArray(k) : new JsonArray();
            for (JsonElement e : rows) {
                JsonObject row = e.getAsJsonObject();
                if (!row.has("id") || !contains(site.getAsJsonArray(k), row.get("id"))) {
                    row.addProperty("id", ++ids);
                }
            }
            site.add(k, rows);
        }
        site.add("qrcodes", r.params.has("qrcodes") ? r.params.getAsJsonArray("qrcodes") : new JsonArray());
        return ok("保存成功");
    }

    private static boolean contains(JsonArray rows, JsonElement id) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("id").getAsLong() == id.getAsLong()) {
                return true;
            }
        }
        return false;
    }

    private Object saveMajor(StubServer.Req r) {
        if (r.teacher.schoolId < 1) {
            return fail("B0001", "您还没有所属机构");
        } else if (r.str("majorName") == null || r.str("majorName").trim().isEmpty()) {
            return fail("B0001", "请填写课程名称");
        }
        JsonObject m;
        if (r.params.has("majorId")) {
            m = major(num(r, "majorId", 0));
            if (m == null || m.get("schoolId").getAsLong() != r.teacher.schoolId) {
                return fail("B0001", "课程不存在");
            }
        } else {
            m = new JsonObject();
            m.addProperty("majorId", majors.size() + 1); // as Activities.addMajor numbers them
            m.addProperty("schoolId", r.teacher.schoolId);
            m.addProperty("canEdit", 1);
            m.addProperty("detailUrl", s.baseUrl() + COURSE_PAGE + "?majorId=" + m.get("majorId"));
            m.add("shareUrl", m.get("detailUrl"));
            majors.add(m);
        }
        for (String k : new String[] {"majorName", "majorLogo", "courseInfo", "tuition", "desp"}) {
            m.add(k, r.params.get(k));
        }
        String original = r.str("originalPrice");
        m.add("originalPrice", original == null || original.isEmpty() ? null : r.params.get("originalPrice"));
        JsonArray places = r.params.has("classLocations") ? r.params.getAsJsonArray("classLocations") : new JsonArray();
        for (JsonElement e : places) {
            if (!e.getAsJsonObject().has("id")) {
                e.getAsJsonObject().addProperty("id", ++ids);
            }
        }
        m.add("classLocations", places);
        return ok("保存成功");
    }

    private JsonObject major(long id) {
        for (JsonObject m : majors) {
            if (m.get("majorId").getAsLong() == id) {
                return m;
            }
        }
        return null;
    }

    /** The rows of all that match p, the page pageNum (from 0) of pageSize (all without one), and totalCount. */
    private static JsonObject page(StubServer.Req r, List<JsonObject> all, Predicate<JsonObject> p, String key) {
        List<JsonObject> hits = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) { // newest first
            if (p.test(all.get(i))) {
                hits.add(all.get(i));
            }
        }
        int size = (int) num(r, "pageSize", Math.max(1, hits.size()));
        int from = (int) num(r, "pageNum", 0) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) {
            rows.add(hits.get(i));
        }
        JsonObject o = ok("OK");
        o.getAsJsonObject("data").addProperty("totalCount", hits.size());
        o.getAsJsonObject("data").add(key, rows);
        return o;
    }

    private static long num(StubServer.Req r, String key, long otherwise) {
        return r.params.has(key) && !r.str(key).isEmpty() ? r.params.get(key).getAsLong() : otherwise;
    }

    /** The JSON a web view posted (form-encoded type, JSON text). */
    private JsonObject body(StubServer.Req r) {
        return JsonParser.parseString(r.body).getAsJsonObject();
    }

    /** The page of a site, with the courses of school. */
    private String sitePage(JsonObject site, long school) {
        StringBuilder b = new StringBuilder("<img src=\"").append(text(site, "logoUrl")).append("\"><h1>")
                .append(text(site, "name")).append("</h1><p>").append(text(site, "brandSlogan")).append("</p><div>")
                .append(raw(site, "detailDescribe")).append("</div><h2>名师风采</h2>");
        for (JsonElement e : site.getAsJsonArray("teachers")) {
            b.append("<p><img src=\"").append(text(e.getAsJsonObject(), "teacherAvatar")).append("\">")
                    .append(text(e.getAsJsonObject(), "teacherName")).append(" ").append(text(e.getAsJsonObject(), "teacherBrief")).append("</p>");
        }
        b.append("<h2>联系我们</h2>");
        for (JsonElement e : site.getAsJsonArray("colleges")) {
            b.append("<p>").append(text(e.getAsJsonObject(), "collegeName")).append(" ").append(text(e.getAsJsonObject(), "collegeAddress"))
                    .append(" ").append(text(e.getAsJsonObject(), "phone")).append("</p>");
        }
        for (JsonElement e : site.getAsJsonArray("qrcodes")) {
            b.append("<p><img src=\"").append(text(e.getAsJsonObject(), "url")).append("\">").append(text(e.getAsJsonObject(), "tip")).append("</p>");
        }
        b.append("<h2>精品课程</h2>");
        for (JsonObject m : majors) {
            if (m.get("schoolId").getAsLong() == school) {
                b.append("<p><a href=\"").append(text(m, "detailUrl")).append("\">").append(text(m, "majorName")).append("</a></p>");
            }
        }
        return b.toString();
    }

    private String coursePage(JsonObject m) {
        StringBuilder b = new StringBuilder("<img src=\"").append(text(m, "majorLogo")).append("\"><h1>").append(text(m, "majorName"))
                .append("</h1><p>¥").append(text(m, "tuition")).append(" <s>").append(text(m, "originalPrice")).append("</s></p><p>")
                .append(text(m, "courseInfo")).append("</p><div>").append(raw(m, "desp")).append("</div>");
        for (JsonElement e : m.has("classLocations") ? m.getAsJsonArray("classLocations") : new JsonArray()) {
            b.append("<p>").append(text(e.getAsJsonObject(), "region")).append(text(e.getAsJsonObject(), "address")).append("</p>");
        }
        return b.toString();
    }

    /** The value of key as it is (HTML), or "". */
    private static String raw(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The value of key as HTML text. */
    private static String text(JsonObject o, String key) {
        return raw(o, key).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private byte[] html(StubServer.Req r, String body) {
        r.type = "text/html;charset=utf-8";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }
}
