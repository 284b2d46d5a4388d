/*
 * Drives the 生源采集 page of the 生源 tab under Robolectric against the stub server seeded through
 * LeadCollectionJobsTest. One test leaves the app while a list request fails and then checks that
 * nothing is still subscribed to StudentCollectEB on the event bus. The other collects twelve
 * students and walks the paging, search, call, detail and reset paths. It triggers pull-up by
 * calling the pull library's private listener, reached by reflection, and a reset by posting
 * StudentCollectEB on the default bus.
 */
package com.seldevex.assistant.fragment;

import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.collect;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.leadsTab;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.student;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.task;
import static com.galvobex.teacher.assistant.manualcollection.LeadCollectionJobsTest.teacherWithSchool;
import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.failsAfterLeaving;
import static com.seldevex.assistant.AppTestSupport.newEventBus;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.StudentDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.StudentCollectEB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.IntentionStudentActivity;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.StudentArchiveJobsTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/** The 生源 tab's 生源采集 page: everyone collected, paged and searched. */
@RunWith(RobolectricTestRunner.class)
public class StudentCollectFragmentTest {

    @Test
    public void closingTheAppBeforeAFailedAnswerLeavesNoLeadsListListening() throws Exception {
        teacherWithSchool();
        // A new default bus, so hasSubscriberForEvent below sees only subscribers of this app.
        newEventBus();
        // An ActivityController, not open, so that failsAfterLeaving can drive the activity out of
        // the foreground while the request is still pending.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        settle();
        StudentCollectFragment leads = leadsTab(app.get());
        failsAfterLeaving(app, "GETREGISTRANTLISTWITHOUTTAG", leads.getView().findViewById(R.id.pulltorefresh_listview));
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(StudentCollectEB.class));
    }

    @Test
    public void browseCollectedStudents() throws Exception {
        teacherWithSchool();
        long task = task("春季招生", "CLOSE");
        for (int i = 1; i <= 12; i++) {
            // Two-digit padding gives mobiles 13700000001 to 13700000012; for i = 3 the mobile is
            // 13700000003.
            collect(task, "学员" + i, String.format("137000000%02d", i));
        }
        MainActivity main = open(MainActivity.class, new Intent());
        StudentCollectFragment leads = leadsTab(main);
        PullToRefreshListView pull = (PullToRefreshListView) leads.getView().findViewById(R.id.pulltorefresh_listview);
        ListView list = pull.getRefreshableView();
        // The first page holds 10 of the 12 and starts with 学员12, the last one collected.
        assertEquals(10, rows(list));
        sees(leads.getView(), "已采集学员", "全部 >", "学员12", "13700000012 | 1次");
        // Calls the pull library's stored listener directly, as if the list had been pulled up at
        // its end, without touch events.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullUpToRefresh(pull); // pulled up at the end
        // The second page adds the remaining 2, so the list holds 12.
        waitUntil(() -> rows(list) == 12);
        assertEquals(12, rows(list));

        EditText search = (EditText) leads.getView().findViewById(R.id.search_edt);
        search.setText("学员3");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(list) == 1);
        // The adapter includes the list's headers, so the first row is at position
        // getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        sees(row, "学员3", "13700000003 | 1次");
        row.findViewById(R.id.call_iv).performClick();
        assertEquals("tel:13700000003", nextScreen(main).getDataString());
        row.findViewById(R.id.root_item).performClick();
        Intent detail = nextScreen(main);
        assertEquals(StudentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the regId of the student with that mobile, as the stub server
        // stores it.
        assertEquals(student("13700000003").getLong("regId"), detail.getLongExtra(StudentDetailActivity.PARAMS_REGID, 0));
        leads.getView().findViewById(R.id.all_collect_hide_stu_ll).performClick();
        assertNextScreen(IntentionStudentActivity.class, main);
        // The event reloads the list from its first page. It also clears the search text and
        // restores pulling at both ends, so pull-up then loads page two again.
        EventBus.getDefault().post(new StudentCollectEB()); // as a student saved by hand tells the list
        waitUntil(() -> rows(list) == 10);
        assertEquals(10, rows(list)); // everyone, not only the last search's
        assertEquals("", search.getText().toString());
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        ((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullUpToRefresh(pull);
        waitUntil(() -> rows(list) == 12);
        // Position 11 is the twelfth row, the first student collected.
        sees(list.getAdapter().getView(list.getHeaderViewsCount() + 11, null, list), "学员1");
        post(ConstantUrl.JSZS_QUIT, new JSONObject()); // the session ends: the list answers 9995
        // After the quit the list answers with an error code. After the pull the list must not be
        // left refreshing.
        StudentArchiveJobsTest.pull(pull, 1);
        assertFalse(pull.isRefreshing());
    }

    private static int rows(ListView list) {
        // Counts only the data rows of the wrapped adapter, leaving out header and footer views.
        // It assumes the list wraps its adapter in a HeaderViewListAdapter and throws
        // ClassCastException otherwise.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
