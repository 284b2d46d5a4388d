/*
 * Publishes activities through the ActivitiesJobsTest helpers and opens the web page screen on the
 * newest one. As admin, the test shares the page, then uses the ⋯ popup to reach the QR code
 * screen and the edit screen, checking the extras each receives and that the edit form opens
 * already filled in. As a teacher, the newly published activity's share button reads 审核中 and
 * cannot be clicked.
 */
package com.seldevex.assistant.webview;

import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.list;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.popup;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.publish;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.withSchool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.PostActivity;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A published activity's page, shared and managed from its ⋯ menu. */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivityJobsTest {

    @Test
    public void manageAPublishedActivity() throws Exception {
        withSchool("ADMIN");
        publish("国画体验", 0);
        // The page is given the same bean the activity list passes on, under the activityData
        // extra.
        BrowseActivityWebView page = open(BrowseActivityWebView.class, new Intent().putExtra("activityData", row()));
        page.findViewById(R.id.share_btn).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("活动分享"));
        page.findViewById(R.id.more_iv).performClick();
        popup().findViewById(R.id.qrcode_tv).performClick();
        assertEquals(row().shareUrl, nextScreen(page).getStringExtra("shareQrCodeUrl"));
        popup().findViewById(R.id.edt_tv).performClick();
        Intent edit = nextScreen(page);
        // The edit intent carries the activity's id; 0 is the fallback when the extra is missing,
        // and that would fail the assertion.
        assertEquals(row().activityId, edit.getLongExtra("activityId", 0));
        PostActivity post = (PostActivity) open(edit);
        // Opening the edit screen from that intent shows the saved title together with the 已填写
        // marker.
        assertTrue(texts(post.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("国画体验", "已填写")));

        withSchool("TEACHER"); // a member's activity waits for the school admin
        publish("国画进阶", 0);
        page = open(BrowseActivityWebView.class, new Intent().putExtra("activityData", row()));
        Button share = page.findViewById(R.id.share_btn);
        // While the activity waits for review, the share button shows 审核中 and no longer takes
        // clicks.
        assertEquals("审核中", share.getText().toString());
        assertFalse(share.isClickable());
    }

    /** The newest activity as the activity lists pass it on. */
    static ActivityBean row() {
        // The first entry of data.activityList, from the list that list(-99) returns, is taken as
        // the newest activity.
        return GsonUtils.jsonToBean(list(-99), ActivityManagerBean.class).data.activityList.get(0);
    }
}
