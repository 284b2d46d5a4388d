// Stand-in for the app's backend (the real one cannot be had): institutions - upload, base info,
// search, join requests and certification applications (which stay under review).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers use them. */
class Institution {
    static final String[] TRAIN_TYPES = {"音乐", "美术", "舞蹈", "英语", "学科辅导", "体育"};
    static final String[] AGES = {"3岁以下", "3-6岁", "7-12岁", "13-18岁", "成人"};

    /** A school; the fields are the keys of EditConstructBean.Data and MrktSchoolInfoBean.Data. */
    static class School {
        long schoolId;
        String schoolNo;
        String schoolShortName;
        String schoolFullName;
        String schoolType;
        String contactPhone;
        String schoolAddress;
        String schoolHeadquarters;
        String businessLicenseImg;
        String logoUrl;
        int schoolTrainType;
        String schoolTrainName;
        double lat;
        double lon;
        JsonArray studentAge = new JsonArray();
        int isAuthHad;              // 1 certified
        int isOpenWechat;           // 1 WeChat receivables opened
        transient long adminId;     // teacherId of its admin, 0 none
    }

    private final List<School> schools = new ArrayList<>();
    private final Map<Long, Set<Long>> joins = new HashMap<>();        // schoolId -> teachers who asked to join
    private final Map<String, JsonObject> applications = new HashMap<>(); // authType + school name -> application

    /** The schools the platform already lists: one certified, one with WeChat receivables, two without an admin. */
    private Institution() {
        add("明德书法学堂", "明德文化传播有限公司", "广东省深圳市南山区", "科技园路1号", 2, 22.54, 113.95).isAuthHad = 1;
        add("星河少儿英语", "星河教育咨询有限公司", "广东省深圳市福田区", "深南大道100号", 4, 22.54, 114.06);
        add("启航舞蹈中心", "启航文化艺术有限公司", "广东省广州市天河区", "天河路200号", 3, 23.13, 113.33);
        School open = add("阳光钢琴艺术中心", "阳光艺术培训有限公司", "广东省深圳市罗湖区", "人民南路8号", 1, 22.54, 114.12);
        open.isOpenWechat = 1;
        open.adminId = -1;
    }

    private School add(String name, String fullName, String headquarters, String address, int type, double lat, double lon) {
        School s = new School();
        s.schoolId = schools.size() + 1;
        s.schoolNo = String.format("S%06d", s.schoolId);
        s.schoolShortName = name;
        s.schoolFullName = fullName;
        s.schoolType = "SINGLE";
        s.schoolHeadquarters = headquarters;
        s.schoolAddress = address;
        s.schoolTrainType = type;
        s.schoolTrainName = TRAIN_TYPES[type - 1];
        s.lat = lat;
        s.lon = lon;
        for (String age : AGES) {
            JsonObject a = new JsonObject();
            a.addProperty("name", age);
            a.addProperty("isChoice", age.equals(AGES[1]) || age.equals(AGES[2]) ? 1 : 0);
            s.studentAge.add(a);
        }
        schools.add(s);
        return s;
    }

    static void routes(StubServer s) {
        Institution in = new Institution();
        // QUERYMRKTTRAINTYPELIST (ChoseTypeActivityList): trainTypeList of {trainType, trainTypeName}
        s.route("jszs/school/queryMrktTrainTypeList.action", true, r -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < TRAIN_TYPES.length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("trainType", i + 1);
                t.addProperty("trainTypeName", TRAIN_TYPES[i]);
                list.add(t);
            }
            return with(ok("OK"), "trainTypeList", list);
        });
        // QUERYSTUDENTAGELIST (ChoseFitAgeActivityList): studentAges of {name}
        s.route("jszs/school/queryStudentAgeList.action", true, r -> {
            JsonArray list = new JsonArray();
            for (String age : AGES) {
                JsonObject a = new JsonObject();
                a.addProperty("name", age);
                list.add(a);
            }
            return with(ok("OK"), "studentAges", list);
        });
        // QUERYMRKTSCHOOLLIST (store-name suggestions): schoolName -> schoolList of {schoolId, schoolName, authHad, openWechat}
        s.route("jszs/school/queryMrktSchoolList.action", true, r -> {
            JsonArray list = new JsonArray();
            for (School sc : in.find(r.str("schoolName"))) {
                JsonObject c = new JsonObject();
                c.addProperty("schoolId", sc.schoolId);
                c.addProperty("schoolName", sc.schoolShortName);
                c.addProperty("authHad", sc.isAuthHad == 1);
                c.addProperty("openWechat", sc.isOpenWechat == 1);
                list.add(c);
            }
            return with(ok("OK"), "schoolList", list);
        });
        // GETMRKTSCHOOLINFO (a picked suggestion, own school): schoolId -> the school, its chosen ages only
        s.route("jszs/school/getMrktSchoolAuthInfo.action", true, r -> {
            School sc = in.byId(Long.parseLong(r.str("schoolId")));
            if (sc == null) {
                return fail("B0001", "机构不存在");
            }
            JsonObject a = ok("OK", sc);
            JsonArray chosen = new JsonArray();
            for (JsonElement e : sc.studentAge) {
                if (e.getAsJsonObject().get("isChoice").getAsInt() == 1) {
                    chosen.add(e);
                }
            }
            return with(a, "studentAge", chosen);
        });
        // GETMRKTBASEINFO_URL (SecondEditACtivity, EditConstructorActivity): the teacher's own school
        s.route("jszs/school/getMrktBaseInfo.action", true, r -> {
            School sc = in.byId(r.teacher.schoolId);
            return sc == null ? fail("B0001", "您还没有所属机构") : ok("OK", sc);
        });
        // SAVEMRKTAUTHINFO_URL (UploadConstructorActivity): the teacher's school is saved (created, or a
        // listed one without admin taken over) and the teacher becomes its admin; answers schoolId.
        s.route("jszs/school/saveMrktAuthInfo.action", true, r -> {
            String name = r.str("schoolShortName");
            if (name == null || name.isEmpty()) {
                return fail("B0001", "门店名称不能为空");
            }
            School sc = in.byId(r.teacher.schoolId);
            for (School c : in.schools) {
                sc = sc == null && c.adminId == 0 && c.isAuthHad == 0 && c.schoolShortName.equals(name) ? c : sc;
            }
            if (sc == null) {
                sc = in.add(name, null, null, null, 1, 0, 0);
            }
            in.save(sc, r);
            sc.adminId = r.teacher.teacherId;
            r.teacher.schoolId = sc.schoolId;
            r.teacher.schoolName = sc.schoolShortName;
            r.teacher.role = "ADMIN";
            r.teacher.mrktOpen = 2;
            JsonObject a = ok("提交成功");
            a.getAsJsonObject("data").addProperty("schoolId", sc.schoolId);
            return a;
        });
        // SAVEMRKTBASEINFO_URL (SecondEditACtivity): the teacher's own school
        s.route("jszs/school/saveMrktBaseInfo.action", true, r -> {
            School sc = in.byId(r.teacher.schoolId);
            if (sc == null) {
                return fail("B0001", "您还没有所属机构");
            }
            in.save(sc, r);
            r.teacher.schoolName = sc.schoolShortName;
            return ok("保存成功");
        });
        // APP_GET_SCHOOL_LIST (SchoolSearchActivity): schoolName, pageNum (from 0), pageSize
        s.route("jszs/school/schoolList.action", true, r -> {
            List<School> found = in.find(r.str("schoolName"));
            int size = Integer.parseInt(r.str("pageSize"));
            int from = Math.min(found.size(), Integer.parseInt(r.str("pageNum")) * size);
            JsonArray list = new JsonArray();
            for (School sc : found.subList(from, Math.min(found.size(), from + size))) {
                JsonObject o = new JsonObject();
                o.addProperty("schoolId", sc.schoolId);
                o.addProperty("schoolName", sc.schoolShortName);
                o.addProperty("schoolAddress", sc.schoolHeadquarters + sc.schoolAddress);
                o.addProperty("isHasAdmin", sc.adminId != 0 || sc.isAuthHad == 1 ? 1 : 0);
                o.addProperty("mkrtOpen", sc.adminId != 0 ? 2 : 0);
                list.add(o);
            }
            JsonObject a = with(ok("OK"), "schoolList", list);
            a.getAsJsonObject("data").addProperty("totalCount", found.size());
            return a;
        });
        // APP_ADD_SCHOOL (SchoolSearchActivity, PostActivity): schoolId; the request waits for the admin
        s.route("jszs/teacher/joinSchoolApply.action", true, r -> {
            School sc = in.byId(r.params.get("schoolId").getAsLong());
            if (sc == null) {
                return fail("B0001", "机构不存在");
            } else if (!in.joins.computeIfAbsent(sc.schoolId, k -> new HashSet<>()).add(r.teacher.teacherId)) {
                return fail("B0002", "您已申请加入该机构，请等待管理员审核");
            }
            return ok("申请已提交，请等待管理员审核");
        });
        // APP_SUBMIT_OPEN_WECHAT (certification forms and the paid-service forms): authType and the
        // form; the application stays under review. A mrkt one puts the teacher's market under review,
        // a cloudClassroom one the cloud classroom (OpenCloudCoursePayActivity), a wechat one the
        // teacher's receivables (wechatPayOpen 1), once; an instalment one instalmentPayOpen 1.
        s.route("jszs/school/submitAuthInfo.action", true, r -> {
            String type = r.str("authType");
            if ("wechat".equals(type) && (r.teacher.wechatPayOpen == 1 || r.teacher.wechatPayOpen == 2)) {
                return fail("B0002", r.teacher.wechatPayOpen == 1 ? "您的申请正在审核中" : "已开通收款功能");
            } else if ("wechat".equals(type)) {
                r.teacher.wechatPayOpen = 1;
            } else if ("instalment".equals(type) && r.teacher.instalmentPayOpen != 2) {
                r.teacher.instalmentPayOpen = 1; // instalments, under review as well
            }
            in.applications.put(type + "/" + r.str("schoolShortName"), r.params);
            if ("mrkt".equals(type)) {
                r.teacher.mrktOpen = 1;
            } else if ("cloudClassroom".equals(type)) {
                r.teacher.cloudClassroomOpen = 1;
            }
            return ok("提交成功，请等待审核");
        });
        // APP_GET_AUTH_SCHOOL (SchoolSearchActivity 校验): schoolName, authType; process 1 while an
        // application for that store is under review, else 0
        s.route("jszs/school/getAuthInfo.action", true, r -> {
            JsonObject a = ok("OK");
            a.getAsJsonObject("data").addProperty("process",
                    in.applications.containsKey(r.str("authType") + "/" + r.str("schoolName")) ? 1 : 0);
            return a;
        });
    }

    private School byId(long id) {
        for (School sc : schools) {
            if (sc.schoolId == id) {
                return sc;
            }
        }
        return null;
    }

    /** Schools whose store or full name contains the text. */
    private List<School> find(String text) {
        List<School> out = new ArrayList<>();
        for (School sc : schools) {
            if (text != null && !text.isEmpty() && (sc.schoolShortName.contains(text)
                    || sc.schoolFullName != null && sc.schoolFullName.contains(text))) {
                out.add(sc);
            }
        }
        return out;
    }

    /** Copies the fields the upload / edit forms send. */
    private void save(School sc, StubServer.Req r) {
        sc.schoolShortName = or(r.str("schoolShortName"), sc.schoolShortName);
        sc.schoolFullName = or(r.str("schoolFullName"), sc.schoolFullName);
        sc.schoolType = or(r.str("schoolType"), sc.schoolType);
        sc.contactPhone = or(r.str("contactPhone"), sc.contactPhone);
        sc.schoolAddress = or(r.str("schoolAddress"), sc.schoolAddress);
        sc.schoolHeadquarters = or(r.str("schoolHeadquarters"), sc.schoolHeadquarters);
        sc.businessLicenseImg = or(r.str("businessLicenseImg"), sc.businessLicenseImg);
        if (r.str("schoolTrainType") != null) {
            sc.schoolTrainType = Integer.parseInt(r.str("schoolTrainType"));
            sc.schoolTrainName = sc.schoolTrainType > 0 && sc.schoolTrainType <= TRAIN_TYPES.length
                    ? TRAIN_TYPES[sc.schoolTrainType - 1] : null;
        }
        if (r.str("lat") != null) {
            sc.lat = Double.parseDouble(r.str("lat"));
            sc.lon = Double.parseDouble(r.str("lon"));
        }
        if (r.params.has("studentAge")) {
            sc.studentAge = r.params.getAsJsonArray("studentAge");
        }
    }

    private static String or(String value, String old) {
        return value != null ? value : old;
    }

    private static JsonObject with(JsonObject answer, String key, JsonElement value) {
        answer.getAsJsonObject("data").add(key, value);
        return answer;
    }
}
