/*
 * Drives the electronic bill book screens under Robolectric against a stub server. Each test seeds
 * payments with Receivables.pay for a logged-in teacher who has a store. It then opens a screen,
 * taps its views and checks the totals, row counts, toasts and what the server recorded.
 * Navigation and waiting come from AppTestSupport and ReceivablesJobsTest, and waitUntil polls
 * wherever a tap reloads a list. untilTheMonthAfterNext builds its dates from the test's own today
 * field, so every date in one test comes from the same day.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.failsAfterLeaving;
import static com.seldevex.assistant.AppTestSupport.newEventBus;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.menu;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.page;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.pickDate;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.refresh;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.rowTexts;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.rows;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.store;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.text;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.toastAfterTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galvobex.teacher.assistant.ExportBillActivity;
import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.eventbus.StartEndEventbus3;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Collections;
import de.greenrobot.event.EventBus;

import stubserver.Receivables;

/** The bill book: instalment and settlement bills, full payments, online instalments and the export, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {
    private final LocalDate today = LocalDate.now(); // each test's own: a run may cross midnight

    @Test
    public void readTheBillBook() throws Exception {
        // Seeds one 3000 credit instalment due today. The assertions below expect it as three
        // bills of 1000.00, with only the first inside the default date range.
        Receivables.pay(server, teacherWithStore(), "creditstages", today.toString(), "李同学", 3000);
        MainActivity main = open(MainActivity.class, new Intent());
        // Tab index 5 is selected and settle runs before the bill book row is clicked, so the
        // tab's pending work has finished first.
        main.setTabSelection(5);
        settle();
        main.findViewById(R.id.ele_bill_ll).performClick();
        NewElectronicBillingActivity book = (NewElectronicBillingActivity) open(nextScreen(main));
        // Page 0 of the view pager holds the bills and page 1 the settled ones; both are read from
        // the same book screen.
        View bills = page(book, R.id.viewPager, 0);
        View settled = page(book, R.id.viewPager, 1);
        assertEquals(1, rows(bills));
        assertTrue(rowTexts(bills, 0).contains("第1期/共3期"));
        // In the default range only the first instalment counts, so the receivable is 1000.00, the
        // uncollected is 0.00 and the settled page totals 1000.00.
        assertEquals("1000.00", text(bills.findViewById(R.id.receivable_money_tv)));
        assertEquals("0.00", text(bills.findViewById(R.id.uncollected_monty_tv)));
        assertEquals(1, rows(settled));
        assertEquals("1000.00", text(settled.findViewById(R.id.totalrealamount_tv)));
        // The question mark opens a tip dialog; only the start of its text is compared.
        bills.findViewById(R.id.settlement_question_ll).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.gts_dialog_common_tip_dialog_content)).startsWith("结算金额指"));
        // Widening the range to two months ahead brings all three instalments in: the receivable
        // is 3 × 1000 = 3000.00, and 3000 − 1000 settled = 2000.00 is uncollected.
        untilTheMonthAfterNext(bills, book);
        assertEquals("3000.00", text(bills.findViewById(R.id.receivable_money_tv)));
        assertEquals("2000.00", text(bills.findViewById(R.id.uncollected_monty_tv)));
        // Tapping the uncollected figure narrows the list to the two unpaid bills, and tapping the
        // receivable figure shows all three again.
        bills.findViewById(R.id.uncollected_monty_ll).performClick();
        // The list reloads after the tap, so the row count is polled before it is asserted.
        waitUntil(() -> rows(bills) == 2);
        assertEquals(2, rows(bills));
        bills.findViewById(R.id.receivable_money_ll).performClick();
        waitUntil(() -> rows(bills) == 3);
        assertEquals(3, rows(bills));
    }

    @Test
    public void fullPaymentBills() throws Exception {
        long id = teacherWithStore();
        // One full payment is dated today and one 45 days back. The default range catches only the
        // first, and a two-month range catches both: 800 + 1200 = 2000.00.
        Receivables.pay(server, id, "fullpayment", today.toString(), "张同学", 800);
        Receivables.pay(server, id, "fullpayment", today.minusDays(45).toString(), "赵同学", 1200);
        // Opens the bill book, picks 全款 from its menu and opens the screen that the menu item
        // starts.
        Activity full = open(nextScreen(menu(open(NewElectronicBillingActivity.class, new Intent()), R.id.quankuantv)));
        assertEquals(FullPayActivity.class, full.getClass());
        assertEquals("1", text(full, R.id.tvTotalNum));
        assertEquals("800.00", text(full, R.id.tvTotalMoney));
        full.findViewById(R.id.tvRight).performClick();
        // Item 1 of the month wheel gives the two-month range, which the 近2个月 label checked below
        // confirms.
        Dialog months = ShadowDialog.getLatestDialog();
        ((WheelView) months.findViewById(R.id.company_type_wheel)).setCurrentItem(1);
        months.findViewById(R.id.change_time_ok).performClick();
        waitUntil(() -> rows(full) == 2);
        assertEquals("近2个月>", text(full, R.id.tvRight));
        assertEquals("2", text(full, R.id.tvTotalNum));
        assertEquals("2000.00", text(full, R.id.tvTotalMoney));
        post(ConstantUrl.JSZS_QUIT, new JSONObject()); // the session ends: the list answers 9995
        PullToRefreshListView list = (PullToRefreshListView) full.findViewById(R.id.pulltorefresh_listview);
        // A pull to refresh after the session ended must not leave the list spinning; the failed
        // answer has to end the refresh.
        StudentArchiveJobsTest.pull(list, 1);
        assertFalse(list.isRefreshing());
    }

    @Test
    public void onlineInstalmentBills() throws Exception {
        long id = teacherWithStore();
        // An online instalment and a credit instalment are seeded for the same day. The online
        // screen must list only the online one, 1500 / 3 = 500.00 in the default range.
        Receivables.pay(server, id, "onlinestages", today.toString(), "孙同学", 1500);
        Receivables.pay(server, id, "creditstages", today.toString(), "李同学", 3000);
        Activity online = open(nextScreen(menu(open(NewElectronicBillingActivity.class, new Intent()), R.id.zaixiantv)));
        assertEquals(OnlineinstalmentActivity.class, online.getClass());
        View bills = page((OnlineinstalmentActivity) online, R.id.viewPager, 0);
        assertEquals(1, rows(bills));
        assertEquals("500.00", text(bills.findViewById(R.id.receivable_money_tv)));
        assertEquals(1, rows(page((OnlineinstalmentActivity) online, R.id.viewPager, 1)));
        // Over the wider range all three online instalments count, 3 × 500 = 1500.00; the helper
        // itself asserts the three rows.
        untilTheMonthAfterNext(bills, online);
        assertEquals("1500.00", text(bills.findViewById(R.id.receivable_money_tv)));
    }

    @Test
    public void leavingTheBillsBeforeAFailedAnswer() throws Exception {
        teacherWithStore();
        newEventBus();
        // A controller is built instead of an opened activity, because failsAfterLeaving takes the
        // controller together with the request name and the list view.
        ActivityController<NewElectronicBillingActivity> book = Robolectric.buildActivity(NewElectronicBillingActivity.class).setup();
        settle();
        // The bill book and the online screen both request GETSTAGESBILLLIST for page 0's list,
        // and each is checked on its own.
        failsAfterLeaving(book, "GETSTAGESBILLLIST", page(book.get(), R.id.viewPager, 0).findViewById(R.id.pulltorefresh_listview));
        ActivityController<OnlineinstalmentActivity> online = Robolectric.buildActivity(OnlineinstalmentActivity.class).setup();
        settle();
        failsAfterLeaving(online, "GETSTAGESBILLLIST", page(online.get(), R.id.viewPager, 0).findViewById(R.id.pulltorefresh_listview));
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(StartEndEventbus3.class)); // a later date range reaches no closed screen
    }

    @Test
    public void exportBillsToEmail() throws Exception {
        long id = teacherWithStore();
        Receivables.pay(server, id, "creditstages", today.toString(), "李同学", 3000);
        NewElectronicBillingActivity book = open(NewElectronicBillingActivity.class, new Intent());
        // With no email saved yet, the export item leads to DataToEmailActivity instead of the
        // export screen.
        menu(book, R.id.tvChoice2);
        assertNextScreen(DataToEmailActivity.class, book);
        // An email is saved on the server and refresh runs, after which the same menu item opens
        // ExportBillActivity.
        post(ConstantUrl.APP_SAVE_EMAIL, new JSONObject().put("email", "wang@example.com"));
        refresh();
        menu(book, R.id.tvChoice2);
        Activity export = open(nextScreen(book));
        assertEquals(ExportBillActivity.class, export.getClass());
        export.findViewById(R.id.rlSelectDate).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        ((WheelView) range.findViewById(R.id.company_type_wheel)).setCurrentItem(4); // 自定义
        // Confirming the custom range with no dates set makes the send button answer 请完善日期.
        range.findViewById(R.id.change_time_ok).performClick();
        assertEquals("请完善日期", toastAfterTap(export, R.id.right_layout));
        export.findViewById(R.id.rlStartTime).performClick();
        pickDate(today);
        export.findViewById(R.id.rlEndTime).performClick();
        pickDate(today.plusMonths(1));
        // The range runs from today to one month ahead, so two of the three monthly instalments
        // fall inside it and two bills are sent.
        assertEquals("已将2条账单发送至wang@example.com", toastAfterTap(export, R.id.right_layout));
        assertTrue(export.isFinishing());
        // The server keeps one export line made of the bill type, the range and the count.
        assertEquals(Collections.singletonList("creditstages " + today + "~" + today.plusMonths(1) + " 2"),
                Receivables.exports(server, id));
    }

    /** Rules of the date range: the start may not follow the end, and both dates are needed. */
    @Test
    public void dateRangeChecks() {
        // The start extra is a month after the end extra, so confirming is refused and the screen
        // stays open.
        Activity dates = open(ChoseStartEndTimeActivity.class, new Intent().putExtra("isleft", true)
                .putExtra("fragmentType", "creditstages").putExtra("start", "2026-03-01").putExtra("end", "2026-02-01"));
        assertEquals("起始日期不能大于截止日期", toastAfterTap(dates, R.id.bbzx_ta_sure_tv));
        assertFalse(dates.isFinishing());
        // Without start or end extras, confirming asks for a date.
        dates = open(ChoseStartEndTimeActivity.class, new Intent().putExtra("fragmentType", "creditstages"));
        assertEquals("请选择日期", toastAfterTap(dates, R.id.bbzx_ta_sure_tv));
    }

    // ---- helpers ----

    /** A logged-in teacher with a store of its own; returns the teacher id. */
    private static long teacherWithStore() throws Exception {
        // Logs in, creates the store and refreshes before returning. Callers need the id to seed
        // payments and to read exports.
        long id = loggedInTeacher("secret1").getTeacherId();
        store();
        refresh();
        return id;
    }

    /** Taps the date row of the bills page and sets the range from today to the month after next. */
    private void untilTheMonthAfterNext(View bills, Activity host) throws Exception {
        bills.findViewById(R.id.tvRight).performClick();
        Activity dates = open(nextScreen(host));
        // Only the end date is picked, and the start stays as the screen opens it.
        dates.findViewById(R.id.end_time_rl).performClick();
        pickDate(today.plusMonths(2));
        dates.findViewById(R.id.bbzx_ta_sure_tv).performClick();
        // Every caller expects three rows, because each seeds one three-part instalment of the
        // type its page shows.
        waitUntil(() -> rows(bills) == 3);
        assertEquals(3, rows(bills));
    }
}
