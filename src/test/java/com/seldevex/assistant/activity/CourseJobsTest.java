/*
 * Robolectric tests of the site screen's course and activity pages, run against a stub server. One
 * test adds a course through its whole form, including the rich editor, the map, and the preview
 * that posts it. Others browse, share and edit a course, and open the editor for a teacher whose
 * classroom is closed. The site's activity list is tested too, along with its handling of an
 * answer that fails after the screen is left. The static helpers at the end reach the site's
 * fragments by type and read the saved courses back from the server. The map pick and the refused
 * pull that ends a page test are helpers as well, shared with other test classes.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.failsAfterLeaving;
import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.list;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.loaded;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.menu;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.page;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.photo;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.row;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.school;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.shows;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.tap;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.teacher;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.RechargePayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.domain.ActivityCourseBean;
import com.seldevex.assistant.fragment.HotActivityFragment;
import com.seldevex.assistant.fragment.HotCourseFragment;
import com.seldevex.assistant.gaode.GaoDeMapJobsTest;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.webview.BrowseActivityWebView;
import com.seldevex.assistant.webview.BrowseCourseWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import stubserver.Website;

/** Courses and activities of the site. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    @Test
    public void addACourse() throws Exception {
        // teacher(2) here, and teacher(0) in editingACourseWhileTheClassroomIsClosed, are what
        // separate a teacher whose 编辑 opens the course form from one who is sent to 开通机构云课堂.
        teacher(2);
        MicroAgencyWebsiteActivity site = site();
        menu(site, R.id.tvAddClass);
        Activity add = open(nextScreen(site));
        // An empty form is refused with 请完善信息; tap returns the toast it raised.
        assertEquals("请完善信息", tap(add.findViewById(R.id.finish_tv)));
        photo(add, R.id.course_bg_iv, 1); // 拍照
        text(add, R.id.course_name_edt, "少儿美术");
        text(add, R.id.course_brief_edt, "小班教学");
        EditText price = (EditText) add.findViewById(R.id.course_current_price_edt);
        // Appending "0.5" to "1200.5" would put a second point in the amount, so the field keeps
        // "1200.5" unchanged.
        price.setText("1200.5");
        price.append("0.5"); // a pasted amount with its own point is refused
        assertEquals("1200.5", price.getText().toString());
        // The price ends as 1200, which is the tuition the server reports at the end of the test.
        text(add, R.id.course_current_price_edt, "1200");
        text(add, R.id.course_original_price_edt, "1500");
        // The rich editor edits the description on its own screen; saving it returns to the form,
        // which then marks the description as filled.
        add.findViewById(R.id.course_detail_tv).performClick(); // the rich editor
        Activity editor = open(nextScreen(add));
        text(editor, R.id.bbzx_activity_detail_edt, "十节课，每节两小时");
        editor.findViewById(R.id.bbzx_ta_save_tv).performClick();
        settle();
        assertTrue(shows(add, "已填写（点进去再次编辑）"));
        // The place picked here becomes the first classLocations address of the saved course.
        pickOnMap(add, "海岸城");
        add.findViewById(R.id.preview_tv).performClick();
        // The preview Intent carries the form as previewString; the test renders it at the preview
        // endpoint, and the page must name the course.
        Intent preview = nextScreen(add);
        assertTrue(page(ConstantUrl.APP_PREVIEW_COURSE, preview.getStringExtra("previewString")).contains("少儿美术"));
        // Tapping 完成 on the preview screen is what saves the course and finishes the add screen.
        open(preview).findViewById(R.id.bbzx_ta_post_tv).performClick(); // 完成
        waitUntil(add::isFinishing);
        assertTrue(add.isFinishing());
        // Calling onResume on HotCourseFragment starts a second reload of the first page while the
        // first is still running. The single-row check below then shows that the two overlapping
        // loads did not add the course twice.
        for (Fragment f : site.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotCourseFragment) {
                f.onResume(); // back on the site: a second reload of the first page while the first is under way
            }
        }
        settle();
        JSONObject saved = courses().getJSONObject(0);
        assertEquals(1200, saved.getDouble("tuition"), 0);
        // The photo was uploaded, so the logo URL points at the stub server's major_logo folder.
        assertTrue(saved.getString("majorLogo").startsWith(server.baseUrl() + "files/major_logo/"));
        assertTrue(saved.getString("desp").contains("十节课"));
        assertEquals("海岸城", saved.getJSONArray("classLocations").getJSONObject(0).getString("address"));
        assertTrue(texts(row(pageOf(site, HotCourseFragment.class))).contains("少儿美术")); // 精品课程 reloaded
        ListView rows = list(pageOf(site, HotCourseFragment.class));
        // Subtracting the header and footer views from the adapter count leaves only course rows;
        // here that must be exactly 1.
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        refusedPullEnds(pageOf(site, HotCourseFragment.class));
    }

    @Test
    public void browseShareAndEditACourse() throws Exception {
        teacher(2);
        // The course is saved straight through its endpoint, so this test starts from an existing
        // course.
        addCourse();
        MicroAgencyWebsiteActivity site = site();
        // tv_class switches the site to its course page.
        site.findViewById(R.id.tv_class).performClick();
        settle();
        View row = row(pageOf(site, HotCourseFragment.class));
        // Both prices show with one decimal after ¥, as the numbers 1200 and 1500 from addCourse.
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("少儿美术", "¥1200.0", "¥1500.0")));
        // The original price is drawn with the strike-through paint flag.
        assertTrue((((TextView) row.findViewById(R.id.old_price_tv)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        list(pageOf(site, HotCourseFragment.class)).performItemClick(row, 1, 1);
        Activity browse = open(nextScreen(site));
        // The browser must load the detailUrl the server gives for this course, and that page
        // itself must name the course.
        String detail = courses().getJSONObject(0).getString("detailUrl");
        assertEquals(detail, loaded(browse));
        assertTrue(get(detail, new HashMap<String, String>()).contains("少儿美术"));
        browse.findViewById(R.id.bbzx_ta_share_iv).performClick();
        // The share icon opens a dialog titled 课程分享.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("课程分享"));
        menu(browse, R.id.poster_ll); // 海报
        Activity poster = open(nextScreen(browse));
        assertTrue(shows(poster, "课程二维码"));
        // The poster screen receives the course's detail URL as the address for its QR code.
        assertEquals(detail, poster.getIntent().getStringExtra("shareQrCodeUrl"));
        menu(browse, R.id.edt_ll); // 编辑, the classroom open
        Activity edit = open(nextScreen(browse));
        assertTrue(shows(edit, "编辑课程", "少儿美术", "1200.0", "海岸城"));
        // The price is cleared first so that 999 replaces 1200.0 rather than joining it.
        text(edit, R.id.course_current_price_edt, "");
        text(edit, R.id.course_current_price_edt, "999");
        edit.findViewById(R.id.finish_tv).performClick();
        // Finishing the edit closes both the edit screen and the browser behind it.
        waitUntil(browse::isFinishing);
        assertTrue(edit.isFinishing() && browse.isFinishing());
        // Still one course with the new tuition: the edit updated the course instead of adding
        // another.
        assertEquals(1, courses().length());
        assertEquals(999, courses().getJSONObject(0).getDouble("tuition"), 0);
    }

    @Test
    public void editingACourseWhileTheClassroomIsClosed() throws Exception {
        teacher(0);
        addCourse();
        // The major is built from the server's JSON, the same bean a list row would pass on, and
        // handed to the browser as its "major" extra.
        ActivityCourseBean.Major major = GsonUtils.jsonToBean(get(ConstantUrl.APP_QUERY_ACTIVITY_COURSE_LIST, schoolParam()),
                ActivityCourseBean.class).data.majorList.get(0);
        Activity browse = open(BrowseCourseWebView.class, new Intent().putExtra("major", major));
        menu(browse, R.id.edt_ll);
        Activity closed = open(nextScreen(browse));
        assertTrue(shows(closed, "开通机构云课堂"));
        closed.findViewById(R.id.done_btn).performClick();
        // From the closed-classroom screen, done_btn leads to RechargePayActivity.
        assertEquals(RechargePayActivity.class.getName(), nextScreen(closed).getComponent().getClassName());
    }

    @Test
    public void leavingTheSiteBeforeAFailedAnswer() throws Exception {
        teacher(2);
        // A controller is kept instead of the activity, so that failsAfterLeaving can move the
        // site through its lifecycle.
        ActivityController<MicroAgencyWebsiteActivity> site = Robolectric.buildActivity(MicroAgencyWebsiteActivity.class,
                new Intent().putExtra("isShowStuCenterBottom", true)).setup();
        settle();
        // failsAfterLeaving gets the name of the request to fail and the course page's list, which
        // it works with once the site is left.
        failsAfterLeaving(site, "APP_QUERY_ACTIVITY_COURSE_LIST",
                pageOf(site.get(), HotCourseFragment.class).findViewById(R.id.pulltorefresh_listview));
    }

    @Test
    public void seeTheSiteActivities() throws Exception {
        // The id of the added activity is kept to check the URL the browser loads.
        long id = Website.addActivity(server, teacher(0).getTeacherId(), school, "暑期体验课", false);
        MicroAgencyWebsiteActivity site = site();
        site.findViewById(R.id.tv_activity).performClick();
        settle();
        View row = row(pageOf(site, HotActivityFragment.class));
        assertTrue(texts(row).contains("暑期体验课"));
        row.performClick();
        Intent intent = nextScreen(site);
        assertEquals(BrowseActivityWebView.class.getName(), intent.getComponent().getClassName());
        Activity browse = open(intent);
        // In the activity browser more_iv is hidden, so it offers no 编辑 menu.
        assertEquals(View.GONE, browse.findViewById(R.id.more_iv).getVisibility()); // no edit here
        assertTrue(loaded(browse).endsWith("activityId=" + id));
        refusedPullEnds(pageOf(site, HotActivityFragment.class));
    }

    // ---- helpers ----

    /** The site, as the app opens it. */
    static MicroAgencyWebsiteActivity site() {
        // isShowStuCenterBottom is set to true, the extra this class opens the site with both here
        // and in leavingTheSiteBeforeAFailedAnswer.
        return open(MicroAgencyWebsiteActivity.class, new Intent().putExtra("isShowStuCenterBottom", true));
    }

    /**
     * The server filters its course list by schoolId, built from the shared school value.
     */
    static HashMap<String, String> schoolParam() {
        HashMap<String, String> p = new HashMap<>();
        p.put("schoolId", String.valueOf(school));
        return p;
    }

    static JSONArray courses() throws Exception {
        // The saved courses sit under data.majorList in the answer.
        return new JSONObject(get(ConstantUrl.APP_QUERY_ACTIVITY_COURSE_LIST, schoolParam())).getJSONObject("data").getJSONArray("majorList");
    }

    /** A course saved through its endpoint. */
    static void addCourse() throws Exception {
        // majorName, tuition, originalPrice, desp and the one class location are the values the
        // browse and edit tests check later.
        post(ConstantUrl.APP_ADD_MAJOR, new JSONObject().put("majorName", "少儿美术").put("majorLogo", "http://127.0.0.1/a.png")
                .put("courseInfo", "小班教学").put("tuition", 1200).put("originalPrice", 1500).put("desp", "<p>十节课</p>")
                .put("classLocations", new JSONArray().put(new JSONObject().put("region", "广东省深圳市南山区").put("address", "海岸城"))));
    }

    /** The session ends: a pull of the page's list gets 9995, and the pull ends all the same. */
    static void refusedPullEnds(View page) throws Exception {
        // JSZS_QUIT ends the session on the server before the pull is made.
        post(ConstantUrl.JSZS_QUIT, new JSONObject());
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.pulltorefresh_listview);
        // After one pull against the ended session, the list must have left its refreshing state.
        StudentArchiveJobsTest.pull(list, 1);
        assertFalse(list.isRefreshing());
    }

    /** The view of the site's page of fragment type. */
    static View pageOf(MicroAgencyWebsiteActivity site, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type; with none of that type, the
        // test fails with the type's simple name.
        for (Fragment f : site.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** 添加上课地址 on a device with a location fix: the map, a keyword searched, the place found, 确定. */
    static void pickOnMap(Activity host, String keyword) throws Exception {
        // The map SDK's network use is switched off before the map screen opens.
        MapsInitializer.setNetworkEnable(false);
        // giveFix supplies the location fix that the map screen starts from.
        GaoDeMapJobsTest.giveFix();
        host.findViewById(R.id.select_address_ll).performClick();
        Activity map = open(nextScreen(host));
        EditText search = (EditText) map.findViewById(R.id.constructor_filter_edit);
        search.setText(keyword);
        // The IME search action runs the keyword search, just as the keyboard's search key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The test waits for more than two entries and then clicks index 1, passing in a view the
        // adapter builds for that entry.
        ListView places = list(map.getWindow().getDecorView());
        waitUntil(() -> places.getAdapter().getCount() > 2);
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        // The confirm button returns the chosen place to the host, and settle lets the host show
        // it.
        map.findViewById(R.id.bbzx_ta_sure_tv).performClick();
        settle();
    }
}
