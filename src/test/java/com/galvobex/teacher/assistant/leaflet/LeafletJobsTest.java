/*
 * Walks leaflet collection from the main screen's tool tab: the empty screen for teachers without
 * a school or task, opening the paid function, the task detail, making a distributor task and the
 * paged history. Helpers stand in for the platform: withSchool saves a school and reloads the
 * cached user info, serverSet opens the function, and saveTask and newest write and read tasks
 * through the endpoints. Tap handling is reset before and after each test.
 */
package com.galvobex.teacher.assistant.leaflet;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.AppTestSupport.freshTaps;
import static com.seldevex.assistant.activity.MineJobsTest.tap;
import static com.galvobex.teacher.assistant.leaflet.RechargePayJobsTest.status;
import static com.seldevex.assistant.activity.MineJobsTest.type;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverSet;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.util.GsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;


/** Leaflet collection: from tab 工具 to the tasks, distributors and history. */
@RunWith(RobolectricTestRunner.class)
public class LeafletJobsTest {

    /** ButterKnife takes one tap a frame; a frame that ended with an earlier test never re-enabled taps. */
    @Before
    @After
    public void tapsCountAgain() throws Exception {
        freshTaps();
    }

    @Test
    public void openLeafletCollection() throws Exception {
        loggedInTeacher("secret1");
        Activity empty = fromToolTab();
        // With no school the entry screen is the empty one, topped by a dialog asking for store
        // details; its right button leads to the upload screen.
        assertEquals(LeafletCollectionEmptyActivity.class, empty.getClass());
        Dialog noSchool = ShadowDialog.getLatestDialog();
        sees(noSchool.getWindow().getDecorView(), "您还没有所属的机构，请先上传门店资料，上传资料后无需审核立即体验", "去上传");
        noSchool.findViewById(R.id.right_tv).performClick();
        assertNextScreen(UploadConstructorActivity.class, empty);

        withSchool();
        empty = fromToolTab(); // a school, no task yet
        assertEquals(LeafletCollectionEmptyActivity.class, empty.getClass());
        // Once a school exists the same screen opens without that dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        empty.findViewById(R.id.right_layout).performClick(); // history
        assertNextScreen(TaskListActivity.class, empty);
    }

    @Test
    public void startANewTask() throws Exception {
        loggedInTeacher("secret1");
        withSchool();
        Activity empty = fromToolTab();
        empty.findViewById(R.id.btnSubmit).performClick();
        // While the function is closed the dialog's right button leads to the VIP page for
        // LEAFLET_COLLECTION rather than the type picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick(); // closed: what it offers
        Intent vip = nextScreen(empty);
        assertEquals("LEAFLET_COLLECTION", vip.getStringExtra("type"));
        Activity page = open(vip);
        page.findViewById(R.id.tvSubmit).performClick(); // 去开通
        Intent pay = nextScreen(page);
        assertEquals(RechargePayActivity.ACTIVITY_TYPE_LEAFLET, pay.getIntExtra(RechargePayActivity.ACTIVITY_TYPE, -1));

        // Once opened, the left button goes to the distributor form and closes the empty screen,
        // while the right one goes to the leaflet type picker.
        serverSet("leafletCollectionFuncOpen", 1); // opened by the platform
        empty.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLeft).performClick();
        assertNextScreen(BillingManageEmptyActivity.class, empty);
        assertTrue(empty.isFinishing());
        empty = open(LeafletCollectionEmptyActivity.class, new Intent());
        empty.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        assertNextScreen(SelectLeafletTypeActivity.class, empty);
    }

    @Test
    public void readATaskAndItsDistributors() throws Exception {
        openedWithSchool();
        long id = saveTask("周末发传单");
        Activity detail = fromToolTab();
        assertEquals(TaskDetailActivity.class, detail.getClass());
        // The dash and the zero-worker count fit a new task with no distributor yet; the time text
        // joins the teacher's name and the server's createTime with a dot.
        sees(detail.getWindow().getDecorView(), "周末发传单", "派发传单", "王老师." + newest().createTime, "—",
                "0名发单人员正在工作", "指派发单人员");
        detail.findViewById(R.id.leaflet_person_ll).performClick();
        // The distributor list takes the id as a string, while the collection screen reads it as a
        // long taskId.
        assertEquals(id + "", nextScreen(detail).getStringExtra(BillingManageListActivity.PARAMS_MAJORID));
        detail.findViewById(R.id.manual_collect_ll).performClick();
        assertEquals(id, nextScreen(detail).getLongExtra("taskId", 0)); // CollectionDetailActivity's type
        detail.findViewById(R.id.history_task_tv).performClick();
        assertNextScreen(TaskListActivity.class, detail);
    }

    @Test
    public void makeADistributorTask() throws Exception {
        openedWithSchool();
        Activity form = open(BillingManageEmptyActivity.class, new Intent());
        // tap returns the toast from tapping submit; an empty task name is refused.
        assertEquals("请完善信息！", tap(form, R.id.btnSubmit));
        type(form, R.id.etTaskName, "社区派单");
        // Lets the typed name reach the form before it is submitted.
        settle();
        form.findViewById(R.id.btnSubmit).performClick();
        Intent list = nextScreen(form);
        assertEquals(newest().majorId + "", list.getStringExtra(BillingManageListActivity.PARAMS_MAJORID));
        // Tasks made from this form are stored with taskType 6.
        assertEquals("社区派单 6", newest().majorName + " " + newest().taskType);
        Activity distributors = open(list);
        sees(distributors.getWindow().getDecorView(), "社区派单", "分享任务码给发单人员执行任务，"
                + "发单人员在帮帮教师助手微信公众号领取任务后，您可在APP中实时监控发单人员状态。");
        // Leaving the distributor list opens the detail of the task just made, carried as a
        // serialized MajorInfo.
        distributors.onBackPressed(); // back opens the new task
        Intent detail = nextScreen(distributors);
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("社区派单", ((MajorInfo) detail.getSerializableExtra("majorInfo")).majorName);
    }

    @Test
    public void browsePastTasks() throws Exception {
        openedWithSchool();
        // Saved in order, so 传单11 is the newest, and the history lists newest first.
        for (int i = 1; i <= 11; i++) {
            saveTask("传单" + i);
        }
        Activity history = open(TaskListActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.list_view)).getRefreshableView();
        sees(rows, "传单11", "传单10");
        // Eleven tasks at ten per page leave 10 rows on page 1; header and footer views are
        // subtracted from the count.
        assertEquals(10, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount()); // page 1
        View first = rows.getChildAt(1); // after the pull header
        first.findViewById(R.id.content_ll).performClick();
        assertEquals("传单11", ((MajorInfo) nextScreen(history).getSerializableExtra("majorInfo")).majorName);
        first.findViewById(R.id.leaflet_person_ll).performClick();
        // The row's distributor link passes that row's id, and the first row is the newest task.
        assertEquals(newest().majorId + "", nextScreen(history).getStringExtra(BillingManageListActivity.PARAMS_MAJORID));
    }

    @Test
    public void tasksNeedTheOpenedFunctionAndASchool() throws Exception {
        loggedInTeacher("secret1");
        JSONObject name = new JSONObject().put("majorName", "传单");
        // Saving a task is refused before a school exists, and making a push task is refused
        // before the function is opened.
        assertEquals("B0096", status(post(ConstantUrl.APP_GET_SAVELEAFLETCOLLECTIONTASK, name)));
        withSchool();
        assertEquals("B0099", status(post(ConstantUrl.POST_PLACE_PUSH_COLLECT_URL, name)));
        serverSet("leafletCollectionFuncOpen", 1);
        // With both in place, a blank name and the push request carrying it with a theme both get
        // B0001, and no task is stored.
        assertEquals("B0001", status(post(ConstantUrl.APP_GET_SAVELEAFLETCOLLECTIONTASK, name.put("majorName", " "))));
        assertEquals("B0001", status(post(ConstantUrl.POST_PLACE_PUSH_COLLECT_URL, name.put("theme", "传单"))));
        assertNull(newest());
    }

    /** Tab 工具 → 传单采集 → the screen it opens. */
    static Activity fromToolTab() throws Exception {
        Activity main = open(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(5).performClick();
        settle();
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // the next intent read is the one the tap below starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the other tabs opened are not the test's
        }
        main.findViewById(R.id.leaflet_collect_ll).performClick();
        return open(nextScreen(main));
    }

    /** A teacher with a school and leaflet collection opened (test code stands for the platform). */
    static void openedWithSchool() throws Exception {
        loggedInTeacher("secret1");
        withSchool();
        serverSet("leafletCollectionFuncOpen", 1);
    }

    /** The signed-in teacher's school, saved through the upload endpoint. */
    static void withSchool() throws Exception {
        // The nanoTime suffix, taken mod 100000, adds up to five digits and varies the school name
        // between calls.
        post(ConstantUrl.SAVEMRKTAUTHINFO_URL, new JSONObject().put("schoolShortName", "星光艺校" + System.nanoTime() % 100000)
                .put("lat", "22.5").put("lon", "113.9"));
        // Reloading the profile puts the new school into the cached user info.
        MyUserInfo.getInstance().setData(GsonUtils.jsonToBean(get(ConstantUrl.MY_INFO_URL, new HashMap<>()), MyUserInfo.class).getData());
    }

    static long saveTask(String name) throws Exception {
        // Returns the new task's majorId from the save answer.
        return post(ConstantUrl.APP_GET_SAVELEAFLETCOLLECTIONTASK, new JSONObject().put("majorName", name))
                .getJSONObject("data").getJSONObject("majorInfo").getLong("majorId");
    }

    /** The newest task the server holds for the teacher, or null. */
    static MajorInfo newest() throws Exception {
        JSONObject data = new JSONObject(get(ConstantUrl.GETNEWESTLEAFLETCOLLECTIONTASK, new HashMap<>())).getJSONObject("data");
        // Null when the answer has no majorInfo, as before any task is saved.
        return data.has("majorInfo") ? GsonUtils.jsonToBean(data.getJSONObject("majorInfo").toString(), MajorInfo.class) : null;
    }
}
