/*
 * Exercises manual lead collection under Robolectric: tasks with SMS reminder and verification
 * switches, SMS templates, past tasks and their students, a single student, and a task's
 * collectors. The tests mix screen driving (open, nextScreen, clicks, touch on switches) with
 * setup through endpoints (teacherWithSchool, task, collect) and with direct edits of the test
 * server's store by reflection (serverSet, wechatCollector). The public static helpers at the end
 * serve these tests. teacherWithSchool runs first, because task, collect and the screens act for
 * the signed-in teacher and place students against the school's coordinates. Dialogs and list
 * contents appear asynchronously, so dialog and waitUntil poll before asserting.
 */
package com.galvobex.teacher.assistant.manualcollection;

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
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.fragment.MyFragmentTest.field;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverGet;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverSet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.seldevex.assistant.gaode.GaoDeMapJobsTest.giveFix;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.DataToEmailActivity;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.VipWebViewActivity;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.fragment.StudentCollectFragment;
import com.seldevex.assistant.util.GsonUtils;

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

/** Manual lead collection: tasks, templates, history, one student, collectors. */
@RunWith(RobolectricTestRunner.class)
public class LeadCollectionJobsTest {

    @Test
    public void recordAProspectByHand() throws Exception {
        teacherWithSchool();
        task("春季招生", "OPEN");
        // giveFix supplies a location fix before any screen opens.
        giveFix();
        MainActivity main = open(MainActivity.class, new Intent());
        StudentCollectFragment leads = leadsTab(main);
        leads.getView().findViewById(R.id.manual_collect_ll).performClick(); // the 生源 tab's 人工采集
        Activity form = open(nextScreen(main));
        // The form opens on the only task and shows its name at the top.
        assertEquals("春季招生", shown(form, R.id.tvTaskName));
        type(form, R.id.etName, "李小明");
        type(form, R.id.etPhone, "13700001111");
        type(form, R.id.etRemarks, "想学钢琴");
        // This is the first tag row's flow layout; its first child is the music tag.
        ViewGroup courses = (ViewGroup) ((ListView) form.findViewById(R.id.lvTag)).getChildAt(0).findViewById(R.id.tagflowlayout);
        courses.getChildAt(0).performClick(); // 音乐
        type(form, R.id.etPhone, "1370000111"); // a digit short: the server refuses the save
        // Submitting with the shorter number is refused.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入正确的姓名和手机号", toast());
        type(form, R.id.etPhone, "13700001111"); // the resubmit sends the tag once (checked at the end)
        form.findViewById(R.id.btnSubmit).performClick();
        // With verification OPEN, saving opens a code dialog. dialog waits until one holding
        // tvTime is showing.
        Dialog code = dialog(R.id.tvTime);
        TextView resend = (TextView) code.findViewById(R.id.tvTime);
        waitUntil(() -> resend.getText().toString().startsWith("剩余")); // resend after the countdown
        assertTrue(resend.getText().toString().matches("剩余\\d+s"));
        ((TextView) code.findViewById(R.id.bbzx_ta_dialog_input_edt)).setText(server.lastSms("13700001111"));
        ShadowToast.reset();
        code.findViewById(R.id.bbzx_ta_opening_tv).performClick();
        assertEquals("验证成功", toast());
        assertNextScreen(AddCollectionTastActivity.class, form); // the form again, blank
        // The leads page reloads asynchronously, so the name is polled for first.
        waitUntil(() -> texts(leads.getView()).contains("李小明"));
        sees(leads.getView(), "李小明", "13700001111 | 1次");
        JSONObject info = student("13700001111");
        // isVerify is YES after the code check, and the tag list holds the tag once despite the
        // two submits.
        assertEquals("YES 想学钢琴 [\"音乐\"]", info.getString("isVerify") + " " + info.getString("remark") + " " + info.getJSONArray("tagList"));
    }

    @Test
    public void createACollectionTask() throws Exception {
        teacherWithSchool();
        MainActivity main = open(MainActivity.class, new Intent());
        Activity form = fromTool(main);
        Activity create = open(nextScreen(form)); // no task yet: the form hands over to a new task
        assertTrue(form.isFinishing());
        // The new-task screen starts with the default reminder template and no SMS left.
        sees(create.getWindow().getDecorView(), "感谢您的关注，老师稍后会与您联系。", "剩余短信：0条");
        type(create, R.id.etTaskName, "暑期试听");
        // Touching the verification switch asks for confirmation before it takes effect.
        touch(create.findViewById(R.id.btCodeSwitch));
        dialog(R.id.bbzx_ta_sure_tv).findViewById(R.id.bbzx_ta_sure_tv).performClick();
        // Recharge opens the web payment page with type SMSPAY.
        create.findViewById(R.id.tvRecharge).performClick();
        Intent pay = nextScreen(create);
        assertEquals(VipWebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SMSPAY", pay.getStringExtra("type"));
        settle(); // one tap a frame
        // Toasts are cleared so that the one read next is the creation's.
        ShadowToast.reset();
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals("创建成功", toast());
        assertNextScreen(AddCollectionTastActivity.class, create);
        JSONObject task = tasks().getJSONObject(0);
        // Both switches are OPEN: the reminder by default, verification from the switch.
        assertEquals("暑期试听 OPEN OPEN", task.getString("majorName") + " " + task.getString("openSmsRemind") + " " + task.getString("openSmsVerify"));
    }

    @Test
    public void chooseOrWriteAnSmsTemplate() throws Exception {
        teacherWithSchool();
        Activity create = open(NewCollectionTastActivity.class, new Intent());
        create.findViewById(R.id.tvMoreTemplate).performClick();
        Activity pick = open(nextScreen(create));
        sees(pick.getWindow().getDecorView(), "可用·当前模板");
        // Tapping the template row picks it and closes the picker; the create screen then shows
        // that template's text.
        pick.findViewById(R.id.templatelist_root).performClick();
        assertTrue(pick.isFinishing());
        assertEquals("感谢您的关注，老师稍后会与您联系。", shown(create, R.id.tvMsgRemind));

        // The screen is opened on template 1 directly, to test writing a new template.
        Activity more = open(MoreTemplateActivity.class, new Intent().putExtra("smsTemplateId", 1L));
        // While the template function is not opened, adding one leads to the purchase page of type
        // SMS_TEMPLATE.
        more.findViewById(R.id.new_template_tv).performClick();
        Intent closed = nextScreen(more);
        assertEquals(VipWebViewActivity.class.getName(), closed.getComponent().getClassName());
        assertEquals("SMS_TEMPLATE", closed.getStringExtra("type"));
        serverSet("smsTemplateFuncOpen", 1); // bought on the platform, which no call here does
        more.findViewById(R.id.new_template_tv).performClick();
        Activity add = open(nextScreen(more));
        type(add, R.id.etName, "晨光艺术");
        type(add, R.id.etMsg, "周末试听课免费");
        add.findViewById(R.id.right_layout).performClick();
        Activity preview = open(nextScreen(add));
        // The preview wraps the sender name in brackets before the message and appends the
        // unsubscribe suffix.
        assertEquals("[晨光艺术]周末试听课免费，回T退订", shown(preview, R.id.tvContent));
        preview.findViewById(R.id.right_layout).performClick();
        // Submitting asks once more, because the sender name cannot be changed later.
        Dialog ask = dialog(R.id.right_tv);
        sees(ask.getWindow().getDecorView(), "您填写的“发送机构”一经提交，不可修改，确定要提交么？");
        ask.findViewById(R.id.right_tv).performClick();
        assertEquals("提交成功，请等待审核", toast());
        // Accepting closes both the preview and the add screen.
        assertTrue(preview.isFinishing() && add.isFinishing());
        // The template list refreshes on its own, and the new template is marked as under review.
        waitUntil(() -> texts(more.getWindow().getDecorView()).contains("审核中"));
        sees(more.getWindow().getDecorView(), "[晨光艺术]周末试听课免费", "审核中");
    }

    @Test
    public void reviewPastTasks() throws Exception {
        teacherWithSchool();
        collect(task("秋季招生", "CLOSE"), "钱小多", "13700000009"); // another task's student is not listed
        long task = task("春季招生", "CLOSE");
        collect(task, "张小花", "13700000001");
        collect(task, "赵小华", "13700000002");
        Activity history = historyOf(open(AddCollectionTastActivity.class, new Intent()));
        // The history card shows the latest task with its mode label and the figures 1 and 2.
        sees(history.getWindow().getDecorView(), "春季招生", "定位采录·短信提醒", "1", "2");
        history.findViewById(R.id.llCollectionStudent).performClick();
        Activity detail = open(nextScreen(history));
        sees(detail.getWindow().getDecorView(), "采集详情", "共采集2人", "赵小华", "张小花");
        detail.findViewById(R.id.rlSelctDate).performClick();
        Activity dates = open(nextScreen(detail));
        // Dates are compared in yyyy-MM-dd, the form the date list shows.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        sees(dates.getWindow().getDecorView(), "全部", today);
        ListView days = (ListView) dates.findViewById(R.id.listView);
        // Row 1 is today, below the row for all dates.
        days.performItemClick(days.getChildAt(1), 1, 1);
        settle();
        assertEquals(today, shown(detail, R.id.tvTime));
        sees(detail.getWindow().getDecorView(), "共采集2人", "张小花");

        detail.findViewById(R.id.right_layout).performClick(); // 导出学员, no e-mail yet
        assertNextScreen(DataToEmailActivity.class, detail);
        // Saving an address and reloading the MyUserInfo singleton from MY_INFO_URL lets the
        // detail screen see the address without reopening.
        post(ConstantUrl.APP_SAVE_EMAIL, new JSONObject().put("email", "wang@example.com"));
        MyUserInfo.getInstance().setData(GsonUtils.jsonToBean(get(ConstantUrl.MY_INFO_URL, new HashMap<>()), MyUserInfo.class).getData());
        detail.findViewById(R.id.right_layout).performClick();
        // The export now asks for confirmation, then sends the list to the saved address.
        dialog(R.id.change_time_ok).findViewById(R.id.change_time_ok).performClick();
        assertEquals("名单已发送至wang@example.com", toast());
    }

    @Test
    public void lookAtOneCollectedStudent() throws Exception {
        teacherWithSchool();
        long task = task("春季招生", "CLOSE");
        collect(task, "张小花", "13700000001");
        // Collecting the same mobile twice keeps one student, with a count of 2.
        collect(task, "张小花", "13700000001");
        Activity detail = open(CollectionDetailActivity.class, new Intent().putExtra("taskId", task).putExtra("title", "采集详情"));
        ((ListView) detail.findViewById(R.id.fullListView)).getChildAt(0).findViewById(R.id.root_item).performClick();
        Activity student = open(nextScreen(detail));
        // The distance works out as 22.5201 - 22.52 = 0.0001 degrees of latitude, about 11.1 m,
        // shown as 11m.
        sees(student.getWindow().getDecorView(), "张小花", "13700000001", "2", "音乐", "想学钢琴", "春季招生", "距机构11m");
        // The task was made with verification CLOSE and collect sends no code, so the verified
        // icon is hidden.
        assertEquals(View.GONE, student.findViewById(R.id.isverify_iv).getVisibility());
        student.findViewById(R.id.tvStudnentPhone).performClick();
        // Tapping the number starts an intent with a tel: URI.
        assertEquals("tel:13700000001", nextScreen(student).getDataString());
        student.findViewById(R.id.btnSubmit).performClick();
        Activity report = open(nextScreen(student));
        // The report lists both collections of this student.
        assertEquals(2, ((ListView) report.findViewById(R.id.lvTaskList)).getAdapter().getCount());
        sees(report.getWindow().getDecorView(), "张小花", "13700000001", "2");
    }

    @Test
    public void manageATasksCollectors() throws Exception {
        teacherWithSchool();
        long task = task("春季招生", "CLOSE");
        collect(task, "张小花", "13700000001");
        wechatCollector("9001", "小李");
        Activity history = historyOf(open(AddCollectionTastActivity.class, new Intent()));
        history.findViewById(R.id.llCollectionTeacher).performClick();
        Activity people = open(nextScreen(history));
        sees(people.getWindow().getDecorView(), "春季招生", "当前发单人员");
        ListView wechat = list(people, 0);
        sees(wechat.getAdapter().getView(2, null, wechat), "小李", "0人"); // after the pull header and the task card
        // Stopping the task code asks for confirmation. Afterwards the button offers to enable the
        // code again, and the server stores CLOSE.
        people.findViewById(R.id.tvStop).performClick();
        dialog(R.id.right_tv).findViewById(R.id.right_tv).performClick();
        assertEquals("任务码已停用", toast());
        assertEquals("启用", shown(people, R.id.tvStop));
        assertEquals("CLOSE", field(lastTask(), "taskCodeStatus"));
        // The listener is called directly at position 2, the collector row after the pull header
        // and the task card.
        wechat.getOnItemLongClickListener().onItemLongClick(wechat, null, 2, 2);
        Dialog choose = dialog(R.id.right_tv);
        sees(choose.getWindow().getDecorView(), "禁用");
        ShadowToast.reset();
        choose.findViewById(R.id.right_tv).performClick();
        assertEquals("已禁用", toast());
        // Index 1 is the collector added by wechatCollector, after the one already on the task.
        assertEquals("INVALID", ((List<JsonObject>) field(lastTask(), "collectors")).get(1).get("employeeStatus").getAsString());
        // Share opens a code-card dialog whose right button saves the card.
        people.findViewById(R.id.share_tv).performClick();
        ShadowToast.reset();
        dialog(R.id.tvRight).findViewById(R.id.tvRight).performClick(); // save the code card
        assertEquals("已保存到相册", toast());

        ((ViewPager) people.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        ListView app = list(people, 1);
        sees(app, "王老师", "1人");
        // Position 1 is the first row after the pull header.
        app.performItemClick(app.getChildAt(1), 1, 1);
        Activity one = open(nextScreen(people));
        sees(one.getWindow().getDecorView(), "王老师", "共采集1人", "张小花");
    }

    // ---- shared by the lead collection tests ----

    /** A teacher signed in whose school (uploaded through the institution form) stands at a known place. */
    public static void teacherWithSchool() throws Exception {
        loggedInTeacher("abc123");
        // The school short name gets a nanoTime suffix below 1,000,000, so each call saves a fresh
        // name. The point 22.52, 113.94 is where distances are measured from.
        post(ConstantUrl.SAVEMRKTAUTHINFO_URL, new JSONObject().put("schoolShortName", "晨光艺术" + System.nanoTime() % 1000000)
                .put("lat", "22.52").put("lon", "113.94"));
    }

    /** A task as the new-task screen saves it; its majorId. */
    public static long task(String name, String verify) throws Exception {
        // The reminder is OPEN and verification comes from the caller. The id returned is the
        // first listed task's, taken as the one just saved.
        post(ConstantUrl.APP_GET_SAVEHANDCOLLECTIONTASK, new JSONObject().put("majorName", name).put("smsRemind", "OPEN")
                .put("smsVerify", verify).put("smsTemplateId", 1));
        return tasks().getJSONObject(0).getLong("majorId");
    }

    /** A student collected as the form sends it, 10 m north of the school. */
    public static JSONObject collect(long task, String name, String mobile) throws Exception {
        // Latitude 22.5201 against the school's 22.52, at the same longitude, puts the student
        // about 11 m away. The tag MUSIC shows on screens as the music label.
        return post(ConstantUrl.APP_GET_SAVECOLLECTIONINFO, new JSONObject().put("majorId", task).put("name", name)
                .put("mobile", mobile).put("remark", "想学钢琴").put("latitude", "22.5201").put("longitude", "113.94")
                .put("tags", new JSONArray().put("MUSIC"))).getJSONObject("data");
    }

    /** What the server holds of the student with this mobile (the latest collection). */
    public static JSONObject student(String mobile) throws Exception {
        // The student is found by mobile keyword and the first regId is taken. The map is then
        // cleared so that only regId goes with the second request.
        HashMap<String, String> p = new HashMap<>();
        p.put("keyword", mobile);
        long regId = new JSONObject(get(ConstantUrl.GETREGISTRANTLISTWITHOUTTAG, p)).getJSONObject("data")
                .getJSONArray("registrantList").getJSONObject(0).getLong("regId");
        p.clear();
        p.put("regId", String.valueOf(regId));
        return new JSONObject(get(ConstantUrl.APP_GET_GETREGISTRANTINFO, p)).getJSONObject("data").getJSONObject("registrantInfo");
    }

    /** Tab 生源, page 生源采集. */
    public static StudentCollectFragment leadsTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        // Clicking tab 1 and settling lets the tab build its pages.
        settle();
        // Each getNextStartedActivity call removes one started intent, so the empty loop drains
        // them and a later nextScreen sees only the test's own.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the tabs opened on their own are not the test's
        }
        // The page lives in the child fragment manager of the fragment tagged tab1. If no child is
        // a StudentCollectFragment, an AssertionError follows.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().findFragmentByTag("tab1").getChildFragmentManager().getFragments()) {
            if (f instanceof StudentCollectFragment) {
                return (StudentCollectFragment) f;
            }
        }
        throw new AssertionError("no 生源采集 page");
    }

    /**
     * This reads page 0, up to 10 tasks; task reads entry 0.
     */
    public static JSONArray tasks() throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put("pageNum", "0");
        p.put("pageSize", "10");
        return new JSONObject(get(ConstantUrl.APP_GET_GETHANDCOLLECTIONTASKLIST, p)).getJSONObject("data").getJSONArray("majorInfoList");
    }

    /** Tab 工具 → 人工采集. */
    public static Activity fromTool(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(5).performClick();
        // Tab 5 is the tool tab, and the started intents are drained as in leadsTab.
        settle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the tabs opened on their own are not the test's
        }
        // The tool page is the view of the fragment tagged tab5.
        main.getSupportFragmentManager().findFragmentByTag("tab5").getView().findViewById(R.id.manual_collect_ll).performClick();
        return open(nextScreen(main));
    }

    /** The latest dialog showing that holds the view id. */
    public static Dialog dialog(int id) {
        // A one-element array lets the lambda keep what it finds. Each pass keeps the last showing
        // dialog that holds the id.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                found[0] = d.isShowing() && d.findViewById(id) != null ? d : found[0];
            }
            return found[0] != null;
        });
        // assertNotNull names the failure if polling ended with no dialog found.
        assertNotNull("no dialog", found[0]);
        return found[0];
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger put on a switch (they act on the touch). */
    public static void touch(View v) {
        // Down time and event time are both set to the current uptime.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** The form's title-bar history icon. */
    private static Activity historyOf(Activity form) throws Exception {
        form.findViewById(R.id.right_layout).performClick();
        return open(nextScreen(form));
    }

    private static ListView list(Activity people, int tab) {
        // Pages are picked by index in the fragment manager's list, with 0 as the first page.
        View page = ((android.support.v4.app.FragmentActivity) people).getSupportFragmentManager().getFragments().get(tab).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
    }

    private static Object lastTask() throws Exception {
        // This is the last entry in the server's tasks list, the one appended most recently.
        List<?> tasks = (List<?>) serverGet("tasks");
        return tasks.get(tasks.size() - 1);
    }

    /** Someone who took the task code in the WeChat account (no call of the app does that). */
    @SuppressWarnings("unchecked")
    private static void wechatCollector(String id, String name) throws Exception {
        // A VALID entry with its own id, name and mobile is appended under the same store lock
        // that the other store edits take.
        JsonObject e = new JsonObject();
        e.addProperty("employeeId", id);
        e.addProperty("nickname", name);
        e.addProperty("mobile", "13600009001");
        e.addProperty("employeeStatus", "VALID");
        e.addProperty("channel", "WECHAT");
        synchronized (field(server, "store")) {
            ((List<JsonObject>) field(lastTask(), "collectors")).add(e);
        }
    }
}
