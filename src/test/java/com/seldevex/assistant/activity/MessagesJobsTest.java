/*
 * Robolectric tests of the messaging side. Before each test, freshProcess clears the EventBus,
 * RongCloudEvent and DatabaseUtils singletons, then re-initialises RongCloudEvent for this test's
 * application and logs a teacher in. The tests never reach a real IM cloud. They read RongIM's
 * static fields through reflection (`im`) and call the stored callbacks and listeners directly:
 * `cloudAccepts` fires the connect callback, and `receive` hands a message to the receive listener
 * and then drains the main looper. Request messages are put straight into the test server's
 * `store` while holding its lock. Request status and kept chats are read back from that same
 * store, also under the lock.
 */
package com.seldevex.assistant.activity;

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
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.RechargePayActivity;
import com.galvobex.teacher.assistant.manualcollection.ConfirmSettlementActivity;
import com.galvobex.teacher.assistant.manualcollection.RequirementDetail2Activity;
import com.google.gson.JsonObject;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.rongyun.DatabaseUtils;
import com.seldevex.assistant.rongyun.RongCloudEvent;
import com.seldevex.assistant.rongyun.RongUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.webview.BrowseCloudCourseActivityWebView;
import com.seldevex.assistant.webview.BrowseMessageActivityDetailWebView;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The message side: the IM connection, incoming messages, notifications, request and system
 * messages, chat users. The IM cloud cannot be had: the tests hand the app's listeners what the IM
 * would (a connect that succeeds, a message received, sent or tapped).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The logged-in teacher whose md5'd teacher number is the IM id (`myImId`);
     * namesAndAvatarsInChats logs in a second teacher and then reassigns this field.
     */
    private UserData me;

    /** The IM singletons as a fresh process has them (each test has its own application). */
    @Before
    public void freshProcess() throws Exception {
        set(EventBus.class, null, "defaultInstance", null);
        set(RongCloudEvent.class, null, "mRongCloudInstance", null);
        // When a DatabaseUtils instance survives from an earlier test, its database is closed and
        // the static field cleared, so this test opens its own database.
        if (DatabaseUtils.getInstance(null) != null) {
            ((SQLiteDatabase) field(DatabaseUtils.getInstance(null), "database")).close();
            set(DatabaseUtils.class, null, "instance", null);
        }
        // Runs only after the static fields above are cleared, so it starts from the state a fresh
        // process would have.
        RongCloudEvent.init(app);
        // Cleared so stayConnectedToMessages can check that only the connect callback sets it.
        RongUtils.rongUserId = "";
        me = loggedInTeacher("secret1");
    }

    /**
     * Splash leads to Main and hands the login token to the IM. The accepted connect then sets the
     * user id and the receive listener. The own user info shows "我" with the header URL, and
     * quitting from settings clears the token.
     */
    @Test
    public void stayConnectedToMessages() throws Exception {
        // The intent Splash started is opened as the next screen and must be MainActivity.
        MainActivity main = (MainActivity) open(nextScreen(open(SplashActivity.class, new Intent())));
        assertEquals(me.getToken(), im("token"));
        cloudAccepts();
        assertEquals(myImId(), RongUtils.rongUserId);
        assertSame(RongCloudEvent.getInstance(), im("receiveMessageListener"));
        // `settle` lets the work from switching tabs finish before the own user info is read.
        main.setTabSelection(9);
        settle();
        UserInfo own = RongCloudEvent.getInstance().getUserInfo(myImId());
        assertEquals("我", field(own, "name"));
        assertEquals(me.getHeaderUrl(), field(own, "portraitUri").toString());
        main.findViewById(R.id.setting).performClick();
        Activity setting = open(nextScreen(main));
        setting.findViewById(R.id.ta_activity_setting_quit).performClick();
        nextScreen(setting);
        // After the quit flow, RongIM's token field must be null again.
        assertNull(im("token"));
    }

    /**
     * The same incoming message produces different results depending on what is on top. With
     * MainActivity in front, only the badge changes. With nothing in front, a notification is
     * posted with the default sound.
     */
    @Test
    public void seeThatAMessageCameIn() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        connected();
        set(RongIMClient.class, RongIM.getInstance().getRongIMClient(), "totalUnreadCount", 2);
        inFront(main);
        receive(message("u-parent", text("明天几点上课？", null)));
        TextView badge = (TextView) main.findViewById(R.id.main_badge);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // While MainActivity is the top task, receiving a message posts no notification.
        assertTrue(notifications().isEmpty());
        // An empty task list means no screen of the app is in front.
        inFront(null);
        receive(message("u-parent", text("明天几点上课？", null)));
        Notification n = notifications().get(0);
        assertEquals("收到一条新消息", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天几点上课？", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.DEFAULT_SOUND, n.defaults);
    }

    @Test
    public void openTheAppFromANotification() throws Exception {
        connected();
        inFront(null);
        receive(message("u-parent", text("请假一次", null)));
        notifications().get(0).contentIntent.send(); // the person taps it
        // Sending the PendingIntent only queues the start; idling the looper lets it happen before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK must be set, because the start comes from outside any activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void agreeToARequest() throws Exception {
        long id = request("jszs.admin", "李校长", "邀请您加入明德书法学堂");
        MainActivity main = open(MainActivity.class, new Intent());
        // The tap goes into the Operation_Info conversation, and its extra JSON carries the
        // request type and id that OperationMsgActivity looks up.
        OperationMsgActivity screen = (OperationMsgActivity) open(tap(main, Constansts.Operation_Info,
                text("李校长邀请您加入机构", "{\"requestMessageType\":\"jszs.admin\",\"requestId\":" + id + "}")));
        sees(screen.getWindow().getDecorView(), "李校长", "邀请您加入明德书法学堂", "2024.05.06", "同意", "忽略");
        screen.findViewById(R.id.bbzx_ta_no_operate_agree_tv).performClick();
        assertEquals("已同意", toast());
        assertTrue(screen.isFinishing());
        // Status 1 is what an agreed request holds; `request` starts every request at 0.
        assertEquals(1, requestStatus(id));

        Activity again = open(OperationMsgActivity.class, screen.getIntent());
        List<String> seen = texts(again.getWindow().getDecorView());
        // `texts` holds whole strings, so the absence of "同意" means the agree button is gone, not
        // merely relabelled.
        assertTrue(seen.toString(), seen.contains("已同意") && !seen.contains("同意"));
        again.findViewById(R.id.bbzx_ta_content_rl).performClick();
        Intent page = nextScreen(again);
        assertEquals(BrowseMessageActivityDetailWebView.class.getName(), page.getComponent().getClassName());
        // The tapped content opens the request's requestOpenUrl, which `request` builds from the
        // same id.
        assertEquals(server.baseUrl() + "jszs/sharing/s1.html?requestId=" + id, page.getStringExtra("activityUrlDetail"));
    }

    /** Each type is answered at its own path; a request handled elsewhere meanwhile is refused and the screen stays. */
    @Test
    public void requestRules() throws Exception {
        String[][] types = {{"jszs.activity", "请您协助管理活动"}, {"jszs.apply.school", "申请加入本机构"},
                {"jszs.apply.activity", "申请发布活动"}};
        // Each of the three non-admin types is ignored from its own screen, must toast 已忽略, and
        // must leave status 2 on the server.
        for (String[] type : types) {
            long id = request(type[0], "张老师", type[1]);
            Activity screen = open(OperationMsgActivity.class, opening(type[0], id));
            // The toast is reset so `toast()` returns only what this click shows.
            ShadowToast.reset();
            screen.findViewById(R.id.bbzx_ta_no_operate_ignore_tv).performClick();
            assertEquals("已忽略", toast());
            assertEquals(type[0], 2, requestStatus(id));
        }
        long id = request("jszs.admin", "李校长", "邀请您加入明德书法学堂");
        Activity screen = open(OperationMsgActivity.class, opening("jszs.admin", id));
        ShadowToast.reset();
        // This answer is posted straight to the endpoints before the screen's agree button is
        // touched, so the request is handled elsewhere first.
        JSONObject answer = new JSONObject().put("requestId", id).put("status", 2);
        // The activity-public path refuses a jszs.admin request with 消息不存在, while the teacher-add
        // path takes it and returns B0000.
        assertEquals("消息不存在", post(ConstantUrl.APP_AGREE_ACTIVITY_PUBLIC, answer).getJSONObject("data").getString("txt"));
        assertEquals("B0000", post(ConstantUrl.APP_AGREE_TEACHER_ADD_CONSTRUCTOR, answer).getJSONObject("data").getString("status"));
        screen.findViewById(R.id.bbzx_ta_no_operate_agree_tv).performClick();
        // The screen's own agree is then refused with 该请求已处理. The screen stays open and the status
        // stays at 2 rather than becoming 1.
        assertEquals("该请求已处理", toast());
        assertFalse(screen.isFinishing());
        assertEquals(2, requestStatus(id));
    }

    /**
     * The extra JSON of a system message chooses the screen a tap opens, and some of its fields
     * are passed on as extras. A studentBind message is reported handled but opens nothing.
     */
    @Test
    public void followASystemMessage() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        Intent leave = tap(main, Constansts.STUDENT_LEAVE,
                text("小明请假", "{\"studentId\":7,\"classId\":3,\"courseId\":2,\"studentName\":\"小明\"}"));
        assertEquals(SchoolTimetableListActivity.class.getName(), leave.getComponent().getClassName());
        assertEquals(7, leave.getLongExtra("studentId", -1));
        assertEquals("小明", leave.getStringExtra("studentName"));
        Intent leaflet = tap(main, Constansts.System_Info, text("宣传单收款", "{\"msgType\":\"LEAFLET_COLLECTION\"}"));
        assertEquals(RechargePayActivity.ACTIVITY_TYPE_LEAFLET, leaflet.getIntExtra(RechargePayActivity.ACTIVITY_TYPE, -1));
        // Common prefix of the promotion-task extra; each use closes the status string with its
        // own value, SETTLING or RUNNING.
        String task = "{\"msgType\":\"employee_promotion_task\",\"clickable\":1,\"majorId\":9,\"status\":\"";
        Intent settle = tap(main, Constansts.System_Info, text("任务结算", task + "SETTLING\"}"));
        assertEquals(ConfirmSettlementActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals(9, settle.getLongExtra("majorId", -1));
        assertEquals(RequirementDetail2Activity.class.getName(),
                tap(main, Constansts.System_Info, text("任务进行中", task + "RUNNING\"}")).getComponent().getClassName());
        assertEquals(WorkCardActivity.class.getName(), tap(main, Constansts.System_Info,
                text("分期申请", "{\"msgType\":\"loan_schema_apply\",\"clickable\":1}")).getComponent().getClassName());
        RichContentMessage rich = new RichContentMessage();
        set(RichContentMessage.class, rich, "url", server.baseUrl() + "course.html");
        Intent course = tap(main, Constansts.System_Info, rich);
        assertEquals(BrowseCloudCourseActivityWebView.class.getName(), course.getComponent().getClassName());
        assertEquals(server.baseUrl() + "course.html", course.getStringExtra("detailUrl"));
        // onMessageClick still returns true for studentBind, yet no activity is started.
        assertTrue(RongCloudEvent.getInstance().onMessageClick(main, null,
                message(Constansts.Operation_Info, text("家长已绑定学员", "{\"msgType\":\"studentBind\"}"))));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void namesAndAvatarsInChats() throws Exception {
        UserData other = loggedInTeacher("secret2");
        post(ConstantUrl.APP_SUBMIT_PROFILE, new JSONObject().put("teacherName", "赵老师"));
        me = loggedInTeacher("secret1");
        // Another teacher's IM id is derived the same way as `myImId`.
        String otherId = CipherUtils.md5(other.getTeacherNo());
        RongCloudEvent im = RongCloudEvent.getInstance();
        // The first lookup returns null; the test then waits until the local database holds a row
        // for that id and asks again.
        assertNull(im.getUserInfo(otherId));
        waitUntil(() -> DatabaseUtils.getInstance(app).getUserInfo(otherId) != null);
        UserInfo user = im.getUserInfo(otherId);
        assertEquals("赵老师", field(user, "name"));
        assertEquals(other.getHeaderUrl(), field(user, "portraitUri").toString());

        connected();
        Message sent = message(otherId, text("您好", null));
        set(Message.class, sent, "senderUserId", myImId());
        im.onSent(sent, null);
        ImageMessage image = new ImageMessage();
        set(ImageMessage.class, image, "remoteUri", android.net.Uri.parse(server.baseUrl() + "files/a.png"));
        im.onSent(message(otherId, image), null);
        im.onSent(message(Constansts.System_Info, text("系统通知", null)), null); // not a person: not kept
        Message failed = message(otherId, text("没发出去", null));
        set(Message.class, failed, "sentStatus", Message.SentStatus.FAILED);
        im.onSent(failed, RongIM.SentMessageErrorCode.NOT_IN_GROUP); // not sent: not kept
        // Only the two sent person-to-person messages are expected on the server.
        waitUntil(() -> chats().size() == 2);
        // The extra settle lets any later posting finish, so the repeated count would catch a
        // system or failed message being kept late.
        settle();
        assertEquals(2, chats().size());
        JsonObject text = chat("TxtMsg");
        assertEquals("1", text.get("sendType").getAsString());
        assertEquals(otherId, text.get("toUserId").getAsString());
        assertEquals(myImId(), text.get("fromUserId").getAsString());
        assertEquals("您好", text.get("content").getAsString());
        assertEquals(server.baseUrl() + "files/a.png", chat("ImgMsg").get("imageUri").getAsString());
        receive(message(otherId, text("好的", null)));
        waitUntil(() -> chats().size() == 3);
        JsonObject received = chats().get(2);
        // A received message is kept with sendType 0 and this teacher as toUserId. The three
        // fields are joined so one failure shows them all.
        assertEquals("0 " + myImId() + " 好的", received.get("sendType").getAsString() + " "
                + received.get("toUserId").getAsString() + " " + received.get("content").getAsString());
    }

    // ---- the IM as the app's listeners see it ----

    private String myImId() {
        return CipherUtils.md5(me.getTeacherNo());
    }

    /** The cloud accepts the token: what the IM reports on the connect callback the app gave. */
    private void cloudAccepts() throws Exception {
        ((RongIMClient.ConnectCallback) im("connectCallback")).onSuccess(myImId());
    }

    /** Connected as at the start (SplashActivity), the cloud accepting. */
    private void connected() throws Exception {
        // `cloudAccepts` calls the connect callback this login leaves in RongIM, so the login must
        // come first.
        RongUtils.rongLogin(me.getToken(), null, null);
        cloudAccepts();
    }

    /** The IM delivers a message to the listener the app set once connected. */
    private static void receive(Message message) throws Exception {
        ((RongIMClient.OnReceiveMessageListener) im("receiveMessageListener")).onReceived(message, 0);
        // Idling lets the badge and notification work that the listener posts to the main thread
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the IM stand-in keeps. */
    private static Object im(String name) throws Exception {
        // Only static fields are read, which is why `get(null)` works here.
        Field f = RongIM.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** A tap on a message in its conversation: the screen it opens, or null. */
    private Intent tap(Activity context, String conversation, MessageContent content) throws Exception {
        // The click must be reported as handled. The intent returned is the next one the context
        // started, or null when none was.
        assertTrue(RongCloudEvent.getInstance().onMessageClick(context, null, message(conversation, content)));
        return shadowOf(context).getNextStartedActivity();
    }

    /** The system's view of which screen is on top. */
    private void inFront(Activity screen) {
        // The app decides between notification and badge from this task list: one task topped by
        // the screen, or no tasks at all for null.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen == null ? null : screen.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(screen == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : Collections.singletonList(task));
    }

    private List<Notification> notifications() {
        // Every notification posted through NotificationManager in this application, in the order
        // posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Target and sender are both targetId, so the message reads as coming from that conversation.
     * The sent time is the current clock.
     */
    private Message message(String targetId, MessageContent content) throws Exception {
        Message m = new Message();
        set(Message.class, m, "targetId", targetId);
        set(Message.class, m, "senderUserId", targetId);
        set(Message.class, m, "sentTime", System.currentTimeMillis());
        set(Message.class, m, "content", content);
        return m;
    }

    /**
     * A text message with an optional extra; the extra holds the JSON that click handling reads,
     * or null for plain chat text.
     */
    private static TextMessage text(String content, String extra) throws Exception {
        TextMessage t = new TextMessage();
        set(TextMessage.class, t, "content", content);
        set(TextMessage.class, t, "extra", extra);
        return t;
    }

    /**
     * Passing a null object sets a static field, as freshProcess does for the singletons.
     */
    private static void set(Class<?> type, Object o, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    // ---- server state no endpoint opens: request messages come from the platform ----

    private long request(String type, String from, String text) throws Exception {
        Object store = field(server, "store");
        // The store is locked for the whole insert, as the other store readers here also lock it.
        synchronized (store) {
            Map<Long, JsonObject> requests = (Map<Long, JsonObject>) field(store, "requests");
            // With n requests already kept, the new id is n + 1. In requestRules, for example, the
            // admin request gets the id after the three ignored ones.
            long id = requests.size() + 1;
            JsonObject q = new JsonObject();
            q.addProperty("teacherId", me.getTeacherId());
            q.addProperty("requestMessageType", type);
            q.addProperty("requestMemberName", from);
            q.addProperty("requestMemberHead", server.baseUrl() + "files/head.png");
            q.addProperty("requestMessage", text);
            q.addProperty("requestTime", "2024.05.06");
            // Every request starts at 0; the tests expect 1 after agreeing and 2 after ignoring.
            q.addProperty("requestStatus", 0);
            // The open URL carries the id, which agreeToARequest checks against the detail web
            // view's extra.
            q.addProperty("requestOpenUrl", server.baseUrl() + "jszs/sharing/s1.html?requestId=" + id);
            requests.put(id, q);
            return id;
        }
    }

    /**
     * The extras OperationMsgActivity is opened with; the keys match those in the tapped message's
     * extra JSON.
     */
    private static Intent opening(String type, long id) {
        return new Intent().putExtra("requestMessageType", type).putExtra("requestId", id);
    }

    private static int requestStatus(long id) throws Exception {
        Object store = field(server, "store");
        synchronized (store) {
            return ((Map<Long, JsonObject>) field(store, "requests")).get(id).get("requestStatus").getAsInt();
        }
    }

    /**
     * The first kept chat of the given messageType, such as TxtMsg or ImgMsg; the search fails the
     * test when none is kept.
     */
    private JsonObject chat(String type) {
        for (JsonObject c : chats()) {
            if (type.equals(c.get("messageType").getAsString())) {
                return c;
            }
        }
        throw new AssertionError("no " + type + " kept");
    }

    /** The chat messages the server keeps for this teacher. */
    private List<JsonObject> chats() {
        // Reflection exceptions are turned into AssertionError, so `chats()` declares no checked
        // exception and can be used inside `waitUntil` conditions.
        try {
            Object store = field(server, "store");
            List<JsonObject> mine = new ArrayList<>();
            synchronized (store) {
                for (JsonObject c : (List<JsonObject>) field(store, "chats")) {
                    // Only chats whose teacherId is this teacher's are returned; chats of other
                    // teachers are skipped.
                    if (c.get("teacherId").getAsLong() == me.getTeacherId()) {
                        mine.add(c);
                    }
                }
            }
            return mine;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
