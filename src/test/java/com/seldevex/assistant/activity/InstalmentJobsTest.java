/*
 * Robolectric tests of the instalment screens reached from the 我的 tab. They cover applying to open
 * instalments, the lists by application status, approved totals filtered by lender, and reporting
 * an overdue student to the credit bureau. The platform's side has no calls here, so the helpers
 * write into the stub server's store directly: openedInstalments marks instalments as open, and
 * application adds application records. Tests call openedInstalments, or loggedInTeacher followed
 * by a saved institution, before they open MainActivity. The row, press and text helpers read
 * screens and dialogs, and other instalment test classes reuse them.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.freshTaps;
import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.toast;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.activity.MineJobsTest.fromMine;
import static com.seldevex.assistant.activity.MineJobsTest.tap;
import static com.seldevex.assistant.activity.MineJobsTest.type;
import static com.seldevex.assistant.fragment.MyFragmentTest.field;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverGet;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverSet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.webview.TrainArgWebActivity;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Instalments from the 我的 tab: opening them, the lists by status, approved totals, overdue students. */
@RunWith(RobolectricTestRunner.class)
public class InstalmentJobsTest {
    /** Today as the app shows it, read when asked: a run may cross midnight. */
    static String today() {
        // The format is read at each call, so the dates in seeded applications match what the
        // screens compute on the same day.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void applyToOpenInstalments() throws Exception {
        // The first teacher saves the institution 晨曦舞蹈学校 on the platform. The second teacher,
        // signed in next, finds that institution through the short-name search.
        loggedInTeacher("secret1");
        post(ConstantUrl.SAVEMRKTAUTHINFO_URL, school("晨曦舞蹈学校")); // a colleague's institution, on the platform
        loggedInTeacher("secret2");
        Activity explain = fromMine(open(MainActivity.class, new Intent()), R.id.bbzx_ta_fenqi_rl);
        sees(explain.getWindow().getDecorView(), "开通分期收款");
        explain.findViewById(R.id.explain_open_btn).performClick();
        Activity form = open(nextScreen(explain));
        assertEquals(OpenInstallmentPayActivity.class, form.getClass());
        // Typing 晨曦 lists matching institutions. Choosing the first one fills in its business
        // licence as 已上传 and its type as 音乐.
        type(form, R.id.constructor_short_name_edt, "晨曦");
        ListView matches = (ListView) form.findViewById(R.id.constructor_match_listview);
        waitUntil(() -> matches.getCount() > 0);
        matches.performItemClick(null, 0, 0);
        waitUntil(() -> text(form, R.id.bbzx_ta_business_licence_tv).equals("已上传"));
        assertEquals("音乐", text(form, R.id.constructor_type_tv));
        type(form, R.id.full_edt, "星光艺术培训有限公司");
        // Toasts are cleared so that toast() returns the one this submission raises.
        ShadowToast.reset();
        form.findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        Intent auditing = nextScreen(form);
        assertEquals(WechatAuditingActivity.class.getName(), auditing.getComponent().getClassName());
        // The auditing screen is told it was opened for instalments through isInstall 1.
        assertEquals(1, auditing.getIntExtra("isInstall", 0));
        assertEquals("提交成功，请等待审核", toast());
        // The server now records the application as 1, and the school name as the name of the
        // matched institution rather than the full name typed on the form.
        assertEquals(1, serverGet("instalmentPayOpen"));
        assertEquals("晨曦舞蹈学校", serverGet("schoolName"));
    }

    @Test
    public void applicationsByStatus() throws Exception {
        openedInstalments();
        // Application 11 (status 3) shows under 未通过 with its refuse reason. Application 12 (status
        // 4, loanStatus 5) shows under 审核中, and application 13 (status 1) shows under 分期中.
        application(11, 3, "钱小红", "refuseReason", "学员信息有误");
        application(12, 4, "孙小明", "loanStatus", "5");
        application(13, 1, "周小军");
        Activity hub = fromMine(open(MainActivity.class, new Intent()), R.id.bbzx_ta_fenqi_rl);
        hub.findViewById(R.id.bbzx_ta_unpass_rl).performClick();
        Activity refused = open(nextScreen(hub));
        // The agreement number shown is the loanNo, FQ plus the id.
        sees(refused.getWindow().getDecorView(), "未通过", "钱小红", "协议编号：FQ11");
        row(refused, 0).findViewById(R.id.rlContent).performClick();
        sees(open(nextScreen(refused)).getWindow().getDecorView(), "学员信息有误");

        hub.findViewById(R.id.bbzx_ta_has_enter_rl).performClick();
        sees(row(open(nextScreen(hub)), 0), "周小军", "上课时间：周六 09:00-11:00"); // 分期中

        hub.findViewById(R.id.bbzx_ta_checking_rl).performClick();
        Activity pending = open(nextScreen(hub));
        // Confirming the cancel shows the toast, relabels the row's button, and moves application
        // 12's loanStatus on the server from 5 to 13.
        row(pending, 0).findViewById(R.id.cancle_state_tv).performClick();
        assertEquals("已提交取消申请，平台运营人员会联系学员及机构", press(ShadowDialog.getLatestDialog(), R.id.right_tv));
        waitUntil(() -> text(row(pending, 0), R.id.cancle_state_tv).equals("分期取消处理中"));
        assertEquals("13", app(12).get("loanStatus").getAsString());
        // The contract screen loads a PDF; the test reads its bytes from the view's private field
        // and checks that they start with the %PDF header.
        row(pending, 0).findViewById(R.id.train_arg_tv).performClick();
        Activity contract = open(nextScreen(pending));
        assertEquals(TrainArgWebActivity.class, contract.getClass());
        View pdf = contract.findViewById(R.id.pdfview);
        waitUntil(() -> loaded(pdf) != null);
        assertTrue(new String((byte[]) field(loaded(pdf), "bytes"), "ISO-8859-1").startsWith("%PDF"));
        assertNull(field(loaded(pdf), "pages")); // every page of the contract, in order

        hub.findViewById(R.id.other_tv).performClick();
        // other_tv leads to OtherWorkCardActivity.
        assertEquals(OtherWorkCardActivity.class.getName(), nextScreen(hub).getComponent().getClassName());
    }

    @Test
    public void approvedTotals() throws Exception {
        openedInstalments();
        // All three applications have status 2, but 23's capitalType is ZHENGZHOUBANK. The passed
        // list therefore counts 21 and 22 only: 2 applications, totalling 6000 + 3000 = 9000.00.
        application(21, 2, "周小雨");
        application(22, 2, "吴小天", "loanAmount", "3000");
        application(23, 2, "郑小北", "capitalType", "ZHENGZHOUBANK");
        Activity hub = fromMine(open(MainActivity.class, new Intent()), R.id.bbzx_ta_fenqi_rl);
        hub.findViewById(R.id.bbzx_ta_passed_rl).performClick();
        Activity passed = open(nextScreen(hub));
        assertEquals("2", text(passed, R.id.num_tv));
        assertEquals("9000.00", text(passed, R.id.money_tv));
        // Item 1 of the dialog switches to 按月查看. The date label then shows today's year and month:
        // the first seven characters of today() with the dash turned into a dot.
        passed.findViewById(R.id.check_date_way_ll).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list)).performItemClick(null, 1, 1);
        waitUntil(() -> text(passed, R.id.check_date_way_tv).equals("按月查看"));
        assertEquals(today().substring(0, 7).replace('-', '.'), text(passed, R.id.date_tv));
        assertEquals("2", text(passed, R.id.num_tv));
        row(passed, 0).findViewById(R.id.rlContent).performClick();
        Activity detail = open(nextScreen(passed));
        // The default loanPeriod of 6 gives six repayment rows, and the default 6000 over 6 terms
        // gives 1000.00 per term.
        assertEquals(6, ((ListView) detail.findViewById(R.id.fullListView)).getCount());
        sees(detail.getWindow().getDecorView(), "周小雨", "6000.00元", "1000.00元", "待还款");
        // The ZHENGZHOUBANK list opens on its own screen, showing 郑小北 under 乐享教育贷.
        passed.findViewById(R.id.zhengzhoubank_tv).performClick();
        Activity bank = open(nextScreen(passed));
        sees(bank.getWindow().getDecorView(), "乐享教育贷", "郑小北");
    }

    @Test
    public void reportAnOverdueStudent() throws Exception {
        openedInstalments();
        // Both applications have status 5. Application 41 has two overdue terms, with its loan
        // time set so that the first term falls due on the day checked in the detail.
        application(41, 5, "赵小乐", "overdueTerms", "2", "loanSuccessTime", "2020-01-15 10:00");
        application(42, 5, "冯小安", "overdueTerms", "1");
        Activity hub = fromMine(open(MainActivity.class, new Intent()), R.id.bbzx_ta_fenqi_rl);
        hub.findViewById(R.id.has_over_due).performClick();
        Activity overdue = open(nextScreen(hub));
        EditText search = (EditText) overdue.findViewById(R.id.search_edt);
        // Searching with an empty box is refused with 关键字不能为空.
        ShadowToast.reset();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("关键字不能为空", toast());
        search.setText("赵");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = ((PullToRefreshListView) overdue.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        // The search for 赵 must leave exactly one data row, once the header and footer views are
        // taken from the adapter count.
        waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        // The mobile number is "138000000" plus the id, so application 41 shows 13800000041.
        sees(row(overdue, 0), "赵小乐 | 13800000041", "逾期2期");
        row(overdue, 0).findViewById(R.id.rlContent).performClick();
        Activity detail = open(nextScreen(overdue));
        // Two overdue terms give two rows, each for 1000.00, that is, 6000 over 6.
        assertEquals(2, ((ListView) detail.findViewById(R.id.fullListView)).getCount());
        sees(detail.getWindow().getDecorView(), "已逾期", "1000.00元", "2020-02-15");
        // Reporting to the credit bureau relabels the detail's button, updates the list row's
        // state, and sets the server's overdueProgress to CREDIT_REPORT.
        detail.findViewById(R.id.bottom_btn).performClick();
        assertEquals("已发起上征信，平台运营将协助完成", press(ShadowDialog.getLatestDialog(), R.id.right_tv));
        assertEquals("已上征信", text(detail, R.id.bottom_btn));
        waitUntil(() -> text(row(overdue, 0), R.id.state_tv).equals("已上征信"));
        assertEquals("CREDIT_REPORT", app(41).get("overdueProgress").getAsString());
    }

    @Test
    public void openingFormChecks() throws Exception {
        loggedInTeacher("secret1");
        post(ConstantUrl.SAVEMRKTAUTHINFO_URL, school("晨曦舞蹈学校"));
        loggedInTeacher("secret2");
        Activity form = open(OpenInstallmentPayActivity.class, new Intent());
        // The checks run in order. With nothing filled, the licence name is asked for first. With
        // a short name that matches no institution, the store address is asked for next.
        assertEquals("请填写营业执照/许可证名称", tap(form, R.id.bbzx_ta_activity_finish_btn));
        type(form, R.id.full_edt, "星光艺术培训有限公司");
        type(form, R.id.constructor_short_name_edt, "新月画室");
        assertEquals("门店地址不能为空", tap(form, R.id.bbzx_ta_activity_finish_btn));
        type(form, R.id.constructor_short_name_edt, "晨曦");
        ListView matches = (ListView) form.findViewById(R.id.constructor_match_listview);
        waitUntil(() -> matches.getCount() > 0);
        matches.performItemClick(null, 0, 0);
        // Choosing a match fills constructor_name_edt; the test waits for that and then clears it.
        waitUntil(() -> text(form, R.id.constructor_name_edt).length() > 0);
        type(form, R.id.constructor_name_edt, "");
        // The institution save answers first with 提交成功, and after it the form's own check refuses
        // the empty full name.
        assertEquals("提交成功", tap(form, R.id.bbzx_ta_activity_finish_btn)); // the institution is saved, then
        assertTrue(ShadowToast.showedToast("企业全称不能为空"));                   // the form's own check stops it
        assertFalse("the HUD is gone", ShadowDialog.getLatestDialog().isShowing());
        // Neither the failed check nor the institution save opened instalments on the server.
        assertEquals(0, serverGet("instalmentPayOpen"));
    }

    // ---- shared with the other instalment tests ----

    /** Tab index of the main screen, once it loaded. */
    public static View tab(MainActivity main, int index) throws Exception {
        // freshTaps runs before the tab is tapped and settle runs after it.
        freshTaps();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(index).performClick();
        settle();
        // Each getNextStartedActivity call takes one started activity off the queue. The empty
        // loop drains the screens the other tabs started, so that a later nextScreen sees only
        // what the test itself starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the other tabs opened are not the test's
        }
        // Each tab's fragment is looked up by the tag "tab" plus its index.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index).getView();
    }

    /** A teacher with an institution (SAVEMRKTAUTHINFO_URL) whose instalments the platform opened (test code). */
    public static void openedInstalments() throws Exception {
        // withSchool must run first, because it signs in the teacher whose record is then set to
        // 2.
        withSchool();
        serverSet("instalmentPayOpen", 2); // the platform's review, which no call here does
    }

    /** A teacher signed in, with an institution (SAVEMRKTAUTHINFO_URL), as the app knows it after the save. */
    public static void withSchool() throws Exception {
        freshTaps();
        // loggedInTeacher runs while the argument is built, so the sign-in happens before the
        // post. Adding the teacher number gives each teacher a distinct school name.
        post(ConstantUrl.SAVEMRKTAUTHINFO_URL, school("星光艺术学校" + loggedInTeacher("secret1").getTeacherNo()));
        // The MyUserInfo singleton is reloaded from MY_INFO_URL, so the app sees the institution
        // just saved.
        MyUserInfo.getInstance().setData(GsonUtils.jsonToBean(
                get(ConstantUrl.MY_INFO_URL, new HashMap<String, String>()), MyUserInfo.class).getData());
    }

    /** The institution form as the app sends it. */
    public static JSONObject school(String name) throws Exception {
        // The full name is the short name plus 有限公司; the location, type, licence image and one age
        // group are fixed values.
        return new JSONObject().put("schoolFullName", name + "有限公司").put("schoolShortName", name)
                .put("schoolAddress", "人民路1号").put("schoolHeadquarters", "上海市黄浦区").put("schoolType", "SINGLE")
                .put("schoolTrainType", 1).put("businessLicenseImg", "contract_school/business_license_img/1.png")
                .put("lat", "31.23").put("lon", "121.47").put("studentAge", new JSONArray()
                        .put(new JSONObject().put("name", "3-6岁").put("isChoice", 1)));
    }

    /**
     * An application the platform took in from a student (the students' side has no call here): status, name,
     * then key/value pairs over the defaults (6000 in 6 terms, lent today, the class on Saturday mornings).
     */
    @SuppressWarnings("unchecked")
    public static void application(long id, int status, String name, String... extras) throws Exception {
        JsonObject a = new JsonObject();
        // Defaults come first and extras after. addProperty replaces a key that is already
        // present, so ("loanAmount", "3000") turns 6000 into 3000. The mobile number is
        // "138000000" plus the id.
        String[] values = {"applicationId", "" + id, "status", "" + status, "memberName", name, "gender", "M",
                "memberMobile", "138000000" + id, "majorName", "少儿美术", "loanAmount", "6000", "loanPeriod", "6",
                "tuitionName", "6期免息", "loanNo", "FQ" + id, "capitalType", "BANGBANGSTAGES",
                "submitTimeTxt", today() + " 09:00", "loanSuccessTime", today() + " 10:00", "classTimeTxt", "周六 09:00-11:00"};
        for (String[] kv : new String[][] {values, extras}) {
            // Entries are read as key/value pairs; an odd number of extras throws at its last key.
            for (int i = 0; i < kv.length; i += 2) {
                a.addProperty(kv[i], kv[i + 1]);
            }
        }
        // The add is made while holding the server's store object.
        synchronized (field(server, "store")) {
            ((List<JsonObject>) serverGet("applications")).add(a);
        }
    }

    /** The application as the server now holds it. */
    @SuppressWarnings("unchecked")
    public static JsonObject app(long id) throws Exception {
        // Returns the first application whose applicationId equals id; with none, the test fails
        // with an AssertionError.
        for (JsonObject a : (List<JsonObject>) serverGet("applications")) {
            if (a.get("applicationId").getAsLong() == id) {
                return a;
            }
        }
        throw new AssertionError("no application " + id);
    }

    /** Row i of the screen's pull-to-refresh list. */
    public static View row(Activity list, int i) {
        // The child index subtracts the first visible position, because ListView children cover
        // only the visible rows. A one-element array carries the row out of the lambda, and the
        // wait lasts until that child exists.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        View[] row = new View[1];
        waitUntil(() -> (row[0] = rows.getChildAt(rows.getHeaderViewsCount() + i - rows.getFirstVisiblePosition())) != null);
        return row[0];
    }

    /** Taps a dialog's button as a person would and returns the toast. */
    public static String press(android.app.Dialog dialog, int id) {
        // Toasts are cleared first, so the toast returned is the one raised by this press.
        ShadowToast.reset();
        dialog.findViewById(id).performClick();
        return toast();
    }

    public static String text(Activity a, int id) {
        // Searches the whole window, so views in any part of the screen are found.
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The reflection's checked exception is wrapped in an AssertionError, so the call can sit
     * inside the waitUntil lambdas used with the PDF view.
     */
    private static Object loaded(View pdf) {
        try {
            return field(pdf, "loaded");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
