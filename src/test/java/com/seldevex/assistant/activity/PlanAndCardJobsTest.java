/*
 * Tests two service jobs reached from MainActivity tabs against the stub server. The first is
 * joining the student-loan plan from the tab at index 7. The second is ordering and then changing
 * student-card batches from the tab at index 8. A teacher without a school is sent to
 * UploadConstructorActivity from both. Each result is checked on screen and again in the stub
 * server's stored data, read through serverGet or reflection on its store.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.server;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.toast;
import static com.seldevex.assistant.activity.InstalmentJobsTest.press;
import static com.seldevex.assistant.activity.InstalmentJobsTest.row;
import static com.seldevex.assistant.activity.InstalmentJobsTest.text;
import static com.seldevex.assistant.activity.InstalmentJobsTest.withSchool;
import static com.seldevex.assistant.activity.MineJobsTest.tap;
import static com.seldevex.assistant.activity.MineJobsTest.type;
import static com.seldevex.assistant.fragment.MyFragmentTest.field;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverGet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.google.gson.JsonObject;
import com.seldevex.assistant.ConstantUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Activities;

/** The student-loan plan from the 服务 tab and student cards from the 学员卡 tab. */
@RunWith(RobolectricTestRunner.class)
public class PlanAndCardJobsTest {
    /**
     * JUnit builds a new instance for each test, so this starts null in every test. tab then
     * creates it once and reuses it, and later taps in that test go through the same activity.
     */
    private MainActivity main;

    @Test
    public void joinTheStudentLoanPlan() throws Exception {
        // withSchool sets up a teacher with a school. Compare the last test, which logs in without
        // one and is redirected.
        withSchool();
        View services = tab(7);
        sees(services, "闪电招生", "特惠招生", "助学卡");
        ((ListView) services.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        Activity card = open(nextScreen(main));
        assertEquals("点击加入秒计划", text(card, R.id.tvAdd));
        card.findViewById(R.id.tvAdd).performClick();
        Activity plan = open(nextScreen(card));
        sees(plan.getWindow().getDecorView(), "机构贴息3期", "机构贴息6期", "机构贴息12期");
        ShadowToast.reset();
        // A down payment over 100 is rejected with a toast and the field is cleared, as the next
        // two checks show.
        type(plan, R.id.editText2, "101");
        assertEquals("首付比例不得超过100%", toast());
        assertEquals("", text(plan, R.id.editText2));
        type(plan, R.id.editText2, "30");
        // The submit checks run in order: a plan must be chosen first, then the agreement
        // accepted.
        assertEquals("请至少选择一种分期方案", tap(plan, R.id.bootom_tv));
        ((ListView) plan.findViewById(R.id.rate_listView)).getChildAt(1).findViewById(R.id.checkbox).performClick();
        assertEquals("请阅读并同意服务协议", tap(plan, R.id.bootom_tv));
        settle();
        plan.findViewById(R.id.questicon_tv).performClick();
        // The agreement link opens a screen whose from extra is fenqi.
        assertEquals("fenqi", nextScreen(plan).getStringExtra("from")); // the agreement (RegisterAgreeWebView)
        plan.findViewById(R.id.question_ch).performClick();
        assertEquals("提交成功，平台审核后开通", tap(plan, R.id.bootom_tv));
        // A successful submit finishes the plan screen.
        assertTrue(plan.isFinishing());
        ((ListView) services.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        assertEquals("已加入", text(open(nextScreen(main)), R.id.tvAdd));
        // The stub server stores the plan with currentType school, downPayRate 30 and isOpen 2.
        // The last two are printed as JSON numbers and so join into "school 30 2".
        JsonObject joined = (JsonObject) serverGet("plan");
        assertEquals("school 30 2", joined.get("currentType").getAsString() + " " + joined.get("downPayRate") + " "
                + joined.get("isOpen"));
    }

    @Test
    public void orderStudentCards() throws Exception {
        withSchool();
        // The returned majorId is kept to match the coupon list the server stores for the batch.
        long art = course("少儿美术", 600);
        course("书法", 1200);
        tab(8).findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        Activity form = open(nextScreen(main));
        type(form, R.id.etNum, "");
        // An empty quantity fails the first check before money or limits are looked at.
        assertEquals("请完善内容", tap(form, R.id.btnSubmit));
        type(form, R.id.etNum, "200");
        type(form, R.id.etMoney, "5000");
        assertEquals("请设置课程可用额度", tap(form, R.id.btnSubmit));
        form.findViewById(R.id.rlSetting).performClick();
        Activity limits = open(nextScreen(form));
        ViewGroup courses = (ViewGroup) limits.findViewById(R.id.course_listView);
        sees(courses, "少儿美术", "¥ 600", "书法", "¥ 1200");
        // Ticking the first course row (少儿美术, tuition 600) opens its amount field for editing.
        courses.getChildAt(0).findViewById(R.id.checkbox_ll).performClick();
        EditText amount = (EditText) courses.getChildAt(0).findViewById(R.id.edit);
        ShadowToast.reset();
        // 800 is over the 600 tuition, so the field is set back to 600 and a toast explains why.
        amount.setText("800");
        assertEquals("额度最大为课程金额", toast());
        assertEquals("600", amount.getText().toString());
        amount.setText("500");
        limits.findViewById(R.id.finish_tv).performClick();
        assertTrue(limits.isFinishing());
        assertEquals("已设置", text(form, R.id.tvState));
        assertEquals("申请成功，平台将尽快发货", tap(form, R.id.btnSubmit));
        assertNextScreen(RegistHistoryStudentCardListActivity.class, form);
        // After a successful order the form resets its state text to 未设置, and the quantity field
        // reads 500.
        assertEquals("500 未设置", text(form, R.id.etNum) + " " + text(form, R.id.tvState));
        JsonObject batch = batches().get(0);
        // The stored batch keeps applyQuantity as the string 200, applyLimit as the number 5000.0,
        // and one coupon of 500 for the art course.
        assertEquals("200 5000.0 [{\"majorId\":" + art + ",\"couponPrice\":500}]", batch.get("applyQuantity").getAsString()
                + " " + batch.get("applyLimit") + " " + batch.get("majorCouponList"));
    }

    @Test
    public void changeACardBatch() throws Exception {
        withSchool();
        long art = course("少儿美术", 600);
        // The batch is created straight through the API, so this test starts from an existing
        // batch without filling the form.
        post(ConstantUrl.APPLYLOANASSISTCARD, new JSONObject().put("applyLimit", "5000").put("applyQuantity", "200")
                .put("majorCouponList", new JSONArray().put(new JSONObject().put("majorId", art).put("couponPrice", 500))));
        Activity form = open(StudentCardActivity.class, new Intent());
        form.findViewById(R.id.right_layout).performClick();
        Activity history = open(nextScreen(form));
        sees(row(history, 0), "200", "5000");
        row(history, 0).findViewById(R.id.llContent).performClick();
        Activity limits = open(nextScreen(history));
        assertEquals("修改课程可用额度", text(limits, R.id.bbzx_ta_title_tv));
        // The first course row's amount shows the stored 500 before it is changed.
        EditText amount = (EditText) ((ViewGroup) limits.findViewById(R.id.course_listView)).getChildAt(0).findViewById(R.id.edit);
        assertEquals("500", amount.getText().toString());
        amount.setText("300");
        limits.findViewById(R.id.finish_tv).performClick();
        sees(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认修改？修改后学员扫码内容相应变更");
        // Confirming the change dialog shows 修改成功 and finishes the limits screen.
        assertEquals("修改成功", press(ShadowDialog.getLatestDialog(), R.id.right_tv));
        assertTrue(limits.isFinishing());
        assertEquals("[{\"majorId\":" + art + ",\"couponPrice\":300}]", batches().get(0).get("majorCouponList").toString());
    }

    @Test
    public void withoutASchoolTheInstitutionComesFirst() throws Exception {
        // Logging in alone gives a teacher with no school, and both service entries then lead to
        // UploadConstructorActivity.
        loggedInTeacher("secret1");
        ((ListView) tab(7).findViewById(R.id.listview)).performItemClick(null, 2, 2);
        assertNextScreen(UploadConstructorActivity.class, main);
        tab(8).findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        assertNextScreen(UploadConstructorActivity.class, main);
    }

    private View tab(int index) throws Exception {
        // MainActivity is opened once per test, on the first tab call, and every later tab call
        // reuses it.
        main = main == null ? open(MainActivity.class, new Intent()) : main;
        return InstalmentJobsTest.tab(main, index);
    }

    /** A course of the teacher's school, as the course editor keeps it; its majorId. */
    private static long course(String name, double tuition) throws Exception {
        // addMajor appends to the stub server's majors list, so the new course is the last entry.
        // It is read while holding the store object's monitor.
        Activities.addMajor(server, (Long) serverGet("schoolId"), name, tuition);
        synchronized (field(server, "store")) {
            List<?> majors = (List<?>) field(field(server, "store"), "majors");
            return ((JsonObject) majors.get(majors.size() - 1)).get("majorId").getAsLong();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> batches() throws Exception {
        // Each test orders at most one batch, so callers read the batch at index 0.
        return (List<JsonObject>) serverGet("cardBatches");
    }
}
