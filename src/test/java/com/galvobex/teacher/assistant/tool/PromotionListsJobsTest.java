/*
 * Fills the stub server with moments ads or one invitation, opens the matching entry of the main
 * screen's tool tab, and checks the list, its counters and where each tap leads. nextScreen takes
 * the started intents one at a time, so each check reads the screen opened by the tap just before
 * it.
 */
package com.galvobex.teacher.assistant.tool;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.activity.InviteAuditionJobsTest.saveInvite;
import static com.seldevex.assistant.activity.MomentsAdJobsTest.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ChannelStudentListActivity;
import com.seldevex.assistant.activity.FineCaseActivity;
import com.seldevex.assistant.activity.FriendCircleAdActivity;
import com.seldevex.assistant.activity.InviteAuditionActivity;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.webview.BrowseListenInviteActivityWebView;
import com.seldevex.assistant.webview.BrowseMomentsActivityWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** The moments ads and invitations: the lists of tab 工具 (品牌曝光, 邀请入校). */
@RunWith(RobolectricTestRunner.class)
public class PromotionListsJobsTest {

    /** The main screen, its tab 工具 (index 5) and there the entry a person taps. */
    private static Activity fromToolTab(int entry) throws Exception {
        Activity main = open(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(5).performClick();
        // The tab's content loads during this wait, and the entry views it holds are looked up
        // right after.
        settle();
        main.findViewById(entry).performClick();
        return open(nextScreen(main));
    }

    @Test
    public void browseMomentsAds() throws Exception {
        loggedInTeacher("secret1");
        // Eleven ads, one more than a page of ten, so the list shows a first page and leaves one
        // ad behind.
        for (int i = 1; i <= 11; i++) {
            post(ConstantUrl.APP_SAVE_MOMENTS, new JSONObject().put("theme", "广告" + i).put("adStyle", 0)
                    .put("linkUrl", "http://127.0.0.1/a").put("adTitle", "报名").put("signupRequire", "姓名,手机号"));
        }
        Activity screen = fromToolTab(R.id.tool_ad_ll);
        List<String> seen = texts(screen.findViewById(R.id.list_view));
        // Newest first: the first page runs from 广告11 down to 广告2, beside the teacher's name set
        // by loggedInTeacher.
        assertTrue(seen.toString(), seen.contains("广告11") && seen.contains("王老师") && seen.contains("广告2"));
        assertFalse("page 2 not asked for yet", seen.contains("广告1"));
        // The page the list has not asked for, fetched directly: pageNum 1 with pageSize 10 is the
        // second page, so it holds only 广告1, and the joined string reads "广告1 1".
        HashMap<String, String> page2 = new HashMap<>();
        page2.put("activityTemplate", "4");
        page2.put("pageNum", "1");
        page2.put("pageSize", "10");
        JSONObject data = new JSONObject(get(ConstantUrl.APP_QUERY_HOME_PAGER_DATA_LIST, page2)).getJSONObject("data");
        assertEquals("广告1 1", data.getJSONArray("activityList").getJSONObject(0).getString("theme")
                + " " + data.getJSONArray("activityList").length());
        // The count shows all eleven ads, not the ten loaded, and the header theme is the newest
        // ad.
        assertEquals("11", text(screen, R.id.ad_count_tv));
        assertEquals("广告11", text(screen, R.id.fine_case_theme_tv));

        // On the first row, the body opens the ad's web view and the sign-up part opens
        // ChannelStudentListActivity.
        View row = ((ListView) screen.findViewById(R.id.list_view)).getChildAt(0);
        row.findViewById(R.id.content_ll).performClick();
        Intent web = nextScreen(screen);
        assertEquals(BrowseMomentsActivityWebView.class.getName(), web.getComponent().getClassName());
        row.findViewById(R.id.bbzx_ta_has_sign_up_ll).performClick();
        assertNextScreen(ChannelStudentListActivity.class, screen);
        screen.findViewById(R.id.more_fine_case_tv).performClick();
        // The more link carries template 4, the same value the page query above uses.
        assertEquals(4, nextScreen(screen).getIntExtra("activityTemplate", 0));
        screen.findViewById(R.id.make_moments_tv).performClick();
        assertNextScreen(FriendCircleAdActivity.class, screen);
    }

    @Test
    public void browseInvitations() throws Exception {
        loggedInTeacher("secret1");
        // Both adStyle 51 and the returned id are checked again in the intent that the row opens.
        long id = saveInvite(51, null).getLong("activityId");
        Activity screen = fromToolTab(R.id.tool_invite_ll);
        assertTrue(texts(screen.findViewById(R.id.list_view)).contains("试听课"));
        assertEquals("1", text(screen, R.id.invitation_count_tv));
        View row = ((ListView) screen.findViewById(R.id.list_view)).getChildAt(0);
        row.findViewById(R.id.content_ll).performClick();
        Intent web = nextScreen(screen);
        // Class name, activity id and adStyle are joined into one string, so a single assertion
        // checks all three.
        assertEquals(BrowseListenInviteActivityWebView.class.getName() + id + 51,
                web.getComponent().getClassName() + web.getLongExtra("activity", 0) + web.getIntExtra("adStyle", 0));
        row.findViewById(R.id.bbzx_ta_has_sign_up_ll).performClick();
        assertNextScreen(ChannelStudentListActivity.class, screen);
        // Here, unlike on the ads screen, the more link opens FineCaseActivity and the make link
        // opens InviteAuditionActivity.
        screen.findViewById(R.id.more_fine_case_tv).performClick();
        assertNextScreen(FineCaseActivity.class, screen);
        screen.findViewById(R.id.make_invitation_tv).performClick();
        assertNextScreen(InviteAuditionActivity.class, screen);
    }
}
