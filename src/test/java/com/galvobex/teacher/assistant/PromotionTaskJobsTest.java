/*
 * Drives the promotion-service screens under Robolectric against an in-process server whose data
 * store the helpers change directly. paidTask stands in for buying and paying, placing a task with
 * a three-person team and three collected people straight into a chosen status. The tests then
 * open the list, the team, the task detail, the collected-people map, settlement and rating,
 * checking the text shown and the next started screen. The rules test posts to the endpoints
 * directly to check refused payments, paging, and the order of settling and rating. Reads and
 * changes of the store's contents hold its lock.
 */
package com.galvobex.teacher.assistant;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.activity.PostTaskJobsTest.click;
import static com.seldevex.assistant.activity.PostTaskJobsTest.service;
import static com.seldevex.assistant.activity.PostTaskJobsTest.tap;
import static com.seldevex.assistant.activity.PostTaskJobsTest.text;
import static com.seldevex.assistant.fragment.MyFragmentTest.field;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverSet;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.amap.api.maps2d.AMap;
import com.galvobex.teacher.assistant.manualcollection.ConfirmSettlementActivity;
import com.galvobex.teacher.assistant.manualcollection.EmployeeListActivity;
import com.galvobex.teacher.assistant.manualcollection.RequirementDetail2Activity;
import com.galvobex.teacher.assistant.manualcollection.RequirementDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.ShandianCollectionDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.ShandianDateListActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.DataToEmailActivity;
import com.seldevex.assistant.activity.PostTaskActivity;
import com.seldevex.assistant.domain.HomeTaskBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.view.MyRatingBar.MyRatingBar;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The lists of a promotion service, following a task, settling and rating it; their rules. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTaskJobsTest {

    @Test
    public void openAPromotionService() throws Exception {
        loggedInTeacher("secret1");
        Activity list = open(ShanDianCollectionActivity.class, service());
        assertNextScreen(PostTaskActivity.class, list); // no task yet: the buying screen opens by itself
        paidTask("TEAMING");
        paidTask("SERVING");
        // After two paid tasks exist, reopening must not jump to the buying screen again, so
        // nothing is queued.
        list = open(ShanDianCollectionActivity.class, service());
        assertNull(shadowOf(list).getNextStartedActivity());
        sees(list.getWindow().getDecorView(), "闪电招生", "组队中", "服务中", "结算中", "已结算");
        // Tab 0 holds the TEAMING task and tab 1 the SERVING one; the 3 on its card is the
        // needPeopleNum of the order.
        sees(row(list, 0, 0), "闪电招生", "海岸城", "2025-7-10-2025-7-11");
        sees(row(list, 1, 0), "[300元/天]闪电招生", "3");
        // The tab strip's first child holds the tab views; tapping the second must move the pager
        // to page 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.simi_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) list.findViewById(R.id.viewPager)).getCurrentItem());
        list.findViewById(R.id.right_layout).performClick(); // +
        // The plus button buys another task of the same service, so the bean passed on carries
        // serviceId 1, the id paidTask orders with.
        Intent post = nextScreen(list);
        assertEquals(PostTaskActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1, post.<HomeTaskBean>getParcelableExtra("taskBean").serviceId);
    }

    @Test
    public void leavingTheListBeforeItsAnswerDoesNotCrash() throws Exception {
        loggedInTeacher("secret1");
        paidTask("TEAMING");
        // setup runs create, start and resume, so the first list request goes out here, and settle
        // lets it finish before the refresh is forced.
        ActivityController<ShanDianCollectionActivity> c = Robolectric.buildActivity(ShanDianCollectionActivity.class, service()).setup();
        settle();
        PullToRefreshListView ptr = (PullToRefreshListView) c.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView().findViewById(R.id.pulltorefresh_listview);
        // The refresh listener is a private field of the pull-to-refresh library, so reflection
        // fetches it to start a pull-down refresh without a touch gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        synchronized (field(server, "store")) { // the server answers only after the screen is gone
            ((PullToRefreshBase.OnRefreshListener2) f.get(ptr)).onPullDownToRefresh(ptr);
            c.pause().stop().destroy();
        }
        // The activity was destroyed while its refresh was still pending; letting the looper run
        // now delivers that late answer to the dead screen, which must not throw.
        settle();
    }

    @Test
    public void seeAFormingTeam() throws Exception {
        loggedInTeacher("secret1");
        // Kept to check that the order-detail link passes this task's majorId on.
        long id = paidTask("TEAMING");
        Activity list = open(ShanDianCollectionActivity.class, service());
        row(list, 0, 0).findViewById(R.id.llContent).performClick();
        Activity team = open(nextScreen(list));
        assertEquals(RequirementDetailActivity.class, team.getClass());
        sees(team.getWindow().getDecorView(), "组队中", "1800.00", "支付宝支付", "王老师", "[300元/天]闪电招生", "李队长", "赵同学", "钱同学");
        // paidTask gives the team three employees, so 3 rows means none is listed twice.
        assertEquals(3, ((ListView) team.findViewById(R.id.fullListView)).getAdapter().getCount()); // each once
        assertFalse(ShadowToast.showedToast("任务不存在")); // one request, for this task
        team.findViewById(R.id.llOrderDetail).performClick();
        Intent detail = nextScreen(team);
        assertEquals(RequirementDetail2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("majorId", 0));
    }

    @Test
    public void readTheTaskDetails() throws Exception {
        loggedInTeacher("secret1");
        paidTask("SERVING");
        Activity list = open(ShanDianCollectionActivity.class, service());
        // Each card area leads elsewhere: rlTitle opens the detail, llItem the collected people,
        // llContent the team and tvConfirm settlement.
        row(list, 1, 0).findViewById(R.id.rlTitle).performClick();
        Activity detail = open(nextScreen(list));
        assertEquals(RequirementDetail2Activity.class, detail.getClass());
        sees(detail.getWindow().getDecorView(), "[300元/天]闪电招生", "2025-7-10", "2025-7-11", "时间段：9:00-13:00",
                "短信提醒开启; 验证码关闭", "广东省深圳市南山区海岸城");
        // The reminder is built from the order: the description, the meet time with the meeting
        // address, and the hours from beginTime 9:00 to endTime 13:00, which gives 4.
        assertTrue(text(detail, R.id.tvTaskRemind).startsWith("需求：周末招生\n集合：8:00 广东省深圳市南山区海岸城\n每人每天4小时"));
    }

    @Test
    public void followCollectedPeople() throws Exception {
        loggedInTeacher("secret1");
        paidTask("SERVING");
        Activity list = open(ShanDianCollectionActivity.class, service());
        row(list, 1, 0).findViewById(R.id.llItem).performClick();
        Activity people = open(nextScreen(list));
        assertEquals(ShandianCollectionDetailActivity.class, people.getClass());
        // The three registrants in paidTask give a total of 3 before any filter is set.
        assertEquals("共采集3人", text(people, R.id.tvCollectionNum));
        sees(people.getWindow().getDecorView(), "张三", "李四", "王五");
        people.findViewById(R.id.tvSubmit).performClick(); // call the leader
        assertEquals("tel:13700000001", nextScreen(people).getDataString());

        // In the picker, 全部 is at position 1, so position 2 is the newest date, 2025-07-11, on
        // which one registrant was collected.
        Activity dates = pick(people, R.id.rlSelctDate, 2); // the first date after 全部
        assertEquals(ShandianDateListActivity.class, dates.getClass());
        sees(dates.getWindow().getDecorView(), "3人", "2025-07-11", "2025-07-10");
        assertEquals("2025-07-11 共采集1人", text(people, R.id.tvTime) + " " + text(people, R.id.tvCollectionNum));
        // Position 1 picks 全部 again, clearing the date filter before the employee filter is tried.
        pick(people, R.id.rlSelctDate, 1);
        // With 全部 at 1 and the leader at 2, position 3 is employee 12, whose only registrant is
        // 王五; the date text falls back to 全部日期.
        Activity staff = pick(people, R.id.rlSelctEmployee, 3); // 赵同学
        assertEquals(EmployeeListActivity.class, staff.getClass());
        assertEquals("赵同学 全部日期 共采集1人", text(people, R.id.tvEmployee) + " " + text(people, R.id.tvTime) + " "
                + text(people, R.id.tvCollectionNum));
        sees(people.findViewById(R.id.fullListView), "王五");
        Object school = field(people, "mrklatLng"); // one school marker, not one more for each answer
        // Only markers at the school's exact position are counted, so registrant markers elsewhere
        // on the map do not change the count.
        assertEquals(1, ((AMap) field(people, "mAMap")).getMapScreenMarkers().stream().filter(m -> m.getPosition().equals(school)).count());
        // A second screen is built and destroyed at once to check that destroy unregisters it from
        // the event bus.
        Activity closed = Robolectric.buildActivity(ShandianCollectionDetailActivity.class, people.getIntent()).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(closed));

        people.findViewById(R.id.right_layout).performClick(); // 导出学员, no e-mail yet
        assertNextScreen(DataToEmailActivity.class, people);
        // The address is saved on the server and in the cached user info; with both set, the
        // export button shows a confirm dialog instead of the e-mail screen.
        post(ConstantUrl.APP_SAVE_EMAIL, new JSONObject().put("email", "wang@example.com"));
        MyUserInfo.getInstance().getUserData().setEmail("wang@example.com");
        people.findViewById(R.id.right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.change_time_ok).performClick();
        assertTrue(toast().endsWith("到wang@example.com")); // EXPORTREGISTRANT (Prospects) sent it
    }

    @Test
    public void settleAndRate() throws Exception {
        loggedInTeacher("secret1");
        long id = paidTask("SETTLING");
        Activity list = open(ShanDianCollectionActivity.class, service());
        // Tab 2 holds the SETTLING task, whose card offers 确认结算.
        View row = row(list, 2, 0);
        sees(row, "确认结算", "3", "3");
        row.findViewById(R.id.tvConfirm).performClick();
        Activity settle = open(nextScreen(list));
        assertEquals(ConfirmSettlementActivity.class, settle.getClass());
        sees(settle.getWindow().getDecorView(), "¥1800.00", "¥900.00", "¥900.00", "李队长", "2天", "钱同学", "1天", "赵同学", "未达标");
        settle.findViewById(R.id.tvSubmit).performClick();
        // The settle request answers asynchronously, so the test polls until the rating prompt
        // shows up in the latest dialog.
        waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("结算成功，给个好评吧！"));
        Dialog ask = ShadowDialog.getLatestDialog();
        sees(ask.getWindow().getDecorView(), "结算成功，给个好评吧！", "不评价", "去评价");
        // The server stores SETTLED before any rating is given.
        assertEquals("SETTLED", task(id).get("taskStatus").getAsString());
        ask.findViewById(R.id.right_tv).performClick(); // 去评价
        Activity rate = open(nextScreen(settle));
        assertEquals(EvaluateActivity.class, rate.getClass());

        ViewGroup stars = (ViewGroup) rate.findViewById(R.id.myRatingBar);
        // Child 1 is the second star; that low score shows the negative tag 迟到早退, and child 3 then
        // sets four stars and swaps in the positive tags.
        stars.getChildAt(1).performClick();
        sees(rate.findViewById(R.id.tagflowlayout), "迟到早退");
        stars.getChildAt(3).performClick();
        assertEquals(4, ((MyRatingBar) stars).getCountSelected());
        TagFlowLayout tags = (TagFlowLayout) rate.findViewById(R.id.tagflowlayout);
        sees(tags, "准时到岗", "态度热情");
        // Child 1 of the tag layout is 态度热情, the only tag chosen, which the stored comment list
        // must match.
        tags.getChildAt(1).performClick();
        // Clears earlier toasts so toast() returns only the submit result.
        ShadowToast.reset();
        rate.findViewById(R.id.tvSubmit).performClick();
        assertEquals("评价成功，感谢您的反馈", toast());
        JsonObject rated = task(id);
        assertEquals("COMMENTED 4 [\"态度热情\"]", rated.get("taskStatus").getAsString() + " " + rated.get("groupScore")
                + " " + rated.get("groupCommentList"));

        // Running the looper delivers the list refresh that follows rating, after which the task
        // sits on tab 3 marked 已评价.
        settle();
        row = row(list, 3, 0); // 已结算, the list refreshed
        sees(row, "已评价");
        row.findViewById(R.id.tvConfirm).performClick();
        Activity given = open(nextScreen(list));
        sees(given.getWindow().getDecorView(), "结算详情", "态度热情");
        // The read-only settlement view shows the stored score of 4.
        assertEquals(4f, ((RatingBar) given.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void paymentSettlementAndRatingRules() throws Exception {
        loggedInTeacher("secret1");
        JSONObject order = order(new JSONObject().put("serviceId", 2));
        JSONObject data = order.getJSONObject("data");
        // A freshly ordered task is unpaid, so querying its order gives B0033, while an unknown
        // order number gives B0062.
        assertEquals("B0033", pay(data.getString("orderNo")));      // not paid
        assertEquals("B0062", pay("P000"));                          // no such order
        // listed gives the row count and whetherHaveTask; the unpaid order yields neither a row
        // nor the flag.
        assertEquals("0 0", listed("SPECIAL_ENROLL", "TEAMING", 0)); // an unpaid task is not listed
        // An empty collectionLocations array is kept as passed, since order adds the meeting point
        // only when the caller gave none, and the server asks for more information.
        assertEquals("请完善信息", order(new JSONObject().put("serviceId", 1).put("collectionLocations", new JSONArray()))
                .getJSONObject("data").getString("txt"));
        // Eleven TEAMING tasks with pageSize 10 put 10 rows on page 0 and 1 on page 1; the SERVING
        // list has its one task, and the flag is 1 in each.
        for (int i = 0; i < 11; i++) {
            paidTask("TEAMING");
        }
        long serving = paidTask("SERVING");
        assertEquals("10 1, 1 1, 1 1", listed("FLASH_ENROLL", "TEAMING", 0) + ", " + listed("FLASH_ENROLL", "TEAMING", 1)
                + ", " + listed("FLASH_ENROLL", "SERVING", 0));
        // Settling or rating a SERVING task is refused: settling needs the settling status and
        // rating needs a settled task.
        JSONObject settle = post(ConstantUrl.PROMOTION_SETTLE, new JSONObject().put("majorId", serving)).getJSONObject("data");
        assertEquals("B0001 该任务不在结算中", settle.getString("status") + " " + settle.getString("txt"));
        JSONObject rate = post(ConstantUrl.SAVE_COMMENTINFO, new JSONObject().put("majorId", serving).put("groupScore", "5")
                .put("groupComment", new JSONArray())).getJSONObject("data");
        assertEquals("结算后才能评价", rate.getString("txt"));

        // With no star chosen the screen refuses to submit and asks for a rating in a toast.
        Activity evaluate = open(EvaluateActivity.class, new Intent().putExtra("majorId", serving));
        assertEquals("请您评星打分", tap(evaluate, R.id.tvSubmit));
    }

    @After
    public void lastFrame() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take taps again in the next test
    }

    // ---- test code standing for the app's buying, the payment and the promoters' side ----

    /** A task of 3 people for 2 days, bought as PostTaskActivity buys it. */
    private static JSONObject order(JSONObject params) throws Exception {
        // The meeting point doubles as the only collection location unless the caller passes its
        // own list.
        JSONObject meet = new JSONObject().put("region", "广东省深圳市南山区").put("address", "海岸城")
                .put("longitude", "113.94").put("latitude", "22.52");
        // Defaults: three people from 2025-7-10 to 2025-7-11, 9:00 to 13:00 each day; they
        // overwrite any key of the same name already in params.
        for (String[] kv : new String[][] {{"needPeopleNum", "3"}, {"payChannel", "ALIPAY"}, {"description", "周末招生"},
                {"meetTime", "8:00"}, {"beginDate", "2025-7-10"}, {"endDate", "2025-7-11"}, {"beginTime", "9:00"},
                {"endTime", "13:00"}, {"smsRemind", "OPEN"}, {"smsVerify", "CLOSE"}}) {
            params.put(kv[0], kv[1]);
        }
        // optJSONArray returns null when the key is missing, which picks the default list holding
        // the meeting point.
        return post(ConstantUrl.POST_TASK_URL, params.put("meetLocation", meet)
                .put("collectionLocations", params.optJSONArray("collectionLocations") != null
                        ? params.getJSONArray("collectionLocations") : new JSONArray().put(meet)));
    }

    /**
     * A 闪电 task, paid (no payment can be made here), with the team and the people it collected, moved by
     * the platform to status.
     */
    private static long paidTask(String status) throws Exception {
        // Ordered through the real order endpoint, so the server assigns the order number and the
        // task's majorId.
        String orderNo = order(new JSONObject().put("serviceId", 1)).getJSONObject("data").getString("orderNo");
        Object store = field(server, "store");
        // Payment status, task status, team and registrants change together under the lock, so a
        // request served meanwhile never sees a half-built task; task() takes the same lock again,
        // which Java allows for the thread holding it.
        synchronized (store) {
            JsonObject order = ((Map<String, JsonObject>) field(store, "payOrders")).get(orderNo);
            order.addProperty("payStatus", "PAID");
            JsonObject t = task(order.get("majorId").getAsLong());
            t.addProperty("taskStatus", status);
            // Employee 11 is the leader with 2 days worked, 12 has 0 and 13 has 1, in two groups;
            // these feed the settlement screen's day counts and its 未达标 mark.
            t.add("employees", JsonParser.parseString("["
                    + "{employeeId:'11',employeeName:'李队长',employeeMobile:'13700000001',isLeader:'1',groupNo:'1',realDateNum:'2'},"
                    + "{employeeId:'12',employeeName:'赵同学',employeeMobile:'13700000002',isLeader:'0',groupNo:'1',realDateNum:'0'},"
                    + "{employeeId:'13',employeeName:'钱同学',employeeMobile:'13700000003',isLeader:'0',groupNo:'2',realDateNum:'1'}]"));
            // Two registrants on 2025-07-10 by employee 11 and one on 2025-07-11 by employee 12
            // give the total of 3, the per-date counts and the per-employee result checked above.
            t.add("registrants", JsonParser.parseString("["
                    + "{name:'张三',mobile:'13800000001',date:'2025-07-10',week:'星期四',collectionNum:1,employeeId:'11',latitude:22.52,longitude:113.94},"
                    + "{name:'李四',mobile:'13800000002',date:'2025-07-10',week:'星期四',collectionNum:1,employeeId:'11',latitude:22.53,longitude:113.95},"
                    + "{name:'王五',mobile:'13800000003',date:'2025-07-11',week:'星期五',collectionNum:1,employeeId:'12',latitude:22.51,longitude:113.93}]"));
            return t.get("majorId").getAsLong();
        }
    }

    @SuppressWarnings("unchecked")
    private static JsonObject task(long id) throws Exception {
        synchronized (field(server, "store")) {
            return ((Map<Long, JsonObject>) field(field(server, "store"), "promotionTasks")).get(id);
        }
    }

    /**
     * Only the status code of the payment query is returned, such as B0033 for an unpaid order.
     */
    private static String pay(String orderNo) throws Exception {
        return post(ConstantUrl.QUERYPAYORDER, new JSONObject().put("orderNo", orderNo)).getJSONObject("data").getString("status");
    }

    /** "rows on the page, whetherHaveTask" of a list of the tasks. */
    private static String listed(String type, String status, int page) throws Exception {
        HashMap<String, String> q = new HashMap<>();
        q.put("taskType", type);
        q.put("taskStatus", status);
        // Pages count from 0: the rules test reads page 0 and page 1 of eleven tasks.
        q.put("pageNum", "" + page);
        q.put("pageSize", "10");
        JSONObject d = new JSONObject(get(ConstantUrl.GET_PROMOTIONTASKLIST, q)).getJSONObject("data");
        // For example "10 1" for a full first page that has tasks.
        return d.getJSONArray("majorInfoList").length() + " " + d.getInt("whetherHaveTask");
    }

    /** The list of tab i of the collection screen. */
    private static ListView rows(Activity list, int tab) {
        Fragment f = ((ShanDianCollectionActivity) list).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
    }

    /** Card i of tab's list, as the list draws it. */
    private static View row(Activity list, int tab, int i) {
        ListView rows = rows(list, tab);
        // The list's adapter counts header views first, so card i sits at i plus the header count;
        // with one pull header, card 0 is at position 1.
        return rows.getAdapter().getView(i + rows.getHeaderViewsCount(), null, rows);
    }

    /** The filter row opens its list; the person taps the row at position (1 is 全部). */
    private static Activity pick(Activity host, int filter, int position) throws Exception {
        host.findViewById(filter).performClick();
        // The filter opens a picker screen, which is started here so its list can be tapped.
        Activity picker = open(nextScreen(host));
        ListView rows = ((PullToRefreshListView) picker.findViewById(R.id.refreshListView)).getRefreshableView();
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
        // Running the looper lets the host take the choice before the picker is returned.
        settle();
        return picker;
    }
}
