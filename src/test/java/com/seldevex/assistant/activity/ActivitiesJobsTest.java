/*
 * Tests the activity jobs against the stub server: sign-up lists and export, adding admins,
 * place-push QR codes and their campaigns, browsing cases, and typed activities from the micro
 * website. Before each test a logged-in teacher joins a school as ADMIN on both the server and the
 * app. Activities are published by posting straight to the server, and parents sign up by plain
 * HTTP to the share or channel URL, so the screens under test act on data prepared beforehand. The
 * static helpers at the end are used by other activity tests too; their tap clicks at once with no
 * delay, and tapToast clears the toast record before each click.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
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
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.AppTestSupport;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.School;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.gaode.GaoDeMapActivity;
import com.seldevex.assistant.picture.PhotoActionHelper;
import com.seldevex.assistant.service.PostService;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.webview.BrowsePushActivityWebView;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Scanner;

import de.greenrobot.event.EventBus;
import stubserver.Activities;

/** Sign-ups, admins, place push, cases, typed activities; helpers shared by the other activity tests. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobsTest {
    @Before
    public void teacherWithSchool() throws Exception {
        // Every test here runs as a school ADMIN, set up by withSchool.
        withSchool("ADMIN");
    }

    @Test
    public void seeWhoSignedUpAndExport() throws Exception {
        JSONObject a = publish("书法公开课", 0);
        signUp(a.getString("shareUrl"), "李小明", "13700000001");
        signUp(a.getString("shareUrl"), "赵小红", "13700000002");
        // The list is opened for the published activity with fromType 1, and both parents' entries
        // must show.
        Activity list = open(ChannelStudentListActivity.class, new Intent().putExtra("activityId", a.getLong("activityId")).putExtra("fromType", 1));
        assertTrue(shown(list).containsAll(Arrays.asList("李小明", "13700000002")));
        // Export with no receiving email set gives a toast and opens DataToEmailActivity.
        assertEquals("请先设置接收邮箱", tapToast(list, R.id.bbzx_ta_export_tv));
        assertNextScreen(DataToEmailActivity.class, list);
    }

    @Test
    public void addActivityAdmins() throws Exception {
        long id = publish("舞蹈展演", 0).getLong("activityId");
        Activity admins = open(ActivityManagerActivity.class, new Intent().putExtra("activityId", id));
        type(admins.findViewById(R.id.name_edt), "陈老师");
        // A seven-digit mobile is refused before any admin is added.
        type(admins.findViewById(R.id.mobile_edt), "1350000");
        assertEquals("请输入正确手机号码", tapToast(admins, R.id.bbzx_ta_activity_finish_btn));
        // Loop 10..20 adds 11 admins, named 老师10 to 老师20, with mobiles such as "135000000" + 10 =
        // 13500000010.
        for (int i = 10; i < 21; i++) { // 11 admins: two pages
            type(admins.findViewById(R.id.name_edt), "老师" + i);
            type(admins.findViewById(R.id.mobile_edt), "135000000" + i);
            assertEquals("添加成功", tapToast(admins, R.id.bbzx_ta_activity_finish_btn));
        }
        PullToRefreshListView listView = admins.findViewById(R.id.pulltorefresh_listview);
        // Pulling down loads the first page, which must hold 老师10 and the first admin label.
        pull(listView, true);
        assertTrue(texts(listView).containsAll(Arrays.asList("老师10", "管理员1：")));
        assertEquals(PullToRefreshBase.Mode.BOTH, listView.getMode()); // more than one page: pull-up stays on
        // Pulling up loads the next page; the adapter is wrapped by the list's header view
        // adapter, so the inner adapter holds all 11 admins.
        pull(listView, false);
        assertEquals(11, ((HeaderViewListAdapter) listView.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void placePushQRCodes() throws Exception {
        long id = publish("少儿编程", 0).getLong("activityId");
        Activity codes = open(NewGenerateQRCodeActivity.class, new Intent().putExtra("activityId", id));
        // Saving with an empty remark is refused.
        assertEquals("请填写完整二维码备注再保存", tapToast(codes, R.id.bbzx_ta_save_tv));
        ListView rows = codes.findViewById(R.id.bbzx_ta_gridview);
        // Row 0 is built straight from the adapter, and its views are used to type the remark and
        // open the map.
        View row = rows.getAdapter().getView(0, null, rows);
        type(row.findViewById(R.id.collect_information_title_tv), "万达广场");
        row.findViewById(R.id.address_tv).performClick();
        assertNextScreen(GaoDeMapActivity.class, codes);
        PhotoEventbus place = new PhotoEventbus("gaodeMap"); // what the map screen answers on 确定
        place.setmTitle("万达广场北门");
        // The event goes out on the default EventBus, just as the map screen would send it.
        EventBus.getDefault().post(place);
        rows.getAdapter().getView(1, null, rows).performClick(); // 添加二维码
        // A count of 20 typed into the add dialog gives the limit toast.
        type(ShadowDialog.getLatestDialog().findViewById(R.id.bbzx_ta_dialog_input_edt), "20");
        assertEquals("请限制二维码数量在20以内。", tapToast(ShadowDialog.getLatestDialog().findViewById(R.id.bbzx_ta_opening_tv)));
        tap(codes, R.id.bbzx_ta_save_tv);
        // The code is saved after the tap returns, so the test polls until the latest dialog shows
        // the saved message.
        waitUntil(() -> dialogText().contains("二维码已保存到相册"));
        assertTrue(dialogText().contains("二维码已保存到相册，快去粘贴到传单地推吧！"));
        // The saved codes turn the activity into one listed under template 3.
        assertTrue(list(3).contains("少儿编程"));
        // Opened again and closed at once, while the saved code's image is built
        Robolectric.buildActivity(NewGenerateQRCodeActivity.class, new Intent().putExtra("activityId", id)).create().destroy();
        settle(); // the list answer and the image thread finish on a closed screen, without a crash
    }

    @Test
    public void reviewPlacePushCampaigns() throws Exception {
        // The activityId is read as a string because it goes into the query map and the channel
        // post.
        String id = publish("地推：乐高课", 3).getString("activityId");
        JSONObject code = new JSONObject().put("remark", "万达广场").put("address", "万达广场北门");
        // A channel is added by posting its remark and address straight to the server, instead of
        // through the code screen.
        AppTestSupport.post(ConstantUrl.ADDORUPDATEQRCODE_URL, new JSONObject().put("activityId", id).put("channels", new JSONArray().put(code)));
        HashMap<String, String> q = new HashMap<>();
        q.put("activityId", id);
        String channelUrl = new JSONObject(AppTestSupport.get(ConstantUrl.APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST, q))
                .getJSONObject("data").getJSONArray("qrcodeList").getJSONObject(0).getString("url");
        // One GET counts one scan and the sign-up through the same channel URL counts one sign-up,
        // which gives the totals 1 scan, 1 person and 100%.
        http(channelUrl, null); // a parent scans the code
        signUp(channelUrl, "周小乐", "13600000001");
        Activity pushes = open(HomeMorePushActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) pushes.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        // The row at adapter position 1 is built directly, and its click views are used one by
        // one.
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(R.id.scan_qrcode_ll).performClick();
        // The scan-code view opens a screen whose save view gives 保存成功.
        assertEquals("保存成功", tapToast(open(nextScreen(pushes)), R.id.bbzx_ta_save_tv));
        row.findViewById(R.id.bbzx_ta_has_sign_up_ll).performClick();
        Activity counting = open(nextScreen(pushes));
        String totals = "共扫码：1次，报名人数：1人，报名率：100%";
        assertTrue(shown(counting).contains(totals));
        ((ViewPager) counting.findViewById(R.id.viewPager)).setCurrentItem(1); // 收集名单
        tap(counting, R.id.bbzx_ta_export_tv);
        // The export dialog fills in its link after the tap returns, so the test waits until the
        // text contains "s.html?c=".
        waitUntil(() -> dialogText().contains("s.html?c="));
        assertEquals("复制成功", tapToast(ShadowDialog.getLatestDialog().findViewById(R.id.bbzx_ta_opening_tv)));
        ((PullToRefreshListView) counting.findViewById(R.id.pulltorefresh_listview)).getRefreshableView().performItemClick(null, 1, 0);
        Intent place = nextScreen(counting);
        assertTrue(shown(open(place)).containsAll(Arrays.asList("万达广场", totals)));
        row.findViewById(R.id.content_ll).performClick(); // a campaign without poster shows as text
        assertNextScreen(BrowsePushActivityWebView.class, pushes);

        AppTestSupport.post(ConstantUrl.JSZS_QUIT, new JSONObject()); // the session ends: the chart answers 9995
        open(place);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading overlay is gone
    }

    @Test
    public void browseCasesAndSchoolActivities() throws Exception {
        JSONObject a = publish("精品：合唱团", 0);
        signUp(a.getString("shareUrl"), "孙小美", "13600000002");
        // The case list is opened with activityTemplate -1 and must show the published activity.
        Activity cases = open(FineCaseActivity.class, new Intent().putExtra("activityTemplate", -1));
        assertTrue(shown(cases).contains("精品：合唱团"));
        ((PullToRefreshListView) cases.findViewById(R.id.pulltorefresh_listview)).getRefreshableView().performItemClick(null, 1, 0);
        // Clicking the case passes the activity's shareUrl on as detailUrl.
        assertEquals(a.getString("shareUrl"), nextScreen(cases).getStringExtra("detailUrl"));
        assertTrue(shown(open(HomeMoreCommonActivity.class, new Intent())).contains("精品：合唱团"));
    }

    @Test
    public void typedActivityFromTheMicroWebsite() throws Exception {
        Activity site = open(MicroAgencyWebsiteActivity.class, new Intent().putExtra("isShowStuCenterBottom", true));
        // The more icon opens one popup, and its activity item opens a second popup that lists the
        // types.
        tap(site, R.id.more_iv);
        popup().findViewById(R.id.tvActivity).performClick();
        View types = popup();
        int[] items = {R.id.bbzx_ta_reward_invite_tv, R.id.bbzx_ta_installment_tv, R.id.bbzx_ta_custom_activity_tv};
        String[] titles = {"发起老带新活动", "发起学费分期活动", "发起自定义活动"};
        // Each of the three type items starts a screen with enterType 2, and that screen shows the
        // matching title.
        for (int i = 0; i < 3; i++) {
            types.findViewById(items[i]).performClick();
            Intent next = nextScreen(site);
            assertEquals(2, next.getIntExtra("enterType", -1));
            assertTrue(shown(open(next)).contains(titles[i]));
        }
        types.findViewById(R.id.bbzx_ta_place_push_tv).performClick();
        // The place-push item starts its screen with activityTemplateType 3.
        assertEquals(3, nextScreen(site).getIntExtra("activityTemplateType", 0));
    }

    // ---- helpers, also used by the other activity tests ----

    /** A logged-in teacher whose school the server and the app know (as after login). */
    public static UserData withSchool(String role) throws Exception {
        UserData d = loggedInTeacher("secret1");
        // The school id is derived from the teacher id, for example teacher 7 gets school 1007, so
        // each teacher gets a school of their own.
        long school = 1000 + d.getTeacherId();
        Activities.joinSchool(server, SharedPf.getInstance(RuntimeEnvironment.getApplication()).getString(Constansts.TEACHER_MOBILE),
                school, "阳光琴行", role);
        // The same school, name and role are set on the returned user data and in
        // DataStorageManager, so the app agrees with what the server was told.
        d.setSchoolId(school);
        d.setSchoolName("阳光琴行");
        d.setRole(role);
        DataStorageManager.getInstance().setSchool(new School("阳光琴行", school, 0, 0, 0));
        return d;
    }

    /** An activity published through the server as PostService sends it; its data (activityId, shareUrl). */
    public static JSONObject publish(String theme, int template) throws Exception {
        // Start is one day before now and end is 30 days after, where 86400000 ms is one day, so
        // the activity is running when the test runs; isPublish 1 publishes it.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        JSONObject p = new JSONObject().put("activityTemplate", template).put("schoolName", "阳光琴行").put("theme", theme)
                .put("startTime", f.format(new Date(now - 86400000L))).put("endTime", f.format(new Date(now + 86400000L * 30)))
                .put("activityCity", "线上活动").put("detailDescribe", "<p>详情</p>").put("adviceMobile", "13800000000").put("isPublish", 1);
        return AppTestSupport.post(ConstantUrl.APP_POST_ACTIVITY, p).getJSONObject("data");
    }

    /** The server's list of activityTemplate, as text. */
    public static String list(int template) {
        HashMap<String, String> v = new HashMap<>();
        v.put("activityTemplate", String.valueOf(template));
        // pageSize 50 asks for up to 50 entries in one answer.
        v.put("pageSize", "50");
        return AppTestSupport.get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, v);
    }

    /** Signs up on an activity's page (or a channel's QR page) as a parent does. */
    public static void signUp(String url, String name, String mobile) throws Exception {
        // The name is URL-encoded as UTF-8 and the mobile is sent as it is; the answer page must
        // contain 报名成功.
        assertTrue(http(url, "memberName=" + java.net.URLEncoder.encode(name, "UTF-8") + "&memberMobile=" + mobile).contains("报名成功"));
    }

    /** GET (body null) or POST a page as a browser does; its text. */
    static String http(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A body makes the request a POST through setDoOutput, and with no body the request stays
        // a GET.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes Scanner read the whole body as one token; an empty body
            // throws NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Fills the publish form as a person does; the sub-screens' answers arrive as they send them. */
    static void fillForm(PostActivity post, String theme) throws Exception {
        type(post.findViewById(R.id.bbzx_activity_theme_edt), theme);
        // The end date is picked two years ahead and the start one year ahead, so the end comes
        // after the start.
        pickTime(post, R.id.bbzx_ta_start_time_tv, 1);
        pickTime(post, R.id.bbzx_ta_end_time_tv, 2);
        tap(post, R.id.bbzx_ta_activity_place_rl);
        menuItem(0); // 线上活动
        // A 60x40 PNG poster is written to the cache, and its path is set on PhotoActionHelper
        // before the gallery event that reads it is posted.
        File poster = new File(post.getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoActionHelper.setPhotoPath(poster.getPath());
        EventBus.getDefault().post(new PhotoEventbus("gallery"));
        PhotoEventbus detail = new PhotoEventbus("htmlContent");
        detail.setHtmlContent("<p>一对一体验</p>");
        EventBus.getDefault().post(detail);
        PhotoEventbus signup = new PhotoEventbus("signup");
        signup.setAdviceMobile("13800000000");
        EventBus.getDefault().post(signup);
        // Settling lets the posted events and dialogs finish before the caller checks the form.
        settle();
    }

    /** Picks the current date and time, yearsAhead years on, in the time dialog the view opens. */
    static void pickTime(Activity a, int viewId, int yearsAhead) {
        tap(a, viewId);
        Dialog d = ShadowDialog.getLatestDialog();
        WheelView year = d.findViewById(R.id.year);
        // The year wheel moves on by yearsAhead from its current item, and the other wheels keep
        // the current date and time.
        year.setCurrentItem(year.getCurrentItem() + yearsAhead);
        d.findViewById(R.id.change_time_ok).performClick();
    }

    /** Runs the service the app last started (Robolectric starts none by itself). */
    static void runService() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is always built as PostService from the started intent, created and given
        // one start command with flags 0 and startId 1.
        Robolectric.buildService(PostService.class, i).create().startCommand(0, 1);
    }

    /** Answers the picker the activity opened last with a photo. */
    static void answerWithPhoto(Activity a) {
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888));
        // The latest started activity gets RESULT_OK with a 90x90 bitmap under "data".
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, photo);
    }

    /** Pulls the list down (refresh) or up (next page), as the finger does. */
    public static void pull(PullToRefreshBase<?> v, boolean down) throws Exception {
        // The private mOnRefreshListener2 field is read by reflection and called directly, since
        // there is no finger gesture; if the field is null the call throws NullPointerException.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        if (down) {
            ((PullToRefreshBase.OnRefreshListener2) f.get(v)).onPullDownToRefresh(v);
        } else {
            ((PullToRefreshBase.OnRefreshListener2) f.get(v)).onPullUpToRefresh(v);
        }
        settle();
    }

    /** Taps the view and answers the (new) toast it brings. */
    public static String tapToast(View v) {
        // The toast record is cleared first, so toast() reads only the toast this click raises.
        ShadowToast.reset();
        v.performClick();
        return toast();
    }

    static String tapToast(Activity a, int id) {
        return tapToast(a.findViewById(id));
    }

    /** Opens the screen the tap on the view starts. */
    static Activity next(Activity a, int id) throws Exception {
        // This uses the local tap, which clicks with no delay.
        tap(a, id);
        return open(nextScreen(a));
    }

    static void tap(Activity a, int id) {
        // Clicks straight away, with none of the tap spacing of the account tests; a missing view
        // throws NullPointerException.
        a.findViewById(id).performClick();
    }

    static void type(View edit, String text) {
        ((EditText) edit).setText(text);
    }

    static void menuItem(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list)).performItemClick(null, position, 0);
    }

    static java.util.List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static String dialogText() {
        // The texts list is joined through toString, so contains checks match text across the
        // whole dialog.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        // Gives the content view of the latest popup window shown by the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
