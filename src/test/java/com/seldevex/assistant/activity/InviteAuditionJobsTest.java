/*
 * Drives the audition invitation screens: making one through the style pager and share dialog,
 * editing one from its web page, and the form checks. The checks include a save that fails after
 * the screen is left and one refused after the session ends. Saved invitations are read back with
 * newest(5) and compared field by field. saveInvite, poster, row and shareDialog seed or reach
 * invitations the way the app does, and other tests can use them. page, fragment, tap, type, next
 * and check come from MomentsAdJobsTest.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.activity.MomentsAdJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.dialog.TipInputDialog;
import com.seldevex.assistant.fragment.InviteAuditionFiveFragment;
import com.seldevex.assistant.fragment.InviteAuditionFourFragment;
import com.seldevex.assistant.fragment.InviteAuditionTwoFragment;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.webview.BrowseListenInviteActivityWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The audition invitations: make one, edit one; then their checks. */
@RunWith(RobolectricTestRunner.class)
public class InviteAuditionJobsTest {

    @Test
    public void makeAnInvitation() throws Exception {
        loggedInTeacher("secret1");
        FragmentActivity make = open(InviteAuditionActivity.class, new Intent());
        // Page 1 of the pager holds InviteAuditionTwoFragment, whose invitation is saved with
        // adStyle 52.
        page(make, 1);
        View two = fragment(make, InviteAuditionTwoFragment.class).getView();
        fillForm(make, two);
        // Choosing a background image leads to a crop screen; the next line answers it so the flow
        // goes on.
        pickImage(make, two.findViewById(R.id.bg_iv));
        shadowOf(make).receiveResult(nextScreen(make), Activity.RESULT_OK, null); // the crop screen's answer
        tap(make, R.id.bbzx_ta_finish_tv);
        Dialog share = shareDialog();
        assertEquals("分享", ((TextView) share.findViewById(R.id.bbzx_help_me)).getText().toString());
        // Sharing to WeChat from the dialog closes the make screen.
        share.findViewById(R.id.gts_dialog_invite_friend_wechat).performClick();
        assertTrue(make.isFinishing());
        JSONObject saved = newest(5);
        // Theme and style are joined into one string so a single assert checks both.
        assertEquals("周末试听课 52", saved.getString("theme") + " " + saved.getInt("adStyle"));
        assertTrue(saved.getString("detailDescribe").contains("课程介绍"));
        // Both images are uploaded under files/activity/ on the stub server.
        assertTrue(saved.getString("posterImage").startsWith(server.baseUrl() + "files/activity/"));
        assertTrue(saved.getString("adLogo").startsWith(server.baseUrl() + "files/activity/"));
    }

    @Test
    public void editAnInvitation() throws Exception {
        loggedInTeacher("secret1");
        // The invitation starts with an uploaded poster as its adLogo, so the edit below can be
        // shown to replace it.
        JSONObject invite = saveInvite(51, poster());
        Activity web = open(BrowseListenInviteActivityWebView.class, row(invite));
        tap(web, R.id.more_iv);
        // The more button opens a popup whose edit row starts the edit screen.
        popup(R.id.edt_ll).performClick();
        Activity edit = next(web);
        assertEquals("试听课", text(edit, R.id.title_edt));
        type(edit, R.id.title_edt, "新学期试听课");
        tap(edit, R.id.bbzx_ta_finish_tv);
        waitUntil(edit::isFinishing);
        JSONObject saved = newest(5);
        // Joining id and theme checks that the save kept the same activityId and took the new
        // title.
        assertEquals(invite.getLong("activityId") + "新学期试听课", saved.getLong("activityId") + saved.getString("theme"));
        assertNotEquals(invite.getString("adLogo"), saved.getString("adLogo"));
    }

    @Test
    public void checksOfTheInvitationScreens() throws Exception {
        loggedInTeacher("secret1");
        FragmentActivity make = open(InviteAuditionActivity.class, new Intent());
        check(make, R.id.bbzx_ta_finish_tv, "请完善邀请函");
        for (int i : new int[] {3, 0, 3}) { // the pager lets the fourth style's page go, then builds it again
            page(make, i);
            settle();
        }
        // A null view here would mean the rebuilt fragment never created its layout.
        assertNotNull(fragment(make, InviteAuditionFourFragment.class).getView());

        // slips 1 and 2: the check runs on a worker thread; the HUD goes and the toast shows
        for (int style : new int[] {52, 54}) {
            JSONObject invite = saveInvite(style, null);
            // Style 52 is edited in InviteAuditionSecondActivity and style 54 in
            // InviteAuditionFourthActivity; each opens on the saved activityId.
            Class<?> screen = style == 52 ? InviteAuditionSecondActivity.class : InviteAuditionFourthActivity.class;
            Activity edit = open(new Intent(make, screen).putExtra("activity", invite.getLong("activityId")));
            type(edit, R.id.title_edt, "");
            // Resetting toasts keeps a toast from an earlier screen from passing this check.
            ShadowToast.reset();
            check(edit, R.id.bbzx_ta_finish_tv, "请完善邀请邀请函");
            // The loading box must be hidden once the check fails.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        TipInputDialog count = new TipInputDialog(make);
        // 21 is over the limit of 20, so the dialog toasts and keeps "1".
        count.setInputStr("21");
        toasted("请限制二维码数量在20以内");
        assertEquals("1", count.inputStr());

        long other = saveInvite(51, null).getLong("activityId");
        // After logging in again, a save using the activityId from before that login is answered
        // with status B0001.
        loggedInTeacher("secret1");
        JSONObject refused = post(ConstantUrl.APP_SAVE_LISTEN_INVITE, new JSONObject().put("activityId", other).put("theme", "x"));
        assertEquals("B0001", refused.getJSONObject("data").getString("status"));

        // a save that fails after the screen is left
        ActivityController<InviteAuditionActivity> left = Robolectric.buildActivity(InviteAuditionActivity.class, new Intent()).setup();
        // Page 3 is the fourth style. Its form is filled so the save runs, and the request is made
        // to fail only after the screen is gone.
        page(left.get(), 3);
        settle();
        fillForm(left.get(), fragment(left.get(), InviteAuditionFourFragment.class).getView());
        requestFailsAfterLeaving(left, "APP_SAVE_LISTEN_INVITE", () -> left.get().findViewById(R.id.bbzx_ta_finish_tv).performClick());

        // a refused first save (the session has ended) closes the loading box
        FragmentActivity again = open(InviteAuditionActivity.class, new Intent());
        // Page 4 holds the fifth style; quitting just before the tap makes the first save be
        // refused.
        page(again, 4);
        settle();
        fillForm(again, fragment(again, InviteAuditionFiveFragment.class).getView());
        settle();
        post(ConstantUrl.JSZS_QUIT, new JSONObject());
        tap(again, R.id.bbzx_ta_finish_tv);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Title, text and the detail page of a style's form, as a person fills them in. */
    private static void fillForm(FragmentActivity make, View page) throws Exception {
        ((TextView) page.findViewById(R.id.title_edt)).setText("周末试听课");
        ((TextView) page.findViewById(R.id.content_edt)).setText("免费体验一节");
        // The detail button opens a detail screen; the text typed and saved there becomes the
        // saved invitation's detailDescribe.
        page.findViewById(R.id.bbzx_ta_detail_btn).performClick();
        Activity detail = next(make);
        type(detail, R.id.bbzx_activity_detail_edt, "课程介绍");
        tap(detail, R.id.bbzx_ta_save_tv);
    }

    /** An invitation saved as the app saves one: first the form, then (with a poster) activityId and adLogo. */
    public static JSONObject saveInvite(int style, String adLogo) throws Exception {
        // The first post creates the invitation and returns its activityId. With a poster, a
        // second post sends the same form with adLogo and that id.
        JSONObject form = new JSONObject().put("theme", "试听课").put("signupRequire", "姓名,手机").put("adStyle", style)
                .put("detailDescribe", "<p>欢迎</p>").put("activitySummary", "周六上午");
        JSONObject data = post(ConstantUrl.APP_SAVE_LISTEN_INVITE, form).getJSONObject("data");
        if (adLogo != null) {
            post(ConstantUrl.APP_SAVE_LISTEN_INVITE, form.put("adLogo", adLogo).put("activityId", data.getLong("activityId")));
        }
        // The returned data carries the given adLogo; when it is null, org.json leaves no adLogo
        // key.
        return data.put("adLogo", adLogo);
    }

    /** A poster image uploaded as the app uploads one; its address. */
    public static String poster() {
        // A one-slot array lets the anonymous callback store the address; waitUntil then polls
        // until onSuccess fills it.
        String[] url = new String[1];
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        UploadImgUtil.getInstance().upLoadImageToAliServer("activity/poster.png", bitmap, new UploadImgUtil.IuploadCallBack() {
            public void onProgress(String key, int bytes, int total) {
            }

            public void onSuccess(String u) {
                url[0] = u;
            }

            public void onFailure(String key, Exception e) {
                throw new AssertionError(e);
            }
        });
        waitUntil(() -> url[0] != null);
        return url[0];
    }

    /** What a row of the invitation lists passes to the invitation's page. */
    public static Intent row(JSONObject invite) throws Exception {
        // The intent carries the invitation's shareUrl, adLogo and id with style 51, matching what
        // saveInvite(51, poster()) makes.
        return new Intent().putExtra("detailUrl", invite.getString("shareUrl")).putExtra("adLogo", invite.getString("adLogo"))
                .putExtra("adStyle", 51).putExtra("activity", invite.getLong("activityId"));
    }

    /** The share dialog, once it shows. */
    public static Dialog shareDialog() {
        // Another dialog, such as the loading box, can be the latest one. Requiring the
        // bbzx_help_me view waits until the share dialog itself shows.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bbzx_help_me) != null);
        return ShadowDialog.getLatestDialog();
    }
}
