/*
 * Saves an invitation with a poster, opens its web page and works through it. Sharing through the
 * dialog's friend item starts an ACTION_SEND intent, the ⋯ popup's save item ends with 已保存到相册, and
 * its content item opens a detail editor. The text saved in that editor is then read back from the
 * server.
 */
package com.seldevex.assistant.webview;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.activity.InviteAuditionJobsTest.*;
import static com.seldevex.assistant.activity.MomentsAdJobsTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.galvobex.teacher.assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An audition invitation: view it, share and save its poster, edit its content. */
@RunWith(RobolectricTestRunner.class)
public class BrowseListenInviteJobsTest {

    @Test
    public void viewAndShareAnInvitation() throws Exception {
        loggedInTeacher("secret1");
        // row turns the saved invitation into the intent this screen opens with.
        BrowseListenInviteActivityWebView web = open(BrowseListenInviteActivityWebView.class, row(saveInvite(51, poster())));
        tap(web, R.id.bbzx_ta_poster_share_tv);
        shareDialog().findViewById(R.id.gts_dialog_invite_friend_wechat).performClick();
        assertEquals(Intent.ACTION_SEND, nextScreen(web).getAction());
        tap(web, R.id.more_iv);
        popup(R.id.save_ll).performClick();
        toasted("已保存到相册");
        tap(web, R.id.more_iv);
        popup(R.id.content_ll).performClick();
        // The content item starts the detail editor, which is launched from the intent it
        // produced.
        Activity detail = open(nextScreen(web));
        type(detail, R.id.bbzx_activity_detail_edt, "十点开课");
        tap(detail, R.id.bbzx_ta_save_tv);
        toasted("保存成功");
        // The most recent saved record, read back through newest, must now carry the typed text in
        // detailDescribe.
        assertTrue(newest(5).getString("detailDescribe").contains("十点开课"));
    }
}
