/*
 * Checks paying to open a function, both through RechargePayActivity and by posting orders
 * straight to the PAY endpoints. Each test signs in a teacher, can credit red packets by writing
 * into the test server's store, and reads orders back from that store through reflection (field,
 * serverGet). The two store helpers here hold a lock on the store object while they read or write
 * it.
 */
package com.galvobex.teacher.assistant.leaflet;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.activity.MineJobsTest.fromMine;
import static com.seldevex.assistant.activity.MineJobsTest.tap;
import static com.seldevex.assistant.fragment.MyFragmentTest.field;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverGet;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.galvobex.teacher.assistant.R;
import com.google.gson.JsonObject;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Paying to open a function (RechargePayActivity), and the rules of the order. */
@RunWith(RobolectricTestRunner.class)
public class RechargePayJobsTest {

    @Test
    public void payForSmsFromMine() throws Exception {
        loggedInTeacher("secret1");
        Activity pay = fromMine(open(MainActivity.class, new Intent()), R.id.chongzhi_rl);
        assertEquals(RechargePayActivity.class, pay.getClass());
        // With the first package selected by default, the total is its price, 100.00.
        sees(pay.getWindow().getDecorView(), "短信充值", "剩余短信", "0条", "1000条", "100元", "5000条", "合计：100.00元");
        GridView packages = (GridView) pay.findViewById(R.id.grideView);
        // Picking the second grid item, 5000 messages, brings the total to 500.00.
        packages.performItemClick(packages.getChildAt(1), 1, 1);
        sees(pay.getWindow().getDecorView(), "合计：500.00元");
        assertEquals("支付失败", tap(pay, R.id.btnSubmit)); // the payer (Alipay stand-in) cancels
        // The failed payment still leaves the order stored, unpaid, for the chosen 500.00 package.
        JsonObject order = onlyOrder();
        assertEquals("SMSPAY UNPAID 500.00", order.get("funcType").getAsString() + " "
                + order.get("payStatus").getAsString() + " " + order.get("payAmount").getAsString());
        // This selects the other payment channel row. With its app absent, submitting only raises
        // a toast and the screen stays open.
        pay.findViewById(R.id.rlWenXin).performClick();
        assertEquals("您还没有安装微信", tap(pay, R.id.btnSubmit));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void redPacketsPayItAll() throws Exception {
        loggedInTeacher("secret1");
        // 150.00 in red packets is more than the 100.00 price, so the packet covers the whole
        // order.
        redPacket("150.00");
        Activity pay = open(RechargePayActivity.class, new Intent().putExtra(RechargePayActivity.ACTIVITY_TYPE,
                RechargePayActivity.ACTIVITY_TYPE_LEAFLET));
        sees(pay.getWindow().getDecorView(), "开通传单采控", "1年", "合计：0.00元");
        // The switch acts on a touch rather than a click, and each touch flips the deduction.
        touch(pay.findViewById(R.id.btMsgSwitch)); // the red-packet switch off
        sees(pay.getWindow().getDecorView(), "合计：100.00元");
        touch(pay.findViewById(R.id.btMsgSwitch));
        sees(pay.getWindow().getDecorView(), "已抵扣100.00元", "合计：0.00元");
        // A zero total is paid at once and the screen closes.
        assertEquals("支付成功", tap(pay, R.id.btnSubmit));
        assertTrue(pay.isFinishing());
        assertEquals("PAID", onlyOrder().get("payStatus").getAsString());
        assertEquals(0, serverGet("leafletCollectionFuncOpen")); // opening it is the platform's
        JSONObject info = new JSONObject(get(ConstantUrl.PAYINFO, map("funcType", "LEAFLET_COLLECTION")));
        // 150 - 100 = 50 of the red packets is left.
        assertEquals(50.0, info.getJSONObject("data").getDouble("redPacketAmt"), 0.001);
    }

    @Test
    public void orderRules() throws Exception {
        loggedInTeacher("secret1");
        redPacket("20.00");
        // One order object is reused, and each put below replaces its redPacketUseAmt.
        JSONObject order = new JSONObject().put("payChannel", "ALIPAY").put("payNum", 1).put("funcType", "CLOUD_CLASSROOM")
                .put("templateId", 41);
        // Asking to use 30 with only 20 in red packets is refused with B0002.
        assertEquals("B0002", status(post(ConstantUrl.PAY, order.put("redPacketUseAmt", 30.0))));
        // The copy made through toString leaves the shared order's templateId at 41. The copy
        // still carries redPacketUseAmt 30 and, with template 11, is answered B0001.
        assertEquals("B0001", status(post(ConstantUrl.PAY, new JSONObject(order.toString()).put("templateId", 11))));
        JSONObject ok = post(ConstantUrl.PAY, order.put("redPacketUseAmt", 20.0)).getJSONObject("data");
        // With 20 taken from red packets the payer owes 280, so template 41 costs 300 here.
        assertEquals(280.0, ok.getDouble("payActually"), 0.001);
        // The order was never paid, so querying it answers B0033.
        assertEquals("B0033", status(post(ConstantUrl.QUERYSMSPAYORDER, new JSONObject().put("orderNo", ok.getString("orderNo")))));
        assertEquals("B0001", status(new JSONObject(get(ConstantUrl.PAYINFO, map("funcType", "NONE")))));
    }

    private static void touch(View v) {
        // A single ACTION_DOWN at (1, 1) is enough for the switch to act.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static String status(JSONObject answer) throws Exception {
        return answer.getJSONObject("data").getString("status");
    }

    private static java.util.HashMap<String, String> map(String key, String value) {
        java.util.HashMap<String, String> m = new java.util.HashMap<>();
        m.put(key, value);
        return m;
    }

    /** The one order the signed-in teacher has made. */
    @SuppressWarnings("unchecked")
    private static JsonObject onlyOrder() throws Exception {
        // This scans every stored order and keeps the last one whose teacherId matches. It returns
        // null when the teacher has none.
        long id = (Long) serverGet("teacherId");
        JsonObject found = null;
        // Synchronizing on the store object is the same lock redPacket takes while writing.
        synchronized (field(server, "store")) {
            for (JsonObject o : ((Map<String, JsonObject>) field(field(server, "store"), "payOrders")).values()) {
                found = o.get("teacherId").getAsLong() == id ? o : found;
            }
        }
        return found;
    }

    /** A red packet the platform credited to the teacher (a student's payment). */
    @SuppressWarnings("unchecked")
    static void redPacket(String amount) throws Exception {
        JsonObject p = new JsonObject();
        // Every packet gets id 1. As redPacketsPayItAll shows, an INCOME packet's amount becomes
        // spendable by the teacher.
        p.addProperty("redPacketId", 1);
        p.addProperty("packetType", "INCOME");
        p.addProperty("redPacketAmount", amount);
        synchronized (field(server, "store")) {
            ((List<JsonObject>) serverGet("redPackets")).add(p);
        }
    }
}
