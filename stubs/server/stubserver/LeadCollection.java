// Stand-in for the app's backend (the real one cannot be had): lead collection - hand-collection
// tasks, the students collected under them (with SMS code checks), their collectors and SMS templates.
package stubserver;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers use them. */
class LeadCollection {
    /** The tag groups a collected student is marked with: the group name, then tagValue:tagLabel. */
    private static final String[][] TAGS = {
            {"意向课程", "MUSIC:音乐", "ART:美术", "DANCE:舞蹈", "ENGLISH:英语"},
            {"年龄段", "AGE3:3-6岁", "AGE7:7-12岁", "AGE13:13-18岁"}};
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** A hand-collection task of a teacher (Teacher.tasks); the fields are MajorInfo's. */
    static class Task {
        long majorId;
        String majorName;
        String createTime;
        String openSmsRemind;
        String openSmsVerify;
        long smsTemplateId;
        String taskCode;
        String taskCodeQrcode;
        String taskCodeStatus = "OPEN";
        String teacherName;
        String schoolName;
        int employeeNum;
        String registrantNum;
        /** EmployeeBean rows: employeeId, nickname, mobile, avatar, employeeStatus, channel (BBMZAPP the
         *  teacher in the app, WECHAT people who took the task code in the WeChat account). */
        transient List<JsonObject> collectors = new ArrayList<>();
    }

    /** One collection of a student; the fields are StudentDetailBean.RegistrantInfo's. */
    static class Reg {
        long regId;
        String name;
        String mobile;
        String remark;
        List<String> tagList = new ArrayList<>();
        String regType = "人工采集";
        String isVerify = "NO";
        String employeeName;
        String majorName;
        String createTime;
        String date;
        String time;
        double latitude;
        double longitude;
        String region;
        String address;
        transient long teacherId;
        transient long majorId;
        transient String employeeId;
    }

    /** An SMS template; teacherId 0 is the platform's, usable by all. New ones stay under review. */
    static class Template {
        long smsTemplateId;
        String smsTemplateStr;
        String status;
        transient long teacherId;
    }

    private final List<Reg> regs = new ArrayList<>();
    private final List<Template> templates = new ArrayList<>();
    private final Map<Long, String> signs = new HashMap<>(); // teacherId -> SMS sign ("发送机构")
    private long nextId = 1;

    private LeadCollection() {
        Template t = new Template();
        t.smsTemplateId = nextId++;
        t.smsTemplateStr = "感谢您的关注，老师稍后会与您联系。";
        t.status = "PASSED";
        templates.add(t);
    }

    static void routes(StubServer s) {
        LeadCollection c = new LeadCollection();
        Store st = s.store;
        // APP_GET_HANDCOLLECTIONTASKPAGE (AddCollectionTastActivity): B0096 without a school, B0092
        // without a task, else the tasks (newest first) and the tag groups
        s.route("jszs/collection/getHandCollectionTaskPage.action", true, r -> {
            if (r.teacher.schoolId <= 0) {
                return fail("B0096", "您还没有所属的机构");
            } else if (r.teacher.tasks.isEmpty()) {
                return fail("B0092", "请先新建采集任务");
            }
            JsonObject o = new JsonObject();
            o.add("majorInfoList", GSON.toJsonTree(c.tasks(r.teacher)));
            JsonArray tags = new JsonArray();
            for (String[] group : TAGS) {
                JsonObject g = new JsonObject();
                g.addProperty("name", group[0]);
                JsonArray values = new JsonArray();
                for (int i = 1; i < group.length; i++) {
                    JsonObject v = new JsonObject();
                    v.addProperty("tagValue", group[i].split(":")[0]);
                    v.addProperty("tagLabel", group[i].split(":")[1]);
                    values.add(v);
                }
                g.add("value", values);
                tags.add(g);
            }
            o.add("tags", tags);
            return ok("OK", o);
        });
        // APP_GET_SAVECOLLECTIONINFO (AddCollectionTastActivity): majorId, name, mobile, remark, region,
        // address, longitude, latitude, tags (tag values). A mobile collected before gives
        // multipleCollectionFlag 1; else a task with SMS check sends a code (smsVerifyFlag 1). Notices
        // (smsRemind) need SMS in the account, which no payment here fills: none is sent.
        s.route("jszs/collection/saveCollectionInfo.action", true, r -> {
            Task t = task(r.teacher, r.str("majorId"));
            String mobile = r.str("mobile");
            if (t == null) {
                return fail("B0092", "请先新建采集任务");
            } else if (r.str("name") == null || r.str("name").isEmpty() || mobile == null || !mobile.matches("1\\d{10}")) {
                return fail("B0001", "请输入正确的姓名和手机号");
            }
            boolean again = c.latest(r.teacher.teacherId, mobile) != null;
            Reg g = new Reg();
            g.regId = c.nextId++;
            g.teacherId = r.teacher.teacherId;
            g.majorId = t.majorId;
            g.majorName = t.majorName;
            g.name = r.str("name");
            g.mobile = mobile;
            g.remark = r.str("remark");
            g.region = r.str("region");
            g.address = r.str("address");
            g.latitude = r.str("latitude") == null ? 0 : Double.parseDouble(r.str("latitude"));
            g.longitude = r.str("longitude") == null ? 0 : Double.parseDouble(r.str("longitude"));
            if (r.params.has("tags")) {
                for (JsonElement v : r.params.getAsJsonArray("tags")) {
                    for (String[] group : TAGS) {
                        for (int i = 1; i < group.length; i++) {
                            if (group[i].startsWith(v.getAsString() + ":")) {
                                g.tagList.add(group[i].split(":")[1]);
                            }
                        }
                    }
                }
            }
            Date now = new Date();
            g.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
            g.date = g.createTime.substring(0, 10);
            g.time = g.createTime.substring(11);
            JsonObject me = c.appCollector(t, r.teacher);
            g.employeeId = me.get("employeeId").getAsString();
            g.employeeName = me.get("nickname").getAsString();
            c.regs.add(g);
            boolean verify = !again && "OPEN".equals(t.openSmsVerify);
            if (verify) {
                st.sendSms(mobile);
            }
            JsonObject o = new JsonObject();
            o.addProperty("regId", String.valueOf(g.regId));
            o.addProperty("multipleCollectionFlag", again ? "1" : "0");
            o.addProperty("smsVerifyFlag", verify ? "1" : "0");
            return ok(again ? "该学员已采集过" : verify ? "采集成功，验证码已发送至学员手机" : "采集成功", o);
        });
        // APP_GET_SENDVERIFYCODE (AddCollectionTastActivity): mobile, majorId
        s.route("jszs/collection/sendVerifyCode.action", true, r -> {
            if (r.str("mobile") == null || r.str("mobile").isEmpty()) {
                return fail("B0001", "手机号不能为空");
            }
            st.sendSms(r.str("mobile"));
            return ok("验证码已发送");
        });
        // APP_POST_CHECKVERIFYCODE (AddCollectionTastActivity): mobile, vcode, majorId; the student's
        // latest collection becomes verified
        s.route("jszs/collection/checkVerifyCode.action", true, r -> {
            Reg g = c.latest(r.teacher.teacherId, r.str("mobile"));
            if (g == null || !st.smsOk(g.mobile, r.str("vcode"))) {
                return fail("B0003", "验证码错误");
            }
            g.isVerify = "YES";
            return ok("验证成功");
        });
        // APP_GET_GETHANDCOLLECTIONNEWTASKPAGE (NewCollectionTastActivity): the usable templates
        // (the first is the default) and the SMS left
        s.route("jszs/collection/getHandCollectionNewTaskPage.action", true, r -> {
            JsonObject o = new JsonObject();
            o.add("smsTemplateList", GSON.toJsonTree(c.usable(r.teacher.teacherId)));
            o.addProperty("remainSmsNum", String.valueOf(r.teacher.remainSmsNum));
            return ok("OK", o);
        });
        // PROMOTIONTASKSMSCONFIGINIT (SetTastActivity): the default template and the SMS left
        s.route("jszs/promotion/promotionTaskSmsConfigInit.action", true, r -> {
            Template t = c.usable(r.teacher.teacherId).get(0);
            JsonObject o = new JsonObject();
            o.addProperty("smsTemplateId", t.smsTemplateId);
            o.addProperty("smsTemplateContent", t.smsTemplateStr);
            o.addProperty("remainSmsNum", String.valueOf(r.teacher.remainSmsNum));
            return ok("OK", o);
        });
        // APP_GET_SAVEHANDCOLLECTIONTASK (NewCollectionTastActivity): majorName, smsRemind, smsVerify
        // (OPEN / CLOSE), smsTemplateId. The task gets a 6-digit code collectors join it by.
        s.route("jszs/collection/saveHandCollectionTask.action", true, r -> {
            if (r.teacher.schoolId <= 0) {
                return fail("B0096", "您还没有所属的机构");
            } else if (r.str("majorName") == null || r.str("majorName").isEmpty()) {
                return fail("B0001", "请填写任务名");
            }
            Task t = new Task();
            t.majorId = c.nextId++;
            t.majorName = r.str("majorName");
            t.openSmsRemind = "OPEN".equals(r.str("smsRemind")) ? "OPEN" : "CLOSE";
            t.openSmsVerify = "OPEN".equals(r.str("smsVerify")) ? "OPEN" : "CLOSE";
            t.smsTemplateId = c.usable(r.teacher.teacherId).get(0).smsTemplateId;
            for (Template m : c.usable(r.teacher.teacherId)) {
                t.smsTemplateId = String.valueOf(m.smsTemplateId).equals(r.str("smsTemplateId")) ? m.smsTemplateId : t.smsTemplateId;
            }
            t.taskCode = String.format("%06d", 100000 + t.majorId * 7919 % 900000);
            t.taskCodeQrcode = s.baseUrl() + "task/" + t.taskCode;
            t.teacherName = r.teacher.name;
            t.schoolName = r.teacher.schoolName;
            t.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            r.teacher.tasks.add(t);
            return ok("创建成功");
        });
        // APP_GET_GETHANDCOLLECTIONTASKLIST (HistoryTastActivity): pageNum, pageSize
        s.route("jszs/collection/getHandCollectionTaskList.action", true, r -> {
            List<Task> all = c.tasks(r.teacher);
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", all.size());
            o.add("majorInfoList", GSON.toJsonTree(page(all, r)));
            return ok("OK", o);
        });
        // APP_GET_GETEMPLOYEELIST (WeiXin/AppCollectPersonFragment): majorId, channel, pageNum, pageSize
        s.route("jszs/collection/getEmployeeList.action", true, r -> {
            Task t = task(r.teacher, r.str("majorId"));
            if (t == null) {
                return fail("B0001", "任务不存在");
            }
            c.tasks(r.teacher);
            List<JsonObject> of = new ArrayList<>();
            for (JsonObject e : t.collectors) {
                if (e.get("channel").getAsString().equals(r.str("channel"))) {
                    JsonObject row = e.deepCopy();
                    row.addProperty("taskId", String.valueOf(t.majorId));
                    row.addProperty("registrantNum", String.valueOf(c.of(r.teacher.teacherId, t.majorId, row.get("employeeId").getAsString()).size()));
                    of.add(row);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", of.size());
            o.add("majorInfo", GSON.toJsonTree(t));
            o.add("employeeInfoList", GSON.toJsonTree(page(of, r)));
            return ok("OK", o);
        });
        // APP_GET_UPDTASKCODESTATUS (WeiXinCollectPersonFragment): majorId, taskCodeStatus OPEN / CLOSE
        s.route("jszs/collection/updTaskCodeStatus.action", true, r -> {
            Task t = task(r.teacher, r.str("majorId"));
            if (t == null) {
                return fail("B0001", "任务不存在");
            }
            t.taskCodeStatus = "OPEN".equals(r.str("taskCodeStatus")) ? "OPEN" : "CLOSE";
            return ok("OPEN".equals(t.taskCodeStatus) ? "任务码已启用" : "任务码已停用");
        });
        // APP_GET_UPDEMPLOYEESTATUS (WeiXinCollectPersonFragment): majorId, employeeId, employeeStatus
        s.route("jszs/collection/updEmployeeStatus.action", true, r -> {
            Task t = task(r.teacher, r.str("majorId"));
            for (JsonObject e : t == null ? new ArrayList<JsonObject>() : t.collectors) {
                if (e.get("employeeId").getAsString().equals(r.str("employeeId"))) {
                    e.addProperty("employeeStatus", "VALID".equals(r.str("employeeStatus")) ? "VALID" : "INVALID");
                    return ok("VALID".equals(r.str("employeeStatus")) ? "已启用" : "已禁用");
                }
            }
            return fail("B0001", "采集人不存在");
        });
        // GETREGISTRANTLISTWITHOUTTAG (StudentCollectFragment, CollectionDetail, CollectionPersonDetail):
        // pageNum, pageSize, keyword, taskId, employeeId, collectionDate. Without a task or collector
        // each student once (the latest collection). With the school's place and the collection spots.
        s.route("jszs/collection/getRegistrantListWithoutTag.action", true, r -> {
            String taskId = r.str("taskId");
            String employeeId = r.str("employeeId");
            List<Reg> found = new ArrayList<>();
            Map<String, Reg> once = new LinkedHashMap<>();
            for (Reg g : c.of(r.teacher.teacherId, taskId == null ? 0 : Long.parseLong(taskId), employeeId)) {
                String key = r.str("keyword");
                if ((r.str("collectionDate") == null || r.str("collectionDate").equals(g.date))
                        && (key == null || g.name.contains(key) || g.mobile.contains(key))) {
                    found.add(g);
                    once.putIfAbsent(g.mobile, g);
                }
            }
            List<Reg> rows = taskId == null && employeeId == null ? new ArrayList<>(once.values()) : found;
            JsonArray list = new JsonArray();
            for (Reg g : page(rows, r)) {
                JsonObject row = new JsonObject();
                row.addProperty("regId", g.regId);
                row.addProperty("name", g.name);
                row.addProperty("mobile", g.mobile);
                row.addProperty("isVerify", g.isVerify);
                row.addProperty("date", g.date);
                Calendar day = Calendar.getInstance();
                day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(g.date));
                row.addProperty("week", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
                row.addProperty("collectionNum", c.times(g));
                list.add(row);
            }
            JsonArray spots = new JsonArray();
            for (Reg g : found) {
                spots.add(place(g.latitude, g.longitude));
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", rows.size());
            o.add("registrantList", list);
            o.add("mrktSchoolLocation", school(s, r));
            o.add("registrantLocationList", spots);
            for (Task t : employeeId == null ? new ArrayList<Task>() : r.teacher.tasks) {
                for (JsonObject e : t.collectors) {
                    if (e.get("employeeId").getAsString().equals(employeeId)) {
                        o.add("employeeInfo", e);
                    }
                }
            }
            return ok("OK", o);
        });
        // GETCOLLECTIONDATELIST (CheckListActivity): taskId, employeeId -> the days collected, newest first
        s.route("jszs/collection/getCollectionDateList.action", true, r -> {
            List<String> days = new ArrayList<>();
            for (Reg g : c.of(r.teacher.teacherId, r.str("taskId") == null ? 0 : Long.parseLong(r.str("taskId")), r.str("employeeId"))) {
                if (!days.contains(g.date)) {
                    days.add(g.date);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", days.size());
            o.add("collectionDateList", GSON.toJsonTree(days));
            return ok("OK", o);
        });
        // APP_GET_GETREGISTRANTINFO (StudentDetailActivity): regId
        s.route("jszs/collection/getRegistrantInfo.action", true, r -> {
            Reg g = c.reg(r.teacher.teacherId, r.str("regId"));
            if (g == null) {
                return fail("B0001", "该学员不存在");
            }
            JsonObject info = GSON.toJsonTree(g).getAsJsonObject();
            info.addProperty("collectionNum", String.valueOf(c.times(g)));
            JsonObject at = school(s, r);
            if (at.get("lat").getAsDouble() != 0) {
                double a = Math.toRadians(g.latitude);
                double b = Math.toRadians(at.get("lat").getAsDouble());
                double m = 6371000 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b)
                        * Math.cos(Math.toRadians(g.longitude - at.get("lon").getAsDouble()))));
                info.addProperty("distance", "距机构" + (m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000)));
            }
            JsonObject o = new JsonObject();
            o.add("registrantInfo", info);
            return ok("OK", o);
        });
        // GETREGISTRANTINFOREPORT (StudentDetailPresentationActivity): regId -> every collection of
        // that student, newest first, with the school's place
        s.route("jszs/collection/getRegistrantInfoReport.action", true, r -> {
            Reg g = c.reg(r.teacher.teacherId, r.str("regId"));
            if (g == null) {
                return fail("B0001", "该学员不存在");
            }
            List<Reg> all = new ArrayList<>();
            for (Reg x : c.of(r.teacher.teacherId, 0, null)) {
                if (x.mobile.equals(g.mobile)) {
                    all.add(x);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("name", g.name);
            info.addProperty("mobile", g.mobile);
            info.addProperty("collectionNum", String.valueOf(all.size()));
            JsonObject o = new JsonObject();
            o.add("mrktSchoolLocation", school(s, r));
            o.add("registrantInfo", info);
            o.add("registrantList", GSON.toJsonTree(all));
            return ok("OK", o);
        });
        // GETSMSTEMPLATELIST (MoreTemplateActivity): pageNum, pageSize -> the platform's and own templates
        s.route("jszs/collection/getSmsTemplateList.action", true, r -> {
            List<Template> mine = new ArrayList<>();
            for (Template t : c.templates) {
                if (t.teacherId == 0 || t.teacherId == r.teacher.teacherId) {
                    mine.add(t);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", mine.size());
            o.add("smsTemplateList", GSON.toJsonTree(page(mine, r)));
            return ok("OK", o);
        });
        // GET_CHECK_SMSTEMPLATE_FUNCOPEN (MoreTemplateActivity): own templates are a paid function,
        // closed (smsTemplateFuncOpenFlag 0) unless the platform opened it; the sign once set
        s.route("jszs/collection/checkSmsTemplateFuncOpen.action", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("smsTemplateFuncOpenFlag", r.teacher.smsTemplateFuncOpen);
            o.addProperty("smsSign", c.signs.get(r.teacher.teacherId));
            o.addProperty("microSiteSmsTemplate", "，回T退订");
            return ok("OK", o);
        });
        // POST_SAVESMSTEMPLATE (AddTemplatePreviewActivity): smsTemplateStr, smsSign. The sign cannot
        // change once set; the template waits for the platform's review.
        s.route("jszs/collection/saveSmsTemplate.action", true, r -> {
            String sign = r.str("smsSign");
            String old = c.signs.get(r.teacher.teacherId);
            if (r.teacher.smsTemplateFuncOpen == 0) {
                return fail("B0001", "请先开通短信模版功能");
            } else if (sign == null || sign.length() < 2 || r.str("smsTemplateStr") == null || r.str("smsTemplateStr").isEmpty()) {
                return fail("B0001", "请完善信息");
            } else if (old != null && !old.equals(sign)) {
                return fail("B0002", "发送机构不可修改");
            }
            c.signs.put(r.teacher.teacherId, sign);
            Template t = new Template();
            t.smsTemplateId = c.nextId++;
            t.smsTemplateStr = "[" + sign + "]" + r.str("smsTemplateStr");
            t.status = "PROCESS";
            t.teacherId = r.teacher.teacherId;
            c.templates.add(t);
            return ok("提交成功，请等待审核");
        });
    }

    /** The teacher's tasks, newest first, with their counts. */
    private List<Task> tasks(Store.Teacher teacher) {
        List<Task> out = new ArrayList<>();
        for (Task t : teacher.tasks) {
            t.employeeNum = t.collectors.size();
            t.registrantNum = String.valueOf(of(teacher.teacherId, t.majorId, null).size());
            out.add(0, t);
        }
        return out;
    }

    private static Task task(Store.Teacher teacher, String majorId) {
        for (Task t : teacher.tasks) {
            if (String.valueOf(t.majorId).equals(majorId)) {
                return t;
            }
        }
        return null;
    }

    /** The teacher's collections, newest first, of a task (0 all) and a collector (null all). */
    private List<Reg> of(long teacherId, long majorId, String employeeId) {
        List<Reg> out = new ArrayList<>();
        for (Reg g : regs) {
            if (g.teacherId == teacherId && (majorId == 0 || g.majorId == majorId)
                    && (employeeId == null || employeeId.equals(g.employeeId))) {
                out.add(0, g);
            }
        }
        return out;
    }

    private Reg latest(long teacherId, String mobile) {
        for (Reg g : of(teacherId, 0, null)) {
            if (g.mobile.equals(mobile)) {
                return g;
            }
        }
        return null;
    }

    private Reg reg(long teacherId, String regId) {
        for (Reg g : of(teacherId, 0, null)) {
            if (String.valueOf(g.regId).equals(regId)) {
                return g;
            }
        }
        return null;
    }

    /** How many times the teacher collected this student. */
    private int times(Reg g) {
        int n = 0;
        for (Reg x : of(g.teacherId, 0, null)) {
            n += x.mobile.equals(g.mobile) ? 1 : 0;
        }
        return n;
    }

    /** The teacher as the task's collector in the app, added at the first collection. */
    private JsonObject appCollector(Task t, Store.Teacher teacher) {
        for (JsonObject e : t.collectors) {
            if ("BBMZAPP".equals(e.get("channel").getAsString()) && teacher.mobile.equals(e.get("mobile").getAsString())) {
                return e;
            }
        }
        JsonObject e = new JsonObject();
        e.addProperty("employeeId", String.valueOf(nextId++));
        e.addProperty("nickname", teacher.name);
        e.addProperty("mobile", teacher.mobile);
        e.addProperty("avatar", teacher.headerUrl);
        e.addProperty("employeeStatus", "VALID");
        e.addProperty("channel", "BBMZAPP");
        t.collectors.add(e);
        return e;
    }

    /** The templates a teacher may send: the platform's and own ones that passed review. */
    private List<Template> usable(long teacherId) {
        List<Template> out = new ArrayList<>();
        for (Template t : templates) {
            if ("PASSED".equals(t.status) && (t.teacherId == 0 || t.teacherId == teacherId)) {
                out.add(t);
            }
        }
        return out;
    }

    /** The teacher's school's place (Location), as the institution area holds it. */
    private static JsonObject school(StubServer s, StubServer.Req r) throws Exception {
        JsonObject d = ((JsonObject) s.call("jszs/school/getMrktBaseInfo.action", r)).getAsJsonObject("data");
        return place(d.has("lat") ? d.get("lat").getAsDouble() : 0, d.has("lon") ? d.get("lon").getAsDouble() : 0);
    }

    private static JsonObject place(double lat, double lon) {
        JsonObject o = new JsonObject();
        o.addProperty("latitude", lat);
        o.addProperty("longitude", lon);
        o.addProperty("lat", lat);
        o.addProperty("lon", lon);
        return o;
    }

    /** Page pageNum (from 0) of pageSize rows. */
    private static <T> List<T> page(List<T> rows, StubServer.Req r) {
        int size = r.str("pageSize") == null ? 10 : Math.max(1, Integer.parseInt(r.str("pageSize")));
        int from = r.str("pageNum") == null ? 0 : Math.min(rows.size(), Integer.parseInt(r.str("pageNum")) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
