package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.toast;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.fragment.MyFragmentTest.field;
import static com.seldevex.assistant.fragment.MyFragmentTest.mineTab;
import static com.seldevex.assistant.fragment.MyFragmentTest.takePhoto;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverGet;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverSet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.RechargePayActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.fragment.MyFragment;
import com.seldevex.assistant.util.SharedPf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs reached from the 我的 tab: verification, VIP functions, red packets (E1 jobs 3, 4, 6, 12). */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private MainActivity main;

    @Test
    public void bindABankCard() throws Exception {
        loggedInTeacher("secret1");
        Activity card = fromMine(R.id.valid_identity_rl);
        assertEquals(BandCardActivity.class, card.getClass());
        card.findViewById(R.id.bbzx_bank_info).performClick();
        assertNextScreen(BindCardExplainAct.class, card);
        fillCard(card, "王小明", "11010519491231002X", "6222020200001234567", mobile());
        card.findViewById(R.id.bbzx_ta_activity_bind_card_get_psd_vcode).performClick();
        assertEquals("验证码已发送", toast());
        TextView codeButton = (TextView) card.findViewById(R.id.bbzx_ta_activity_bind_card_get_psd_vcode);
        waitUntil(() -> codeButton.getText().toString().endsWith("秒重发"));
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().matches("\\d+秒重发"));
        type(card, R.id.bbzx_ta_activity_bind_card_edit_get_psd_vcode, server.lastSms(mobile()));
        ShadowToast.reset();
        card.findViewById(R.id.bbzx_ta_activity_bind_card_submit).performClick();
        assertEquals("绑卡成功", toast());
        assertNextScreen(TeacherVerifyFirstActivity.class, card);
        assertEquals(1, serverGet("audit"));
    }

    @Test
    public void sendTheIdPhotoAndAgree() throws Exception {
        loggedInTeacher("secret1");
        post(ConstantUrl.JSZS_APPLY_BINDING_CARD, cardParams());
        post(ConstantUrl.JSZS_CONFIRM_BIND_CARD, cardParams().put("bindingSmsCode", server.lastSms(mobile())));
        Activity first = fromMine(R.id.valid_identity_rl);
        assertEquals(TeacherVerifyFirstActivity.class, first.getClass());
        TextView button = (TextView) first.findViewById(R.id.verify_continue);
        button.performClick();
        Intent camera = takePhoto(first);
        shadowOf(first).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("上传成功", toast());
        assertEquals("继续", button.getText().toString());
        button.performClick();
        Activity second = open(nextScreen(first));
        assertEquals(ConstantUrl.JSZS_IDENTITY_TEACHET_XIE_YI,
                shadowOf((WebView) second.findViewById(R.id.bbzx_ta_activity_teacher_second_web_view)).getLastLoadedUrl());
        second.findViewById(R.id.bbzx_ta_activity_teacher_second_agree).performClick();
        Intent success = nextScreen(second);
        assertEquals(TeacherVerifySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(second.getIntent().getStringExtra("headUrl"), serverGet("auditUrl"));
        open(success);
        assertTrue("the first step closes", first.isFinishing());

        serverSet("audit", 2); // the platform's review, which no call here does
        mineTab(main).getView().findViewById(R.id.valid_identity_rl).performClick();
        Intent verified = nextScreen(main);
        assertEquals(TeacherVerifySuccessActivity.class.getName(), verified.getComponent().getClassName());
        assertTrue(verified.getBooleanExtra("isNotRefresh", false));
    }

    @Test
    public void vipFunctions() throws Exception {
        loggedInTeacher("secret1");
        serverSet("role", "ADMIN");
        Activity vip = fromMine(R.id.bbzx_ta_vip_rl);
        assertTrue(texts(vip.getWindow().getDecorView()).containsAll(Arrays.asList("短信套餐", "云课堂")));
        ListView rows = (ListView) vip.findViewById(R.id.lvVip);
        rows.getChildAt(0).findViewById(R.id.ll_content).performClick();
        Activity page = open(nextScreen(vip));
        assertEquals(ConstantUrl.FUNC_DESCRIBPAGE + "?type=SMSPAY",
                shadowOf((WebView) page.findViewById(R.id.bbzx_ta_webview_web_view)).getLastLoadedUrl());
        page.findViewById(R.id.tvSubmit).performClick();
        Intent pay = nextScreen(page);
        assertEquals(RechargePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(RechargePayActivity.ACTIVITY_TYPE_SMS_PAY, pay.getIntExtra(RechargePayActivity.ACTIVITY_TYPE, -1));
        assertTrue(page.isFinishing());

        rows.getChildAt(4).findViewById(R.id.ll_content).performClick(); // 云课堂, no institution yet
        page = open(nextScreen(vip));
        TextView submit = (TextView) page.findViewById(R.id.tvSubmit);
        assertEquals("一键致电开通", submit.getText().toString());
        submit.performClick();
        Intent dial = nextScreen(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void redPackets() throws Exception {
        loggedInTeacher("secret1");
        serverSet("role", "ADMIN");
        packet(31, "INCOME", "12.50", "张同学");
        packet(32, "INCOME", "7.50", "赵同学");
        packet(33, "PAY", "5.00", null);
        Activity wallet = fromMine(R.id.red_packet_rl);
        assertEquals(MyRedPackeActivity.class, wallet.getClass());
        assertEquals("15.00", ((TextView) wallet.findViewById(R.id.use_count_tv)).getText().toString());
        wallet.findViewById(R.id.use_des_tv).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.read_des_rl).getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // taps on one screen count once a frame
        wallet.findViewById(R.id.user_red_packet_tv).performClick();
        assertNextScreen(VipFunctionActivity.class, wallet);
        shadowOf(Looper.getMainLooper()).idle();
        wallet.findViewById(R.id.detail_tv).performClick();
        Activity detail = open(nextScreen(wallet));
        List<String> seen = texts(detail.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("红包收入", "红包支出", "12.50", "7.50")));
        ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        rows.performItemClick(rows.getChildAt(1), 1, 0); // after the list header
        Activity flow = open(nextScreen(detail));
        assertEquals(IRedFlowActivity.class, flow.getClass());
        assertTrue(texts(flow.getWindow().getDecorView()).containsAll(Arrays.asList("¥12.50", "张同学")));
    }

    private Activity fromMine(int rowId) throws Exception {
        main = main == null ? open(MainActivity.class, new Intent()) : main;
        return fromMine(main, rowId);
    }

    /** Tab 我的 → the row → the screen it opens. */
    public static Activity fromMine(MainActivity main, int rowId) throws Exception {
        MyFragment mine = mineTab(main);
        ShadowToast.reset();
        mine.getView().findViewById(rowId).performClick();
        return open(nextScreen(main));
    }

    private static void fillCard(Activity card, String name, String id, String number, String mobile) {
        type(card, R.id.bbzx_ta_activity_bank_info_cardholder, name);
        type(card, R.id.bbzx_ta_activity_bank_info_user_id_card, id);
        type(card, R.id.bbzx_ta_activity_bank_info_user_bank_card_num, number);
        type(card, R.id.bbzx_ta_activity_bank_info_user_phone, mobile);
        settle(); // a tap within half a second of the last one is ignored
        ShadowToast.reset();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String mobile() {
        return SharedPf.getInstance(RuntimeEnvironment.getApplication()).getString(Constansts.TEACHER_MOBILE);
    }

    /** The card fields as the app sends them (RSA text; the server cannot read them). */
    private static JSONObject cardParams() throws Exception {
        return new JSONObject().put("accountName", "QUJD").put("idCard", "QUJD").put("bankCard", "QUJD").put("accountMobile", "QUJD");
    }

    /** A red packet the platform credited (from a student's payment) or took (for a purchase). */
    private static void packet(long id, String type, String amount, String payer) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("redPacketId", id);
        p.addProperty("packetType", type);
        p.addProperty("redPacketAmount", amount);
        p.addProperty("redPacketDate", "2024-05-0" + id % 10);
        p.addProperty("redPacketWeek", "周" + "一二三四五六日".charAt((int) id % 7));
        p.addProperty("payerName", payer);
        p.addProperty("remark", payer == null ? "已使用该红包抵扣短信套餐" : payer + "扫码缴费");
        p.addProperty("trxNo", "2024050" + id);
        synchronized (field(server, "store")) {
            ((List<JsonObject>) serverGet("redPackets")).add(p);
        }
    }
}
