/*
 * Robolectric tests that drive the WeChat receivables application against the stub server. A
 * logged-in teacher fills step one (store, full name, licence and logo photos), moves to step two
 * (holder, account, ID card, bank, province and city, branch) and submits. The helpers act out
 * each sub-screen the same way: the intent the form started is opened as its own activity, used,
 * and its result is handed back with receiveResult, because Robolectric does not deliver activity
 * results by itself. Each check reads a toast, a field's text or the stub server's stored state.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.toast;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.list;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.me;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.mineTab;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.rows;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.text;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.toastAfterTap;
import static com.seldevex.assistant.activity.ReceivablesJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.wheel.widget.views.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** Opening WeChat receivables: the two-step application and the bank pickers, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OpenWechatPayJobsTest {

    @Test
    public void applyToOpenWechatReceivables() throws Exception {
        loggedInTeacher("secret1");
        MainActivity main = mineTab();
        // The WeChat pay row on the mine tab leads to the explain screen first, and the form is
        // only reached through that screen's open button.
        main.findViewById(R.id.bbzx_ta_wechat_pay_rl).performClick();
        Activity explain = open(nextScreen(main));
        assertEquals(OpenWechatPayExpainActivity.class, explain.getClass());
        explain.findViewById(R.id.explain_open_btn).performClick();
        OpenWechatPayActivity form = (OpenWechatPayActivity) open(nextScreen(explain));
        // Picking a listed store fills step one from the server's data, so the full name appears
        // without being typed.
        pickStore(form, "启航");
        assertEquals("启航文化艺术有限公司", text(form, R.id.constructor_name_edt));
        takePhoto(form, R.id.bbzx_ta_business_licence_ll, R.id.bbzx_ta_business_licence_tv);
        takePhoto(form, R.id.bbzx_ta_logo_ll, R.id.bbzx_ta_logo_tv);
        // Once the logo is uploaded, tapping its row again opens a preview screen instead of the
        // photo menu.
        form.findViewById(R.id.bbzx_ta_logo_ll).performClick();
        assertNextScreen(PreLogoActivity.class, form);
        // The next button does not start a new screen: it shows the second-step layout inside the
        // same activity, which the visibility check confirms.
        form.findViewById(R.id.next_btn).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.open_wechat_second_include).getVisibility());
        type(form, R.id.bbzx_activity_bank_holder_name_edt, "王老师");
        type(form, R.id.bbzx_activity_bank_num_edt, "6225880112345678");
        type(form, R.id.id_card_edit, "440301199001011234");
        pickBank(form, "招商", "城东");
        assertEquals("提交成功，请等待审核", toastAfterTap(form, R.id.bbzx_ta_activity_finish_btn));
        assertNextScreen(WechatAuditingActivity.class, form);
        // The stub server records the submission, so the auth query for this school with authType
        // wechat reports process 1.
        HashMap<String, String> auth = new HashMap<>();
        auth.put("schoolName", "启航舞蹈中心");
        auth.put("authType", "wechat");
        assertEquals(1, new JSONObject(get(ConstantUrl.APP_GET_AUTH_SCHOOL, auth)).getJSONObject("data").getInt("process"));
        assertEquals(1, me().getInt("wechatPayOpen"));
        // After submitting, the same row goes straight to the auditing screen and skips the
        // explain screen.
        main.findViewById(R.id.bbzx_ta_wechat_pay_rl).performClick();
        assertNextScreen(WechatAuditingActivity.class, main);
    }

    @Test
    public void pickTheBankAndBranch() throws Exception {
        loggedInTeacher("secret1");
        // Opening the form with an empty Intent skips the explain screen. Picking a listed store
        // then satisfies every step-one check, so next_btn moves on.
        OpenWechatPayActivity form = open(OpenWechatPayActivity.class, new Intent());
        pickStore(form, "启航");
        form.findViewById(R.id.next_btn).performClick();
        form.findViewById(R.id.bbzx_ta_headquaters_bank_ll).performClick();
        Activity banks = open(nextScreen(form));
        assertEquals(15, rows(banks));
        // Clearing earlier toasts makes toast() return only the one raised by the failing filter.
        ShadowToast.reset();
        filter(banks, "花旗");
        assertEquals("找不到对应的银行", toast());
        filter(banks, "中国");
        // Filtering by 中国 narrows the 15 banks to the 7 whose names contain it.
        assertEquals(7, rows(banks));
        // pickBank taps the bank row again and works on the newly started picker; the filtered
        // screen above is left open and not used.
        pickBank(form, "建设", "北");
        assertEquals("中国建设银行", text(form, R.id.bbzx_ta_headquaters_bank_tv));
        assertEquals("广东 深圳", text(form, R.id.bbzx_ta_address_select_tv));
        assertEquals("中国建设银行深圳城北支行", text(form, R.id.bbzx_ta_branch_bank_tv));
    }

    /**
     * Rules the application rests on: stores of others and opened ones cannot be taken, each field of
     * the two steps is required.
     */
    @Test
    public void applicationChecks() throws Exception {
        loggedInTeacher("secret1");
        OpenWechatPayActivity form = open(OpenWechatPayActivity.class, new Intent());
        // Each refused pick is checked on its own message, so toasts are reset before each one.
        ShadowToast.reset();
        // pickMatch is used here instead of pickStore because the pick is refused with a toast and
        // the full name is never filled, so pickStore's wait would not end.
        pickMatch(form, "明德");
        assertEquals("您当前还未认证为明德书法学堂的老师，暂不能为该机构开通收款功能", toast());
        ShadowToast.reset();
        pickMatch(form, "阳光");
        assertEquals("该机构已开通收款功能", toast());
        // The short name and address are typed by hand, so the step-one checks fire in order: full
        // name, then licence, then logo. Each fix moves the toast on to the next missing field.
        type(form, R.id.constructor_short_name_edt, "新开琴行");
        type(form, R.id.constructor_detail_address_edt, "科技园1号");
        assertEquals("企业全称不能为空", toastAfterTap(form, R.id.next_btn));
        type(form, R.id.constructor_name_edt, "新开琴行有限公司");
        assertEquals("企业营业执照不能为空", toastAfterTap(form, R.id.next_btn));
        takePhoto(form, R.id.bbzx_ta_business_licence_ll, R.id.bbzx_ta_business_licence_tv);
        assertEquals("机构logo不能为空", toastAfterTap(form, R.id.next_btn));
        pickStore(form, "启航");
        form.findViewById(R.id.next_btn).performClick();
        // Each row holds a view id name, the text to type, and the toast expected after tapping
        // finish, or null when no tap is made. For example, an empty contact name gives 联系人不能为空; a
        // name is then typed without a tap; an empty phone gives 请输入正确的手机号.
        String[][] steps = {{"contact_name_edt", "", "联系人不能为空"}, {"contact_name_edt", "王老师", null},
                {"contact_phone_edt", "", "请输入正确的手机号"}, {"contact_phone_edt", "13900000000", "账户名不能为空"},
                {"bbzx_activity_bank_holder_name_edt", "王老师", "银行账号不能为空"},
                {"bbzx_activity_bank_num_edt", "6225880112345678", "请选择开户行"}};
        for (String[] step : steps) {
            // The id name in the table is resolved to a view id at run time through the app's
            // resources.
            type(form, form.getResources().getIdentifier(step[0], "id", form.getPackageName()), step[1]);
            if (step[2] != null) {
                assertEquals(step[2], toastAfterTap(form, R.id.bbzx_ta_activity_finish_btn));
            }
        }
        form.findViewById(R.id.bbzx_ta_headquaters_bank_ll).performClick();
        // The bank is chosen by handing the form a result with a bankname extra directly, without
        // opening the picker.
        shadowOf(form).receiveResult(nextScreen(form), Activity.RESULT_OK, new Intent().putExtra("bankname", "中国银行"));
        assertEquals("请选择开户省市", toastAfterTap(form, R.id.bbzx_ta_activity_finish_btn));
        form.findViewById(R.id.bbzx_ta_address_select_ll).performClick();
        // Confirming the dialog without turning the wheels still passes the province and city
        // check, since the next toast asks only for the branch.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("请选择支行", toastAfterTap(form, R.id.bbzx_ta_activity_finish_btn));
    }

    // ---- helpers ----

    /** Types a store name and taps the first match. */
    private static void pickMatch(OpenWechatPayActivity form, String name) {
        // Typing the short name fills the match list asynchronously, so the caller must wait
        // before tapping a match.
        type(form, R.id.constructor_short_name_edt, name);
        ListView matches = (ListView) form.findViewById(R.id.constructor_match_listview);
        // The wait requires the first item to contain the typed name, so a list left over from an
        // earlier search is not clicked.
        waitUntil(() -> matches.getAdapter().getCount() > 0 && matches.getAdapter().getItem(0).toString().contains(name));
        matches.performItemClick(null, 0, 0);
        // settle lets the work started by the click finish, including any toast or the filling of
        // fields.
        settle();
    }

    /** Picks a listed store, which fills step 1. */
    private static void pickStore(OpenWechatPayActivity form, String name) {
        pickMatch(form, name);
        // The wait ends only when the store's data has filled the full name field.
        waitUntil(() -> !text(form, R.id.constructor_name_edt).isEmpty());
    }

    /** Bank, province/city and branch through their screens, each pick returned to the form. */
    private static void pickBank(OpenWechatPayActivity form, String bank, String branch) throws Exception {
        form.findViewById(R.id.bbzx_ta_headquaters_bank_ll).performClick();
        returnPick(form, nextScreen(form), bank);
        form.findViewById(R.id.bbzx_ta_address_select_ll).performClick();
        // The latest dialog is the province and city chooser that the address row has just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wv_address_province)).setCurrentItem(18); // 广东
        ((WheelView) d.findViewById(R.id.wv_address_city)).setCurrentItem(2);      // 深圳
        d.findViewById(R.id.btn_myinfo_sure).performClick();
        form.findViewById(R.id.bbzx_ta_branch_bank_ll).performClick();
        returnPick(form, nextScreen(form), branch);
    }

    private static void returnPick(Activity form, Intent to, String filter) throws Exception {
        // Opens the picker the form started, narrows it with the filter text, taps the first
        // remaining row and hands that picker's result code and intent back to the form.
        Activity picker = open(to);
        filter(picker, filter);
        ListView lv = list(picker.getWindow().getDecorView());
        // The list carries header views, so the first data row sits at position getHeadersCount(),
        // and its bank row view is what takes the click.
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        a.getView(a.getHeadersCount(), null, lv).findViewById(R.id.bbzx_ims_bank_ll).performClick();
        shadowOf(form).receiveResult(to, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The filter box lives in the last header view, at getHeadersCount() - 1.
     */
    private static void filter(Activity picker, String text) {
        ListView lv = list(picker.getWindow().getDecorView());
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        View head = a.getView(a.getHeadersCount() - 1, null, lv);
        // The row count before typing is kept so the wait can tell when the filtered list has
        // replaced the old one.
        int before = rows(picker);
        ((EditText) head.findViewById(R.id.constructor_filter_edit)).setText(text);
        waitUntil(() -> rows(picker) != before);
    }

    /** 拍照 on a picture row: the camera writes its photo where asked, which is then uploaded. */
    private static void takePhoto(Activity form, int row, int label) throws Exception {
        form.findViewById(row).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list);
        // Item 1 of the photo menu dialog is the camera choice.
        menu.performItemClick(null, 1, 1);
        Intent camera = nextScreen(form);
        // The camera intent names its output file in EXTRA_OUTPUT. The test writes a 40 by 30 PNG
        // there in place of a real camera, creating the parent directories first.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, so the form has to read the photo from the path it
        // asked for. The upload runs asynchronously until the row's label shows 已上传.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> "已上传".equals(text(form, label)));
        assertEquals("已上传", text(form, label));
    }
}
