// Stand-in for the app's backend (the real one cannot be had): the IM side - request messages to
// agree to or ignore, names and avatars of chat users, the chat record.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonObject;

/** Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers use them. */
class Messages {
    /** The path answering each request type (OperationMsgActivity). */
    private static final String[][] AGREE = {
            {"jszs/teacher/manageActivity.action", "jszs.activity"},         // APP_AGREE_MANAGE_ACTIVITY
            {"jszs/teacher/joinSchool.action", "jszs.admin"},                // APP_AGREE_TEACHER_ADD_CONSTRUCTOR
            {"jszs/teacher/joinSchoolReview.action", "jszs.apply.school"},   // APP_MANAGER_AGREE_ADD_CONSTRUCTOR
            {"jszs/teacher/activityReview.action", "jszs.apply.activity"}};  // APP_AGREE_ACTIVITY_PUBLIC

    static void routes(StubServer s) {
        Store st = s.store;
        // APP_QUERY_MESSAGE (OperationMsgActivity): requestId. Answer as RequestMessageBean.Data
        s.route("jszs/teacher/getMessage.action", true, r -> {
            JsonObject q = request(st, r);
            return q == null ? fail("B0001", "消息不存在") : ok("OK", q);
        });
        // The four answers: requestId, status 1 agree / 2 ignore, on an open request of the path's type
        for (String[] a : AGREE) {
            s.route(a[0], true, r -> {
                JsonObject q = request(st, r);
                String status = r.str("status");
                if (q == null || !a[1].equals(q.get("requestMessageType").getAsString())) {
                    return fail("B0001", "消息不存在");
                } else if (!"1".equals(status) && !"2".equals(status)) {
                    return fail("B0001", "请选择同意或忽略");
                } else if (q.get("requestStatus").getAsInt() != 0) {
                    return fail("B0002", "该请求已处理");
                }
                q.addProperty("requestStatus", Integer.parseInt(status));
                return ok("1".equals(status) ? "已同意" : "已忽略");
            });
        }
        // APP_QUERY_USER_INFO (RongCloudEvent): userId, a teacher's IM id (md5 of the teacher number).
        // Answer as ChatUserBean.Data
        s.route("jszs/user/info.action", true, r -> {
            for (Store.Teacher t : st.teachers.values()) {
                if (StubServer.md5(t.teacherNo).equals(r.str("userId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", r.str("userId"));
                    o.addProperty("name", t.name);
                    o.addProperty("headUrl", t.headerUrl);
                    return ok("OK", o);
                }
            }
            return fail("B0001", "用户不存在");
        });
        // SAVECHATMESSAGE_URL (RongCloudEvent): sendType (0 received, 1 sent), toUserId, fromUserId,
        // sendTime, messageType TxtMsg with content or ImgMsg with imageUri
        s.route("jszs/im/saveChatMessage.action", true, r -> {
            JsonObject m = r.params.deepCopy();
            m.remove("from");
            m.remove("version");
            m.addProperty("teacherId", r.teacher.teacherId);
            st.chats.add(m);
            return ok("保存成功");
        });
    }

    /** The request of the requestId sent, if it was sent to this teacher. */
    private static JsonObject request(Store st, StubServer.Req r) {
        JsonObject q = r.str("requestId") == null ? null : st.requests.get(Long.parseLong(r.str("requestId")));
        return q != null && q.get("teacherId").getAsLong() == r.teacher.teacherId ? q : null;
    }
}
