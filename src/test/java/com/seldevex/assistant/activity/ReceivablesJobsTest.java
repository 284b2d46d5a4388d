/*
 * Tests the WeChat receivables area against the stub server. Covered are the receipt code page and
 * its save, the paged payment record, the SMS-after-payment switch that needs a cloud classroom,
 * and the bill book menu that routes by application state. Each test logs a teacher in and seeds
 * server state through `Receivables` or posted requests. It then calls `refresh()` so that
 * MyUserInfo, which screens read, holds the new state. Helpers find pager pages by their fragment
 * tag, unwrap header adapters, read rows as drawn and press switches with a raw touch-down. Other
 * tests of the area reuse them.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import stubserver.Receivables;

/** WeChat receivables: the opening application, banks, receipt code, payment record and SMS, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ReceivablesJobsTest {

    @Test
    public void receiptCodeIsShownAndSaved() throws Exception {
        EleBillingActivity pay = openedReceivables(loggedInTeacher("secret1").getTeacherId());
        ((ViewPager) pay.findViewById(R.id.id_vp)).setCurrentItem(0);
        // Settling lets the pager create the page fragment that `page()` looks up by tag.
        settle();
        View page = page(pay, R.id.id_vp, 0);
        // A drawable on the image view shows that the receipt code image was loaded.
        assertNotNull(((ImageView) page.findViewById(R.id.ivPic)).getDrawable());
        ShadowToast.reset();
        page.findViewById(R.id.tvDownLoad).performClick();
        assertEquals("已保存到相册", toast());
    }

    @Test
    public void paymentRecordPages() throws Exception {
        long id = loggedInTeacher("secret1").getTeacherId();
        for (int i = 0; i < 12; i++) {
            // Day i back gets payer 学员i and amount 100 + i, so i = 0 is today's ¥100.00 and i = 11
            // is ¥111.00.
            Receivables.pay(server, id, "fullpayment", LocalDate.now().minusDays(i).toString(), "学员" + i, 100 + i);
        }
        EleBillingActivity pay = openedReceivables(id);
        ((ViewPager) pay.findViewById(R.id.id_vp)).setCurrentItem(2);
        settle();
        View page = page(pay, R.id.id_vp, 2);
        // The first page holds 10 of the 12 payments.
        assertEquals(10, rows(page));
        // Row 0 is today's payment, so the list is newest first.
        assertTrue(rowTexts(page, 0).contains("¥100.00"));
        assertEquals(View.GONE, page.findViewById(R.id.empty_tv).getVisibility()); // the payments are counted: no empty label over the rows
        HashMap<String, String> next = new HashMap<>();
        next.put("pageNum", "1");
        next.put("pageSize", "10");
        // `pageNum` 1 with `pageSize` 10 fetches the second page, so pages count from 0.
        JSONObject second = new JSONObject(get(ConstantUrl.APP_GET_WECHAT_PAY_FLOW, next)).getJSONObject("data");
        assertEquals(12, second.getInt("count"));
        // The second page starts at the 11th payment, i = 10, ten days back.
        assertEquals("学员10", second.getJSONArray("paymentList").getJSONObject(0).getString("nickname"));
    }

    @Test
    public void smsAfterPaymentWithACloudClassroom() throws Exception {
        long id = loggedInTeacher("secret1").getTeacherId();
        store();
        Receivables.open(server, id, "cloud");
        // Without a refresh the bill book would still read the profile cached before the cloud
        // receivables opened.
        refresh();
        // Menu item tvChoice1 leads to the SMS settings screen.
        Activity sms = open(nextScreen(menu(open(NewElectronicBillingActivity.class, new Intent()), R.id.tvChoice1)));
        assertEquals(SignUpMessageActivity.class, sms.getClass());
        // The switch reacts to a touch-down; turning it on first asks for confirmation in a
        // dialog.
        touch(sms.findViewById(R.id.switchbtn));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(text(tip.findViewById(R.id.bbzx_ta_dialog_content_tv)).startsWith("开启短信后"));
        tip.findViewById(R.id.bbzx_ta_sure_tv).performClick();
        settle();
        assertTrue(((Checkable) sms.findViewById(R.id.switchbtn)).isChecked());
        // Confirming turns the switch on and also saves `isOpenPaySms` = 1 on the server.
        assertEquals(1, smsConfig().getInt("isOpenPaySms"));
        TextView template = (TextView) sms.findViewById(R.id.tvContent);
        // The template starts with the store name that `store()` uploaded.
        assertTrue(template.isShown() && text(template).startsWith("【王老师钢琴工作室】"));
        Spanned spanned = (Spanned) template.getText();
        // The first clickable span in the template opens the cloud classroom page.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(template);
        Intent web = nextScreen(sms);
        assertEquals(H5WebView.class.getName(), web.getComponent().getClassName());
        assertEquals(smsConfig().getString("cloudClassroomUrl"), web.getStringExtra("url"));
        touch(sms.findViewById(R.id.switchbtn));
        settle();
        // A second touch, with no dialog confirmed, sets `isOpenPaySms` back to 0 on the server.
        assertEquals(0, smsConfig().getInt("isOpenPaySms"));
    }

    @Test
    public void receiptCodeFromTheBillMenu() throws Exception {
        long id = loggedInTeacher("secret1").getTeacherId();
        store();
        refresh();
        // Before any application, menu item tvChoice0 goes to the explanation screen with
        // `isInstall` 5.
        Intent explain = nextScreen(menu(open(NewElectronicBillingActivity.class, new Intent()), R.id.tvChoice0));
        assertEquals(OpenWechatPayExpainActivity.class.getName(), explain.getComponent().getClassName());
        assertEquals(5, explain.getIntExtra("isInstall", 0));
        post(ConstantUrl.APP_SUBMIT_OPEN_WECHAT, new JSONObject().put("authType", "wechat").put("schoolShortName", "王老师钢琴工作室"));
        refresh();
        // Once an application is submitted, the same item leads to the auditing screen.
        assertNextScreen(WechatAuditingActivity.class, menu(open(NewElectronicBillingActivity.class, new Intent()), R.id.tvChoice0));
        Receivables.open(server, id, "wechat");
        refresh();
        // After the platform opens receivables, the same item leads to the receipt code.
        Activity code = open(nextScreen(menu(open(NewElectronicBillingActivity.class, new Intent()), R.id.tvChoice0)));
        assertEquals(ReceivablesNumActivity.class, code.getClass());
        assertNotNull(((ImageView) code.findViewById(R.id.ivPic)).getDrawable());
        assertEquals("已保存到相册", toastAfterTap(code, R.id.tvDownLoad));
    }

    /**
     * Rules the area rests on: without a code the cards are empty, downloading says the data is
     * missing and the service line dials; without a cloud classroom the SMS stays off.
     */
    @Test
    public void noCodeAndNoCloudClassroom() throws Exception {
        loggedInTeacher("secret1");
        EleBillingActivity pay = open(EleBillingActivity.class, new Intent());
        // Without a store or receivables, the receipt code page shows its empty layout.
        assertEquals(View.VISIBLE, page(pay, R.id.id_vp, 0).findViewById(R.id.rlEmpty).getVisibility());
        touch(page(pay, R.id.id_vp, 1).findViewById(R.id.switchbtn));
        Dialog tip = ShadowDialog.getLatestDialog();
        // Without a cloud classroom, the SMS switch shows this tip instead of the confirmation.
        assertTrue(text(tip.findViewById(R.id.bbzx_ta_dialog_content_tv)).startsWith("您还没有自己的云课堂呢"));
        tip.findViewById(R.id.bbzx_ta_sure_tv).performClick();
        settle();
        // Confirming the tip leaves the switch off, both on screen and on the server.
        assertFalse(((Checkable) page(pay, R.id.id_vp, 1).findViewById(R.id.switchbtn)).isChecked());
        assertEquals(0, smsConfig().getInt("isOpenPaySms"));
        ReceivablesNumActivity card = open(ReceivablesNumActivity.class, new Intent());
        assertTrue(card.findViewById(R.id.rlEmpty).isShown());
        assertEquals("数据丢失，下载失败", toastAfterTap(card, R.id.tvDownLoad));
        card.findViewById(R.id.tvPhone).performClick();
        // The service line tap starts a dial intent for the number the screen shows.
        assertEquals(Uri.parse("tel:4000000000"), nextScreen(card).getData());
    }

    // ---- helpers (the other tests of this area use them too) ----

    static MainActivity mineTab() {
        MainActivity main = open(MainActivity.class, new Intent());
        main.setTabSelection(9);
        settle();
        return main;
    }

    /** A teacher with a store whose receivables the platform has opened, on 我的 → 微信支付. */
    private static EleBillingActivity openedReceivables(long id) throws Exception {
        // The store, the opened receivables and a refreshed profile must all be in place before
        // the 我的 tab is drawn.
        store();
        Receivables.open(server, id, "wechat");
        refresh();
        MainActivity main = mineTab();
        main.findViewById(R.id.bbzx_ta_wechat_pay_rl).performClick();
        return (EleBillingActivity) open(nextScreen(main));
    }

    /** The teacher's own store, uploaded as on 工具 → 意向同学. */
    static void store() throws Exception {
        // Uploads the store short name, which the SMS template and the receivables application
        // both show.
        post(ConstantUrl.SAVEMRKTAUTHINFO_URL, new JSONObject().put("schoolShortName", "王老师钢琴工作室"));
    }

    static void refresh() {
        // Replaces the cached user data with the server's current profile; screens read
        // MyUserInfo, so they see server changes only after this.
        MyUserInfo.getInstance().setData(GsonUtils.jsonToBean(get(ConstantUrl.MY_INFO_URL,
                new HashMap<String, String>()), MyUserInfo.class).getData());
    }

    static JSONObject me() throws Exception {
        // Returns the raw profile JSON, without touching the cached MyUserInfo.
        return new JSONObject(get(ConstantUrl.MY_INFO_URL, new HashMap<String, String>())).getJSONObject("data");
    }

    private static JSONObject smsConfig() throws Exception {
        return new JSONObject(get(ConstantUrl.GET_MRKTPAY_SMSCONFIG, new HashMap<String, String>())).getJSONObject("data");
    }

    /** Opens the ⋯ menu of the bill book, taps an item and returns the book. */
    static Activity menu(Activity book, int item) {
        book.findViewById(R.id.right_layout).performClick();
        // The menu is the application's latest popup window; the item is looked up in its content
        // view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return book;
    }

    /** The view of page position of the pager. */
    static View page(FragmentActivity screen, int pager, int position) {
        // FragmentPagerAdapter tags its fragments `android:switcher:<pagerId>:<position>`. The
        // page must already exist, so settle first, or `f` is null.
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
        return f.getView();
    }

    static ListView list(View root) {
        View v = root.findViewById(R.id.pulltorefresh_listview);
        // Falls back to the bank list when there is no pull-to-refresh list; whichever is found
        // must be a PullToRefreshListView.
        return ((PullToRefreshListView) (v != null ? v : root.findViewById(R.id.bank_listview))).getRefreshableView();
    }

    private static ListAdapter rowsOf(View root) {
        ListAdapter a = list(root).getAdapter();
        // Unwrapping the header adapter makes counts and row positions leave out the
        // pull-to-refresh header and footers.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rows(View root) {
        return rowsOf(root).getCount();
    }

    /** The texts of row i as the list draws it. */
    static List<String> rowTexts(View root, int i) {
        // A null convert view makes the adapter build a fresh row, so the texts are exactly what
        // it binds for row i.
        return texts(rowsOf(root).getView(i, null, list(root)));
    }

    static int rows(Activity screen) {
        return rows(screen.getWindow().getDecorView());
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String toastAfterTap(Activity screen, int id) {
        // Clears the toast log first, so the returned toast belongs to this tap.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        return toast();
    }

    /** Sets the wheels of the open date dialog to day and confirms. */
    static void pickDate(LocalDate day) {
        // Item indexes count from year 1980 and from zero for month and day, so month 3, day 5 are
        // items 2 and 4.
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.year)).setCurrentItem(day.getYear() - 1980);
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(day.getMonthValue() - 1);
        ((WheelView) d.findViewById(R.id.day)).setCurrentItem(day.getDayOfMonth() - 1);
        d.findViewById(R.id.change_time_ok).performClick();
    }

    private static void touch(View view) {
        // Sends a single ACTION_DOWN at 0,0 with times 0 and no matching UP.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

}
