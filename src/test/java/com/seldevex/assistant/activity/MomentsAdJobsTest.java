/*
 * Robolectric tests for the moments ad screens: building an ad from a page and a sign-up button,
 * relating an activity, sharing and editing a published ad, and each screen's input checks. Ads
 * are either built through FriendCircleAdActivity or posted straight to the save endpoint by
 * saveAd and opened through row, which builds the intent an ad list row would pass. Robolectric
 * neither delivers activity results nor loads web pages, so answer hands results back by hand, and
 * setPage and the checks fire the WebView client callbacks themselves. Saved ads are read back
 * with newest(4) from the activity list endpoint.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.fragment.RelativeActivityFragment;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.webview.BrowseMomentsActivityWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import stubserver.Promotions;

/** The moments ads: make, set the button, relate, share, edit; then their checks. */
@RunWith(RobolectricTestRunner.class)
public class MomentsAdJobsTest {

    @Test
    public void makeAMomentsAd() throws Exception {
        loggedInTeacher("secret1");
        Activity ad = open(FriendCircleAdActivity.class, new Intent());
        // setPage leaves the ad's page set and titled 春季招生, which is saved as the theme.
        setPage(ad, "春季招生");
        tap(ad, R.id.sign_up_btn);
        // The sign-up button opens SetButtonActivity; finishing it is enough for the ad screen to
        // take the name, with no answer call.
        Activity button = next(ad);
        type(button, R.id.bbzx_ta_btn_name_edt, "立即报名");
        tap(button, R.id.bbzx_ta_finish_btn);
        tap(ad, R.id.bbzx_ta_finish_tv);
        // Finishing the ad shows a menu dialog, and row 0 leads to MomentsAdSuccessActivity.
        menu(0);
        Intent success = nextScreen(ad);
        assertEquals(MomentsAdSuccessActivity.class.getName(), success.getComponent().getClassName());
        // Template 4 is the one these ads are saved under, as saveAd also posts.
        JSONObject saved = newest(4);
        assertEquals(success.getStringExtra("shareUrl"), saved.getString("shareUrl"));
        // Four fields joined with | so one assert covers them: the page title as theme, the button
        // name as adTitle, the two default required fields and adStyle 0.
        assertEquals("春季招生|立即报名|姓名,手机号|0", saved.getString("theme") + "|" + saved.getString("adTitle")
                + "|" + saved.getString("signupRequire") + "|" + saved.getInt("adStyle"));
    }

    @Test
    public void setTheSignUpButton() throws Exception {
        loggedInTeacher("secret1");
        Activity ad = open(FriendCircleAdActivity.class, new Intent());
        tap(ad, R.id.bottom_sign_up_set_ll);
        Activity button = next(ad);
        // The phone field starts filled with the logged-in teacher's mobile.
        assertEquals(SharedPf.getInstance(ad).getString(Constansts.TEACHER_MOBILE), text(button, R.id.bbzx_ta_tel_edt));
        tap(button, R.id.bbzx_ta_add_item);
        Intent add = nextScreen(button);
        Activity name = open(add);
        type(name, R.id.sign_up_name_edt, "年龄");
        tap(name, R.id.sign_up_name_sure_tv);
        // Robolectric does not return the name screen's result by itself, so answer passes it to
        // the button screen under the intent that started it.
        answer(button, add, name);
        type(button, R.id.bbzx_ta_btn_name_edt, "马上报名");
        tap(button, R.id.bbzx_ta_finish_btn);
        // The four-character name shows on the ad's button split into two lines of two.
        assertEquals("马上\n报名", text(ad, R.id.sign_up_btn));
        tap(ad, R.id.sign_up_btn);
        // The new 年龄 field is appended after the two default fields.
        assertEquals("姓名,手机号,年龄", nextScreen(ad).getStringExtra("signupRequire"));
    }

    @Test
    public void relateAnActivity() throws Exception {
        loggedInTeacher("secret1");
        String mobile = SharedPf.getInstance(RuntimeEnvironment.getApplication()).getString(Constansts.TEACHER_MOBILE);
        // Seeds one activity for this teacher on the stub server so the picker has a row.
        Promotions.addActivity(server, mobile, 0, "暑期夏令营", server.baseUrl() + "files/camp.png");
        FragmentActivity ad = open(FriendCircleAdActivity.class, new Intent());
        // Page 1 of the pager holds RelativeActivityFragment, whose row opens the relate screen.
        page(ad, 1);
        View tab = fragment(ad, RelativeActivityFragment.class).getView();
        tab.findViewById(R.id.relative_ad_rl).performClick();
        Activity relate = next(ad);
        tap(relate, R.id.bbzx_ta_relative_rl);
        Intent pick = nextScreen(relate);
        Activity select = open(pick);
        ListView list = ((PullToRefreshListView) select.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        assertTrue(texts(list).contains("暑期夏令营"));
        tap(select, R.id.bbzx_ta_publish_activity_btn);
        // The publish button starts PostActivity; only the start is checked, and the test stays on
        // the picker.
        assertNextScreen(PostActivity.class, select);
        // Position 1 because the pull-to-refresh list keeps a header at 0.
        list.performItemClick(null, 1, 1);
        // Picking sets the picker's result, and answer hands it back to the relate screen.
        answer(relate, pick, select);
        assertEquals("已关联一个活动", text(relate, R.id.relative_activity_tv));
        tap(relate, R.id.bbzx_ta_finis_btn);
        // Finishing the relate screen fills the fragment's title with the picked activity's name.
        assertEquals("暑期夏令营", ((TextView) tab.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void shareAPublishedAd() throws Exception {
        loggedInTeacher("secret1");
        // Style 0 with no logo; the answer carries the activityId and share fields used below.
        JSONObject ad = saveAd(0, null);
        String url = ad.getString("shareUrl");
        // The extras are named as the success screen reads them, filled from the save answer.
        Activity done = open(MomentsAdSuccessActivity.class, new Intent().putExtra("shareUrl", url)
                .putExtra("shareTitle", ad.getString("shareTile")).putExtra("shareDesp", ad.getString("shareDesp"))
                .putExtra("shareLogo", ad.getString("shareLogo")));
        tap(done, R.id.bbzx_ta_wechat_tv);
        Intent send = nextScreen(done);
        // WeChat sharing falls back to a plain ACTION_SEND whose text contains the share URL.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        tap(done, R.id.bbzx_ta_copy_url_btn);
        toasted("复制成功");
        ClipboardManager clip = (ClipboardManager) done.getSystemService(ClipboardManager.class);
        // The clipboard holds exactly the share URL.
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
        tap(done, R.id.bbzx_ta_close_tv);
        assertTrue(done.isFinishing());

        // row builds the intent an ad list row passes, here with style 0.
        Activity web = open(BrowseMomentsActivityWebView.class, row(ad, 0));
        tap(web, R.id.bbzx_ta_poster_share_iv);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("广告分享", ((TextView) share.findViewById(R.id.bbzx_help_me)).getText().toString());
        // The QQ and SMS entries each answer with a toast instead of sharing.
        share.findViewById(R.id.gts_dialog_invite_friend_qq).performClick();
        toasted("暂不支持该分享");
        share.findViewById(R.id.gts_dialog_invite_friend_sms).performClick();
        toasted("暂不支持分享");
        tap(web, R.id.more_iv);
        // The more menu is a popup window; its poster entry opens InsertPosterActivity.
        popup(R.id.poster_ll).performClick();
        Intent poster = nextScreen(web);
        // Class name and share URL are joined so one assert checks both.
        assertEquals(InsertPosterActivity.class.getName() + url, poster.getComponent().getClassName() + poster.getStringExtra("shareUrl"));
    }

    @Test
    public void editAnAd() throws Exception {
        loggedInTeacher("secret1");
        JSONObject ad = saveAd(0, null);
        Activity web = open(BrowseMomentsActivityWebView.class, row(ad, 0));
        tap(web, R.id.more_iv);
        popup(R.id.edt_ll).performClick();
        Activity edit = next(web);
        // The saved adTitle 报名参加 shows on the editor's button split over two lines.
        assertEquals("报名\n参加", text(edit, R.id.sign_up_btn));
        tap(edit, R.id.sign_up_btn);
        Activity button = next(edit);
        type(button, R.id.bbzx_ta_btn_name_edt, "抢位");
        tap(button, R.id.bbzx_ta_finish_btn);
        tap(edit, R.id.bbzx_ta_finish_tv);
        // Menu row 0 leads to the success screen, as it does for a new ad.
        menu(0);
        assertNextScreen(MomentsAdSuccessActivity.class, edit);
        JSONObject saved = newest(4);
        // The activityId is unchanged, so the edit updates the same ad and only the title is
        // replaced.
        assertEquals(ad.getLong("activityId") + "抢位", saved.getLong("activityId") + saved.getString("adTitle"));
    }

    /** Slip 3: an ad-image ad (adStyle 2) opens the second editor; a new image is cropped and uploaded. */
    @Test
    public void editAnAdImageAd() throws Exception {
        loggedInTeacher("secret1");
        // Style 2 with a logo already on the stub server.
        Activity web = open(BrowseMomentsActivityWebView.class, row(saveAd(2, server.baseUrl() + "files/old.png"), 2));
        tap(web, R.id.more_iv);
        popup(R.id.edt_ll).performClick();
        Activity edit = next(web);
        // In this editor the title shows on one line in ad_title_tv.
        assertEquals("报名参加", text(edit, R.id.ad_title_tv));
        tap(edit, R.id.bottom_rl);
        Activity image = next(edit);
        tap(image, R.id.bbzx_ta_finis_btn);
        // Finishing without a picked image is refused.
        toasted("请选择广告图片");
        pickImage(image, image.findViewById(R.id.ad_iv));
        tap(image, R.id.bbzx_ta_finis_btn);
        // With an image chosen, the image screen closes itself.
        assertTrue(image.isFinishing());
        tap(edit, R.id.bbzx_ta_finish_tv);
        // Here menu row 1 leads to InsertPosterActivity instead of the success screen.
        menu(1);
        assertNextScreen(InsertPosterActivity.class, edit);
        String logo = newest(4).getString("adLogo");
        // The uploaded image is stored under files/activity with a poster_ name, replacing the old
        // logo.
        assertTrue(logo, logo.startsWith(server.baseUrl() + "files/activity/poster_"));
    }

    @Test
    public void checksOfTheAdScreens() throws Exception {
        loggedInTeacher("secret1");
        FragmentActivity ad = open(FriendCircleAdActivity.class, new Intent());
        // The main ad screen reports missing parts in order: the page first, then the button.
        check(ad, R.id.bbzx_ta_finish_tv, "请设置网页或文章");
        setPage(ad, "网页");
        check(ad, R.id.bbzx_ta_finish_tv, "请设置按钮");
        // Switching the pager changes which tab's check runs: tab 1 asks for a related activity,
        // tab 2 for the activity setup.
        page(ad, 1);
        check(ad, R.id.bbzx_ta_finish_tv, "请关联活动");
        page(ad, 2);
        check(ad, R.id.bbzx_ta_finish_tv, "请设置活动");

        Activity page = open(ConnectToWebPageActivity.class, new Intent());
        check(page, R.id.bbzx_ta_add_preview_btn, "填写要使用的页面网址");
        // Focus is on the address before typing so that moving focus away afterwards runs the
        // check.
        page.findViewById(R.id.url_edit).requestFocus();
        type(page, R.id.url_edit, "ftp://127.0.0.1/x");
        page.findViewById(R.id.remark_edit).requestFocus(); // leaving the address checks it
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_url_tip_tv).getVisibility());
        // An ftp address is refused: the tip shows and the field is cleared.
        assertEquals("", text(page, R.id.url_edit));
        type(page, R.id.url_edit, "http://127.0.0.1/x");
        // With a valid address the next message asks for the remark.
        check(page, R.id.bbzx_ta_add_preview_btn, "填写网址网址备注");
        type(page, R.id.remark_edit, "备注");
        WebView webView = page.findViewById(R.id.btnWebView);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; a failed load clears both the address and the
        // remark.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "http://127.0.0.1/x");
        assertEquals("", text(page, R.id.url_edit) + text(page, R.id.remark_edit));

        Activity button = open(SetButtonActivity.class, new Intent());
        check(button, R.id.bbzx_ta_finish_btn, "请设置按钮名称");
        type(button, R.id.bbzx_ta_btn_name_edt, "报");
        // A one-character name is refused; names of 2 to 4 characters pass.
        check(button, R.id.bbzx_ta_finish_btn, "按钮名称字数（2 -4）个");
        type(button, R.id.bbzx_ta_btn_name_edt, "报名");
        // Cleared because the phone field starts filled with the teacher's mobile.
        type(button, R.id.bbzx_ta_tel_edt, "");
        check(button, R.id.bbzx_ta_finish_btn, "请输入手机号码");

        // With type 1 the screen asks for an activity title and then an image; without the extra
        // it asks for an ad title.
        Activity relate = open(RelativeAdActivity.class, new Intent().putExtra("type", 1));
        check(relate, R.id.bbzx_ta_finis_btn, "请填写活动标题");
        type(relate, R.id.title_edt, "活动");
        check(relate, R.id.bbzx_ta_finis_btn, "请选择活动图片");
        check(open(RelativeAdActivity.class, new Intent()), R.id.bbzx_ta_finis_btn, "请填写广告标题");

        // adStyle 1 with only a page set is still incomplete.
        Activity second = open(MomentsSecondActivity.class, new Intent().putExtra("adStyle", 1));
        setPage(second, "网页");
        check(second, R.id.bbzx_ta_finish_tv, "请完善信息");
    }

    /** The person sets the page: an address, checked and previewed; the page's title fills the remark. */
    static void setPage(Activity from, String title) throws Exception {
        tap(from, R.id.bbzx_ta_edit_tv);
        Activity page = next(from);
        type(page, R.id.url_edit, "http://127.0.0.1/page");
        // Checking the address loads it into the preview WebView.
        tap(page, R.id.bottom_check_url_ll);
        WebView web = page.findViewById(R.id.btnWebView);
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
        // Robolectric loads nothing, so the title callback is fired by hand; the screen copies the
        // title into the remark.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        assertEquals(title, text(page, R.id.remark_edit));
        // The preview button confirms the page for the calling screen.
        tap(page, R.id.bbzx_ta_add_preview_btn);
    }

    /** Taps the image view, picks 从手机相册选取 and a picture from the gallery; the crop follows. */
    public static void pickImage(Activity screen, View image) throws Exception {
        image.performClick();
        // Row 0 of the picture menu is the gallery choice.
        menu(0);
        Intent gallery = nextScreen(screen);
        // A 60 by 40 PNG written to the cache directory is handed back as the picked picture.
        File png = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivered as the gallery's RESULT_OK result with the file's URI as data.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // settle lets the crop and upload that follow the result run before the caller checks.
        settle();
    }

    /** Picks row pos of the menu dialog showing. */
    public static void menu(int pos) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list);
        // The clicked view is null; position and id are both pos.
        list.performItemClick(null, pos, pos);
        // settle lets what the choice starts run before the caller reads nextScreen.
        settle();
    }

    /** Taps the view id of a and lets what the tap posts run. */
    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Unlike MineJobsTest.tap this neither settles first nor clears toasts; idling the main
        // looper runs what the click posted, so toasts are checked by toasted waiting for the
        // matching text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void check(Activity a, int id, String tip) {
        tap(a, id);
        // Fails unless tip becomes the latest toast.
        toasted(tip);
    }

    /** Waits for the toast tip, then asserts it is the last one shown. */
    public static void toasted(String tip) {
        waitUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        // Asserting again after the wait reports the actual toast if the wait ends without a
        // match.
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    /** A view of the popup window showing. */
    public static View popup(int id) {
        // Looks the id up in the content view of the latest popup window the application shows.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Activity next(Activity a) throws Exception {
        // Reads the intent a started and creates the activity it names.
        return open(nextScreen(a));
    }

    /** The screen asked with the intent asked returns its result to caller. */
    static void answer(Activity caller, Intent asked, Activity answered) {
        // Copies the answered screen's result code and data to caller as the result for asked.
        shadowOf(caller).receiveResult(asked, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    /**
     * Switching the pager page changes which fragment's checks the main ad screen runs.
     */
    static void page(Activity a, int i) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(i);
    }

    static Fragment fragment(FragmentActivity a, Class<?> type) {
        // Returns the first attached fragment of the type; with none it throws AssertionError
        // naming the class, so the test fails plainly.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The teacher's newest activity of template, as the list endpoint answers it. */
    public static JSONObject newest(int template) throws Exception {
        HashMap<String, String> query = new HashMap<>();
        query.put("activityTemplate", String.valueOf(template));
        // Element 0 of activityList is taken as the newest, so this relies on the list answering
        // newest first.
        return new JSONObject(get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, query)).getJSONObject("data")
                .getJSONArray("activityList").getJSONObject(0);
    }

    /** An ad saved as the app saves one; its answer (activityId and share fields). */
    private static JSONObject saveAd(int style, String logo) throws Exception {
        // With logo null, org.json's put removes the adLogo key, so the request carries no logo.
        return post(ConstantUrl.APP_SAVE_MOMENTS, new JSONObject().put("isPublish", 1).put("activityTemplate", 4)
                .put("theme", "秋季班").put("linkUrl", "http://127.0.0.1/page").put("adStyle", style)
                .put("adTitle", "报名参加").put("signupRequire", "姓名,手机号").put("adLogo", logo)).getJSONObject("data");
    }

    /** What a row of the ad lists passes to the ad's page. */
    private static Intent row(JSONObject ad, int style) throws Exception {
        // detailUrl and shareUrl both get the share URL, so the opened page is the ad's own share
        // page.
        return new Intent().putExtra("detailUrl", ad.getString("shareUrl")).putExtra("shareUrl", ad.getString("shareUrl"))
                .putExtra("shareTile", ad.getString("shareTile")).putExtra("shareDesp", ad.getString("shareDesp"))
                .putExtra("shareLogo", ad.getString("shareLogo")).putExtra("adStyle", style)
                .putExtra("activityId", ad.getLong("activityId"));
    }
}
