// Stand-in for the app's backend (the real one cannot be had): moments ads (activityTemplate 4) and
// audition invitations (5), kept with the teachers' other activities in Store.activities.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map.Entry;

/**
 * Paths as in ConstantUrl (named in the comments); fields as ActivityBean / ActivityDetailBean name them.
 * Their lists, summaries and detail (APP_REQUEST_ACTIVITY_LIST, APP_QUERY_HOME_PAGER_DATA_LIST,
 * APP_GET_ACTIVITY_DETAIL) and the list an ad is related from (APP_QUERY_ACTIVITY_MOMENTS_LIST) are
 * served by Activities.
 */
public class Promotions {

    static void routes(StubServer s) {
        // APP_SAVE_MOMENTS (FriendCircleAdActivity, MomentsFirst/SecondActivity)
        s.route("jszs/activity/saveMoments.action", true, r -> save(s, r, 4));
        // APP_SAVE_LISTEN_INVITE (InviteAudition fragments and activities, ActivityEditorDetailActivity);
        // the second save of a new invitation carries activityId and the poster as adLogo
        s.route("jszs/activity/saveListenInvite.action", true, r -> save(s, r, 5));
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
        JsonObject a = Activities.create(s, teacher, template);
        a.addProperty("publishStatus", 1);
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
