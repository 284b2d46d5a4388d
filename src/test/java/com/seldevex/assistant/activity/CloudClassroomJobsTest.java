/*
 * Walks the cloud classroom entry of the main screen, using the stub website helpers from
 * MicroWebsiteJobsTest. classroomRow opens the main screen once per test and keeps it in the main
 * field. Each call then taps the same row and returns the intent it started, so one test can watch
 * the entry move from explanation to form to review. The second test publishes an activity,
 * follows it into the course web view, and checks the promotion screen's share, copy and save
 * actions.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.list;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.loaded;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.refresh;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.row;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.saveSite;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.school;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.shows;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.siteUrl;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.tap;
import static com.seldevex.assistant.activity.MicroWebsiteJobsTest.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.webview.BrowseCloudCourseActivityWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Website;

/** The cloud classroom from 我的. */
@RunWith(RobolectricTestRunner.class)
public class CloudClassroomJobsTest {
    /**
     * Kept between classroomRow calls so the main screen is opened and its tab clicked only once
     * per test.
     */
    private MainActivity main;

    @Test
    public void applyForTheCloudClassroom() throws Exception {
        teacher(0);
        // The first tap goes to the explanation with isInstall 2; once that has been shown, the
        // same row opens the application form.
        Intent first = classroomRow(); // the explanation, once
        assertEquals(OpenWechatPayExpainActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(2, first.getIntExtra("isInstall", 0));
        assertTrue(shows(open(first), "开通云课堂"));
        Intent later = classroomRow();
        assertEquals(OpenCloudCoursePayActivity.class.getName(), later.getComponent().getClassName());
        Activity form = open(later);
        assertEquals("王老师", ((EditText) form.findViewById(R.id.contact_name_edt)).getText().toString());
        // The submit's message is compared first, then the review screen it starts is opened.
        assertEquals("提交成功，请等待审核", tap(form.findViewById(R.id.bbzx_ta_activity_finish_btn)));
        Activity review = open(nextScreen(form));
        assertEquals(WechatAuditingActivity.class, review.getClass());
        assertTrue(shows(review, "开通云课堂"));
        // The refreshed user reports state 1, and the row now leads straight to the review screen.
        assertEquals(1, refresh().getCloudClassroomOpen()); // under review, and it stays so
        assertEquals(WechatAuditingActivity.class.getName(), classroomRow().getComponent().getClassName());
    }

    @Test
    public void manageAndPromoteMicroCourses() throws Exception {
        UserData d = teacher(2); // open only by test code
        saveSite();
        // The activity id is kept so it can be matched against the URL the course page loads.
        long id = Website.addActivity(server, d.getTeacherId(), school, "少儿美术公开课", true);
        Activity manager = open(classroomRow());
        View row = row(manager.getWindow().getDecorView());
        assertTrue(texts(row).contains("少儿美术公开课"));
        // Clicking the row at position 1 opens the course in the web view, and the URL it loads
        // ends with the activity id.
        list(manager.getWindow().getDecorView()).performItemClick(row, 1, 1);
        Activity page = open(nextScreen(manager));
        assertEquals(BrowseCloudCourseActivityWebView.class, page.getClass());
        assertTrue(loaded(page).endsWith("activityId=" + id));

        manager.findViewById(R.id.bbzx_ta_activity_spread_btn).performClick(); // 推广
        Activity spread = open(nextScreen(manager));
        // The promotion screen receives the site URL as its classroomUrl extra and shows a QR code
        // drawable.
        String url = siteUrl();
        assertEquals(url, spread.getIntent().getStringExtra("classroomUrl"));
        assertTrue(((ImageView) spread.findViewById(R.id.code_iv)).getDrawable() != null);
        spread.findViewById(R.id.bbzx_ta_wechat_tv).performClick();
        // The WeChat button is only checked to start a send intent.
        assertEquals(Intent.ACTION_SEND, shadowOf(spread).getNextStartedActivity().getAction());
        settle();
        assertEquals("复制成功", tap(spread.findViewById(R.id.bbzx_ta_add_copy_btn)));
        ClipboardManager clip = (ClipboardManager) spread.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy puts that same URL into the first clip item.
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已保存到相册", tap(spread.findViewById(R.id.bbzx_ta_save_qrcode_btn)));
    }

    /** 我的 → 云课堂, and the screen it opens. */
    private Intent classroomRow() {
        // The first call opens the main screen and clicks child 9 of the tab bar; later calls
        // reuse it.
        if (main == null) {
            main = open(MainActivity.class, new Intent());
            ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(9).performClick();
            settle();
            // getNextStartedActivity removes each intent it returns, so this loop drops every
            // screen the tabs started and nextScreen below sees only the classroom row's.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // what the other tabs opened
            }
        }
        main.findViewById(R.id.bbzx_ta_course_rl).performClick();
        return nextScreen(main);
    }
}
