/*
 * Covers SchoolSearchActivity, both as reached from PostActivity's institution field and opened
 * directly. The cases are searching with an empty keyword, applying to join an existing school,
 * using a typed name as the school name, starting certification for a new name, and becoming admin
 * of a school that has no admin. It builds on InstitutionJobsTest helpers and the stub server. The
 * `searchIntent` field keeps the intent of the latest search, so the search's result can be handed
 * back to PostActivity.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.activity.InstitutionJobsTest.assertToast;
import static com.seldevex.assistant.activity.InstitutionJobsTest.authProcess;
import static com.seldevex.assistant.activity.InstitutionJobsTest.clickItem;
import static com.seldevex.assistant.activity.InstitutionJobsTest.pickAges;
import static com.seldevex.assistant.activity.InstitutionJobsTest.pickType;
import static com.seldevex.assistant.activity.InstitutionJobsTest.shown;
import static com.seldevex.assistant.activity.InstitutionJobsTest.takePhoto;
import static com.seldevex.assistant.activity.InstitutionJobsTest.text;
import static com.seldevex.assistant.activity.InstitutionJobsTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.amap.api.maps2d.MapsInitializer;
import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.gaode.GaoDeMapJobsTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Finding, joining or naming a school while posting, and becoming the admin of one. */
@RunWith(RobolectricTestRunner.class)
public class SchoolSearchJobsTest {

    @Test
    public void findJoinOrNameASchoolWhilePosting() throws Exception {
        loggedInTeacher("abc123");
        // The first login creates the school, and the second login starts the posting teacher from
        // a clean session.
        String school = uploaded("晨光画室");
        // The new school's id is read from the profile right after the upload.
        long id = MyUserInfo.getInstance().getUserData().getSchoolId();
        loggedInTeacher("abc123");
        DataStorageManager.getInstance().setSchool(null); // this teacher has no stored school
        Activity post = open(PostActivity.class, new Intent().putExtra("activityTemplateType", 1));
        Activity search = searchFrom(post);
        // An empty keyword only toasts, without searching.
        text(search, R.id.bbzx_ta_content_edt).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertToast("请输入门店名称");
        Dialog dialog = searchAndTap(search, school);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("申请加入"));
        dialog.findViewById(R.id.bbzx_ta_opening_tv).performClick();
        assertToast("申请已提交，请等待管理员审核");
        // Submitting the join request closes the search screen.
        assertTrue(search.isFinishing());
        assertEquals("B0002", post(ConstantUrl.APP_ADD_SCHOOL, new JSONObject().put("schoolId", id))
                .getJSONObject("data").getString("status")); // the request is held: a second one is refused

        search = searchFrom(post);
        text(search, R.id.bbzx_ta_content_edt).setText("小树苗美术");
        search.findViewById(R.id.bbzx_ta_use_name_tv).performClick();
        // Robolectric does not return results by itself, so the search's result intent is handed
        // to PostActivity by hand.
        shadowOf(post).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("小树苗美术", shown(post, R.id.bbzx_activity_constructor_name_edt));

        search = searchFrom(post);
        text(search, R.id.bbzx_ta_content_edt).setText("小树苗美术");
        search.findViewById(R.id.bbzx_ta_verify_tv).performClick();
        assertNextScreen(UploadConstructorActivity.class, search); // no certification under review for it
    }

    @Test
    public void becomeTheAdminOfASchoolWithoutOne() throws Exception {
        // Turns off network use of the Gaode map SDK for this test.
        MapsInitializer.setNetworkEnable(false);
        loggedInTeacher("abc123");
        // A location fix is needed for the address picker used further down.
        GaoDeMapJobsTest.giveFix();
        Activity search = open(SchoolSearchActivity.class, new Intent());
        Dialog dialog = searchAndTap(search, "启航舞蹈");
        // A school without an admin offers 成为管理员 instead of 申请加入.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("成为管理员"));
        dialog.findViewById(R.id.bbzx_ta_opening_tv).performClick();
        Activity form = open(nextScreen(search));
        assertEquals(VerifyConstructorAdminActivity.class, form.getClass());
        // The form arrives with the chosen school's short name filled in.
        assertEquals("启航舞蹈中心", shown(form, R.id.constructor_short_name_edt));
        text(form, R.id.constructor_name_edt).setText("启航文化艺术有限公司");
        takePhoto(form);
        GaoDeMapJobsTest.pickAddress(form, "天河路200号");
        pickType(form, 2);
        pickAges(form, 1, 2);
        form.findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        Intent next = nextScreen(form);
        // Finishing the form leads to the next screen with `isInstall` 4.
        assertEquals(4, next.getIntExtra("isInstall", 0));
        assertEquals("成为管理员", text(open(next), R.id.bbzx_ta_title_tv).getText().toString());
        // Exactly one admin certification for that school is on the server.
        assertEquals(1, authProcess("启航舞蹈中心", "admin"));
    }

    /**
     * Written by `searchFrom`, and read when a search result is fed back.
     */
    private Intent searchIntent;

    /** PostActivity's 机构 field → SchoolSearchActivity. */
    private Activity searchFrom(Activity post) throws Exception {
        post.findViewById(R.id.bbzx_activity_constructor_name_edt).performClick();
        // The intent is kept for `receiveResult`, which needs the request that started the search.
        searchIntent = nextScreen(post);
        return open(searchIntent);
    }

    /** Types the name, searches from the keyboard and taps the first school; the dialog it opens. */
    private static Dialog searchAndTap(Activity search, String name) {
        text(search, R.id.bbzx_ta_content_edt).setText(name);
        text(search, R.id.bbzx_ta_content_edt).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        // Waits for search results to load before tapping position 1.
        waitUntil(() -> rows.getAdapter().getCount() > 2);
        clickItem(rows, 1);
        return ShadowDialog.getLatestDialog();
    }
}
