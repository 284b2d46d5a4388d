/*
 * Robolectric tests that drive the 我的 tab of MainActivity into card binding and teacher
 * verification, the VIP function pages and the red-packet wallet, against a stub server reached
 * through AppTestSupport. Each test logs a teacher in and shapes server state with serverSet,
 * direct posts or packet. It then clicks rows and buttons and follows each started intent with
 * open(nextScreen(...)). Toasts are the main evidence: tap settles, clears older toasts and
 * returns the text the click produced. The static fromMine, tap and type helpers are shared with
 * MineServiceJobsTest.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.toast;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.fragment.MyFragmentTest.field;
import static com.seldevex.assistant.fragment.MyFragmentTest.mineTab;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverGet;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverSet;
import static com.seldevex.assistant.fragment.MyFragmentTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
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
import com.seldevex.assistant.util.SharedPf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs reached from the 我的 tab: verification, VIP functions, red packets, and their checks. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Button that asks for the SMS code; tapping it runs the field checks that come before any
     * code is sent.
     */
    private static final int CODE = R.id.bbzx_ta_activity_bind_card_get_psd_vcode;
    /**
     * Submit button; it checks the typed code and, on success, moves on to the first verification
     * step.
     */
    private static final int SUBMIT = R.id.bbzx_ta_activity_bind_card_submit;
    /**
     * Set by the first fromMine call in a test and reused by later ones; JUnit 4 makes a new
     * instance per test method, so every test starts with it null.
     */
    private MainActivity main;

    @Test
    public void bindABankCard() throws Exception {
        loggedInTeacher("secret1");
        // For a teacher with no bound card this row opens the card screen; in
        // sendTheIdPhotoAndAgree the same row opens the first verification step instead.
        Activity card = fromMine(R.id.valid_identity_rl);
        assertEquals(BandCardActivity.class, card.getClass());
        // The bank-info link starts an explanation screen; assertNextScreen only checks the start,
        // so the test stays on the card screen.
        card.findViewById(R.id.bbzx_bank_info).performClick();
        assertNextScreen(BindCardExplainAct.class, card);
        type(card, R.id.bbzx_ta_activity_bank_info_cardholder, "王小明");
        type(card, R.id.bbzx_ta_activity_bank_info_user_id_card, "11010519491231002X");
        type(card, R.id.bbzx_ta_activity_bank_info_user_bank_card_num, "6222020200001234567");
        // The reserved phone is the logged-in teacher's own number, because the stub server files
        // the SMS code under it and lastSms reads it back from there.
        type(card, R.id.bbzx_ta_activity_bank_info_user_phone, mobile());
        assertEquals("验证码已发送", tap(card, CODE));
        TextView codeButton = (TextView) card.findViewById(CODE);
        // After the request the button turns into a countdown, so the test waits for digits
        // followed by the resend suffix before asserting it.
        waitUntil(() -> codeButton.getText().toString().matches("\\d+秒重发"));
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().matches("\\d+秒重发"));
        // Typing the code the server actually sent is what lets submit succeed;
        // bankCardAndVipChecks shows that a wrong code is refused.
        type(card, R.id.bbzx_ta_activity_bind_card_edit_get_psd_vcode, server.lastSms(mobile()));
        assertEquals("绑卡成功", tap(card, SUBMIT));
        assertNextScreen(TeacherVerifyFirstActivity.class, card);
        // A successful bind leaves the server's audit state at 1, the state the verification
        // screens start from.
        assertEquals(1, serverGet("audit"));
    }

    @Test
    public void sendTheIdPhotoAndAgree() throws Exception {
        loggedInTeacher("secret1");
        // The card is bound through the two endpoints rather than the screen, so the teacher is
        // already bound when the 我的 row is tapped.
        JSONObject fields = new JSONObject().put("accountName", "QUJD").put("idCard", "QUJD").put("bankCard", "QUJD")
                .put("accountMobile", "QUJD"); // RSA text as the app sends it; the server cannot read it
        post(ConstantUrl.JSZS_APPLY_BINDING_CARD, fields);
        // The confirm call reuses the same object with the SMS code added, the same
        // apply-then-confirm order the card screen follows.
        post(ConstantUrl.JSZS_CONFIRM_BIND_CARD, fields.put("bindingSmsCode", server.lastSms(mobile())));
        Activity first = fromMine(R.id.valid_identity_rl);
        assertEquals(TeacherVerifyFirstActivity.class, first.getClass());
        TextView button = (TextView) first.findViewById(R.id.verify_continue);
        button.performClick();
        // Cleared after the button click and before the photo result, so the toast read next can
        // only come from the upload.
        ShadowToast.reset();
        // Robolectric runs no camera, so the photo intent's result is handed back as RESULT_OK, as
        // if a picture had been taken.
        shadowOf(first).receiveResult(takePhoto(first), Activity.RESULT_OK, null);
        assertEquals("上传成功", toast());
        // After an upload the same button reads 继续, and its second click moves on to the agreement
        // screen.
        assertEquals("继续", button.getText().toString());
        button.performClick();
        Activity second = open(nextScreen(first));
        assertEquals(ConstantUrl.JSZS_IDENTITY_TEACHET_XIE_YI,
                shadowOf((WebView) second.findViewById(R.id.bbzx_ta_activity_teacher_second_web_view)).getLastLoadedUrl());
        second.findViewById(R.id.bbzx_ta_activity_teacher_second_agree).performClick();
        Intent success = nextScreen(second);
        assertEquals(TeacherVerifySuccessActivity.class.getName(), success.getComponent().getClassName());
        // The head image URL passed to the agreement screen equals the auditUrl the server stored,
        // which shows the upload reached the server.
        assertEquals(second.getIntent().getStringExtra("headUrl"), serverGet("auditUrl"));
        open(success);
        // Opening the success screen finishes the first step, so back navigation cannot return to
        // it.
        assertTrue("the first step closes", first.isFinishing());

        serverSet("audit", 2); // the platform's review, which no call here does
        // Reuses the main activity that fromMine opened; with audit at 2 the row skips the steps
        // and goes straight to the success screen.
        mineTab(main).getView().findViewById(R.id.valid_identity_rl).performClick();
        Intent verified = nextScreen(main);
        assertEquals(TeacherVerifySuccessActivity.class.getName(), verified.getComponent().getClassName());
        // On this path the success screen gets isNotRefresh set true; the default false makes a
        // missing extra fail.
        assertTrue(verified.getBooleanExtra("isNotRefresh", false));
    }

    @Test
    public void vipFunctions() throws Exception {
        loggedInTeacher("secret1");
        // The VIP and red-packet screens are exercised with the ADMIN role set on the server.
        serverSet("role", "ADMIN");
        Activity vip = fromMine(R.id.bbzx_ta_vip_rl);
        sees(vip.getWindow().getDecorView(), "短信套餐", "云课堂");
        ListView rows = (ListView) vip.findViewById(R.id.lvVip);
        rows.getChildAt(0).findViewById(R.id.ll_content).performClick();
        Activity page = open(nextScreen(vip));
        // Row 0 is the SMS package; its description page loads the function page with type=SMSPAY
        // appended as a query.
        assertEquals(ConstantUrl.FUNC_DESCRIBPAGE + "?type=SMSPAY",
                shadowOf((WebView) page.findViewById(R.id.bbzx_ta_webview_web_view)).getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.tvSubmit).getBackground() instanceof GradientDrawable);
        page.findViewById(R.id.tvSubmit).performClick();
        Intent pay = nextScreen(page);
        assertEquals(RechargePayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen learns the kind of purchase from the ACTIVITY_TYPE extra; the default -1
        // makes a missing extra fail the assert.
        assertEquals(RechargePayActivity.ACTIVITY_TYPE_SMS_PAY, pay.getIntExtra(RechargePayActivity.ACTIVITY_TYPE, -1));
        // The description page finishes itself when it hands over to payment.
        assertTrue(page.isFinishing());

        rows.getChildAt(4).findViewById(R.id.ll_content).performClick(); // 云课堂, no institution yet
        // rows still belongs to the VIP screen, which stays open, so its fifth row can be clicked
        // without going back.
        page = open(nextScreen(vip));
        assertEquals("一键致电开通", ((TextView) page.findViewById(R.id.tvSubmit)).getText().toString());
        page.findViewById(R.id.tvSubmit).performClick();
        Intent dial = nextScreen(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // With no institution the button dials a support number through ACTION_DIAL instead of
        // starting a purchase.
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void redPackets() throws Exception {
        loggedInTeacher("secret1");
        serverSet("role", "ADMIN");
        // Packets 31 and 32 are incomes and 33 a payment, so the wallet balance is 12.50 + 7.50 −
        // 5.00 = 15.00.
        packet(31, "INCOME", "12.50", "张同学");
        packet(32, "INCOME", "7.50", "赵同学");
        packet(33, "PAY", "5.00", null);
        Activity wallet = fromMine(R.id.red_packet_rl);
        assertEquals(MyRedPackeActivity.class, wallet.getClass());
        assertEquals("15.00", ((TextView) wallet.findViewById(R.id.use_count_tv)).getText().toString());
        wallet.findViewById(R.id.use_des_tv).performClick();
        // Tapping the usage description shows the read_des_rl panel in place; no screen starts.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.read_des_rl).getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // taps on one screen count once a frame
        wallet.findViewById(R.id.user_red_packet_tv).performClick();
        assertNextScreen(VipFunctionActivity.class, wallet);
        shadowOf(Looper.getMainLooper()).idle();
        wallet.findViewById(R.id.detail_tv).performClick();
        Activity detail = open(nextScreen(wallet));
        // The detail list shows both the income and payment labels; the amounts checked are the
        // two incomes.
        sees(detail.getWindow().getDecorView(), "红包收入", "红包支出", "12.50", "7.50");
        ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        rows.performItemClick(rows.getChildAt(1), 1, 0); // after the list header
        Activity flow = open(nextScreen(detail));
        assertEquals(IRedFlowActivity.class, flow.getClass());
        // The first income row's flow screen shows its amount with the currency sign and the
        // payer's name.
        sees(flow.getWindow().getDecorView(), "¥12.50", "张同学");
    }

    @Test
    public void bankCardAndVipChecks() throws Exception {
        loggedInTeacher("secret1");
        // Opened directly, since only the field checks matter here.
        Activity card = open(BandCardActivity.class, new Intent());
        // Each tap on the code button reports the first field that fails, so the fields are filled
        // one at a time to walk through every message in order.
        assertEquals("持卡人姓名不能为空", tap(card, CODE));
        type(card, R.id.bbzx_ta_activity_bank_info_cardholder, "王小明");
        type(card, R.id.bbzx_ta_activity_bank_info_user_id_card, "110105194912310021");
        // The two ID numbers differ only in the last character: the one ending in 1 fails the
        // format check and the one ending in X passes.
        assertEquals("身份证号码不正确", tap(card, CODE));
        type(card, R.id.bbzx_ta_activity_bank_info_user_id_card, "11010519491231002X");
        assertEquals("银行卡号不能为空", tap(card, CODE));
        type(card, R.id.bbzx_ta_activity_bank_info_user_bank_card_num, "6222020200001234567");
        assertEquals("银行预留手机号不能为空", tap(card, CODE));
        // A seven-digit phone is refused; the eleven-digit number typed next passes.
        type(card, R.id.bbzx_ta_activity_bank_info_user_phone, "1381234");
        assertEquals("手机号码格式不正确", tap(card, CODE));
        type(card, R.id.bbzx_ta_activity_bank_info_user_phone, "13812345678");
        assertEquals("验证码不能为空", tap(card, SUBMIT));
        type(card, R.id.bbzx_ta_activity_bind_card_edit_get_psd_vcode, "000000");
        // 000000 is not the code the server sent, so submit is refused.
        assertEquals("验证码错误", tap(card, SUBMIT));
        // Neither the field errors nor the rejected code bind the card, so audit stays 0.
        assertEquals(0, serverGet("audit"));

        serverSet("cloudClassroomOpen", 2); // opened by the platform: the row says why it cannot be opened again
        Activity vip = open(VipFunctionActivity.class, new Intent());
        ((ListView) vip.findViewById(R.id.lvVip)).getChildAt(4).findViewById(R.id.ll_content).performClick();
        // With cloudClassroomOpen at 2 the cloud classroom row's submit answers with a toast
        // instead of dialing.
        assertEquals("云课堂已开通，无需重复开通", tap(open(nextScreen(vip)), R.id.tvSubmit));
    }

    private Activity fromMine(int rowId) throws Exception {
        // Opens MainActivity once per test, so later fromMine calls and direct tab clicks act on
        // the same activity.
        main = main == null ? open(MainActivity.class, new Intent()) : main;
        return fromMine(main, rowId);
    }

    /** Tab 我的 → the row → the screen it opens. */
    public static Activity fromMine(MainActivity main, int rowId) throws Exception {
        // mineTab gives the 我的 fragment of main; the row click starts an activity that nextScreen
        // reads back and open creates.
        mineTab(main).getView().findViewById(rowId).performClick();
        return open(nextScreen(main));
    }

    /** Taps as a person would (not within half a second of the last tap) and returns the toast. */
    public static String tap(Activity a, int id) {
        // settle comes first so this tap is not dropped as a repeat of the one before.
        settle();
        // Clearing older toasts makes toast() report only what this click shows.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return toast();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String mobile() {
        // The mobile that loggedInTeacher left in SharedPf; SMS codes are filed under it.
        return SharedPf.getInstance(RuntimeEnvironment.getApplication()).getString(Constansts.TEACHER_MOBILE);
    }

    /** A red packet the platform credited (a student's payment) or took (a purchase). */
    @SuppressWarnings("unchecked")
    private static void packet(long id, String type, String amount, String payer) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("redPacketId", id);
        p.addProperty("packetType", type);
        p.addProperty("redPacketAmount", amount);
        // The id's last digit ends the date string, so ids 31, 32 and 33 give three different
        // days.
        p.addProperty("redPacketDate", "2024-05-0" + id % 10);
        p.addProperty("payerName", payer);
        // A payment has no payer and gets a fixed remark; an income's remark is the payer's name
        // plus a suffix.
        p.addProperty("remark", payer == null ? "抵扣短信套餐" : payer + "扫码缴费");
        // The packet is added to the list serverGet returns while holding the store object's lock;
        // the wallet then shows it, which is how this test seeds packets.
        synchronized (field(server, "store")) {
            ((List<JsonObject>) serverGet("redPackets")).add(p);
        }
    }
}
