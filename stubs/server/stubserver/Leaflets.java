// Stand-in for the app's backend (the real one cannot be had): leaflet collection tasks (a paid function,
// closed unless test code opens it) and the orders that pay for functions, which stay unpaid.
package stubserver;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Paths as in ConstantUrl (named in the comments); fields as MajorInfo, RechargePayBean and SmsPayOrderBean name them. */
class Leaflets {
    /** Distributor tasks are numbered from here, apart from the activities a QR task is numbered by. */
    private static final long DISTRIBUTOR_IDS = 1000000;
    private final StubServer s;
    /** A leaflet task: MajorInfo keys (taskType 3 QR codes, majorId its activity's; 6 distributors) and teacherId. */
    private final List<JsonObject> tasks = new ArrayList<>();

    private Leaflets(StubServer s) {
        this.s = s;
    }

    static void routes(StubServer s) {
        Leaflets l = new Leaflets(s);
        Store st = s.store;
        // APP_GET_SAVELEAFLETCOLLECTIONTASK (BillingManageEmptyActivity): majorName. A task distributors
        // take by its code in the WeChat account. Answer as TaskIdBean
        s.route("jszs/collection/saveLeafletCollectionTask.action", true, r -> {
            String name = r.str("majorName");
            Object closed = closed(r);
            if (closed != null) {
                return closed;
            } else if (name == null || name.trim().isEmpty()) {
                return fail("B0001", "请完善信息！");
            }
            long id = DISTRIBUTOR_IDS + 1;
            for (JsonObject t : l.tasks) {
                id = Math.max(id, t.get("majorId").getAsLong() + 1);
            }
            JsonObject t = l.task(r.teacher, id, name.trim(), "6");
            String code = String.format("%06d", 100000 + id * 7919 % 900000);
            t.addProperty("taskCode", code);
            t.addProperty("taskCodeQrcode", s.baseUrl() + "task/" + code);
            t.addProperty("taskCodeStatus", "OPEN");
            // its code and the distributors who take it are kept as a collection task's
            LeadCollection.Task hand = new LeadCollection.Task();
            hand.majorId = id;
            hand.majorName = t.get("majorName").getAsString();
            hand.createTime = t.get("createTime").getAsString();
            hand.taskCode = code;
            hand.taskCodeQrcode = t.get("taskCodeQrcode").getAsString();
            hand.teacherName = r.teacher.name;
            hand.schoolName = r.teacher.schoolName;
            r.teacher.tasks.add(hand);
            JsonObject o = new JsonObject();
            o.add("majorInfo", t);
            return ok("保存成功", o);
        });
        // POST_PLACE_PUSH_COLLECT_URL (CollectInfoActivity: taskTitle, theme = the task's name,
        // signupRequire; OnlineActivity: activityId of a published activity). A QR task: the sign-up
        // page of a new place-push activity (template 3), or the chosen activity, with its code 001
        s.route("jszs/activity/saveSpreadInfo.action", true, r -> {
            Object closed = closed(r);
            String name = r.str("theme");
            JsonObject act;
            if (closed != null) {
                return closed;
            } else if (r.params.has("activityId")) {
                act = Activities.find(st, r.teacher, r.params.get("activityId").getAsLong());
                if (act == null || act.get("publishStatus").getAsInt() != 1) {
                    return fail("B0001", "活动不存在或未发布");
                }
                name = act.get("theme").getAsString();
            } else if (name == null || name.trim().isEmpty() || r.str("taskTitle") == null || r.str("taskTitle").isEmpty()) {
                return fail("B0001", "请完善信息");
            } else {
                act = Activities.create(s, r.teacher, 3);
                act.addProperty("theme", r.str("taskTitle"));
                act.addProperty("signupRequire", r.str("signupRequire"));
                act.addProperty("publishStatus", 1);
            }
            long id = act.get("activityId").getAsLong();
            if (l.find(r.teacher, id + "") == null) {
                l.task(r.teacher, id, name.trim(), "3");
                JsonObject code = new JsonObject();
                code.addProperty("subscript", "001");
                StubServer.Req q = req(r.teacher, "activityId", id + "");
                q.params.add("channels", new JsonArray());
                q.params.getAsJsonArray("channels").add(code);
                s.call("jszs/activity/addOrUpdateQRCode.action", q);
            }
            JsonObject o = new JsonObject();
            o.addProperty("activityId", id);
            return ok("任务已生成", o);
        });
        // SPREADSELECTACTIVITYLIST_URL (OnlineActivity): pageNum, pageSize. The teacher's activities
        // (templates 0-2) open for sign-up, newest first; ActivityManagerBean
        s.route("jszs/activity/spreadSelectActivityList.action", true, r -> {
            JsonObject all = (JsonObject) s.call("jszs/activity/manageList.action",
                    req(r.teacher, "activityTemplate", "-1", "pageSize", "1000"));
            List<JsonObject> open = new ArrayList<>();
            for (JsonElement e : all.getAsJsonObject("data").getAsJsonArray("activityList")) {
                if (e.getAsJsonObject().get("progress").getAsInt() == 1) {
                    open.add(e.getAsJsonObject());
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", open.size());
            o.add("activityList", GSON.toJsonTree(page(open, r)));
            return ok("OK", o);
        });
        // PREVIEWSPREADACTIVITY (PreCollectInfoActivity's web view posts {schoolId, taskTitle,
        // signupRequire}): the sign-up page as it will look
        s.route("jszs/activity/previewSpreadActivity.action", false, r -> {
            JsonObject form = JsonParser.parseString(r.body).getAsJsonObject();
            StringBuilder b = new StringBuilder("<h1>").append(text(form, "taskTitle")).append("</h1><form>");
            for (String field : text(form, "signupRequire").split(",")) {
                b.append("<p>").append(field).append("<input></p>");
            }
            return page(r, text(form, "taskTitle"), b.append("<button>报名</button></form>").toString());
        });
        // QRCODENOCONFIG (the QR code SelectLeafletTypeActivity shows before a task has its own)
        s.route("jszs/activity/qrcodeNoConfig.action", false, r -> page(r, "传单采集", "<p>该二维码尚未关联采集任务</p>"));
        // GETNEWESTLEAFLETCOLLECTIONTASK (ToolFragment, StudentCollectFragment, the QR screens; majorId
        // from LookGridQRCodeListActivity): that task, or the teacher's newest one, or none.
        // Answer as LatestLeafletTaskBean
        s.route("jszs/collection/getNewestLeafletCollectionTask.action", true, r -> {
            List<JsonObject> mine = l.of(r);
            JsonObject t = r.str("majorId") == null ? null : l.find(r.teacher, r.str("majorId"));
            JsonObject o = new JsonObject();
            if (t != null || !mine.isEmpty()) {
                o.add("majorInfo", t != null ? l.counted(r, t) : mine.get(0));
            }
            return ok("OK", o);
        });
        // GETNEWESTLEAFLETCOLLECTIONTASKLIST (TaskListActivity): pageNum, pageSize, newest first
        s.route("jszs/collection/getNewestLeafletCollectionTaskList.action", true, r -> {
            List<JsonObject> mine = l.of(r);
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", mine.size());
            o.add("majorInfoList", GSON.toJsonTree(page(mine, r)));
            return ok("OK", o);
        });
        // GETLEAFLETCOLLECTIONEMPLOYEEINFO (TaskDetailActivity): majorId, showMap. The school's place,
        // where people signed up and the distributors at work (none report a place here). Answer as
        // CollectDetailBean
        s.route("jszs/collection/getLeafletCollectionEmployeeInfo.action", true, r -> {
            if (l.find(r.teacher, r.str("majorId")) == null) {
                return fail("B0001", "任务不存在");
            }
            JsonObject school = ((JsonObject) s.call("jszs/school/getMrktBaseInfo.action", r)).getAsJsonObject("data");
            JsonObject at = new JsonObject();
            at.addProperty("latitude", school.has("lat") ? school.get("lat").getAsDouble() : 0);
            at.addProperty("longitude", school.has("lon") ? school.get("lon").getAsDouble() : 0);
            JsonObject o = new JsonObject();
            o.add("mrktSchoolLocation", at);
            o.add("registrantLocationList", new JsonArray());
            o.add("employeeInfoList", new JsonArray());
            return ok("OK", o);
        });
        // PAYINFO (RechargePayActivity): funcType. The packages of a function, the red-packet balance
        // that may pay for them and the texts. Answer as RechargePayBean
        s.route("jszs/pay/payInfo.action", true, r -> {
            String[] f = func(r.str("funcType"));
            if (f == null) {
                return fail("B0001", "没有该功能");
            }
            boolean sms = "SMSPAY".equals(f[0]);
            JsonObject o = new JsonObject();
            o.addProperty("redPacketAmt", balance(r.teacher));
            o.addProperty("useRemark1", sms ? "剩余短信" : "");
            o.addProperty("useRemark2", sms ? r.teacher.remainSmsNum + "条" : "");
            o.addProperty("useRemark3", "红包余额可1:1抵扣，" + f[3]);
            o.add("paySelectTemplateList", GSON.toJsonTree(packages(f)));
            return ok("OK", o);
        });
        // PAY (RechargePayActivity): payChannel, payNum, funcType, redPacketUseAmt, templateId. An order
        // (Store.payOrders) of what red packets leave to pay: unpaid, as no payment can be made here;
        // all paid by red packets, it is paid at once (the function is then the platform's to open).
        s.route("jszs/pay/pay.action", true, r -> {
            String[] f = func(r.str("funcType"));
            JsonObject p = null;
            for (JsonObject x : f == null ? new ArrayList<JsonObject>() : packages(f)) {
                p = x.get("templateId").getAsString().equals(r.str("templateId")) ? x : p;
            }
            double red = r.str("redPacketUseAmt") == null ? 0 : Double.parseDouble(r.str("redPacketUseAmt"));
            if (p == null || !"ALIPAY".equals(r.str("payChannel")) && !"WECHAT".equals(r.str("payChannel"))) {
                return fail("B0001", "请选择套餐和支付方式");
            } else if (red < 0 || red > balance(r.teacher) + 0.005 || red > p.get("money").getAsDouble()) {
                return fail("B0002", "红包抵扣金额有误");
            }
            return order(st, r, f[0], p.get("money").getAsDouble(), red);
        });
        // SMSPAYINFO (RechargeActivity): the SMS packages and the SMS left. Answer as SmsPayInfoBean
        s.route("jszs/pay/smsPayInfo.action", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : packages(func("SMSPAY"))) {
                JsonObject x = new JsonObject();
                x.add("smsId", p.get("templateId"));
                x.add("name", p.get("name"));
                x.addProperty("num", p.get("num").getAsString());
                x.add("money", p.get("money"));
                list.add(x);
            }
            JsonObject o = new JsonObject();
            o.addProperty("remainSmsNum", r.teacher.remainSmsNum);
            o.add("smsPaySelectTemplateList", list);
            return ok("OK", o);
        });
        // SMSPAY_ORDER_INFO (RechargeActivity): payChannel, payNum, smsId. An unpaid order
        s.route("jszs/pay/smsPay.action", true, r -> {
            for (JsonObject p : packages(func("SMSPAY"))) {
                if (p.get("templateId").getAsString().equals(r.str("smsId"))) {
                    return order(st, r, "SMSPAY", p.get("money").getAsDouble(), 0);
                }
            }
            return fail("B0001", "请选择套餐");
        });
        // QUERYSMSPAYORDER (RechargeActivity): orderNo, answered as QUERYPAYORDER answers it
        s.route("jszs/pay/querySmsPayOrder.action", true, r -> s.call("jszs/pay/queryPayOrder.action", r));
    }

    /** A new task of the teacher, with no counts yet. */
    private JsonObject task(Store.Teacher teacher, long id, String name, String type) {
        JsonObject t = new JsonObject();
        t.addProperty("majorId", id);
        t.addProperty("majorName", name);
        t.addProperty("taskType", type);
        t.addProperty("taskTypeName", "3".equals(type) ? "扫码传单" : "派发传单");
        t.addProperty("teacherName", teacher.name);
        t.addProperty("schoolName", teacher.schoolName);
        t.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        t.addProperty("teacherId", teacher.teacherId);
        t.addProperty("employeeNum", 0);
        for (String k : new String[] {"registrantNum", "qrcodeNum", "scanQrcodeNum", "qrcodeRegistrantNum"}) {
            t.addProperty(k, "0");
        }
        tasks.add(t);
        return t;
    }

    /** The teacher's tasks, newest first, with their counts. */
    private List<JsonObject> of(StubServer.Req r) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tasks) {
            if (t.get("teacherId").getAsLong() == r.teacher.teacherId) {
                out.add(0, counted(r, t));
            }
        }
        return out;
    }

    private JsonObject find(Store.Teacher teacher, String majorId) {
        for (JsonObject t : tasks) {
            if (t.get("teacherId").getAsLong() == teacher.teacherId && t.get("majorId").getAsString().equals(majorId)) {
                return t;
            }
        }
        return null;
    }

    /** A task with its distributors' count, a QR task with its activity's codes, scans and sign-ups. */
    private JsonObject counted(StubServer.Req r, JsonObject t) throws Exception {
        for (LeadCollection.Task hand : r.teacher.tasks) {
            if (hand.majorId == t.get("majorId").getAsLong()) {
                t.addProperty("employeeNum", hand.collectors.size());
            }
        }
        if ("3".equals(t.get("taskType").getAsString())) {
            JsonObject d = ((JsonObject) s.call("jszs/activity/getQRCodeList.action",
                    req(r.teacher, "activityId", t.get("majorId").getAsString()))).getAsJsonObject("data");
            t.addProperty("qrcodeNum", String.valueOf(d.getAsJsonArray("qrcodeList").size()));
            t.addProperty("scanQrcodeNum", d.get("scanTotalCount").getAsString());
            t.addProperty("qrcodeRegistrantNum", d.get("signupTotalCount").getAsString());
        }
        return t;
    }

    /** The refusal while the teacher has no school or leaflet collection is not opened, else null. */
    private static Object closed(StubServer.Req r) {
        if (r.teacher.schoolId <= 0) {
            return fail("B0096", "您还没有所属的机构");
        }
        return r.teacher.leafletCollectionFuncOpen == 0 ? fail("B0099", "您还没有开通传单采集") : null;
    }

    /** A request of teacher t with these params (key, value, ...), to ask another area's path. */
    private static StubServer.Req req(Store.Teacher t, String... kv) {
        StubServer.Req q = new StubServer.Req();
        q.teacher = t;
        for (int i = 0; i < kv.length; i += 2) {
            q.params.addProperty(kv[i], kv[i + 1]);
        }
        return q;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static byte[] page(StubServer.Req r, String title, String body) {
        r.type = "text/html;charset=utf-8";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The function (Mine.FUNCS row) of a type, or null. */
    private static String[] func(String type) {
        for (String[] f : Mine.FUNCS) {
            if (f[0].equals(type)) {
                return f;
            }
        }
        return null;
    }

    /** Three packages of a function: 10, 50 and 100 hundred SMS, or 1 to 3 years. */
    private static List<JsonObject> packages(String[] f) {
        boolean sms = "SMSPAY".equals(f[0]);
        List<JsonObject> out = new ArrayList<>();
        for (int n : sms ? new int[] {10, 50, 100} : new int[] {1, 2, 3}) {
            JsonObject p = new JsonObject();
            p.addProperty("templateId", Arrays.asList(Mine.FUNCS).indexOf(f) * 10 + out.size() + 1);
            p.addProperty("name", sms ? n * 100 + "条" : n + f[5]);
            p.addProperty("money", n * Double.parseDouble(f[4]));
            p.addProperty("num", sms ? n * 100 : n);
            out.add(p);
        }
        return out;
    }

    /** The teacher's red-packet balance: income less spending. */
    private static double balance(Store.Teacher t) {
        double b = 0;
        for (JsonObject p : t.redPackets) {
            double amount = p.get("redPacketAmount").getAsDouble();
            b += "PAY".equals(p.get("packetType").getAsString()) ? -amount : amount;
        }
        return Math.round(b * 100) / 100.0;
    }

    /** An order of func for price, red of it paid by red packets; the answer as SmsPayOrderBean. */
    private static JsonObject order(Store st, StubServer.Req r, String func, double price, double red) {
        String orderNo = "F" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (st.payOrders.size() + 1);
        double rest = Math.round((price - red) * 100) / 100.0;
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("teacherId", r.teacher.teacherId);
        order.addProperty("funcType", func);
        order.addProperty("payAmount", String.format("%.2f", rest));
        order.addProperty("payStatus", rest > 0 ? "UNPAID" : "PAID");
        st.payOrders.put(orderNo, order);
        if (rest <= 0 && red > 0) {
            JsonObject p = new JsonObject();
            p.addProperty("redPacketId", 100000 + st.payOrders.size());
            p.addProperty("packetType", "PAY");
            p.addProperty("redPacketAmount", String.format("%.2f", red));
            p.addProperty("redPacketDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            p.addProperty("remark", "抵扣" + func(func)[1]);
            r.teacher.redPackets.add(p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", orderNo);
        o.addProperty("payActually", rest);
        o.addProperty("payInfo", "out_trade_no=" + orderNo + "&total_amount=" + order.get("payAmount").getAsString());
        o.addProperty("prepayid", "wx" + orderNo);
        o.addProperty("partnerid", "stub");
        o.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("sign", orderNo);
        return ok("下单成功", o);
    }

    /** Page pageNum (from 0) of pageSize rows. */
    private static List<JsonObject> page(List<JsonObject> rows, StubServer.Req r) {
        int size = r.str("pageSize") == null ? 10 : Math.max(1, Integer.parseInt(r.str("pageSize")));
        int from = r.str("pageNum") == null ? 0 : Math.min(rows.size(), Integer.parseInt(r.str("pageNum")) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
