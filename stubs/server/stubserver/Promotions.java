// Stand-in for the app's backend (the real one cannot be had): moments ads (activityTemplate 4) and
// audition invitations (5), kept with the teachers' other activities in Store.activities.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;
import java.util.function.Predicate;

/** Paths as in ConstantUrl (named in the comments); fields as ActivityBean / ActivityDetailBean name them. */
public class Promotions {

    static void routes(StubServer s) {
        Store st = s.store;
        // APP_SAVE_MOMENTS (FriendCircleAdActivity, MomentsFirst/SecondActivity)
        s.route("jszs/activity/saveMoments.action", true, r -> save(s, r, 4));
        // APP_SAVE_LISTEN_INVITE (InviteAudition fragments and activities, ActivityEditorDetailActivity);
        // the second save of a new invitation carries activityId and the poster as adLogo
        s.route("jszs/activity/saveListenInvite.action", true, r -> save(s, r, 5));
        // APP_GET_ACTIVITY_DETAIL (ad and invitation editors, BrowseListenInviteActivityWebView): activityId
        s.route("jszs/activity/detailInfo.action", true, r -> {
            JsonObject a = st.activities.get(number(r, "activityId", -1));
            return a == null || a.get("teacherId").getAsLong() != r.teacher.teacherId
                    ? fail("B0001", "活动不存在") : ok("OK", a);
        });
        // APP_REQUEST_ACTIVITY_LIST (HomeMomentsAdFragment 4, HomeListenInviteAdFragment 5, ...): a page
        // of the teacher's activities of activityTemplate (all of them without one)
        s.route("jszs/activity/manageList.action", true, r -> {
            long t = number(r, "activityTemplate", -1);
            return page(r, mine(st, r, a -> t < 0 || a.get("activityTemplate").getAsLong() == t));
        });
        // APP_QUERY_HOME_PAGER_DATA_LIST (BrandExposure, InviteToSchool and the home pages): a page, the
        // totals, and as fine case the item most signed up to
        s.route("jszs/common/getTemplateDataList.action", true, r -> {
            long t = number(r, "activityTemplate", -1);
            List<JsonObject> all = mine(st, r, a -> a.get("activityTemplate").getAsLong() == t);
            JsonObject o = page(r, all);
            JsonObject data = o.getAsJsonObject("data");
            int signups = 0;
            int scans = 0;
            JsonObject best = null;
            for (JsonObject a : all) {
                signups += a.get("signupCount").getAsInt();
                scans += a.get("scanCount").getAsInt();
                best = best == null || a.get("signupCount").getAsInt() > best.get("signupCount").getAsInt() ? a : best;
            }
            data.addProperty("itemTotalCount", all.size());
            data.addProperty("signupTotalCount", signups);
            data.addProperty("scanTotalCount", scans);
            data.add("fineCase", best);
            return o;
        });
        // APP_QUERY_ACTIVITY_MOMENTS_LIST (SelectActivity): the teacher's activities (templates 0-3)
        // an ad can be related to
        s.route("jszs/activity/momentsSelectActivityList.action", true, r ->
                page(r, mine(st, r, a -> a.get("activityTemplate").getAsLong() < 4)));
    }

    /** Creates an activity of template, or updates the teacher's activity given by activityId. */
    private static JsonObject save(StubServer s, StubServer.Req r, int template) {
        Store st = s.store;
        long id = number(r, "activityId", 0);
        JsonObject a;
        if (id > 0) {
            a = st.activities.get(id);
            if (a == null || a.get("teacherId").getAsLong() != r.teacher.teacherId) {
                return fail("B0001", "活动不存在");
            }
        } else {
            a = activity(s, r.teacher, template);
        }
        for (Entry<String, JsonElement> e : r.params.entrySet()) {
            if (!Arrays.asList("from", "version", "activityId", "teacherId").contains(e.getKey())) {
                a.add(e.getKey(), e.getValue());
            }
        }
        a.addProperty("activityTemplate", template);
        share(s, a, r.teacher);
        JsonObject o = ok("保存成功");
        for (String k : new String[] {"activityId", "shareUrl", "shareTitle", "shareTile", "shareDesp", "shareLogo"}) {
            o.getAsJsonObject("data").add(k, a.get(k));
        }
        return o;
    }

    /** A new activity of teacher, published now, with no visits or sign-ups yet. */
    private static JsonObject activity(StubServer s, Store.Teacher teacher, int template) {
        JsonObject a = new JsonObject();
        long id = s.store.activities.size() + 1;
        a.addProperty("activityId", id);
        a.addProperty("teacherId", teacher.teacherId);
        a.addProperty("activityTemplate", template);
        a.addProperty("publisher", teacher.name);
        a.addProperty("publishTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        a.addProperty("signupCount", 0);
        a.addProperty("shareCount", 0);
        a.addProperty("scanCount", 0);
        s.store.activities.put(id, a);
        return a;
    }

    /** The activity's page (served under files/) and what a share of it carries (logo: the image, else the teacher's). */
    private static void share(StubServer s, JsonObject a, Store.Teacher teacher) {
        String key = "activity/" + a.get("activityId").getAsLong() + ".html";
        String theme = text(a, "theme");
        String desp = a.has("activitySummary") ? text(a, "activitySummary") : text(a, "adTitle");
        String logo = a.has("adLogo") ? text(a, "adLogo") : a.has("posterImage") ? text(a, "posterImage") : teacher.headerUrl;
        s.store.files.put(key, ("<html><head><meta charset=\"utf-8\"><title>" + html(theme) + "</title></head><body><h1>"
                + html(theme) + "</h1><p>" + html(desp) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        a.addProperty("detailUrl", s.baseUrl() + "files/" + key);
        a.addProperty("shareUrl", s.baseUrl() + "files/" + key);
        a.addProperty("shareTitle", theme);
        a.addProperty("shareTile", theme);
        a.addProperty("shareDesp", desp);
        a.addProperty("shareLogo", logo);
        a.addProperty("homeLogo", logo);
    }

    /** The teacher's activities that match, newest first. */
    private static List<JsonObject> mine(Store st, StubServer.Req r, Predicate<JsonObject> match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : st.activities.values()) {
            if (a.get("teacherId").getAsLong() == r.teacher.teacherId && match.test(a)) {
                out.add(a);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** Page pageNum (from 0) of pageSize items as activityList, with totalCount. */
    private static JsonObject page(StubServer.Req r, List<JsonObject> all) {
        int size = (int) number(r, "pageSize", 10);
        int from = (int) Math.min(all.size(), number(r, "pageNum", 0) * size);
        JsonArray list = new JsonArray();
        all.subList(from, Math.min(all.size(), from + size)).forEach(list::add);
        JsonObject o = ok("OK");
        o.getAsJsonObject("data").addProperty("totalCount", all.size());
        o.getAsJsonObject("data").add("activityList", list);
        return o;
    }

    /**
     * For test code: gives the teacher signed in with mobile a published activity of template
     * (0-3; the activity screens publish them through APP_POST_ACTIVITY). Returns its activityId.
     */
    public static long addActivity(StubServer s, String mobile, int template, String theme, String posterImage) {
        synchronized (s.store) {
            JsonObject a = activity(s, s.store.teachers.get(mobile), template);
            a.addProperty("theme", theme);
            a.addProperty("posterImage", posterImage);
            share(s, a, s.store.teachers.get(mobile));
            return a.get("activityId").getAsLong();
        }
    }

    private static long number(StubServer.Req r, String key, long dflt) {
        try {
            return r.str(key) == null ? dflt : (long) Double.parseDouble(r.str(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String text(JsonObject a, String key) {
        JsonElement e = a.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
