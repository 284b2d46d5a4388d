// Stand-in for the app's backend (the real one cannot be had): WeChat receivables - banks, the receipt
// code, the SMS after payment, the payment record and the bill book with its export to e-mail. The
// opening application and the stores are Institution's.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers
 * use them. Payments cannot be made here: the public methods let test code open WeChat pay or the
 * cloud classroom and record a payment, as the platform would.
 */
public class Receivables {
    static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行",
            "中国邮政储蓄银行", "兴业银行", "中信银行", "浦发银行", "中国民生银行", "中国光大银行", "平安银行", "华夏银行", "广发银行"};
    static final String[] BRANCHES = {"分行营业部", "城东支行", "城西支行", "城南支行", "城北支行"};

    /** A bill row; the fields are the keys of ElectronicBillInfo. */
    static class Bill {
        transient String billType;
        transient String due;      // the day it is due (yyyy-MM-dd)
        transient String paidOn;   // the day it was paid, or null
        String memberName;
        String phone;
        String billAmount;
        String realAmount;
        String loanAmount;
        String tuitionName;
        String billDesp;
        String deadline;
        String rpmtDate;
        String completeTime;
        String orderNo;
        String majorName;
        String costName;
        String wordColor;
        Integer rpmtStatus;        // 1 paid, 2 not yet (NewElectronicBillingAdapter)
    }

    /** One teacher's receivables. */
    static class Book {
        int isOpenPaySms;
        final List<JsonObject> payments = new ArrayList<>(); // WechatFlowBean.Payment, latest first
        final List<Bill> bills = new ArrayList<>();
        final List<String> exports = new ArrayList<>();
    }

    private final Map<Long, Book> books = new HashMap<>();

    private Book book(long teacherId) {
        return books.computeIfAbsent(teacherId, k -> new Book());
    }

    static void routes(StubServer s) {
        Receivables in = new Receivables();
        Store st = s.store;
        st.receivables = in;
        st.files.put("receipt/card.png", png(750, 1334));
        // APP_QUERY_ALL_BANK (HeadquartersBankActivity): allBanks of {bankname}
        s.route("jszs/school/info/bank/queryAllBanks.action", true, r -> {
            JsonArray list = new JsonArray();
            for (String b : BANKS) {
                list.add(bank(b, null));
            }
            return with(ok("OK"), "allBanks", list);
        });
        // APP_QUERY_BRANCH_BANK (BranchBankActivity): bankName, cityName "province-city" -> branchBanks
        s.route("jszs/school/info/bank/queryBankInfo.action", true, r -> {
            String[] city = String.valueOf(r.str("cityName")).split("-");
            int b = java.util.Arrays.asList(BANKS).indexOf(r.str("bankName"));
            if (city.length != 2 || city[1].isEmpty() || "null".equals(city[1])) {
                return fail("B0001", "请选择开户省市");
            }
            JsonArray list = new JsonArray();
            for (int i = 0; b >= 0 && i < BRANCHES.length; i++) {
                list.add(bank(BANKS[b] + city[1] + BRANCHES[i],
                        String.format("%03d%04d%05d", 102 + b, Math.abs(city[1].hashCode()) % 10000, i + 1)));
            }
            return with(ok("OK"), "branchBanks", list);
        });
        // RECEIPTCODE (收款码): the card of an opened teacher, B0100 while there is none
        s.route("jszs/school/receiptCode.action", true, r -> {
            if (r.teacher.wechatPayOpen != 2) {
                return fail("B0100", "暂无收款码");
            }
            String[][] card = {{"receiptCode", s.baseUrl() + "pay/" + r.teacher.teacherNo}, {"receiptCodeX", "175"},
                    {"receiptCodeY", "420"}, {"receiptCodeW", "400"}, {"receiptCodeH", "400"},
                    {"schoolName", schoolName(r.teacher)}, {"schoolNameY", "300"}, {"schoolNameS", "48"},
                    {"cardTemplate", s.baseUrl() + "files/receipt/card.png"}, {"cardTemplateW", "750"}, {"cardTemplateH", "1334"}};
            JsonObject a = ok("OK");
            for (String[] kv : card) {
                a.getAsJsonObject("data").addProperty(kv[0], kv[1]);
            }
            return a;
        });
        // GET_MRKTPAY_SMSCONFIG (报名短信): isOpenPaySms, paySmsTemplate, cloudClassroomUrl (empty while closed)
        s.route("jszs/school/getMrktPaySmsConfig.action", true, r -> {
            String cloud = r.teacher.cloudClassroomOpen == 2 ? s.baseUrl() + "cloud/" + r.teacher.teacherNo : "";
            JsonObject a = ok("OK");
            a.getAsJsonObject("data").addProperty("isOpenPaySms", in.book(r.teacher.teacherId).isOpenPaySms);
            a.getAsJsonObject("data").addProperty("paySmsTemplate", "【" + schoolName(r.teacher)
                    + "】家长您好，您已成功缴纳学费，课程安排请查看云课堂 " + cloud);
            a.getAsJsonObject("data").addProperty("cloudClassroomUrl", cloud);
            return a;
        });
        // SAVEM_RKTPAY_SMSCONFIG: isOpenPaySms 0/1; the SMS links to the cloud classroom, so 1 needs one
        s.route("jszs/school/saveMrktPaySmsConfig.action", true, r -> {
            int open = r.params.get("isOpenPaySms").getAsInt();
            if (open == 1 && r.teacher.cloudClassroomOpen != 2) {
                return fail("B0001", "请先开通云课堂");
            }
            in.book(r.teacher.teacherId).isOpenPaySms = open;
            return ok("保存成功");
        });
        // APP_GET_WECHAT_PAY_FLOW (收款记录): pageNum (from 0), pageSize -> count, paymentList
        s.route("jszs/teacher/application/queryWechatPayFlow.action", true, r -> {
            List<JsonObject> all = in.book(r.teacher.teacherId).payments;
            JsonArray list = new JsonArray();
            for (JsonObject p : page(all, r)) {
                list.add(p);
            }
            JsonObject a = with(ok("OK"), "paymentList", list);
            a.getAsJsonObject("data").addProperty("count", all.size());
            return a;
        });
        // GETSTAGESBILLLIST (instalment bills): billType, startDate, endDate (the due day), billSort
        // 1 all / 0 still unpaid; totals over the range
        s.route("jszs/school/getStagesBillList.action", true, r -> {
            List<Bill> due = new ArrayList<>();
            List<Bill> rows = new ArrayList<>();
            double total = 0;
            double unpaid = 0;
            double paid = 0;
            for (Bill b : in.book(r.teacher.teacherId).bills) {
                if (b.billType.equals(r.str("billType")) && within(b.due, r.str("startDate"), r.str("endDate"))) {
                    due.add(b);
                    total += Double.parseDouble(b.billAmount);
                    unpaid += b.paidOn == null ? Double.parseDouble(b.billAmount) : 0;
                    paid += Double.parseDouble(b.realAmount);
                    if (!"0".equals(r.str("billSort")) || b.paidOn == null) {
                        rows.add(b);
                    }
                }
            }
            JsonObject a = bills(page(rows, r), r.teacher);
            a.getAsJsonObject("data").addProperty("billTotalAmount", money(total));
            a.getAsJsonObject("data").addProperty("billNoTotalAmount", money(unpaid));
            a.getAsJsonObject("data").addProperty("totalRealAmount", money(paid));
            return a;
        });
        // GETELECTRONICBILLLIST (paid bills, settlement): billType, startDate/endDate or timeInterval
        // (-N: the last N months) -> the bills paid then, totalOrder, totalRealAmount
        s.route("jszs/school/getElectronicBillList.action", true, r -> {
            String start = r.str("startDate");
            String end = r.str("endDate");
            if (r.str("timeInterval") != null) {
                start = LocalDate.now().plusMonths(Integer.parseInt(r.str("timeInterval"))).toString();
                end = LocalDate.now().toString();
            }
            List<Bill> rows = new ArrayList<>();
            double paid = 0;
            for (Bill b : in.book(r.teacher.teacherId).bills) {
                if (b.billType.equals(r.str("billType")) && b.paidOn != null && within(b.paidOn, start, end)) {
                    rows.add(b);
                    paid += Double.parseDouble(b.realAmount);
                }
            }
            JsonObject a = bills(page(rows, r), r.teacher);
            a.getAsJsonObject("data").addProperty("totalOrder", String.valueOf(rows.size()));
            a.getAsJsonObject("data").addProperty("totalRealAmount", money(paid));
            return a;
        });
        // EXPORTELECTRONICBILL (导出): billType, startDate, endDate (empty: all) -> mailed to the
        // teacher's e-mail, B0040 while none is set
        s.route("jszs/school/exportElectronicBill.action", true, r -> {
            String email = r.teacher.email;
            if (email == null || email.isEmpty()) {
                return fail("B0040", "请先设置接收账单的邮箱");
            }
            int n = 0;
            for (Bill b : in.book(r.teacher.teacherId).bills) {
                n += b.billType.equals(r.str("billType")) && within(b.due, r.str("startDate"), r.str("endDate")) ? 1 : 0;
            }
            in.book(r.teacher.teacherId).exports.add(r.str("billType") + " " + r.str("startDate") + "~" + r.str("endDate") + " " + n);
            return ok("已将" + n + "条账单发送至" + email);
        });
    }

    // ---- what test code may do, as the platform would ----

    /** Opens a service the platform opens after review: "wechat" (receivables) or "cloud" (cloud classroom). */
    public static void open(StubServer s, long teacherId, String service) {
        synchronized (s.store) {
            Store.Teacher t = teacher(s, teacherId);
            if ("wechat".equals(service)) {
                t.wechatPayOpen = 2;
            } else {
                t.cloudClassroomOpen = 2;
            }
        }
    }

    /**
     * A student pays on date (yyyy-MM-dd) by WeChat: "fullpayment" the whole amount, or the first of
     * three monthly periods of an instalment ("creditstages", "onlinestages").
     */
    public static void pay(StubServer s, long teacherId, String billType, String date, String student, double amount) {
        synchronized (s.store) {
            Book book = s.store.receivables.book(teacherId);
            String orderNo = String.format("P%s%04d", date.replace("-", ""), book.payments.size() + 1);
            boolean full = "fullpayment".equals(billType);
            for (int i = 0; i < (full ? 1 : 3); i++) {
                Bill b = new Bill();
                b.billType = billType;
                b.due = LocalDate.parse(date).plusMonths(i).toString();
                b.paidOn = i == 0 ? date : null;
                b.memberName = student;
                b.phone = "13800000000";
                b.billAmount = money(full ? amount : amount / 3);
                b.realAmount = b.paidOn == null ? money(0) : b.billAmount;
                b.loanAmount = money(amount);
                b.tuitionName = full ? "全款" : "3期免息";
                b.billDesp = full ? "缴费记录" : "第" + (i + 1) + "期/共3期";
                b.deadline = b.due;
                b.rpmtDate = b.paidOn;
                b.completeTime = b.paidOn;
                b.orderNo = orderNo;
                b.majorName = "钢琴启蒙班";
                b.costName = full ? "全款" : "分期";
                b.wordColor = String.valueOf(full ? 0x00C782 : 0x0085F8);
                b.rpmtStatus = b.paidOn == null ? 2 : 1;
                book.bills.add(b);
            }
            JsonObject p = new JsonObject();
            p.addProperty("paymentTime", date);
            p.addProperty("paymentTimeTxt", date);
            p.addProperty("orderNo", orderNo);
            p.addProperty("nickname", student);
            p.addProperty("schoolName", schoolName(teacher(s, teacherId)));
            p.addProperty("majorName", "钢琴启蒙班");
            p.addProperty("paymentAmount", money(full ? amount : amount / 3));
            p.addProperty("payerInfo", student + "家长");
            p.addProperty("channelName", "微信支付");
            int at = 0;
            while (at < book.payments.size() && book.payments.get(at).get("paymentTime").getAsString().compareTo(date) >= 0) {
                at++;
            }
            book.payments.add(at, p);
        }
    }

    /** The exports mailed: "billType start~end count" each. */
    public static List<String> exports(StubServer s, long teacherId) {
        synchronized (s.store) {
            return new ArrayList<>(s.store.receivables.book(teacherId).exports);
        }
    }

    // ---- helpers ----

    private static Store.Teacher teacher(StubServer s, long teacherId) {
        for (Store.Teacher t : s.store.teachers.values()) {
            if (t.teacherId == teacherId) {
                return t;
            }
        }
        throw new IllegalArgumentException("no teacher " + teacherId);
    }

    private static String schoolName(Store.Teacher t) {
        return t.schoolName != null ? t.schoolName : t.name;
    }

    private static JsonObject bank(String name, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("bankname", name);
        if (code != null) {
            o.addProperty("bankcode", code);
        }
        return o;
    }

    private static JsonObject bills(List<Bill> rows, Store.Teacher t) {
        JsonObject a = with(ok("OK"), "electronicBillList", StubServer.GSON.toJsonTree(rows));
        a.getAsJsonObject("data").addProperty("isSetEmail", t.email == null || t.email.isEmpty() ? 0 : 1);
        return a;
    }

    /** True if day lies in [start, end]; an empty or missing bound is open. */
    private static boolean within(String day, String start, String end) {
        return (start == null || start.isEmpty() || day.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || day.compareTo(end) <= 0);
    }

    /** The page pageNum (from 0) of pageSize rows. */
    private static <T> List<T> page(List<T> all, StubServer.Req r) {
        int size = Integer.parseInt(r.str("pageSize"));
        int from = Math.min(all.size(), Integer.parseInt(r.str("pageNum")) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static JsonObject with(JsonObject answer, String key, JsonElement value) {
        answer.getAsJsonObject("data").add(key, value);
        return answer;
    }

    /** A plain white card template. */
    private static byte[] png(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
