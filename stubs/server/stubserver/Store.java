// Stand-in for the app's backend (the real one cannot be had): its state, held in memory.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Teachers, sessions, the SMS outbox and uploaded files. Callers hold the lock on the store. */
public class Store {

    /** A teacher; the fields are the keys of UserData / LoginBean.Data. */
    public static class Teacher {
        long teacherId;
        String teacherNo;
        String name;
        String headerUrl;
        int teacherType;   // 0 teacher, 1 legal person
        int audit;
        int isCompleted;   // 1 once name and head image are set
        String role = "TEACHER";
        long schoolId;
        String schoolName;
        int wechatPayOpen;       // paid services stay closed
        int instalmentPayOpen;
        int cloudClassroomOpen;
        int mrktOpen;
        String token;
        Integer remainSmsNum = 0;
        String email;
        String authContactPhone = "400-000-0000"; // the platform's business line
        transient String auditUrl;                 // hand-held ID photo (UPLOAD_IMG)
        transient List<JsonObject> helpers = new ArrayList<>();    // teachers an admin added
        transient List<JsonObject> redPackets = new ArrayList<>(); // packetType INCOME / PAY
        transient int smsTemplateFuncOpen;         // own SMS templates: a paid function, closed
        transient List<LeadCollection.Task> tasks = new ArrayList<>(); // hand-collection tasks
        transient List<JsonObject> applications = new ArrayList<>(); // its students' instalment applications (Instalments)
        transient JsonObject plan;                                    // the student-loan plan (bbInsInfo) once joined
        transient List<JsonObject> cardBatches = new ArrayList<>();   // student-card orders, newest first
        transient int leafletCollectionFuncOpen; // leaflet collection: a paid function, closed
        transient String mobile;
        transient String password; // as the app sends it: SHA-1 hex
    }

    final Map<String, Teacher> teachers = new HashMap<>(); // by mobile
    final Map<String, Teacher> sessions = new HashMap<>(); // by session id
    final Map<String, String> sms = new HashMap<>();       // mobile -> last code sent
    final Map<String, byte[]> files = new HashMap<>();     // by object key
    final List<String> suggestions = new ArrayList<>();    // SAVESUGGEST
    /** Activities of every template (4 moments ads, 5 invitations, ...) by activityId, fields as the app's beans name them. */
    final Map<Long, JsonObject> activities = new LinkedHashMap<>();
    final Map<Long, Prospects.Reg> regs = new LinkedHashMap<>(); // sign-ups by regId
    final Map<Long, Prospects.App> apps = new LinkedHashMap<>(); // paid applications by applicationId
    final Students.Data students = new Students.Data();    // the student interaction area
    final List<JsonObject> majors = new ArrayList<>();     // courses (Website): ActivityCourseBean.Major keys + schoolId, classLocations
    Receivables receivables;                               // WeChat receivables and bills
    /** Request messages (操作消息) the platform sent a teacher by IM, by requestId: the fields of
     *  RequestMessageBean.Data, teacherId and requestMessageType. Nothing here sends them: tests put them. */
    final Map<Long, JsonObject> requests = new LinkedHashMap<>();
    final List<JsonObject> chats = new ArrayList<>();      // SAVECHATMESSAGE_URL
    /** Payment orders by orderNo: payStatus UNPAID until paid (no call here pays), majorId of what it buys. */
    final Map<String, JsonObject> payOrders = new HashMap<>();
    /** Promotion tasks (闪电/特惠) by majorId: MajorInfo keys, teacherId, orderNo, employees, registrants. */
    final Map<Long, JsonObject> promotionTasks = new LinkedHashMap<>();
    private final Random random = new Random();

    Teacher register(String mobile, String password) {
        Teacher t = new Teacher();
        t.teacherId = teachers.size() + 1;
        t.teacherNo = String.format("T%06d", t.teacherId);
        t.token = "im-" + t.teacherNo;
        t.mobile = mobile;
        t.password = password;
        teachers.put(mobile, t);
        return t;
    }

    String newSession(Teacher t) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, t);
        return sid;
    }

    /** "Sends" a code: it goes to the outbox and the log. */
    String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, code);
        StubServer.log("SMS to " + mobile + ": " + code);
        return code;
    }

    /** True if code is the last one sent to mobile. */
    boolean smsOk(String mobile, String code) {
        return code != null && code.equals(sms.get(mobile));
    }
}
