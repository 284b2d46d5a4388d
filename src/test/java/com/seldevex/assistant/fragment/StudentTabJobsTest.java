/*
 * Drives the 学员 tab (index 3) of MainActivity under Robolectric. It covers new sign-ups, return
 * visits, converted students, a prospect's note list, the checks of the note form, and the paging
 * of the list API. It also provides shared static helpers that other tab tests import: opening a
 * tab, finding a page in its pager, finding visible rows, tapping and waiting, reading the latest
 * dialog, and waiting for texts, toasts or server states. Tests seed prospects on the stub server
 * through Prospects and post notes as FeedBackActivity would. They then follow a prospect's level
 * there as it moves between the pages.
 */
package com.seldevex.assistant.fragment;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.newEventBus;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.pass;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.toast;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.FeedBackActivity;
import com.seldevex.assistant.activity.FeedBackListActivity;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.webview.BrowseMessageActivityDetailWebView;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.Prospects;

/** 学员 tab: new sign-ups, follow-up notes, return visits, converted students, a prospect's record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class StudentTabJobsTest {
    /**
     * Id of the teacher logged in by setUp; sign-ups are seeded for it.
     */
    long teacher;

    @Before
    public void setUp() throws Exception {
        teacher = loggedInTeacher("secret1").getTeacherId();
    }

    @After
    public void tearDown() throws Exception {
        newEventBus();
    }

    /** Screens of earlier tests are never destroyed and stay subscribed: each test gets a new bus. */
    /** School, identity check (audit 2 = verified) and e-mail as the platform and other screens left them; the app reads them as at its start. */
    public static void teacherIs(long teacher, long schoolId, int audit, String email) {
        // Changes the teacher on the server first. It then reads the teacher's info back through
        // the app's own endpoint and copies it into the app's singletons, so the running app sees
        // it without a restart.
        Prospects.setTeacher(server, teacher, schoolId, audit, email);
        UserData data = GsonUtils.jsonToBean(get(ConstantUrl.MY_INFO_URL, new HashMap<String, String>()), MyUserInfo.class).getData();
        MyUserInfo.getInstance().setData(data);
        DataStorageManager.getInstance().setAudit(data.getAudit());
    }

    /** MainActivity showing the tab of that index. */
    public static MainActivity tab(int index) {
        // Opens a new MainActivity on each call and taps the tab at that position among the
        // children of main_tabs.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(index));
        return main;
    }

    /** The page of that type in the tab's pager. */
    public static Fragment page(MainActivity main, int tab, Class<?> type) {
        // The tab fragment is tagged "tab" plus its index, and its pages are the fragments of its
        // child fragment manager. An unknown tag throws NullPointerException here; no page of the
        // given type throws AssertionError naming the type.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type);
    }

    public static View row(Fragment page, int position) {
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        // getChildAt only sees laid-out children. The data position is therefore shifted by the
        // header count and by the first visible position, and a row that is off screen yields
        // null.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pull(View list) {
        // All events share one down time. They are stamped 50 ms apart at x = 100.
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 60, 80, 500, 500};
        for (int i = 0; i < ys.length; i++) {
            // The first event is the down, at y = 10. Moves go to 60, 80 and 500, and the last
            // event is the up, still at 500. That is a pull of 490 pixels downward.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
        }
    }

    /** A tap, then a short while for the screen and its requests. */
    public static void click(View view) {
        view.performClick();
        // Gives the tap's screen changes and requests 250 ms before the test goes on.
        pass(250);
    }

    /** The last dialog shown. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits until the view shows all the texts, then checks. */
    public static void assertShows(Supplier<View> view, String... expected) {
        // Waits for the texts first. The assert then fails the test, with every seen text as its
        // message, if they are still missing.
        waitUntil(() -> texts(view.get()).containsAll(Arrays.asList(expected)));
        assertTrue(texts(view.get()).toString(), texts(view.get()).containsAll(Arrays.asList(expected)));
    }

    /** Waits for a toast with that text to be the last one shown. */
    public static void assertToast(String text) {
        // Compares only the latest toast, so an earlier toast with the same text does not count.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    public static void eventually(BooleanSupplier condition) {
        // The assert repeats the check, so the test fails here if waiting ended without the
        // condition holding.
        waitUntil(condition);
        assertTrue(condition.getAsBoolean());
    }

    /** The dialer opened with the number filled in: no call permission is needed. */
    public static void assertDial(Activity screen, String mobile) {
        Intent dial = nextScreen(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + mobile, dial.getDataString());
    }

    /** A note as FeedBackActivity sends it, revisit in two days. */
    static void note(long regId, int level, String msg) throws Exception {
        // 172800000 ms is 48 h × 3600 s × 1000 ms, two days from now. The time is sent as a string
        // of epoch milliseconds.
        post(ConstantUrl.FEEDBACK_URL, new JSONObject().put("regId", regId).put("traceLevel", level).put("traceMsg", msg)
                .put("traceRemindTime", String.valueOf(System.currentTimeMillis() + 172800000L)));
    }

    /** FeedBackActivity opened as intent says: a tag, a text, submitted. */
    static FeedBackActivity writeNote(Intent intent, int tag, String text) {
        // Opens the screen with the given intent and goes on as the overload below.
        return writeNote(open(FeedBackActivity.class, intent), tag, text);
    }

    static FeedBackActivity writeNote(FeedBackActivity screen, int tag, String text) {
        // The tag is chosen first: posting without a tag gives a toast, as
        // aNoteNeedsATagATextAndAFutureTime shows. The tag is the child at that index of the flow
        // layout.
        click(((ViewGroup) screen.findViewById(R.id.id_flowlayout)).getChildAt(tag));
        ((EditText) screen.findViewById(R.id.feedback_edit)).setText(text);
        click(screen.findViewById(R.id.post_feedback_tv));
        return screen;
    }

    @Test
    public void newSignUpsAreCalledOpenedAndDeleted() {
        long kept = Prospects.signUp(server, teacher, "李雷", "13800000001");
        long dropped = Prospects.signUp(server, teacher, "韩梅梅", "13800000002");
        MainActivity main = tab(3);
        Fragment page = page(main, 3, LatestStudentFragment.class);
        assertShows(page::getView, "韩梅梅", "李雷", "来自微官网《少儿英语》");
        // The newer sign-up is listed first, so row 1 is 李雷.
        click(row(page, 1).findViewById(R.id.call_ta_tv));
        click(dialog().findViewById(R.id.bbzx_ta_call_tv));
        assertDial(main, "13800000001");
        click(row(page, 1).findViewById(R.id.item_resource_tv));
        assertNextScreen(BrowseMessageActivityDetailWebView.class, main);

        click(row(page, 0).findViewById(R.id.delete_iv));
        assertShows(StudentTabJobsTest::dialog, "是否删除此条记录？");
        click(dialog().findViewById(R.id.bbzx_ta_opening_tv));
        // The deleted prospect's level is -1 on the server. The kept one stays at 0, the level of
        // a new sign-up.
        eventually(() -> Prospects.level(server, dropped) == -1 && Prospects.level(server, kept) == 0);
        eventually(() -> !texts(page.getView()).contains("韩梅梅"));
    }

    @Test
    public void aContactedSignUpGetsItsFirstNoteAndMovesToReturnVisits() {
        long reg = Prospects.signUp(server, teacher, "李雷", "13800000001");
        MainActivity main = tab(3);
        assertShows(() -> page(main, 3, LatestStudentFragment.class).getView(), "李雷");
        // This button opens FeedBackActivity for the first note, marked by feedbackType "first".
        click(row(page(main, 3, LatestStudentFragment.class), 0).findViewById(R.id.contact_ta_iv));
        Intent next = nextScreen(main);
        assertEquals("first", next.getStringExtra("feedbackType"));
        FeedBackActivity screen = open(FeedBackActivity.class, next);
        click(screen.findViewById(R.id.bbzx_ta_tel_rl)); // 联系TA before the note
        click(dialog().findViewById(R.id.gts_dialog_common_tip_dialog_sure));
        assertDial(screen, "13800000001");
        writeNote(screen, 1, "周末来试听");
        assertEquals("反馈成功", toast());
        assertTrue(screen.isFinishing());
        // The first note raises the level to 2. The prospect then shows on the return-visit page
        // instead.
        eventually(() -> Prospects.level(server, reg) == 2);
        eventually(() -> !texts(page(main, 3, LatestStudentFragment.class).getView()).contains("李雷"));
        assertShows(() -> page(main, 3, ReturnVisitFragment.class).getView(), "最新反馈：周末来试听");
    }

    @Test
    public void returnVisitsTakeNotesAndConvert() throws Exception {
        long a = Prospects.signUp(server, teacher, "李雷", "13800000001");
        // Posting a level-2 note directly puts both prospects on the return-visit page before the
        // tab opens.
        note(a, 2, "考虑中");
        note(Prospects.signUp(server, teacher, "韩梅梅", "13800000002"), 2, "要比价");
        MainActivity main = tab(3);
        click(main.findViewById(R.id.ll_tab2));
        Fragment page = page(main, 3, ReturnVisitFragment.class);
        assertShows(page::getView, "李雷", "韩梅梅");
        click(row(page, 0).findViewById(R.id.feedback_tv));
        writeNote(nextScreen(main), 2, "下周交费");
        // The dialog after a second note shows the visit count and the conversion rank.
        assertShows(StudentTabJobsTest::dialog, "回访次数：2次", "转化数量：第1个");

        // Row 1 is 李雷, as the dialed number confirms.
        click(row(page, 1).findViewById(R.id.contact_ta_tv));
        click(dialog().findViewById(R.id.gts_dialog_common_tip_dialog_sure));
        assertDial(main, "13800000001");
        click(row(page, 1).findViewById(R.id.conversion_tv));
        assertShows(StudentTabJobsTest::dialog, "该学员是否转化成功？");
        click(dialog().findViewById(R.id.bbzx_ta_opening_tv));
        // A confirmed conversion sets level 4, and the prospect leaves the return-visit page.
        eventually(() -> Prospects.level(server, a) == 4);
        eventually(() -> !texts(page.getView()).contains("李雷"));
    }

    @Test
    public void convertedStudentsAreListed() throws Exception {
        MainActivity main = tab(3);
        click(main.findViewById(R.id.ll_tab3));
        Fragment page = page(main, 3, ConversionStudentFragment.class);
        assertShows(page::getView, "暂无内容");
        // The note is posted after the page has loaded empty, so a pull is needed to fetch it.
        note(Prospects.signUp(server, teacher, "李雷", "13800000001"), 4, "已交费");
        pull(page.getView().findViewById(R.id.pulltorefresh_listview));
        assertShows(page::getView, "李雷", "最新反馈：已交费");
        click(row(page, 0).findViewById(R.id.return_visit_new_info_rl));
        assertNextScreen(FeedBackListActivity.class, main);
        click(row(page, 0).findViewById(R.id.item_resource_tv));
        assertNextScreen(BrowseMessageActivityDetailWebView.class, main);
    }

    @Test
    public void aRecordShowsItsNotesAndTakesMore() throws Exception {
        // The level-2 note puts the prospect on the return-visit page. Its info row opens the
        // record screen.
        note(Prospects.signUp(server, teacher, "李雷", "13800000001"), 2, "考虑中");
        MainActivity main = tab(3);
        assertShows(() -> page(main, 3, ReturnVisitFragment.class).getView(), "李雷");
        click(row(page(main, 3, ReturnVisitFragment.class), 0).findViewById(R.id.return_visit_new_info_rl));
        Activity record = open(FeedBackListActivity.class, nextScreen(main));
        assertShows(() -> record.getWindow().getDecorView(), "考虑中");
        click(record.findViewById(R.id.contact_ta_tv));
        click(dialog().findViewById(R.id.gts_dialog_common_tip_dialog_sure));
        assertDial(record, "13800000001");
        click(record.findViewById(R.id.feedback_tv));
        writeNote(nextScreen(record), 2, "下周交费");
        // The record already had one note, so the new one makes the count 2. The record screen
        // then lists the new note.
        assertShows(StudentTabJobsTest::dialog, "回访次数：2次");
        assertShows(() -> record.getWindow().getDecorView(), "下周交费");
    }

    @Test
    public void aNoteNeedsATagATextAndAFutureTime() {
        FeedBackActivity screen = open(FeedBackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        ViewGroup tags = (ViewGroup) screen.findViewById(R.id.id_flowlayout);
        click(screen.findViewById(R.id.post_feedback_tv));
        assertEquals("请选择标签", toast());
        click(tags.getChildAt(0));
        // Tag 0 hides the time row. Tag 1, chosen below, shows it, and the time is then checked.
        assertEquals(View.GONE, screen.findViewById(R.id.feedback_time_rl).getVisibility());
        click(screen.findViewById(R.id.post_feedback_tv));
        assertEquals("请输入要反馈的内容", toast());

        click(tags.getChildAt(1));
        click(screen.findViewById(R.id.feedback_time_rl));
        Calendar past = Calendar.getInstance();
        // Steps back one day, or one hour on the 1st, to stay in the current month. For example,
        // on the 15th the past day is the 14th, set below as day index 13.
        past.add(past.get(Calendar.DAY_OF_MONTH) > 1 ? Calendar.DAY_OF_MONTH : Calendar.HOUR_OF_DAY, -1); // within this month: an earlier month is next year
        View picker = dialog();
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(past.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(past.get(Calendar.DAY_OF_MONTH) - 1);
        ((WheelView) picker.findViewById(R.id.min)).setCurrentItem(past.get(Calendar.HOUR_OF_DAY));
        click(picker.findViewById(R.id.change_time_ok));
        assertEquals("回访时间不能早于当前时间，请重新设置", toast());
    }

    @Test
    public void listsPageByPageNumAndPageSize() {
        // The mobiles are "1380000000" plus i, so i = 10 gives 13800000010.
        for (int i = 0; i < 11; i++) {
            Prospects.signUp(server, teacher, "学员" + i, "1380000000" + i);
        }
        HashMap<String, String> query = new HashMap<>();
        query.put("pageNum", "1");
        query.put("pageSize", "10");
        String page = get(ConstantUrl.JSZS_LATEST_STUDENT, query);
        // With 11 sign-ups and pageSize 10, pageNum 1 is the second page. The count is still the
        // full 11, and the page holds 学员0, the oldest, but not 学员1. The closing quote keeps 学员10
        // from matching 学员1.
        assertTrue(page, page.contains("\"count\":11,") && page.contains("\"memberName\":\"学员0\"") && !page.contains("学员1\""));
    }
}
