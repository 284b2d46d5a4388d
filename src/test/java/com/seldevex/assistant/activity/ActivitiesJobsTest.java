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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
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
import com.seldevex.assistant.picture.PhotoActionHelper;
import com.seldevex.assistant.service.PostService;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.Activities;

/** E5 jobs reached through the activity screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobsTest {
    UserData teacher;

    @Before
    public void teacherWithSchool() throws Exception {
        teacher = withSchool("ADMIN");
    }

    @Test
    public void publishAnActivity() throws Exception {
        PostActivity post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        assertTrue(texts(post.getWindow().getDecorView()).contains("发起老带新活动"));
        fillForm(post, "暑期钢琴体验课");
        post.findViewById(R.id.bbzx_ta_post_tv).performClick();
        runService();
        Intent success = nextScreen(post);
        assertEquals(PostSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(success.getStringExtra("shareQrCodeUrl").contains("activityId=" + success.getLongExtra("activityId", 0)));
        assertTrue(list(-1).contains("暑期钢琴体验课"));
    }

    @Test
    public void fillTheActivitysParts() throws Exception {
        Activities.addMajor(server, teacher.getSchoolId(), "钢琴一对一", 1200);
        PostActivity post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        post.findViewById(R.id.bbzx_ta_poster_select_rl).performClick();
        AddPosterActivity add = (AddPosterActivity) open(nextScreen(post));
        add.findViewById(R.id.bbzx_ta_pic).performClick();
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitUntil(add::isFinishing);
        post.findViewById(R.id.bbzx_ta_course_select_rl).performClick();
        ActivityCourseListActivity courses = (ActivityCourseListActivity) open(nextScreen(post));
        ListView rows = courses.findViewById(R.id.list_view);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        courses.findViewById(R.id.bbzx_ta_sure_tv).performClick();
        post.findViewById(R.id.bbzx_ta_activity_detail_rl).performClick();
        ActivityEditorDetailActivity editor = (ActivityEditorDetailActivity) open(nextScreen(post));
        editor.findViewById(R.id.insert_video_iv).performClick();
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.bbzx_ta_dialog_input_edt)).setText("https://v.qq.com/x/page/a1.html");
        link.findViewById(R.id.bbzx_ta_opening_tv).performClick();
        settle();
        ((EditText) editor.findViewById(R.id.bbzx_activity_detail_edt)).append("周六上午十点开课");
        editor.findViewById(R.id.bbzx_ta_save_tv).performClick();
        post.findViewById(R.id.bbzx_ta_sign_up_set_rl).performClick();
        SignUpSetActivity signUp = (SignUpSetActivity) open(nextScreen(post));
        ((EditText) signUp.findViewById(R.id.bbzx_ta_tel_edt)).setText("13800000000");
        signUp.findViewById(R.id.bbzx_ta_finish_tv).performClick();
        settle();
        List<String> shown = texts(post.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("海报已设置", "已选择1个课程", "已填写")));
        post.findViewById(R.id.bbzx_ta_poster_select_rl).performClick();
        assertNextScreen(PosterPicActivity.class, post);
    }

    @Test
    public void previewThenPublish() throws Exception {
        PostActivity post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        fillForm(post, "亲子绘画");
        post.findViewById(R.id.bbzx_ta_preview_btn).performClick();
        runService();
        Intent preview = nextScreen(post);
        String form = preview.getStringExtra("previewString");
        HttpURLConnection page = (HttpURLConnection) new URL(ConstantUrl.APP_PREVIEW_ACTIVITY).openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(form.getBytes("UTF-8"));
        assertTrue(new String(readAll(page), "UTF-8").contains("亲子绘画"));
        Activity web = open(preview);
        web.findViewById(R.id.bbzx_ta_post_tv).performClick();
        runService();
        assertNextScreen(PostSuccessActivity.class, post);
        assertTrue(web.isFinishing());
        assertTrue(list(-1).contains("亲子绘画"));
    }

    @Test
    public void shareThePublishedActivity() throws Exception {
        JSONObject a = publish("围棋体验", 0);
        PostSuccessActivity success = open(PostSuccessActivity.class, new Intent().putExtra("shareQrCodeUrl", a.getString("shareUrl"))
                .putExtra("shareTitle", "围棋体验").putExtra("shareDesp", "快来").putExtra("activityId", a.getLong("activityId")));
        assertNotNull(((ImageView) success.findViewById(R.id.code_iv)).getDrawable());
        success.findViewById(R.id.bbzx_ta_wechat_tv).performClick();
        Intent wechat = shadowOf(success).getNextStartedActivity();
        assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).contains(a.getString("shareUrl")));
        assertEquals("已保存到相册", clickToast(success.findViewById(R.id.download_qrcode_ll)));
        success.findViewById(R.id.bbzx_ta_close_tv).performClick();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(0, home.getIntExtra(MainActivity.BOTTOM_TAB, -1));
        assertTrue(success.isFinishing());
    }

    @Test
    public void posterWithTheLink() throws Exception {
        InsertPosterActivity poster = open(InsertPosterActivity.class, new Intent().putExtra("shareUrl", "http://127.0.0.1/a").putExtra("enterType", 1));
        assertEquals("请选择海报", clickToast(poster.findViewById(R.id.bbzx_ta_save_tv)));
        poster.findViewById(R.id.bbzx_ta_poster_iv).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(poster).getNextStartedActivity();
        shadowOf(poster).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
        shadowOf(poster).receiveResult(shadowOf(poster).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals("请编辑内容", clickToast(poster.findViewById(R.id.bbzx_ta_save_tv)));
        ((EditText) poster.findViewById(R.id.big_title_rich_edt)).setText("暑期班招生");
        ((EditText) poster.findViewById(R.id.small_title_rich_edt)).setText("扫码报名");
        assertEquals("已保存到相册", clickToast(poster.findViewById(R.id.bbzx_ta_save_tv)));
        assertTrue(dialogText().contains("海报分享"));
    }

    @Test
    public void seeWhoSignedUpAndExport() throws Exception {
        JSONObject a = publish("书法公开课", 0);
        signUp(a.getString("shareUrl"), "李小明", "13700000001");
        signUp(a.getString("shareUrl"), "赵小红", "13700000002");
        ChannelStudentListActivity list = open(ChannelStudentListActivity.class, new Intent().putExtra("activityId", a.getLong("activityId")).putExtra("fromType", 1));
        assertTrue(texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("李小明", "13700000002")));
        list.findViewById(R.id.bbzx_ta_export_tv).performClick();
        assertNextScreen(DataToEmailActivity.class, list);
        assertEquals("您还没有设置接收邮箱，请先设置", toast());
    }

    @Test
    public void addActivityAdmins() throws Exception {
        long id = publish("舞蹈展演", 0).getLong("activityId");
        ActivityManagerActivity admins = open(ActivityManagerActivity.class, new Intent().putExtra("activityId", id));
        ((EditText) admins.findViewById(R.id.name_edt)).setText("陈老师");
        ((EditText) admins.findViewById(R.id.mobile_edt)).setText("1350000");
        assertEquals("请输入正确手机号码", clickToast(admins.findViewById(R.id.bbzx_ta_activity_finish_btn)));
        for (int i = 10; i < 21; i++) { // 11 admins: two pages
            ((EditText) admins.findViewById(R.id.name_edt)).setText("老师" + i);
            ((EditText) admins.findViewById(R.id.mobile_edt)).setText("135000000" + i);
            assertEquals("添加成功", clickToast(admins.findViewById(R.id.bbzx_ta_activity_finish_btn)));
        }
        PullToRefreshListView listView = admins.findViewById(R.id.pulltorefresh_listview);
        pull(listView, true);
        assertTrue(texts(listView).containsAll(Arrays.asList("老师10", "管理员1：")));
        assertEquals(PullToRefreshBase.Mode.BOTH, listView.getMode()); // more than one page: pull-up stays on
        pull(listView, false);
        assertEquals(11, ((HeaderViewListAdapter) listView.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void placePushQRCodes() throws Exception {
        long id = publish("少儿编程", 0).getLong("activityId");
        NewGenerateQRCodeActivity codes = open(NewGenerateQRCodeActivity.class, new Intent().putExtra("activityId", id));
        assertEquals("请填写完整二维码备注再保存", clickToast(codes.findViewById(R.id.bbzx_ta_save_tv)));
        ListView rows = codes.findViewById(R.id.bbzx_ta_gridview);
        View row = rows.getAdapter().getView(0, null, rows);
        ((EditText) row.findViewById(R.id.collect_information_title_tv)).setText("万达广场");
        row.findViewById(R.id.address_tv).performClick();
        assertNextScreen(com.seldevex.assistant.gaode.GaoDeMapActivity.class, codes);
        PhotoEventbus place = new PhotoEventbus("gaodeMap"); // what the map screen answers on 确定
        place.setmTitle("万达广场北门");
        EventBus.getDefault().post(place);
        rows.getAdapter().getView(1, null, rows).performClick(); // 添加二维码
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.bbzx_ta_dialog_input_edt)).setText("20");
        assertEquals("请限制二维码数量在20以内。", clickToast(count.findViewById(R.id.bbzx_ta_opening_tv)));
        codes.findViewById(R.id.bbzx_ta_save_tv).performClick();
        waitUntil(() -> dialogText().contains("二维码已保存到相册，快去粘贴到传单地推吧！"));
        assertTrue(dialogText().contains("二维码已保存到相册"));
        assertTrue(list(3).contains("少儿编程"));
    }

    @Test
    public void reviewPlacePushCampaigns() throws Exception {
        JSONObject a = publish("地推：乐高课", 3);
        JSONObject code = new JSONObject().put("remark", "万达广场").put("address", "万达广场北门").put("region", "").put("longitude", "").put("latitude", "");
        AppTestSupport.post(ConstantUrl.ADDORUPDATEQRCODE_URL, new JSONObject().put("activityId", a.getLong("activityId"))
                .put("channels", new org.json.JSONArray().put(code)));
        String channelUrl = new JSONObject(AppTestSupport.get(ConstantUrl.APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST, params("activityId", a.getString("activityId"))))
                .getJSONObject("data").getJSONArray("qrcodeList").getJSONObject(0).getString("url");
        new URL(channelUrl).openStream().close(); // a parent scans the code
        signUp(channelUrl, "周小乐", "13600000001");
        HomeMorePushActivity pushes = open(HomeMorePushActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) pushes.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(R.id.scan_qrcode_ll).performClick();
        QRCodeListActivity qrcodes = (QRCodeListActivity) open(nextScreen(pushes));
        assertEquals("保存成功", clickToast(qrcodes.findViewById(R.id.bbzx_ta_save_tv)));
        row.findViewById(R.id.bbzx_ta_has_sign_up_ll).performClick();
        Activity counting = open(nextScreen(pushes));
        assertTrue(texts(counting.getWindow().getDecorView()).contains("共扫码：1次，报名人数：1人，报名率：100%"));
        ((ViewPager) counting.findViewById(R.id.viewPager)).setCurrentItem(1); // 收集名单
        counting.findViewById(R.id.bbzx_ta_export_tv).performClick();
        waitUntil(() -> dialogText().contains("s.html?c="));
        assertEquals("复制成功", clickToast(ShadowDialog.getLatestDialog().findViewById(R.id.bbzx_ta_opening_tv)));
        ListView channels = ((PullToRefreshListView) counting.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        channels.performItemClick(null, 1, 0);
        Activity one = open(nextScreen(counting));
        assertTrue(texts(one.getWindow().getDecorView()).containsAll(Arrays.asList("万达广场", "共扫码：1次，报名人数：1人，报名率：100%")));
        row.findViewById(R.id.content_ll).performClick(); // a campaign without poster shows as text
        assertNextScreen(com.seldevex.assistant.webview.BrowsePushActivityWebView.class, pushes);
    }

    @Test
    public void browseCasesAndSchoolActivities() throws Exception {
        JSONObject a = publish("精品：合唱团", 0);
        signUp(a.getString("shareUrl"), "孙小美", "13600000002");
        FineCaseActivity cases = open(FineCaseActivity.class, new Intent().putExtra("activityTemplate", -1));
        assertTrue(texts(cases.getWindow().getDecorView()).contains("精品：合唱团"));
        ((PullToRefreshListView) cases.findViewById(R.id.pulltorefresh_listview)).getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(a.getString("shareUrl"), nextScreen(cases).getStringExtra("detailUrl"));
        HomeMoreCommonActivity more = open(HomeMoreCommonActivity.class, new Intent());
        assertTrue(texts(more.getWindow().getDecorView()).contains("精品：合唱团"));
    }

    @Test
    public void typedActivityFromTheMicroWebsite() throws Exception {
        MicroAgencyWebsiteActivity site = open(MicroAgencyWebsiteActivity.class, new Intent().putExtra("isShowStuCenterBottom", true));
        site.findViewById(R.id.more_iv).performClick();
        popup().findViewById(R.id.tvActivity).performClick();
        View types = popup();
        int[] items = {R.id.bbzx_ta_reward_invite_tv, R.id.bbzx_ta_installment_tv, R.id.bbzx_ta_custom_activity_tv};
        String[] titles = {"发起老带新活动", "发起学费分期活动", "发起自定义活动"};
        for (int i = 0; i < 3; i++) {
            types.findViewById(items[i]).performClick();
            Intent next = nextScreen(site);
            assertEquals(2, next.getIntExtra("enterType", -1));
            assertTrue(texts(open(next).getWindow().getDecorView()).contains(titles[i]));
        }
        types.findViewById(R.id.bbzx_ta_place_push_tv).performClick();
        assertEquals(3, nextScreen(site).getIntExtra("activityTemplateType", 0));
    }

    @Test
    public void publishChecks() throws Exception {
        PostActivity post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        assertEquals("请完善信息", clickToast(post.findViewById(R.id.bbzx_ta_post_tv)));
        fillForm(post, "周末书法");
        pickTime(post, R.id.bbzx_ta_start_time_tv, 3);
        Thread.sleep(500); // 发布 ignores a second tap within half a second
        assertEquals("结束时间不能早于开始时间", clickToast(post.findViewById(R.id.bbzx_ta_post_tv)));
        withSchool("TEACHER"); // a member of the school: the school's admin reviews
        post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        fillForm(post, "周末书法");
        Thread.sleep(500);
        post.findViewById(R.id.bbzx_ta_post_tv).performClick();
        runService();
        Intent auditing = nextScreen(post);
        assertEquals("阳光琴行", auditing.getStringExtra("schoolName"));
        assertTrue(texts(open(auditing).getWindow().getDecorView()).contains("活动已提交给《阳光琴行》管理员进行审核，对方通过后活动可以进行分享，耐心等待"));
    }

    @Test
    public void partChecks() throws Exception {
        DataStorageManager.getInstance().setSchool(null); // a teacher without a certified school
        PostActivity post = open(PostActivity.class, new Intent());
        assertEquals("非认证机构不能关联活动。", clickToast(post.findViewById(R.id.bbzx_ta_course_select_rl)));
        ActivityEditorDetailActivity editor = open(ActivityEditorDetailActivity.class, new Intent());
        assertEquals("请输入活动详情", clickToast(editor.findViewById(R.id.bbzx_ta_save_tv)));
        editor.findViewById(R.id.insert_video_iv).performClick();
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.bbzx_ta_dialog_input_edt)).setText("https://example.com/v.mp4");
        assertEquals("视频链接不存在", clickToast(link.findViewById(R.id.bbzx_ta_opening_tv)));
        SignUpSetActivity signUp = open(SignUpSetActivity.class, new Intent());
        assertEquals("请填写咨询号码", clickToast(signUp.findViewById(R.id.bbzx_ta_finish_tv)));
    }

    // ---- helpers, also used by the other E5 job tests ----

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the view and answers the toast it brings (a new one). */
    public static String clickToast(View v) {
        ShadowToast.reset();
        v.performClick();
        return toast();
    }

    static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    static HashMap<String, String> params(String k, String v) {
        HashMap<String, String> m = new HashMap<>();
        m.put(k, v);
        return m;
    }

    /** Pulls the list down (refresh) or up (next page), as the finger does. */
    static void pull(PullToRefreshBase<?> v, boolean down) throws Exception {
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
        if (down) {
            l.onPullDownToRefresh(v);
        } else {
            l.onPullUpToRefresh(v);
        }
        settle();
    }

    /** A logged-in teacher whose school the server and the app know (as after login). */
    public static UserData withSchool(String role) throws Exception {
        UserData d = loggedInTeacher("secret1");
        long school = 1000 + d.getTeacherId();
        String mobile = SharedPf.getInstance(RuntimeEnvironment.getApplication()).getString(Constansts.TEACHER_MOBILE);
        Activities.joinSchool(server, mobile, school, "阳光琴行", role);
        d.setSchoolId(school);
        d.setSchoolName("阳光琴行");
        d.setRole(role);
        DataStorageManager.getInstance().setSchool(new School("阳光琴行", school, 0, 0, 0));
        return d;
    }

    /** Fills the publish form as a person does; the sub-screens' answers arrive as they send them. */
    static void fillForm(PostActivity post, String theme) throws Exception {
        ((EditText) post.findViewById(R.id.bbzx_activity_theme_edt)).setText(theme);
        pickTime(post, R.id.bbzx_ta_start_time_tv, 1);
        pickTime(post, R.id.bbzx_ta_end_time_tv, 2);
        post.findViewById(R.id.bbzx_ta_activity_place_rl).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list);
        menu.performItemClick(null, 0, 0); // 线上活动
        PhotoActionHelper.setPhotoPath(poster());
        EventBus.getDefault().post(new PhotoEventbus("gallery"));
        PhotoEventbus detail = new PhotoEventbus("htmlContent");
        detail.setHtmlContent("<p>一对一体验</p>");
        EventBus.getDefault().post(detail);
        PhotoEventbus signup = new PhotoEventbus("signup");
        signup.setAdviceMobile("13800000000");
        signup.setSignupRequire("姓名,手机号");
        EventBus.getDefault().post(signup);
        settle();
    }

    /** Picks the current date and time, yearsAhead years on, in the time dialog the view opens. */
    static void pickTime(Activity a, int viewId, int yearsAhead) {
        a.findViewById(viewId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        WheelView year = d.findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() + yearsAhead);
        d.findViewById(R.id.change_time_ok).performClick();
    }

    /** A picture file, as the camera or gallery leaves one. */
    static String poster() throws Exception {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.png");
        try (OutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Runs the service the app last started (Robolectric starts none by itself). */
    static void runService() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PostService.class, i).create().startCommand(0, 1);
    }

    /** An activity published through the server as PostService sends it; its data (activityId, shareUrl). */
    public static JSONObject publish(String theme, int template) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long day = 86400000L;
        JSONObject p = new JSONObject().put("activityTemplate", template).put("schoolName", "阳光琴行").put("theme", theme)
                .put("startTime", f.format(new Date(System.currentTimeMillis() - day)))
                .put("endTime", f.format(new Date(System.currentTimeMillis() + 30 * day))).put("activityCity", "线上活动")
                .put("detailDescribe", "<p>详情</p>").put("adviceMobile", "13800000000").put("isPublish", 1);
        return AppTestSupport.post(ConstantUrl.APP_POST_ACTIVITY, p).getJSONObject("data");
    }

    /** Signs up on an activity's page (or a channel's QR page) as a parent does. */
    public static void signUp(String url, String name, String mobile) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("memberName=" + URLEncoder.encode(name, "UTF-8") + "&memberMobile=" + mobile).getBytes("UTF-8"));
        }
        assertTrue(new String(readAll(c), "UTF-8").contains("报名成功"));
    }

    static byte[] readAll(HttpURLConnection c) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = c.getInputStream().read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** The themes the server lists for activityTemplate. */
    public static String list(int template) {
        HashMap<String, String> v = new HashMap<>();
        v.put("activityTemplate", String.valueOf(template));
        v.put("pageNum", "0");
        v.put("pageSize", "50");
        return AppTestSupport.get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, v);
    }
}
