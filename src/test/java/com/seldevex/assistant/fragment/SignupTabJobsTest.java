/*
 * Drives the 报名 tab (index 4) of MainActivity under Robolectric through the helpers of
 * StudentTabJobsTest. It covers paid applications on the HasPayFeesFragment page, the comments of
 * enrolled students on the HasEntranceFragment page, and the share dialog. Each test seeds
 * applications and comments on the stub server through Prospects, using the teacher id stored by
 * setUp. It then taps rows and dialogs and waits for the page or the server to change. tearDown
 * installs a new event bus so screens from one test do not receive the next test's events.
 */
package com.seldevex.assistant.fragment;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.AppTestSupport.newEventBus;
import static com.seldevex.assistant.fragment.StudentTabJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.ThumbActivity;
import com.seldevex.assistant.view.CustomViewPager;
import com.seldevex.assistant.view.ShareDialog;
import com.seldevex.assistant.zxing.activity.CaptureActivity;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import stubserver.Prospects;

/** 报名 tab: confirming paid applications, answering comments of enrolled students, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class SignupTabJobsTest {
    /**
     * Id of the teacher logged in by setUp; the Prospects calls attach applications to it.
     */
    long teacher;

    @Before
    public void setUp() throws Exception {
        teacher = loggedInTeacher("secret1").getTeacherId();
    }

    @After
    public void tearDown() throws Exception {
        newEventBus();
    }

    @Test
    public void paidApplicationsAreConfirmedOrScanned() {
        // The trailing arguments differ between the two applications. The page shows 1, 1 as 来自云课堂
        // and 全款, and 0, 0 as 来自线下报名 and 分期.
        long online = Prospects.apply(server, teacher, "李雷", "13800000001", 1, 1);
        Prospects.comment(server, online, "老师很耐心", "专业");
        Prospects.apply(server, teacher, "韩梅梅", "13800000002", 0, 0);
        MainActivity main = tab(4);
        Fragment page = page(main, 4, HasPayFeesFragment.class);
        assertShows(() -> page.getView(), "李雷", "来自云课堂", "¥3000", "全款", "韩梅梅", "来自线下报名", "分期", "老师很耐心");
        // Row 1 is 李雷. Tapping the name expands the row to show the mobile.
        click(row(page, 1).findViewById(R.id.sign_up_name_tv));
        assertShows(() -> row(page, 1), "手机号　：13800000001");
        AdapterView<?> photos = (AdapterView<?>) row(page, 1).findViewById(R.id.coment_image_grid);
        // Tapping the first comment photo opens ThumbActivity, whose pager holds one page for the
        // one photo.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Intent thumb = nextScreen(main);
        assertEquals(1, open(ThumbActivity.class, thumb).<CustomViewPager>findViewById(R.id.pager).getAdapter().getCount());
        click(row(page, 1).findViewById(R.id.contact_ta_tv));
        click(dialog().findViewById(R.id.gts_dialog_common_tip_dialog_sure));
        assertDial(main, "13800000001");

        // Confirming needs the dialog's sure button. The server then records the application as
        // confirmed, and the row leaves the page.
        click(row(page, 1).findViewById(R.id.sign_up_confirm_tv));
        click(dialog().findViewById(R.id.gts_dialog_common_tip_dialog_sure));
        eventually(() -> Prospects.confirmed(server, online));
        eventually(() -> !texts(page.getView()).contains("李雷"));
        // 韩梅梅 is now row 0. Her confirm button opens the code scanner instead of a dialog.
        click(row(page, 0).findViewById(R.id.sign_up_confirm_tv));
        assertNextScreen(CaptureActivity.class, main);
    }

    @Test
    public void enrolledStudentsCommentsAreAnsweredAndShared() throws Exception {
        long app = Prospects.apply(server, teacher, "李雷", "13800000001", 1, 1);
        // Confirms through the API before the tab opens, so the application is already among the
        // enrolled.
        post(ConstantUrl.JSZS_CONFIRM_SIGN_UP, new JSONObject().put("applicationId", app).put("teacherId", teacher));
        Prospects.comment(server, app, "老师很耐心", "专业");
        MainActivity main = tab(4);
        // ll_tab2 switches the pager to the enrolled students' page.
        click(main.findViewById(R.id.ll_tab2));
        Fragment page = page(main, 4, HasEntranceFragment.class);
        assertShows(() -> page.getView(), "李雷", "报名了少儿英语课程", "老师很耐心");
        EditText reply = (EditText) page.getView().findViewById(R.id.circleEt);
        // The first tap opens the reply box. Sending with no text shows a toast instead of
        // posting.
        click(row(page, 0).findViewById(R.id.sign_up_midle));
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空...", toast());
        // A second tap shows the reply box again. A successful send hides it and adds the reply
        // under the teacher's name.
        click(row(page, 0).findViewById(R.id.sign_up_midle));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.editTextBodyLl).getVisibility());
        reply.setText("谢谢点评");
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertShows(() -> row(page, 0), "王老师：谢谢点评");
        assertEquals(View.GONE, page.getView().findViewById(R.id.editTextBodyLl).getVisibility());
        HashMap<String, String> query = new HashMap<>();
        query.put("pageNum", "0");
        // The reply is also stored on the server: the enrolled list for pageNum 0 contains it.
        assertTrue(get(ConstantUrl.HAS_ENROLLED_URL, query).contains("谢谢点评"));

        click(row(page, 0).findViewById(R.id.contact_ta_tv));
        click(dialog().findViewById(R.id.gts_dialog_common_tip_dialog_sure));
        assertDial(main, "13800000001");
        // The invite opens a share dialog. Its WeChat button starts ACTION_SEND with the
        // invitation text followed by APP_SHARE_URL.
        click(row(page, 0).findViewById(R.id.invite_cmt_tv));
        assertShows(StudentTabJobsTest::dialog, "课程分享");
        click(dialog().findViewById(R.id.gts_dialog_invite_friend_wechat));
        Intent share = nextScreen(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("邀请您点评课程\n上课感觉如何？来说说吧\n" + ConstantUrl.APP_SHARE_URL, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPageWithoutQqAndSmsSaysSo() {
        MainActivity main = tab(4);
        // The dialog is built directly with an image from a null path. setClickable is called
        // before show, and the QQ and SMS buttons then only show toasts, each with its own text.
        ShareDialog share = new ShareDialog(main, new UMImage(main, (String) null));
        share.setClickable();
        share.show();
        click(dialog().findViewById(R.id.gts_dialog_invite_friend_qq));
        assertEquals("暂不支持该分享", toast());
        click(dialog().findViewById(R.id.gts_dialog_invite_friend_sms));
        assertEquals("暂不支持分享", toast());
    }
}
