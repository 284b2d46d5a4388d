/*
 * Checks the validation order of the upload and certification forms, the search screen's route for
 * a store under review, and the paged school list. Each form check taps submit and waits for one
 * toast. So the asserts in a test follow the order in which the form checks its fields, and
 * filling one field at a time moves on to the next message. The form helpers come from
 * InstitutionJobsTest.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.activity.InstitutionJobsTest.assertToast;
import static com.seldevex.assistant.activity.InstitutionJobsTest.pickMatch;
import static com.seldevex.assistant.activity.InstitutionJobsTest.pickType;
import static com.seldevex.assistant.activity.InstitutionJobsTest.text;
import static com.seldevex.assistant.activity.InstitutionJobsTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** The checks and rules the institution jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class InstitutionRulesTest {

    @Test
    public void uploadFormChecks() throws Exception {
        loggedInTeacher("abc123");
        // The controller is kept so the test can pause, stop and destroy the form at the end.
        ActivityController<UploadConstructorActivity> screen = Robolectric.buildActivity(UploadConstructorActivity.class).setup();
        Activity form = screen.get();
        pickMatch(form, "明德");
        // Matching an already certified school shows this toast. Its text ends in a space and must
        // match exactly.
        assertToast("该机构已认证 ");
        text(form, R.id.constructor_short_name_edt).setText("");
        submit(form, "请填写营业执照/许可证名称");
        text(form, R.id.full_edt).setText("某某教育科技有限公司");
        // Choosing chain adds the branch-name check; choosing single again removes it, so the
        // store-name check shows next.
        form.findViewById(R.id.chain_tv).performClick();
        submit(form, "请填写分店名称");
        form.findViewById(R.id.single_tv).performClick();
        submit(form, "门店名称不能为空");
        pickMatch(form, "星河"); // fills its type, ages and place; a new name below drops them
        waitUntil(() -> text(form, R.id.constructor_type_tv).length() > 0);
        // The nanoTime suffix gives a name with no match; settle lets the form react to the
        // change.
        text(form, R.id.constructor_short_name_edt).setText("无此门店" + System.nanoTime());
        settle();
        submit(form, "门店地址不能为空");
        text(form, R.id.constructor_detail_address_edt).setText("文化路8号");
        submit(form, "机构类型不能为空");
        // Row 0 of the type picker satisfies the type check, leaving the ages check.
        pickType(form, 0);
        submit(form, "适合人群不能为空");
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(form)); // a closed form takes no later map or picker events
    }

    @Test
    public void certificationFormChecks() throws Exception {
        loggedInTeacher("abc123");
        Activity form = open(VerifyConstructorActivity.class, new Intent());
        // A name with no match leaves the address empty, so the address message comes first on
        // this form.
        text(form, R.id.constructor_short_name_edt).setText("无此门店" + System.nanoTime());
        settle();
        submit(form, "门店地址不能为空");
        text(form, R.id.constructor_detail_address_edt).setText("文化路8号");
        submit(form, "企业全称不能为空");
        text(form, R.id.constructor_name_edt).setText("某某教育科技有限公司");
        submit(form, "企业营业执照不能为空");
    }

    @Test
    public void checkingAStoreUnderCertificationShowsTheReview() throws Exception {
        loggedInTeacher("abc123");
        String name = uploaded("晨光画室");
        post(ConstantUrl.APP_SUBMIT_OPEN_WECHAT, new JSONObject().put("authType", "mrkt").put("schoolShortName", name));
        Activity search = open(SchoolSearchActivity.class, new Intent());
        text(search, R.id.bbzx_ta_content_edt).setText(name);
        // For a store whose mrkt open request is pending, verify goes to WechatAuditingActivity
        // with isInstall 3 rather than to the certification form.
        search.findViewById(R.id.bbzx_ta_verify_tv).performClick();
        Intent next = nextScreen(search);
        assertEquals(WechatAuditingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("isInstall", 0));
    }

    @Test
    public void schoolListPagesAndTellsWhichSchoolsHaveAnAdmin() throws Exception {
        loggedInTeacher("abc123");
        JSONObject first = page("公司", 0, 2);
        JSONObject second = page("公司", 1, 2);
        int total = first.getInt("totalCount");
        assertEquals(2, first.getJSONArray("schoolList").length());
        // The second page holds what is left after two rows, at most two: a total of 3 gives 1
        // row, a total of 10 gives 2.
        assertEquals(Math.min(2, total - 2), second.getJSONArray("schoolList").length());
        // Different first names on the two pages show that pageNum moves the window.
        assertFalse(first.getJSONArray("schoolList").getJSONObject(0).getString("schoolName")
                .equals(second.getJSONArray("schoolList").getJSONObject(0).getString("schoolName")));
        // isHasAdmin is read from the first match: 1 for this school and 0 for the next.
        assertEquals(1, page("明德书法", 0, 10).getJSONArray("schoolList").getJSONObject(0).getInt("isHasAdmin"));
        assertEquals(0, page("启航舞蹈", 0, 10).getJSONArray("schoolList").getJSONObject(0).getInt("isHasAdmin"));
    }

    private static void submit(Activity form, String check) {
        form.findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        assertToast(check);
    }

    /**
     * Sends the name, page number and page size as strings to APP_GET_SCHOOL_LIST and returns its
     * data object, which carries totalCount and schoolList.
     */
    private static JSONObject page(String name, int pageNum, int pageSize) throws Exception {
        HashMap<String, String> q = new HashMap<>();
        q.put("schoolName", name);
        q.put("pageNum", String.valueOf(pageNum));
        q.put("pageSize", String.valueOf(pageSize));
        return new JSONObject(get(ConstantUrl.APP_GET_SCHOOL_LIST, q)).getJSONObject("data");
    }
}
