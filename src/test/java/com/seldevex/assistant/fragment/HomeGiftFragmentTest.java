/*
 * Drives the main screen's tab at index 6 under Robolectric against the stub server, and checks
 * the texts it shows and the screens its taps start. Each test seeds the server first (a logged-in
 * teacher, opened instalments, applications) and then calls giftTab. giftTab opens a new
 * MainActivity and keeps it in main, so nextScreen(main) returns what that tab started. The cases
 * are a logged-out teacher, a teacher whose instalments are not opened, and opened instalments
 * with applications that carry trouble reasons or phone-check remarks.
 */
package com.seldevex.assistant.fragment;

import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.activity.InstalmentJobsTest.app;
import static com.seldevex.assistant.activity.InstalmentJobsTest.application;
import static com.seldevex.assistant.activity.InstalmentJobsTest.openedInstalments;
import static com.seldevex.assistant.activity.InstalmentJobsTest.press;
import static com.seldevex.assistant.activity.InstalmentJobsTest.row;
import static com.seldevex.assistant.activity.InstalmentJobsTest.text;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.PhoneCheckActivity;
import com.seldevex.assistant.activity.QuestionableActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.InstalmentJobsTest;
import com.seldevex.assistant.activity.WorkCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The 分期 tab: the overview, risky applications and phone checks. */
@RunWith(RobolectricTestRunner.class)
public class HomeGiftFragmentTest {
    /**
     * Set by giftTab. Each nextScreen(main) in a test depends on giftTab having run first in that
     * test.
     */
    private MainActivity main;

    @Test
    public void overviewBeforeOpening() throws Exception {
        // The teacher is logged in but openedInstalments is not called, so the tab shows the
        // invitation and a zero total.
        loggedInTeacher("secret1");
        View tab = giftTab();
        sees(tab, "开通分期发现惊喜", "0.00");
        tab.findViewById(R.id.haspass_ll).performClick();
        Activity card = open(nextScreen(main));
        assertEquals(WorkCardActivity.class, card.getClass());
        assertEquals("一键致电开通", text(card, R.id.tvButton));
        card.findViewById(R.id.tvButton).performClick();
        // The work card's button opens the dialer with the number filled in; the test checks the
        // action and the tel: data, not a placed call.
        Intent dial = nextScreen(card);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void loggedOutTapsLeadToRegistering() throws Exception {
        // No teacher is logged in here, so the tab shows the login prompt. Its tap leads to
        // RegisterActivity with the fenqishow extra set to true.
        View tab = giftTab();
        sees(tab, "登录发现惊喜");
        tab.findViewById(R.id.nopass_ll).performClick();
        Intent register = nextScreen(main);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("fenqishow", false));
    }

    @Test
    public void riskyApplications() throws Exception {
        openedInstalments();
        // The strings after the name come as field name and value pairs. Application 51 gets a
        // trouble reason and a cancel flag; application 52 gets neither, so only 51 shows among
        // the risky ones.
        application(51, 4, "李小华", "troubleReason", "联系人电话无法接通", "cancelFlag", "1");
        application(52, 2, "王小飞");
        View tab = giftTab();
        assertEquals("1", text(tab, R.id.approval_tv));
        assertEquals("1", text(tab, R.id.haspass_tv));
        assertEquals("6000.00", text(tab, R.id.fenqicount_tv));
        tab.findViewById(R.id.fengkong_more).performClick();
        Activity risky = open(nextScreen(main));
        assertEquals(QuestionableActivity.class, risky.getClass());
        sees(row(risky, 0), "李小华", "存疑原因：", "联系人电话无法接通");
        assertEquals("1", text(risky, R.id.num_tv));
        row(risky, 0).findViewById(R.id.cancle_state_tv).performClick();
        // press taps the right button of the latest dialog and returns the text shown afterwards.
        // The stub server then holds loanStatus "13" for application 51.
        assertEquals("已提交取消申请，平台运营人员会联系学员及机构", press(ShadowDialog.getLatestDialog(), R.id.right_tv));
        assertEquals("13", app(51).get("loanStatus").getAsString());
    }

    @Test
    public void phoneChecks() throws Exception {
        openedInstalments();
        application(61, 2, "何小琪", "phoneAuditRemark", "学员本人确认", "memberContactPhone", "13900000061");
        application(62, 2, "吕小峰", "phoneAuditRemark", "号码为空号", "troubleReason", "手机号无法接通");
        // Application 63 has no phoneAuditRemark, so it is not among the checks. That is why
        // num_tv reads 2 for the three applications.
        application(63, 2, "施小云"); // not called yet
        View tab = giftTab();
        tab.findViewById(R.id.dianhe_more).performClick();
        Activity checks = open(nextScreen(main));
        assertEquals(PhoneCheckActivity.class, checks.getClass());
        assertEquals("2", text(checks, R.id.num_tv));
        assertEquals("1", text(checks, R.id.money_tv));
        sees(row(checks, 0), "何小琪", "联系方式：13900000061", "电核备注：", "学员本人确认");
        // risk_ll switches the list to the checks that found a problem. The list reloads
        // asynchronously, so the test waits until the adapter holds exactly one row, not counting
        // header and footer views.
        checks.findViewById(R.id.risk_ll).performClick();
        ListView rows = ((PullToRefreshListView) checks.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        sees(row(checks, 0), "吕小峰", "号码为空号", "联系方式：13800000062"); // the mobile the student applied with
    }

    /**
     * Opens a new MainActivity on every call, replacing main, and returns the tab view at index 6.
     */
    private View giftTab() throws Exception {
        main = open(MainActivity.class, new Intent());
        return InstalmentJobsTest.tab(main, 6);
    }
}
