// Stand-in for the app's backend (the real one cannot be had): leaflet collection tasks (a paid function,
// closed unless test code opens it) and the orders that pay for functions, which stay unpaid.
package stubserver;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Paths as in ConstantUrl (named in the comments); fields as MajorInfo, RechargePayBean and SmsPayOrderBean name them. */
class Leaflets {
    /** A leaflet task: MajorInfo keys (taskType 3 QR codes, 6 distributors) and teacherId; newest last. */
    private final List<JsonObject> tasks = new ArrayList<>();

    static void routes(StubServer s) {
        Leaflets l = new Leaflets();
        Store st = s.store;
        // APP_GET_SAVELEAFLETCOLLECTIONTASK (BillingManageEmptyActivity): majorName. A task distributors
        // take by its code in the WeChat account. Answer as TaskIdBean
        s.route("jszs/collection/saveLeafletCollectionTask.action", true, r -> {
            String name = r.str("majorName");
            if (r.teacher.schoolId <= 0) {
                return fail("B0096", "您还没有所属的机构");
            } else if (r.teacher.leafletCollectionFuncOpen == 0) {
                return fail("B0099", "您还没有开通传单采集");
            } else if (name == null || name.trim().isEmpty()) {
                return fail("B0001", "请完善信息！");
            }
            JsonObject t = l.task(r.teacher, st.activities.size() + l.tasks.size() + 1, name.trim(), "6");
            String code = String.format("%06d", 100000 + t.get("majorId").getAsLong() * 7919 % 900000);
            t.addProperty("taskCode", code);
            t.addProperty("taskCodeQrcode", s.baseUrl() + "task/" + code);
            t.addProperty("taskCodeStatus", "OPEN");
            JsonObject o = new JsonObject();
            o.add("majorInfo", t);
            return ok("保存成功", o);
        });
        // GETNEWESTLEAFLETCOLLECTIONTASK (ToolFragment, StudentCollectFragment, the QR screens): the
        // teacher's newest leaflet task, or none. Answer as LatestLeafletTaskBean
        s.route("jszs/collection/getNewestLeafletCollectionTask.action", true, r -> {
            List<JsonObject> mine = l.of(r.teacher);
            JsonObject o = new JsonObject();
            if (!mine.isEmpty()) {
                o.add("majorInfo", mine.get(0));
            }
            return ok("OK", o);
        });
        // GETNEWESTLEAFLETCOLLECTIONTASKLIST (TaskListActivity): pageNum, pageSize, newest first
        s.route("jszs/collection/getNewestLeafletCollectionTaskList.action", true, r -> {
            List<JsonObject> mine = l.of(r.teacher);
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", mine.size());
            o.add("majorInfoList", GSON.toJsonTree(page(mine, r)));
            return ok("OK", o);
        });
        // GETLEAFLETCOLLECTIONEMPLOYEEINFO (TaskDetailActivity): majorId, showMap. The school's place,
        // where people signed up and the distributors at work. Answer as CollectDetailBean
        s.route("jszs/collection/getLeafletCollectionEmployeeInfo.action", true, r -> {
            JsonObject t = l.find(r.teacher, r.str("majorId"));
            if (t == null) {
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
        // QUERYSMSPAYORDER (RechargeActivity): orderNo. B0061 paid, B0033 not yet, B0062 no such order
        s.route("jszs/pay/querySmsPayOrder.action", true, r -> {
            JsonObject order = st.payOrders.get(r.str("orderNo"));
            if (order == null || order.get("teacherId").getAsLong() != r.teacher.teacherId) {
                return fail("B0062", "支付失败");
            }
            return "PAID".equals(order.get("payStatus").getAsString()) ? fail("B0061", "支付成功") : fail("B0033", "支付处理中");
        });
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

    /** The teacher's tasks, newest first. */
    private List<JsonObject> of(Store.Teacher teacher) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tasks) {
            if (t.get("teacherId").getAsLong() == teacher.teacherId) {
                out.add(0, t);
            }
        }
        return out;
    }

    private JsonObject find(Store.Teacher teacher, String majorId) {
        for (JsonObject t : of(teacher)) {
            if (t.get("majorId").getAsString().equals(majorId)) {
                return t;
            }
        }
        return null;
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
