/*
 * Robolectric tests of MainActivity's home tab, tagged tab0, and its activities tab, tagged tab2,
 * seeded with helpers imported from ActivitiesJobsTest. Before each test a school is set up, two
 * activities are published with template types 0 and 3, one person signs up to the first, and
 * MainActivity is opened. The tests reach a page by setting a tab's ViewPager and find that page's
 * fragment through child, which searches the tab's child fragment manager. pullEnds pulls a page's
 * list and checks that the refresh stops, even after the session has ended.
 */
package com.seldevex.assistant.fragment;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.failsAfterLeaving;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.toast;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.publish;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.signUp;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.withSchool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ChannelStudentListActivity;
import com.seldevex.assistant.activity.InviteAuditionJobsTest;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.PlacePushActivity;
import com.seldevex.assistant.activity.StudentArchiveJobsTest;
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.webview.BrowseActivityWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The 首页 and 活动 tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivitiesJobsTest {
    /**
     * Opened fresh in the setup of each test; the leaving test builds its own instances instead.
     */
    MainActivity main;

    @Before
    public void teacherWithActivities() throws Exception {
        withSchool("ADMIN");
        JSONObject a = publish("春季合唱团", 0);
        // The one sign-up goes through the first activity's share link.
        signUp(a.getString("shareUrl"), "钱小雨", "13500000001");
        publish("地推：小区摆摊", 3);
        main = open(MainActivity.class, new Intent());
    }

    @Test
    public void homeOverview() throws Exception {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        View page = home.getView();
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1); // 意向学员
        settle();
        List<String> shown = texts(child(home, HomeIntentionalStudentFragment.class).getView());
        // The shown texts serve as the failure message, listing what the page held.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("春季合唱团", "地推：小区摆摊", "2", "1")));
        page.findViewById(R.id.publish_activity_tv).performClick();
        // The default of -1 tells a missing extra apart from template type 0.
        assertEquals(0, nextScreen(main).getIntExtra("activityTemplateType", -1));
        page.findViewById(R.id.place_push_tv).performClick();
        assertNextScreen(PlacePushActivity.class, main);
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(3); // 促进购课
        settle();
        // On the 促进购课 page, the finish button only answers with a toast.
        child(home, HomeBuyCourseFragment.class).getView().findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        assertEquals("暂不支持", toast());
        post(ConstantUrl.JSZS_QUIT, new JSONObject()); // the session ends: the lists answer 9995
        // Each page's pull must end even though its request fails.
        pullEnds(home, 2, HomeInviteToSchoolFragment.class, R.id.pulltorefresh_scrollview);
        pullEnds(home, 0, HomeBrandExposureFragment.class, R.id.pulltorefresh_scrollview);
    }

    @Test
    public void browseActivities() throws Exception {
        Fragment tab = activitiesTab(main, 0);
        ListView rows = rows(child(tab, HomeAllFragment.class));
        // rowTexts builds every row from the adapter, so rows outside the screen count too.
        assertTrue(rowTexts(rows).containsAll(Arrays.asList("春季合唱团", "地推：小区摆摊")));
        assertTrue(rowTexts(rows(child(tab, HomeActivityFragment.class))).contains("春季合唱团"));
        View row = rows.getAdapter().getView(2, null, rows); // under the list header: 春季合唱团
        row.findViewById(R.id.bbzx_ta_bg_rl).performClick();
        assertNextScreen(BrowseActivityWebView.class, main);
        // The sign-up area of the same row opens the list of people who signed up.
        row.findViewById(R.id.bbzx_ta_has_sign_up_ll).performClick();
        assertNextScreen(ChannelStudentListActivity.class, main);
        post(ConstantUrl.JSZS_QUIT, new JSONObject()); // the session ends: the lists answer 9995
        pullEnds(tab, 0, HomeAllFragment.class, R.id.pulltorefresh_listview);
        pullEnds(tab, 2, HomeMomentsAdFragment.class, R.id.pulltorefresh_listview);
        pullEnds(tab, 3, HomeListenInviteAdFragment.class, R.id.pulltorefresh_listview);
    }

    @Test
    public void leavingTheHomeAndActivitiesTabsBeforeAFailedAnswer() throws Exception {
        // Built through a controller rather than using main, so the call below gets the controller
        // along with the request name and the view.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        settle();
        Fragment tab = activitiesTab(app.get(), 2); // 朋友圈广告
        failsAfterLeaving(app, "APP_REQUEST_ACTIVITY_LIST",
                child(tab, HomeMomentsAdFragment.class).getView().findViewById(R.id.pulltorefresh_listview));
        // A second fresh instance, for the home tab's case.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        settle();
        Fragment home = again.get().getSupportFragmentManager().findFragmentByTag("tab0");
        ((ViewPager) home.getView().findViewById(R.id.viewPager)).setCurrentItem(4); // the students' counts
        settle();
        failsAfterLeaving(again, "APP_ARCHIVE_STUDENT_STATISTIC_INFO",
                child(home, HomeStudentCenterFragment.class).getView().findViewById(R.id.pulltorefresh_scrollview));
    }

    @Test
    public void aNewInvitationReloadsTheInvitationsPageByPage() throws Exception {
        Fragment tab = activitiesTab(main, 3); // 试听邀请: none yet
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) child(tab, HomeListenInviteAdFragment.class).getView()
                .findViewById(R.id.pulltorefresh_listview);
        // With no invitations, the list can only be pulled from the start.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
        // Eleven invitations, one more than a page of ten.
        for (int i = 0; i < 11; i++) {
            InviteAuditionJobsTest.saveInvite(51, null);
        }
        EventBus.getDefault().post(new HomeTabEventbus("listenInvite")); // as a saved invitation tells the tab
        settle();
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode()); // the 11th comes by pulling up
    }

    /** Taps the app's 活动 tab and shows its page i; the tab. */
    static Fragment activitiesTab(MainActivity app, int i) {
        ((View) app.findViewById(R.id.main_tabs)).findViewWithTag(2).performClick();
        settle();
        Fragment tab = app.getSupportFragmentManager().findFragmentByTag("tab2");
        ((ViewPager) tab.getView().findViewById(R.id.viewPager)).setCurrentItem(i);
        settle();
        return tab;
    }

    /** Shows page i of the home page, pulls the list of its tab and sees the pull end. */
    static void pullEnds(Fragment home, int i, Class<? extends Fragment> tab, int list) {
        ((ViewPager) home.getView().findViewById(R.id.viewPager)).setCurrentItem(i);
        settle();
        // The page's fragment is looked up after settling, since paging is what creates it.
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) child(home, tab).getView().findViewById(list);
        // Pulls down with the shared 600px drag.
        StudentArchiveJobsTest.pull(pull, 1);
        // The tab's class name labels any failure.
        assertFalse(tab.getSimpleName(), pull.isRefreshing());
    }

    static ListView rows(Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
    }

    /** The texts of all the list's rows, laid out or not. */
    static List<String> rowTexts(ListView list) {
        List<String> out = new java.util.ArrayList<>();
        // The adapter's count includes the list's header views, and getView builds those too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView without a recycled view builds each row fresh, whether it is laid out or
            // not.
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    static <T extends Fragment> T child(Fragment host, Class<T> type) {
        // The first child fragment of the given type is returned; if there is none, an
        // AssertionError names the type.
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
