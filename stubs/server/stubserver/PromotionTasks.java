// Stand-in for the app's backend (the real one cannot be had): paid street-promotion tasks (闪电/特惠) -
// the order and its payment, the team, the people it collects, settlement and the teacher's rating.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Paths as in ConstantUrl (named in the comments); fields as MajorInfo, EmployeeBean and Student name them.
 * A task is bought unpaid and is listed only once its order is paid (which no call here does); its team
 * (employees), the people they collect (registrants) and its moves from 组队中 to 服务中 and 结算中 come
 * from the promoters and the platform, not from this app. Settling and rating are the teacher's.
 */
class PromotionTasks {
    /** The services GETPROMOTIONSERVICELIST sells as tasks: id, name, type, cost per person a day, hours, numbers a day. */
    private static final String[][] SERVICES = {{"1", "闪电招生", "FLASH_ENROLL", "300", "4", "30"},
            {"2", "特惠招生", "SPECIAL_ENROLL", "150", "2", "15"}};
    private static final String[] GOOD = {"准时到岗", "态度热情", "采集量大", "沟通顺畅"};
    private static final String[] BAD = {"迟到早退", "态度冷淡", "采集量少", "无效号码多"};

    static void routes(StubServer s) {
        Store st = s.store;
        // POST_TASK_URL (PostTaskActivity): serviceId, needPeopleNum, payChannel, description, meetLocation,
        // collectionLocations, meetTime, beginDate, endDate, beginTime, endTime, smsRemind, smsVerify. An
        // unpaid order for the task; the amount is the server's own
        s.route("jszs/promotion/publish.action", true, r -> {
            String[] service = null;
            for (String[] v : SERVICES) {
                service = v[0].equals(r.str("serviceId")) ? v : service;
            }
            int people = (int) num(r.str("needPeopleNum"));
            long days = days(r.str("beginDate"), r.str("endDate"));
            if (service == null) {
                return fail("B0001", "该服务不存在");
            } else if (people <= 0 || days <= 0 || r.str("beginTime") == null || !r.params.has("meetLocation")
                    || !r.params.has("collectionLocations") || r.params.getAsJsonArray("collectionLocations").size() == 0) {
                return fail("B0001", "请完善信息");
            }
            long id = st.promotionTasks.size() + 1;
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            String orderNo = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
            JsonObject meet = r.params.getAsJsonObject("meetLocation");
            JsonObject t = new JsonObject();
            t.addProperty("majorId", id);
            t.addProperty("majorNo", orderNo);
            t.addProperty("majorName", service[1]);
            t.addProperty("taskType", service[2]);
            t.addProperty("taskStatus", "TEAMING");
            t.addProperty("taskPerAmt", service[3]);
            t.addProperty("taskTotalAmt", String.format("%.2f", num(service[3]) * people * days));
            t.addProperty("needNum", people);
            t.addProperty("startDate", r.str("beginDate"));
            t.addProperty("endDate", r.str("endDate"));
            t.addProperty("startHour", r.str("beginTime"));
            t.addProperty("endHour", r.str("endTime"));
            t.addProperty("createTime", now);
            t.addProperty("teacherName", r.teacher.name);
            t.addProperty("payChannelDesp", "WECHAT".equals(r.str("payChannel")) ? "微信支付" : "支付宝支付");
            t.addProperty("taskDesp1", "需求：" + r.str("description"));
            t.addProperty("taskDesp2", "集合：" + r.str("meetTime") + " " + text(meet, "region") + text(meet, "address"));
            t.addProperty("taskDesp3", "每人每天" + service[4] + "小时，采集" + service[5] + "个生源号码");
            t.addProperty("openSmsRemind", r.str("smsRemind"));
            t.addProperty("openSmsVerify", r.str("smsVerify"));
            t.add("meetAddr", meet);
            t.add("collectionAddrList", r.params.get("collectionLocations"));
            t.addProperty("teacherId", r.teacher.teacherId);
            t.addProperty("orderNo", orderNo);
            t.add("employees", new JsonArray());   // employeeId, employeeName, employeeMobile, isLeader, groupNo, realDateNum
            t.add("registrants", new JsonArray()); // Student keys, employeeId, latitude, longitude
            st.promotionTasks.put(id, t);
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", orderNo);
            order.addProperty("teacherId", r.teacher.teacherId);
            order.addProperty("payAmount", t.get("taskTotalAmt").getAsString());
            order.addProperty("payStatus", "UNPAID");
            order.addProperty("majorId", id);
            st.payOrders.put(orderNo, order);
            JsonObject a = ok("下单成功");
            a.getAsJsonObject("data").addProperty("orderNo", orderNo);
            if ("WECHAT".equals(r.str("payChannel"))) {
                a.getAsJsonObject("data").addProperty("prepayid", "wx" + orderNo);
                a.getAsJsonObject("data").addProperty("timestamp", "" + System.currentTimeMillis() / 1000);
            } else {
                a.getAsJsonObject("data").addProperty("payInfo", "out_trade_no=" + orderNo + "&total_amount=" + order.get("payAmount").getAsString());
            }
            return a;
        });
        // QUERYPAYORDER (PostTaskActivity): orderNo. B0061 paid (ext.majorId), B0033 not yet, B0062 no such order
        s.route("jszs/pay/queryPayOrder.action", true, r -> {
            JsonObject order = st.payOrders.get(r.str("orderNo"));
            if (order == null || order.get("teacherId").getAsLong() != r.teacher.teacherId) {
                return fail("B0062", "支付失败");
            } else if (!"PAID".equals(text(order, "payStatus"))) {
                return fail("B0033", "支付处理中");
            }
            JsonObject a = fail("B0061", "支付成功");
            JsonObject ext = new JsonObject();
            ext.add("majorId", order.get("majorId"));
            a.getAsJsonObject("data").add("ext", ext);
            return a;
        });
        // GET_PROMOTIONTASKLIST (ShandianZDZFragment, ShandianFWZFragment): taskType, taskStatus (已结算 holds
        // the rated ones too), pageNum, pageSize; whetherHaveTask 1 once the teacher has a task of the type
        s.route("jszs/promotion/getPromotionTaskList.action", true, r -> {
            List<JsonObject> all = new ArrayList<>();
            int have = 0;
            for (JsonObject t : st.promotionTasks.values()) {
                String status = text(t, "taskStatus");
                if (mine(st, r, t) && text(t, "taskType").equals(r.str("taskType"))) {
                    have = 1;
                    if (status.equals(r.str("taskStatus")) || status.equals("COMMENTED") && "SETTLED".equals(r.str("taskStatus"))) {
                        all.add(0, info(t));
                    }
                }
            }
            JsonObject a = page(r, all, "majorInfoList");
            a.getAsJsonObject("data").addProperty("whetherHaveTask", have);
            return a;
        });
        // GET_PROMOTIONTASKINFO (RequirementDetailActivity, RequirementDetail2Activity): majorId; the team by group
        s.route("jszs/promotion/getPromotionTaskInfo.action", true, r -> answer(st, r, (t, d) -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonElement e : t.getAsJsonArray("employees")) {
                groups.computeIfAbsent(text(e.getAsJsonObject(), "groupNo"), k -> new JsonArray()).add(e);
            }
            JsonArray list = new JsonArray();
            groups.values().forEach(list::add);
            d.add("groupInfoList", list);
        }));
        // GET_PROMOTIONCOLLECTIONINFO (ShandianCollectionDetailActivity): majorId; team, dates, leader
        s.route("jszs/promotion/getPromotionCollectionInfo.action", true, r -> answer(st, r, (t, d) -> { }));
        // GET_REGISTRANTLIST (ShandianCollectionDetailActivity): majorId, employeeId, collectionDate, pageNum, pageSize
        s.route("jszs/promotion/getRegistrantList.action", true, r -> answer(st, r, (t, d) -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonArray places = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("registrants")) {
                JsonObject p = e.getAsJsonObject();
                if ((r.str("employeeId") == null || r.str("employeeId").equals(text(p, "employeeId")))
                        && (r.str("collectionDate") == null || r.str("collectionDate").equals(text(p, "date")))) {
                    rows.add(p);
                    places.add(place(p));
                }
            }
            d.remove("majorInfo");
            d.add("mrktSchoolLocation", place(t.getAsJsonObject("meetAddr")));
            d.add("registrantLocationList", places);
            page(r, rows, "registrantInfoList").getAsJsonObject("data").entrySet().forEach(x -> d.add(x.getKey(), x.getValue()));
        }));
        // CONFIRM_SETTLEINFO (ConfirmSettlementActivity): majorId; amounts, staff, the rating once given
        s.route("jszs/promotion/confirmSettleInfo.action", true, r -> answer(st, r, (t, d) -> { }));
        // PROMOTION_SETTLE (ConfirmSettlementActivity): majorId; 结算中 -> 已结算
        s.route("jszs/promotion/settle.action", true, r -> answer(st, r, (t, d) -> {
            if (!"SETTLING".equals(text(t, "taskStatus"))) {
                d.addProperty("status", "B0001");
                d.addProperty("txt", "该任务不在结算中");
            } else {
                t.addProperty("taskStatus", "SETTLED");
                d.addProperty("txt", "结算成功");
            }
        }));
        // GET_COMMENTPAGEINFO (EvaluateActivity): majorId; the tags for 3 stars and more, and for fewer
        s.route("jszs/promotion/getCommentPageInfo.action", true, r -> answer(st, r, (t, d) -> {
            d.add("goodCommentTagList", StubServer.GSON.toJsonTree(GOOD));
            d.add("badCommentTagList", StubServer.GSON.toJsonTree(BAD));
        }));
        // SAVE_COMMENTINFO (EvaluateActivity): majorId, groupScore 1-5, groupComment (tags); once, when settled
        s.route("jszs/promotion/saveCommentInfo.action", true, r -> answer(st, r, (t, d) -> {
            int score = (int) num(r.str("groupScore"));
            String why = !"SETTLED".equals(text(t, "taskStatus")) ? "结算后才能评价" : score < 1 || score > 5 ? "请您评星打分" : null;
            d.remove("majorInfo");
            d.addProperty("status", why == null ? "B0000" : "B0001");
            d.addProperty("txt", why == null ? "评价成功，感谢您的反馈" : why);
            if (why == null) {
                t.addProperty("groupScore", score);
                t.add("groupCommentList", r.params.has("groupComment") ? r.params.get("groupComment") : new JsonArray());
                t.addProperty("taskStatus", "COMMENTED");
            }
        }));
    }

    interface Fill {
        void fill(JsonObject task, JsonObject data);
    }

    /** The teacher's paid task majorId: ok with majorInfo, then what fill adds; else B0001. */
    private static JsonObject answer(Store st, StubServer.Req r, Fill fill) {
        JsonObject t = st.promotionTasks.get((long) num(r.str("majorId")));
        if (t == null || !mine(st, r, t)) {
            return fail("B0001", "任务不存在");
        }
        JsonObject a = ok("OK");
        a.getAsJsonObject("data").add("majorInfo", info(t));
        fill.fill(t, a.getAsJsonObject("data"));
        return a;
    }

    /** The teacher's, and paid for. */
    private static boolean mine(Store st, StubServer.Req r, JsonObject t) {
        return t.get("teacherId").getAsLong() == r.teacher.teacherId
                && "PAID".equals(text(st.payOrders.get(text(t, "orderNo")), "payStatus"));
    }

    /**
     * The task as MajorInfo, with what follows from its team and registrants: counts, collections per
     * employee and per date, the leader's mobile, staff who served a day or more (valid) or none, their
     * wages (a day's cost each day served) and the refund of the rest.
     */
    private static JsonObject info(JsonObject t) {
        JsonObject m = t.deepCopy();
        for (String k : new String[] {"teacherId", "orderNo", "employees", "registrants"}) {
            m.remove(k);
        }
        JsonArray registrants = t.getAsJsonArray("registrants");
        Map<String, Integer> byDate = new TreeMap<>(Collections.reverseOrder());
        for (JsonElement e : registrants) {
            byDate.merge(text(e.getAsJsonObject(), "date"), 1, Integer::sum);
        }
        JsonArray employees = new JsonArray();
        JsonArray valid = new JsonArray();
        JsonArray invalid = new JsonArray();
        double days = 0;
        for (JsonElement e : t.getAsJsonArray("employees")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            int n = 0;
            for (JsonElement x : registrants) {
                n += text(x.getAsJsonObject(), "employeeId").equals(text(p, "employeeId")) ? 1 : 0;
            }
            p.addProperty("registrantNum", "" + n);
            employees.add(p);
            (num(text(p, "realDateNum")) > 0 ? valid : invalid).add(p);
            days += num(text(p, "realDateNum"));
            if ("1".equals(text(p, "isLeader"))) {
                m.add("leaderMobile", p.get("employeeMobile"));
            }
        }
        double wages = days * num(text(t, "taskPerAmt"));
        m.addProperty("employeeNum", employees.size());
        m.addProperty("readyNum", employees.size());
        m.addProperty("collectionNum", registrants.size());
        m.addProperty("registrantNum", "" + registrants.size());
        m.add("employeeInfoList", employees);
        m.add("employeeValidList", valid);
        m.add("employeeInvalidList", invalid);
        m.addProperty("taskRealAmt", String.format("%.2f", wages));
        m.addProperty("taskRefundAmt", String.format("%.2f", Math.max(0, num(text(t, "taskTotalAmt")) - wages)));
        JsonArray dates = new JsonArray();
        byDate.forEach((date, n) -> {
            JsonObject d = new JsonObject();
            d.addProperty("collectionDate", date);
            d.addProperty("collectionNum", n);
            dates.add(d);
        });
        m.add("collectionDateInfoList", dates);
        return m;
    }

    /** Page pageNum (from 0) of pageSize rows under key, with totalCount. */
    private static JsonObject page(StubServer.Req r, List<JsonObject> all, String key) {
        int size = r.str("pageSize") == null ? 10 : Math.max(1, (int) num(r.str("pageSize")));
        int from = (int) Math.min(all.size(), num(r.str("pageNum")) * size);
        JsonArray list = new JsonArray();
        all.subList(from, Math.min(all.size(), from + size)).forEach(list::add);
        JsonObject a = ok("OK");
        a.getAsJsonObject("data").addProperty("totalCount", all.size());
        a.getAsJsonObject("data").add(key, list);
        return a;
    }

    /** A Location (latitude, longitude) of a place or registrant. */
    private static JsonObject place(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("latitude", num(text(p, "latitude")));
        o.addProperty("longitude", num(text(p, "longitude")));
        return o;
    }

    /** Days from begin to end (y-M-d), both counted; 0 if either is missing or end is before begin. */
    private static long days(String begin, String end) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            return Math.max(0, Math.round((f.parse(end).getTime() - f.parse(begin).getTime()) / 86400000.0) + 1);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
