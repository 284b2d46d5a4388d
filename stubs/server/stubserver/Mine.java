// Stand-in for the app's backend (the real one cannot be had): the 我的 tab - identity and bank card,
// helper teachers, support, e-mail, VIP functions and red packets.
package stubserver;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers use them. */
class Mine {
    /** VIP functions: type, name, describ1, describ2, unitPrice, unit. None is opened by paying here. */
    private static final String[][] FUNCS = {
            {"SMSPAY", "短信套餐", "报名通知、收款提醒短信", "按条计费，长期有效", "10", "百条"},
            {"SMS_TEMPLATE", "短信模版", "自定义短信签名和内容", "审核通过后可用", "50", "年"},
            {"LEAFLET_COLLECTION", "宣传单收款", "扫码采集学员并在线收款", "有效期内不限次数", "100", "年"},
            {"STUDENT_CENTER", "学员中心", "学员在线查看课程和缴费", "面向机构全部学员", "200", "年"},
            {"CLOUD_CLASSROOM", "云课堂", "活动和课程同步到云课堂", "需机构认证", "300", "年"}};

    static void routes(StubServer s) {
        Store st = s.store;
        // JSZS_APPLY_BINDING_CARD (BandCardActivity): accountName, idCard, bankCard, accountMobile come
        // RSA-encrypted (no private key here), so the code goes to the teacher's own mobile
        s.route("jszs/teacher/auth/binding.action", true, r -> {
            for (String k : new String[] {"accountName", "idCard", "bankCard", "accountMobile"}) {
                if (r.str(k) == null || r.str(k).isEmpty()) {
                    return fail("B0001", "请完善银行卡信息");
                }
            }
            st.sendSms(r.teacher.mobile);
            return ok("验证码已发送");
        });
        // JSZS_CONFIRM_BIND_CARD (BandCardActivity): the same fields and bindingSmsCode. Answer as BankCardInfoBean
        s.route("jszs/teacher/auth/confirmBinding.action", true, r -> {
            if (!st.smsOk(r.teacher.mobile, r.str("bindingSmsCode"))) {
                return fail("B0003", "验证码错误");
            }
            r.teacher.audit = Math.max(r.teacher.audit, 1);
            JsonObject o = new JsonObject();
            o.addProperty("cardStatus", 1);
            o.addProperty("teacherType", r.teacher.teacherType);
            return ok("绑卡成功", o);
        });
        // UPLOAD_IMG (TeacherVerifySecondActivity): auditUrl. The review itself stays with the platform
        s.route("jszs/teacher/auth/updateIdCardImg.action", true, r -> {
            if (r.teacher.audit == 0) {
                return fail("B0004", "请先绑定银行卡");
            } else if (r.str("auditUrl") == null || r.str("auditUrl").isEmpty()) {
                return fail("B0001", "请上传手持身份证照片");
            }
            r.teacher.auditUrl = r.str("auditUrl");
            return ok("提交成功");
        });
        // JSZS_IDENTITY_TEACHET_XIE_YI, JSZS_IDENTITY_LEGAL_PERSON_XIE_YI (TeacherVerifySecondActivity)
        s.route("jszs/teacher/auth/protocol/teacher.action", false, r -> page("老师服务协议",
                "老师在平台开展招生和收款，须保证身份信息真实，收款结算到本人绑定的银行卡。"));
        s.route("jszs/teacher/auth/protocol/owner.action", false, r -> page("法人服务协议",
                "机构法人对机构在平台的招生和收款负责，收款结算到法人绑定的银行卡。"));
        // JSZS_USER_HELP (UserHelpActivity)
        s.route("useHelp.html", false, r -> page("使用帮助",
                "我的：头像、身份认证、微官网、收款与分期、短信充值、老师管理和设置都在这里。"));
        Map<Long, List<JsonObject>> admins = new HashMap<>(); // an activity's admins, by activityId
        // APP_GET_TEACHER_LIST (TeacherManagementActivity; ActivityManagerActivity with activityId: the
        // activity's admins): pageNum, pageSize. Answer as TeacherBean
        s.route("jszs/teacher/teacherList.action", true, r -> {
            List<JsonObject> rows = r.params.has("activityId") ? admins(st, admins, r) : r.teacher.helpers;
            if (rows == null) {
                return fail("B0001", "活动不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", rows.size());
            o.add("teachers", GSON.toJsonTree(page(rows, r)));
            return ok("OK", o);
        });
        // APP_ADD_TEACHER (AddTeacherActivity): realName, mobile. The teacher joins the admin's
        // institution; an unknown mobile is registered (it signs in with an SMS code). With activityId
        // (ActivityManagerActivity) the teacher becomes an admin of that activity instead
        s.route("jszs/teacher/addTeacher.action", true, r -> {
            Store.Teacher admin = r.teacher;
            String mobile = r.str("mobile");
            List<JsonObject> rows = r.params.has("activityId") ? admins(st, admins, r) : admin.helpers;
            if (rows == null) {
                return fail("B0001", "活动不存在");
            } else if (rows == admin.helpers && !"ADMIN".equals(admin.role)) {
                return fail("B0005", "只有管理员可以添加老师");
            } else if (mobile == null || !mobile.matches("1\\d{10}")) {
                return fail("B0001", "请输入正确手机号码");
            } else if (mobile.equals(admin.mobile) || find(rows, "mobile", mobile) != null) {
                return fail("B0002", "该老师已添加");
            }
            Store.Teacher t = st.teachers.containsKey(mobile) ? st.teachers.get(mobile) : st.register(mobile, null);
            t.name = t.name == null ? r.str("realName") : t.name;
            if (rows == admin.helpers) {
                t.schoolId = admin.schoolId;
                t.schoolName = admin.schoolName;
            }
            JsonObject row = new JsonObject();
            row.addProperty("teacherId", t.teacherId);
            row.addProperty("teacherName", t.name);
            row.addProperty("mobile", mobile);
            row.addProperty("avatar", t.headerUrl);
            row.addProperty("schoolId", t.schoolId);
            row.addProperty("schoolName", t.schoolName);
            row.addProperty("addTimeTxt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            rows.add(row);
            return ok("添加成功");
        });
        // APP_DELETE_TEACHER (TeacherManagementActivity): teacherId. The teacher leaves the institution
        s.route("jszs/teacher/deleteTeacher.action", true, r -> {
            JsonObject row = find(r.teacher.helpers, "teacherId", r.str("teacherId"));
            if (row == null) {
                return fail("B0001", "该老师不存在");
            }
            r.teacher.helpers.remove(row);
            Store.Teacher t = st.teachers.get(row.get("mobile").getAsString());
            t.schoolId = 0;
            t.schoolName = null;
            return ok("解除绑定成功");
        });
        // APP_SAVE_EMAIL (DataToEmailActivity): email, returned by MY_INFO_URL
        s.route("jszs/teacher/saveEmail.action", true, r -> {
            String email = r.str("email");
            if (email == null || !email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+")) {
                return fail("B0001", "请输入正确邮箱");
            }
            r.teacher.email = email;
            return ok("邮箱设置成功");
        });
        // CONTRACTMANAGER (CallActivity): the institution's business manager (with an institution)
        // and the platform line
        s.route("jszs/teacher/contractManager.action", true, r -> {
            JsonObject o = new JsonObject();
            if (r.teacher.schoolId > 0) {
                o.addProperty("employeePhone", "021-6000-0000");
            }
            o.addProperty("platformPhone", "400-000-0000");
            return ok("OK", o);
        });
        // SAVESUGGEST (AdviseFeedbackActivity): suggest
        s.route("jszs/teacher/saveSuggest.action", true, r -> {
            if (r.str("suggest") == null || r.str("suggest").isEmpty()) {
                return fail("B0001", "内容不能为空");
            }
            st.suggestions.add(r.teacher.mobile + ": " + r.str("suggest"));
            return ok("感谢您的建议");
        });
        // GET_FUNC_LIST (VipFunctionActivity): answer as VipFunctionBean. canOpenAgain 0 cannot be
        // opened again (text says why), 2 cloud classroom opened through a call (no institution yet)
        s.route("jszs/vipFunc/getFuncList.action", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String[] f : FUNCS) {
                JsonObject row = new JsonObject();
                row.addProperty("type", f[0]);
                row.addProperty("name", f[1]);
                row.addProperty("describ1", f[2]);
                row.addProperty("describ2", f[3]);
                row.addProperty("unitPrice", f[4]);
                row.addProperty("unit", f[5]);
                row.addProperty("useRemark", "红包余额可1:1抵扣");
                boolean cloud = f[0].equals("CLOUD_CLASSROOM");
                int again = cloud && r.teacher.cloudClassroomOpen == 2 ? 0 : cloud && r.teacher.schoolId == 0 ? 2 : 1;
                row.addProperty("canOpenAgain", again);
                row.addProperty("text", again == 0 ? "云课堂已开通，无需重复开通" : "开通" + f[1]);
                rows.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("funcDescribList", GSON.toJsonTree(rows));
            return ok("OK", o);
        });
        // FUNC_DESCRIBPAGE (VipWebViewActivity): type
        s.route("jszs/vipFunc/funcDescribPage.action", false, r -> {
            String[] f = func(r.str("type"));
            return f == null ? page("功能介绍", "没有该功能") : page(f[1], f[2] + "，" + f[3] + "。" + f[4] + "元/" + f[5]);
        });
        // GET_FUNCPAGECOLOR (VipWebViewActivity): type. Answer as VipDetailBean
        s.route("jszs/vipFunc/getFuncPageColor.action", false, r -> {
            if (func(r.str("type")) == null) {
                return fail("B0001", "没有该功能");
            }
            JsonObject d = new JsonObject();
            d.add("pageColor", GSON.toJsonTree(new int[] {0xff8a3d, 0xff3d6e}));
            JsonObject o = new JsonObject();
            o.add("funcDescrib", d);
            return ok("OK", o);
        });
        // GETMRKTACCOUNTINFO (MyRedPackeActivity): redPacketBalance = income - spending
        s.route("jszs/school/getMrktAccountInfo.action", true, r -> {
            double balance = 0;
            for (JsonObject p : r.teacher.redPackets) {
                double amount = p.get("redPacketAmount").getAsDouble();
                balance += "PAY".equals(p.get("packetType").getAsString()) ? -amount : amount;
            }
            JsonObject o = new JsonObject();
            o.addProperty("redPacketBalance", String.format("%.2f", balance));
            return ok("OK", o);
        });
        // GETREDPACKETLIST (IncomeRedPacketFragment): packetType, pageNum, pageSize. Answer as IORedDetaliBean
        s.route("jszs/school/getRedPacketList.action", true, r -> {
            List<JsonObject> of = new ArrayList<>();
            for (JsonObject p : r.teacher.redPackets) {
                if (p.get("packetType").getAsString().equals(r.str("packetType"))) {
                    of.add(p);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", of.size());
            o.add("redPacketModelList", GSON.toJsonTree(page(of, r)));
            return ok("OK", o);
        });
        // GETREDPACKETDETAIL (IRedFlowActivity, ORedFlowActivity): redPacketId. Answer as IoRedFlowBean
        s.route("jszs/school/getRedPacketDetail.action", true, r -> {
            JsonObject p = find(r.teacher.redPackets, "redPacketId", r.str("redPacketId"));
            return p == null ? fail("B0001", "红包不存在") : ok("OK", p);
        });
    }

    /** The admins of the activity r names, or null when the teacher cannot see it. */
    private static List<JsonObject> admins(Store st, Map<Long, List<JsonObject>> admins, StubServer.Req r) {
        long id = r.params.get("activityId").getAsLong();
        return Activities.find(st, r.teacher, id) == null ? null : admins.computeIfAbsent(id, k -> new ArrayList<>());
    }

    private static String[] func(String type) {
        for (String[] f : FUNCS) {
            if (f[0].equals(type)) {
                return f;
            }
        }
        return null;
    }

    /** The row whose key has this value (as text), or null. */
    private static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (row.has(key) && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Page pageNum (from 0) of pageSize rows. */
    private static List<JsonObject> page(List<JsonObject> rows, StubServer.Req r) {
        int size = r.str("pageSize") == null ? 10 : Math.max(1, Integer.parseInt(r.str("pageSize")));
        int from = r.str("pageNum") == null ? 0 : Math.min(rows.size(), Integer.parseInt(r.str("pageNum")) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static byte[] page(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
