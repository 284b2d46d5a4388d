/*
 * Drives PostTaskActivity under Robolectric the way a teacher buys a promotion task. The buying
 * test picks days and hours, places, a gathering point, SMS settings and a count. It then tries
 * the Alipay and WeChat channels and finishes after a WeChat pay broadcast, once the stub server
 * marks the order paid. The second test checks the toasts for missing input, the lower bound of
 * the count, and EventBus unregistration on destroy. The `from`, `pay` and `pickOnMap` helpers
 * chain taps to the screen each tap starts, and `order()` reads the newest order from the server's
 * shared store. The main looper is shared across tests, so the `@After` hook idles it once more.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.fragment.MyFragmentTest.field;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static com.seldevex.assistant.gaode.GaoDeMapJobsTest.giveFix;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.ShanDianCollectionActivity;
import com.galvobex.teacher.assistant.manualcollection.RequirementDetail2Activity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.SetTastActivity;
import com.seldevex.assistant.domain.HomeTaskBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.SmsPayOrderBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

/** Buying a promotion task on PostTaskActivity, up to the payment check; and its checks. */
@RunWith(RobolectricTestRunner.class)
public class PostTaskJobsTest {

    @Test
    public void buyATask() throws Exception {
        loggedInTeacher("secret1");
        giveFix();
        Activity list = open(ShanDianCollectionActivity.class, service());
        PostTaskActivity post = (PostTaskActivity) open(nextScreen(list)); // no task yet: opens by itself
        // The title is built from the bean in `service()`: 4 daily hours, 30 collected numbers and
        // a daily cost of 300.
        assertEquals("4小时任务，采集30个生源号码,300元/天", text(post, R.id.bbzx_ta_title_tv));

        Activity time = from(post, R.id.push_time_rl);
        RecyclerView days = (RecyclerView) time.findViewById(R.id.pickerView);
        // Tapping 10 and then 12 selects a range, so 10, 11 and 12 count as 3 days.
        day(days, "10").performClick();
        day(days, "12").performClick();
        assertEquals("已选择3天", text(time, R.id.selectday_num_tv));
        click(time.findViewById(R.id.push_time_rl));
        // The picked start of 8:30 plus the bean's 4 work hours gives the 8:30-12:30 span checked
        // below.
        pickTime(8, 30);
        click(time.findViewById(R.id.save_tv));
        // `Calendar.MONTH` is zero-based, so 1 is added to match the month the screen prints.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(month + ".10-" + month + ".12 8:30-12:30", text(post, R.id.push_time_tv));

        Activity places = from(post, R.id.push_address_rl);
        ListView rows = (ListView) places.findViewById(R.id.listView);
        pickOnMap(places, rows.getChildAt(0).findViewById(R.id.gather_address_rl), "海岸城");
        click(places.findViewById(R.id.save_tv));
        assertEquals("已选择1个地推地点", text(post, R.id.push_address_tv));
        click(post.findViewById(R.id.gather_time_rl));
        pickTime(8, 0);
        pickOnMap(post, post.findViewById(R.id.gather_address_rl), "科技园");
        assertEquals("8:00 科技园", text(post, R.id.gather_time_tv) + " " + text(post, R.id.gather_address_tv));
        Activity sms = from(post, R.id.task_set_rl);
        assertEquals(SetTastActivity.class, sms.getClass());
        click(sms.findViewById(R.id.btn_submit));
        assertEquals("已设置", text(post, R.id.task_set_tv));
        post.findViewById(R.id.subbt).performClick(); // +
        // After one tap on subbt the count reads 4, and the total is 4 × 300 × 3 days = 3600.0.
        assertEquals("4 合计：3600.0元", text(post, R.id.edt) + " " + text(post, R.id.tutioin_tv));

        assertEquals("支付失败", pay(post, R.id.alipay_rl)); // the Alipay stand-in answers cancelled
        JsonObject order = order();
        // The failed Alipay attempt still leaves an order on the server, unpaid, for the full
        // 3600.00.
        assertEquals("UNPAID 3600.00", order.get("payStatus").getAsString() + " " + order.get("payAmount").getAsString());
        assertEquals("您还没有安装微信", pay(post, R.id.wechat_pay_rl));

        // Test code plays the paying WeChat: the pay result comes back while the server is still
        // processing (B0033), and the order is paid on the server a moment later
        post.smsPayOrderBean = GsonUtils.jsonToBean("{data:{orderNo:" + order.get("orderNo") + "}}", SmsPayOrderBean.class);
        // The toast log is cleared so that the null check below sees only what follows the
        // broadcast.
        ShadowToast.reset();
        post.sendBroadcast(new Intent(PostTaskActivity.ACTION_RECEIVE_WX_PAY_MESSAGE).putExtra("errorCode", 0));
        // Lets a second of app time run while the order is still unpaid on the server.
        pass(1000);
        assertNull("no verdict while the server is processing", ShadowToast.getTextOfLatestToast());
        // Takes the same lock as `order()` before changing the shared order object in the store.
        synchronized (field(server, "store")) {
            order.addProperty("payStatus", "PAID");
        }
        assertEquals("支付成功", toast());
        Activity done = open(nextScreen(post));
        assertEquals(PostPushSucessDesActivity.class, done.getClass());
        Activity detail = from(done, R.id.look_detail_tv);
        assertEquals(RequirementDetail2Activity.class, detail.getClass());
        sees(detail.getWindow().getDecorView(), "[300元/天]闪电招生", "时间段：8:30-12:30", "短信提醒开启; 验证码关闭");
        // The start date shown on the detail screen is the first picked day, the 10th of this
        // month.
        assertTrue(text(detail, R.id.tvStartDate).endsWith("-" + month + "-10"));
    }

    @Test
    public void postTaskChecks() throws Exception {
        loggedInTeacher("secret1");
        PostTaskActivity post = open(PostTaskActivity.class, service()); // as the title bar's "+" opens it
        // With nothing filled in, tapping pay only toasts and opens no dialog.
        assertEquals("请完善信息", tap(post, R.id.pay_tv));
        Activity time = from(post, R.id.push_time_rl);
        assertEquals("请选择起止日期", tap(time, R.id.save_tv));
        day((RecyclerView) time.findViewById(R.id.pickerView), "10").performClick();
        // With a start day but no end day, saving moves on to asking for the start time.
        assertEquals("选择开始时间", tap(time, R.id.save_tv));
        Activity places = from(post, R.id.push_address_rl);
        assertEquals("请选择地推地点", tap(places, R.id.save_tv));
        for (int i = 0; i < 4; i++) {
            post.findViewById(R.id.addbt).performClick(); // −, never below 1
        }
        // Four − taps leave the count at its floor of 1, so the total is 300.0.
        assertEquals("1 合计：300.0元", text(post, R.id.edt) + " " + text(post, R.id.tutioin_tv));
        // A second controller runs the full create-start-resume cycle and is then destroyed on its
        // own.
        ActivityController<PostTaskActivity> closed = Robolectric.buildActivity(PostTaskActivity.class, service()).setup();
        closed.destroy();
        // The default EventBus is process-wide, so a destroyed screen still registered there would
        // keep getting posted events.
        assertFalse("a closed screen takes no more events", EventBus.getDefault().isRegistered(closed.get()));
    }

    /** What tab 工具's 闪电 passes: the first service of GETPROMOTIONSERVICELIST. */
    public static Intent service() {
        // These values feed the title, the per-day price and the end time asserted in `buyATask`.
        HomeTaskBean bean = new HomeTaskBean();
        bean.serviceId = 1;
        bean.serviceName = "闪电招生";
        bean.serviceType = "FLASH_ENROLL";
        bean.serviceDailyCost = "300";
        bean.dailyCollectionNum = 30;
        bean.dailyWorkHours = 4;
        return new Intent().putExtra("taskType", bean.serviceType).putExtra("taskBean", bean);
    }

    /** The teacher's last order, as the server holds it. */
    @SuppressWarnings("unchecked")
    static JsonObject order() throws Exception {
        // Holds the store's lock while walking its `payOrders` map, so a concurrent server change
        // does not interleave.
        synchronized (field(server, "store")) {
            JsonObject last = null;
            for (JsonObject o : ((Map<String, JsonObject>) field(field(server, "store"), "payOrders")).values()) {
                // Keeps the last order, in the map's iteration order, whose `teacherId` matches
                // the logged-in teacher; returns null if none match.
                last = o.get("teacherId").getAsLong() == MyUserInfo.getInstance().getUserData().getTeacherId() ? o : last;
            }
            return last;
        }
    }

    private static Activity from(Activity a, int row) throws Exception {
        // Taps the row and opens whatever intent the activity started in reply.
        click(a.findViewById(row));
        return open(nextScreen(a));
    }

    /** 支付 → the payment dialog → the channel; the toast it ends with. */
    private static String pay(Activity post, int channel) {
        click(post.findViewById(R.id.pay_tv));
        // Reset happens after the dialog opens, so the returned toast is the channel's own.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
        return toast();
    }

    /**
     * Wheel item indexes are passed straight in as hour and minute, so item 8 stands for 8
     * o'clock.
     */
    private static void pickTime(int hour, int minute) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.min)).setCurrentItem(hour);
        ((WheelView) d.findViewById(R.id.sec)).setCurrentItem(minute);
        d.findViewById(R.id.change_time_ok).performClick();
    }

    /** The day's cell in the current month of the calendar. */
    private static View day(RecyclerView picker, String day) {
        // The calendar fills in asynchronously; child 0 is the current month's grid.
        waitUntil(() -> picker.getChildCount() > 0);
        for (View cell : picker.getChildAt(0).getTouchables()) {
            if (cell instanceof TextView && day.equals(((TextView) cell).getText().toString())) {
                return cell;
            }
        }
        // Fails the test when the month grid has no touchable cell with that number.
        throw new AssertionError("no day " + day);
    }

    /** The row opens the map: keyword search, the place found, 确定. */
    private static void pickOnMap(Activity caller, View row, String keyword) throws Exception {
        click(row);
        Activity map = open(nextScreen(caller));
        // Waiting for this toast avoids racing the initial nearby search with the keyword search.
        waitUntil(() -> ShadowToast.showedToast("请输入详细地址")); // the search around the fix is done
        EditText search = (EditText) map.findViewById(R.id.constructor_filter_edit);
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView pois = ((PullToRefreshListView) map.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        // Waits until the keyword results have replaced the short initial list before tapping
        // position 1.
        waitUntil(() -> pois.getAdapter().getCount() > 2);
        pois.performItemClick(pois.getAdapter().getView(1, null, pois), 1, 1);
        map.findViewById(R.id.bbzx_ta_sure_tv).performClick();
        // Lets the map screen's result reach the caller before the caller's fields are read.
        settle();
    }

    /** A tap; taps on ButterKnife's views count once a frame, so the frame before is let run. */
    public static void click(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    @After
    public void lastFrame() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take taps again in the next test
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps as a person would (not within half a second of the last tap) and returns the toast. */
    public static String tap(Activity a, int id) {
        return MineJobsTest.tap(a, id);
    }
}
