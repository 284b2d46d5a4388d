/*
 * Robolectric tests of the micro website reached from the 我的 tab: opening it, sharing it and its
 * QR code, editing, previewing and publishing it, and its menu. `teacher` logs in and makes the
 * teacher an ADMIN of school 500 plus the teacher id on the test server, with the given
 * cloud-classroom value, then reloads MyUserInfo from MY_INFO_URL. `fromMine` opens MainActivity,
 * taps its tenth tab, drains the screens that tab started, asserts the "new" marker, and builds
 * the site from the agency row's intent. The test then drives screens through `menu`, `tap`,
 * `photo` and `text`, and checks the saved site through `siteOnServer`. `school` is static and is
 * set by `teacher`, so `siteUrl` must be called after it.
 */
package com.seldevex.assistant.activity;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.window.MoreActivityWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import stubserver.Website;

/** The micro website: open it from 我的, share it, its QR code, edit it, its menu. */
@RunWith(RobolectricTestRunner.class)
public class MicroWebsiteJobsTest {
    /**
     * School id for the current test, set by `teacher` and read by `siteUrl`.
     */
    static long school;
    /**
     * The MainActivity `fromMine` opened; openTheWebsite checks its "new" marker afterwards.
     */
    private MainActivity main;

    @Test
    public void openTheWebsite() throws Exception {
        teacher(0);
        saveSite();
        MicroAgencyWebsiteActivity site = fromMine().get();
        // The site's web view loads the profile URL for this school, and the server page for that
        // URL holds the saved name.
        assertEquals(siteUrl(), loaded(site));
        assertTrue(get(siteUrl(), new HashMap<String, String>()).contains("星光艺术学校"));
        assertEquals(View.GONE, main.findViewById(R.id.agency_tv).getVisibility()); // the "new" marker
        assertTrue(SharedPf.getInstance(site).getBoolean(Constansts.HAS_CLICK_WEBSITE, false));
        int[] tabs = {R.id.tv_class, R.id.tv_activity, R.id.tv_me, R.id.tv_home};
        // Tapping tab i moves the pager to (i + 1) % 4. The class tab goes to page 1, activity to
        // 2, me to 3, and home back to 0.
        for (int i = 0; i < tabs.length; i++) {
            site.findViewById(tabs[i]).performClick();
            assertEquals((i + 1) % 4, ((android.support.v4.view.ViewPager) site.findViewById(R.id.view_pager)).getCurrentItem());
        }
    }

    @Test
    public void shareTheWebsite() throws Exception {
        teacher(0);
        saveSite();
        MicroAgencyWebsiteActivity site = fromMine().get();
        // The question icon opens a dialog whose texts include 云课堂分享.
        site.findViewById(R.id.bbzx_ta_question_iv).performClick();
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("云课堂分享"));
        menu(site, R.id.tvPost); // 二维码
        Activity code = open(nextScreen(site));
        assertEquals(siteUrl(), code.getIntent().getStringExtra("shareQrCodeUrl"));
        assertTrue(shows(code, "微网站二维码"));
        assertEquals("已保存到相册", tap(code.findViewById(R.id.bbzx_ta_save_qrcode_btn)));
    }

    @Test
    public void editTheWebsite() throws Exception {
        teacher(0);
        ActivityController<MicroAgencyWebsiteActivity> site = fromMine();
        menu(site.get(), R.id.tvEdt); // the cloud classroom is closed: its page, and it stays closed
        Intent vip = nextScreen(site.get());
        assertEquals(VipWebViewActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("CLOUD_CLASSROOM", vip.getStringExtra("type"));
        // With the cloud-classroom value set to 2 on the server, the next 编辑 opens the editor
        // instead of the VIP page.
        Website.setTeacher(server, MyUserInfo.getInstance().getUserData().getTeacherId(), school, "ADMIN", 2, 2);
        site.pause().resume(); // back on the site, it asks again
        settle();
        menu(site.get(), R.id.tvEdt);
        Activity edit = open(nextScreen(site.get()));
        text(edit, R.id.confirm_name_edit, "星光艺术学校");
        text(edit, R.id.bbzx_activity_detail_edt, "我们的学校\uD842\uDFB7"); // 𠮷, U+20BB7
        photo(edit, R.id.teacher_head_iv, 0); // 拍照
        text(edit, R.id.teacher_name_edit, "李老师");
        text(edit, R.id.teacher_detail_edit, "十年教龄");
        text(edit, R.id.school_name_edit, "南山校区");
        text(edit, R.id.school_address_edit, "科技园1号");
        text(edit, R.id.school_tel_edit, "0755-1234");
        photo(edit, R.id.add_qrcode_iv, 0);
        text(edit, R.id.add_qrcode_edit, "关注公众号");
        assertEquals("保存成功", tap(edit.findViewById(R.id.set_web_save_tv)));
        assertTrue(edit.isFinishing());
        JSONObject saved = siteOnServer();
        assertEquals("星光艺术学校", saved.getString("name"));
        // The character outside the Basic Multilingual Plane is stored as one decimal entity:
        // U+20BB7 is 134071. Two surrogate entities would not match.
        assertTrue(saved.getString("detailDescribe").contains("我们的学校&#134071;"));
        assertEquals("南山校区", saved.getJSONArray("colleges").getJSONObject(0).getString("collegeName"));
        JSONObject teacher = saved.getJSONArray("teachers").getJSONObject(0);
        assertEquals("李老师", teacher.getString("teacherName"));
        // The camera photo is uploaded and its URL lands under the teacher-avatar folder of the
        // server's files.
        assertTrue(teacher.getString("teacherAvatar").startsWith(server.baseUrl() + "files/school_weiportal/teacher_avatar/"));
        assertTrue(saved.getJSONArray("qrcodes").getJSONObject(0).getString("url").startsWith(server.baseUrl() + "files/"));

        menu(site.get(), R.id.tvEdt); // again: the saved site, changed, previewed and published
        edit = open(nextScreen(site.get()));
        assertTrue(shows(edit, "星光艺术学校", "李老师", "南山校区", "关注公众号"));
        text(edit, R.id.confirm_slogan_edit, "快乐学习");
        edit.findViewById(R.id.set_web_preview_tv).performClick();
        Intent preview = nextScreen(edit);
        // The preview intent carries a form body, which is posted to the preview URL the way the
        // web view would; the returned page must show the new slogan.
        assertTrue(page(ConstantUrl.PREVIEW_WEBSITE_URL, preview.getStringExtra("previewWebSite")).contains("快乐学习"));
        assertEquals("保存成功", tap(open(preview).findViewById(R.id.bbzx_ta_post_tv))); // 发布
        assertEquals("快乐学习", siteOnServer().getString("brandSlogan"));
        WebView intro = (WebView) site.get().findViewById(R.id.bbzx_ta_webview_web_view);
        // Two saves happen above, the first save and the publish.
        assertEquals(2, shadowOf(intro).getReloadInvocations()); // once a save
    }

    @Test
    public void startAnActivityAndSeeTheHelp() throws Exception {
        teacher(0);
        MicroAgencyWebsiteActivity site = fromMine().get();
        // The guide mask is shown on the first visit and hidden by the close icon; the help item
        // shows it again.
        View mask = site.findViewById(R.id.set_web_preview_rl); // the guide, on the first visit
        assertEquals(View.VISIBLE, mask.getVisibility());
        site.findViewById(R.id.bbzx_ta_close_iv).performClick();
        settle();
        assertEquals(View.GONE, mask.getVisibility());
        assertTrue(SharedPf.getInstance(site).getBoolean(Constansts.HAS_OPEN_WEBSITE, false));
        menu(site, R.id.tvHelp);
        assertEquals(View.VISIBLE, mask.getVisibility());
        menu(site, R.id.tvActivity); // 发布活动
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more instanceof MoreActivityWindow && more.isShowing());
        more.getContentView().findViewById(R.id.bbzx_ta_custom_activity_tv).performClick();
        Intent post = nextScreen(site);
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        // The custom-activity entry of the popup opens PostActivity with enterType 2.
        assertEquals(2, post.getIntExtra("enterType", -1));
    }

    @Test
    public void editASiteWhoseTextHasAnEmptyFontColor() throws Exception {
        // Value 2 opens the cloud classroom, so 编辑 goes straight to the editor.
        teacher(2);
        saveSite();
        // The description is overwritten with a font tag whose color is empty; the editor must
        // still show its plain text.
        post(ConstantUrl.POST_MICROWEBSITEDETAILINFO_URL, new JSONObject().put("websiteId", siteOnServer().getLong("websiteId"))
                .put("name", "星光艺术学校").put("detailDescribe", "<font color=\"\">我们的学校</font>"));
        MicroAgencyWebsiteActivity site = CourseJobsTest.site();
        menu(site, R.id.tvEdt);
        Activity edit = open(nextScreen(site));
        assertEquals("我们的学校", ((EditText) edit.findViewById(R.id.bbzx_activity_detail_edt)).getText().toString());
    }

    @Test
    public void editASiteWhosePictureCannotBeFetched() throws Exception {
        teacher(2);
        saveSite();
        // The nanoTime suffix gives an image name the server has no file for, so fetching it
        // fails.
        post(ConstantUrl.POST_MICROWEBSITEDETAILINFO_URL, new JSONObject().put("websiteId", siteOnServer().getLong("websiteId"))
                .put("name", "星光艺术学校").put("detailDescribe", "<p>我们的学校</p><img src=\"" + server.baseUrl() + "files/gone"
                        + System.nanoTime() + ".png\">"));
        MicroAgencyWebsiteActivity site = CourseJobsTest.site();
        menu(site, R.id.tvEdt);
        Activity edit = open(nextScreen(site));
        // The loading dialog must close even though the picture download fails.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading HUD closes all the same
        assertTrue(shows(edit, "星光艺术学校"));
    }

    // ---- helpers ----

    /** A teacher of a school (admin, WeChat pay open by test code), the cloud classroom as given. */
    static UserData teacher(int cloudClassroomOpen) throws Exception {
        UserData d = loggedInTeacher("secret1");
        // For example, teacher 3 gets school 503.
        school = 500 + d.getTeacherId();
        Website.setTeacher(server, d.getTeacherId(), school, "ADMIN", 2, cloudClassroomOpen);
        return refresh();
    }

    /** The teacher's data as the app holds it after MY_INFO_URL. */
    static UserData refresh() {
        // The MY_INFO_URL answer is parsed into MyUserInfo and stored in its singleton, so the app
        // sees the role just set on the server.
        UserData d = GsonUtils.jsonToBean(get(ConstantUrl.MY_INFO_URL, new HashMap<String, String>()), MyUserInfo.class).getData();
        MyUserInfo.getInstance().setData(d);
        return d;
    }

    static String siteUrl() {
        // For school 503, the result is the profile URL followed by ?contractSchoolId=503.
        return ConstantUrl.INSTITUTIONAL_PROFILE_URL + "?contractSchoolId=" + school;
    }

    static JSONObject siteOnServer() throws Exception {
        // Only the data object of the detail-info answer is returned; websiteId, name, colleges
        // and teachers are read from it.
        return new JSONObject(get(ConstantUrl.GET_MICROWEBSITEDETAILINFO_URL, new HashMap<String, String>())).getJSONObject("data");
    }

    /** The site saved through its endpoint, with campuses A, B and C. */
    static void saveSite() throws Exception {
        JSONArray colleges = new JSONArray();
        for (String c : new String[] {"A", "B", "C"}) {
            colleges.put(new JSONObject().put("collegeName", c).put("collegeAddress", c + "路").put("phone", "1"));
        }
        // The current websiteId is sent back so the existing site is updated, with name, slogan
        // and the three campuses.
        post(ConstantUrl.POST_MICROWEBSITEDETAILINFO_URL, new JSONObject().put("websiteId", siteOnServer().getLong("websiteId"))
                .put("name", "星光艺术学校").put("brandSlogan", "快乐学习").put("colleges", colleges));
    }

    /** 我的 → 微官网 (with its "new" marker): the site as the row opens it. */
    ActivityController<MicroAgencyWebsiteActivity> fromMine() {
        main = open(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(9).performClick();
        settle();
        // Drains every intent the tab opened, so `nextScreen(main)` below returns the one the
        // agency row starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the other tabs opened
        }
        // The "new" marker must show before the row is tapped; openTheWebsite checks it disappears
        // afterwards.
        assertEquals(View.VISIBLE, main.findViewById(R.id.agency_tv).getVisibility());
        main.findViewById(R.id.agency_rl).performClick();
        // A controller is returned instead of the activity, so editTheWebsite can pause and resume
        // the site.
        ActivityController<MicroAgencyWebsiteActivity> c = Robolectric.buildActivity(MicroAgencyWebsiteActivity.class, nextScreen(main)).setup();
        settle();
        return c;
    }

    /** The page a web view gets when it posts body (JSON, form-encoded type) to url. */
    static String page(String url, String body) throws Exception {
        // The body is posted with a form-encoded content type even when it is JSON, as a web view
        // would post it.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes a single `next()` read the whole response.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Taps view, picks item of the photo menu, and the camera takes a picture where the app asked. */
    static void photo(Activity host, int view, int item) throws Exception {
        host.findViewById(view).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list)).performItemClick(null, item, item);
        // The camera intent's EXTRA_OUTPUT URI is where the app expects the picture, so a 40 by 40
        // PNG is written there before RESULT_OK is delivered with no data.
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
    }

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static boolean shows(Activity a, String... s) {
        // Every given string must appear exactly as one of the window's texts.
        return texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(s));
    }

    static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.bbzx_ta_webview_web_view)).getLastLoadedUrl();
    }

    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
    }

    /** The first row of the list under root, as the list shows it (after its header). */
    static View row(View root) {
        // Position 1 is used because position 0 of the list is its header.
        return list(root).getAdapter().getView(1, null, list(root));
    }

    /** Taps the view and gives the toast it shows; a frame passes before and after, as ButterKnife
     * takes one click a frame (its static switch would stay off for later tests). */
    static String tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // Reset only after the first idle, so the toast read is the one this click shows.
        ShadowToast.reset();
        view.performClick();
        String shown = toast();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /** ⋯ and an item of its menu. */
    static void menu(Activity screen, int item) {
        screen.findViewById(R.id.more_iv).performClick();
        // The item is looked up in the content of the latest popup window, the one the ⋯ tap just
        // showed; `settle` lets what the item starts finish.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        settle();
    }
}
