/*
 * Robolectric tests of publishing an activity through PostActivity. They cover a straight publish,
 * filling each part through its own screen, preview then publish, sharing from the success screen,
 * the poster editor, and the toasts that guard publishing and each part. Before each test a
 * teacher with a school and the ADMIN role is set up. Most steps go through helpers from
 * ActivitiesJobsTest, and a publish tap is followed by runService before the next screen is read.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.answerWithPhoto;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.dialogText;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.fillForm;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.http;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.list;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.menuItem;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.next;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.pickTime;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.publish;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.runService;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.shown;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.tap;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.tapToast;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.type;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.withSchool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.UserData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Activities;

/** Publish an activity, its parts, preview, share, poster; with the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityJobsTest {
    /**
     * Set before each test; its school id is where fillTheActivitysParts adds a course.
     */
    UserData teacher;

    @Before
    public void teacherWithSchool() throws Exception {
        teacher = withSchool("ADMIN");
    }

    @Test
    public void publishAnActivity() throws Exception {
        // activityTemplateType 1 opens the form whose shown text includes 发起老带新活动.
        PostActivity post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        assertTrue(shown(post).contains("发起老带新活动"));
        fillForm(post, "暑期钢琴体验课");
        tap(post, R.id.bbzx_ta_post_tv);
        // The success screen is only started after runService; the tap alone does not start it.
        runService();
        Intent success = nextScreen(post);
        assertEquals(PostSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The share QR URL must end with the same activityId that the success screen receives as
        // an extra.
        assertTrue(success.getStringExtra("shareQrCodeUrl").endsWith("activityId=" + success.getLongExtra("activityId", 0)));
        assertTrue(list(-1).contains("暑期钢琴体验课"));
    }

    @Test
    public void fillTheActivitysParts() throws Exception {
        // A course of the teacher's school is added first so the course picker has a row to
        // choose.
        Activities.addMajor(server, teacher.getSchoolId(), "钢琴一对一", 1200);
        PostActivity post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        Activity add = next(post, R.id.bbzx_ta_poster_select_rl);
        tap(add, R.id.bbzx_ta_pic);
        answerWithPhoto(add);
        // After the photo is answered the poster screen finishes itself, which the wait checks.
        waitUntil(add::isFinishing);
        Activity courses = next(post, R.id.bbzx_ta_course_select_rl);
        ListView rows = courses.findViewById(R.id.list_view);
        // The click passes a real row view for position 0, so the picker's item handler receives a
        // view.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        tap(courses, R.id.bbzx_ta_sure_tv);
        Activity editor = next(post, R.id.bbzx_ta_activity_detail_rl);
        tap(editor, R.id.insert_video_iv);
        type(ShadowDialog.getLatestDialog().findViewById(R.id.bbzx_ta_dialog_input_edt), "https://v.qq.com/x/page/a1.html");
        // Confirming the dialog inserts the video link into the detail editor before the text is
        // appended.
        ShadowDialog.getLatestDialog().findViewById(R.id.bbzx_ta_opening_tv).performClick();
        settle();
        ((EditText) editor.findViewById(R.id.bbzx_activity_detail_edt)).append("周六上午十点开课");
        tap(editor, R.id.bbzx_ta_save_tv);
        Activity signUp = next(post, R.id.bbzx_ta_sign_up_set_rl);
        type(signUp.findViewById(R.id.bbzx_ta_tel_edt), "13800000000");
        tap(signUp, R.id.bbzx_ta_finish_tv);
        settle();
        // Each filled part shows its own summary on the form: poster set, one course chosen,
        // details filled.
        assertTrue(shown(post).containsAll(Arrays.asList("海报已设置", "已选择1个课程", "已填写")));
        tap(post, R.id.bbzx_ta_poster_select_rl);
        assertNextScreen(PosterPicActivity.class, post);
        post(ConstantUrl.JSZS_QUIT, new JSONObject()); // the session ends: the course list answers 9995
        tap(next(post, R.id.bbzx_ta_course_select_rl), R.id.bbzx_ta_back);
        settle();
        assertTrue(shown(post).contains("已选择1个课程")); // nothing loaded: the picked course stays
    }

    @Test
    public void previewThenPublish() throws Exception {
        PostActivity post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        fillForm(post, "亲子绘画");
        tap(post, R.id.bbzx_ta_preview_btn);
        runService();
        Intent preview = nextScreen(post);
        // The preview intent carries a previewString; fetching the preview URL with it returns a
        // page containing the title.
        assertTrue(http(ConstantUrl.APP_PREVIEW_ACTIVITY, preview.getStringExtra("previewString")).contains("亲子绘画"));
        Activity web = open(preview);
        tap(web, R.id.bbzx_ta_post_tv);
        runService();
        // Publishing from the preview page finishes the page, and PostActivity starts the success
        // screen.
        assertNextScreen(PostSuccessActivity.class, post);
        assertTrue(web.isFinishing());
        assertTrue(list(-1).contains("亲子绘画"));
    }

    @Test
    public void shareThePublishedActivity() throws Exception {
        // publish creates the activity on the server and returns its shareUrl.
        String url = publish("围棋体验", 0).getString("shareUrl");
        PostSuccessActivity success = open(PostSuccessActivity.class, new Intent().putExtra("shareQrCodeUrl", url).putExtra("shareTitle", "围棋体验"));
        assertNotNull(((ImageView) success.findViewById(R.id.code_iv)).getDrawable());
        tap(success, R.id.bbzx_ta_wechat_tv);
        // Sharing to WeChat starts an intent whose EXTRA_TEXT contains the share URL.
        assertTrue(shadowOf(success).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(url));
        assertEquals("已保存到相册", tapToast(success, R.id.download_qrcode_ll));
        tap(success, R.id.bbzx_ta_close_tv);
        // Closing sends a broadcast whose BOTTOM_TAB extra is 0, and the success screen finishes.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getIntExtra(MainActivity.BOTTOM_TAB, -1));
        assertTrue(success.isFinishing());
    }

    @Test
    public void posterWithTheLink() throws Exception {
        InsertPosterActivity poster = open(InsertPosterActivity.class, new Intent().putExtra("shareUrl", "http://127.0.0.1/a").putExtra("enterType", 1));
        // Saving is checked in order: a poster picture first, then both title fields.
        assertEquals("请选择海报", tapToast(poster, R.id.bbzx_ta_save_tv));
        tap(poster, R.id.bbzx_ta_poster_iv);
        menuItem(0); // 相册
        answerWithPhoto(poster);
        shadowOf(poster).receiveResult(shadowOf(poster).getNextStartedActivity(), Activity.RESULT_OK, new Intent()); // cropped
        assertEquals("请编辑内容", tapToast(poster, R.id.bbzx_ta_save_tv));
        type(poster.findViewById(R.id.big_title_rich_edt), "暑期班招生");
        type(poster.findViewById(R.id.small_title_rich_edt), "扫码报名");
        assertEquals("已保存到相册", tapToast(poster, R.id.bbzx_ta_save_tv));
        // After saving, a dialog offers 海报分享.
        assertTrue(dialogText().contains("海报分享"));
    }

    @Test
    public void publishChecks() throws Exception {
        PostActivity post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        // Publishing an empty form fails at once with 请完善信息.
        assertEquals("请完善信息", tapToast(post, R.id.bbzx_ta_post_tv));
        fillForm(post, "周末书法");
        pickTime(post, R.id.bbzx_ta_start_time_tv, 3);
        Thread.sleep(500); // 发布 ignores a second tap within half a second
        // With the start time moved by pickTime, the end time falls before it and publishing is
        // refused.
        assertEquals("结束时间不能早于开始时间", tapToast(post, R.id.bbzx_ta_post_tv));
        withSchool("TEACHER"); // a member of the school: the school's admin reviews
        // The form is reopened so the teacher's new role applies to this publish.
        post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        fillForm(post, "周末书法");
        Thread.sleep(500);
        tap(post, R.id.bbzx_ta_post_tv);
        runService();
        // For a member teacher, publishing opens a screen saying the activity waits for review by
        // the school's admin.
        assertTrue(shown(open(nextScreen(post))).contains("活动已提交给《阳光琴行》管理员进行审核，对方通过后活动可以进行分享，耐心等待"));
    }

    @Test
    public void partChecks() throws Exception {
        DataStorageManager.getInstance().setSchool(null); // a teacher without a certified school
        // With no school, the course row refuses with a toast before any picker opens.
        assertEquals("非认证机构不能关联活动。", tapToast(open(PostActivity.class, new Intent()), R.id.bbzx_ta_course_select_rl));
        Activity editor = open(ActivityEditorDetailActivity.class, new Intent());
        assertEquals("请输入活动详情", tapToast(editor, R.id.bbzx_ta_save_tv));
        tap(editor, R.id.insert_video_iv);
        type(ShadowDialog.getLatestDialog().findViewById(R.id.bbzx_ta_dialog_input_edt), "https://example.com/v.mp4");
        // A link that is not accepted as a video stops the insert with 视频链接不存在.
        assertEquals("视频链接不存在", tapToast(ShadowDialog.getLatestDialog().findViewById(R.id.bbzx_ta_opening_tv)));
        // The sign-up screen needs a consultation number before it can finish.
        assertEquals("请填写咨询号码", tapToast(open(SignUpSetActivity.class, new Intent()), R.id.bbzx_ta_finish_tv));
    }
}
