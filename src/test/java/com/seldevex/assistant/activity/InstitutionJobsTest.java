/*
 * Drives the institution screens through Robolectric the way a teacher would: open a screen, tap
 * views, then check what the screen shows and what the stub server now returns. Each test logs a
 * teacher in first. Several tests seed a school with uploaded, which also refreshes the in-memory
 * MyUserInfo so later screens read that school. InstitutionRulesTest also uses the static helpers
 * here (tab, text, pickMatch, takePhoto, pickType, uploaded and others), so their waits and settle
 * calls must keep working for both test classes. Asynchronous loads are met with waitUntil rather
 * than fixed delays.
 */
package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.util.GsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** The institution area: upload, edit, view, type and age pickers, certification. */
@RunWith(RobolectricTestRunner.class)
public class InstitutionJobsTest {

    @Test
    public void uploadTheInstitutionTheFirstTime() throws Exception {
        loggedInTeacher("abc123");
        Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Tab 5 is the tool tab. With no school yet, its tool_fenqi_ll row leads to the upload
        // form checked below.
        tab(main, 5);
        main.findViewById(R.id.tool_fenqi_ll).performClick();
        Activity form = open(nextScreen(main));
        assertEquals(UploadConstructorActivity.class, form.getClass());
        // Typing part of a name and taking the first suggestion fills type, ages and address from
        // the matched school; the wait covers that asynchronous fill.
        pickMatch(form, "星河");
        waitUntil(() -> text(form, R.id.constructor_type_tv).length() > 0);
        assertEquals("星河少儿英语", shown(form, R.id.constructor_short_name_edt));
        assertEquals("英语", shown(form, R.id.constructor_type_tv));
        assertEquals("3-6岁,7-12岁", shown(form, R.id.fit_person_tv));
        assertEquals("深南大道100号", shown(form, R.id.constructor_detail_address_edt));
        // The match does not fill the full name, so the test types it before submitting.
        text(form, R.id.full_edt).setText("星河教育咨询有限公司");
        form.findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        assertToast("提交成功");
        assertTrue(form.isFinishing());
        // mrktOpen becomes 2 in the app's in-memory user and, as checked next, on the server too.
        assertEquals(2, MyUserInfo.getInstance().getUserData().getMrktOpen());
        JSONObject me = me();
        assertEquals("星河少儿英语", me.getString("schoolName"));
        assertEquals(MyUserInfo.getInstance().getUserData().getSchoolId(), me.getLong("schoolId"));
        assertEquals(2, me.getInt("mrktOpen"));
        JSONArray ages = new JSONObject(get(ConstantUrl.GETMRKTBASEINFO_URL, new HashMap<>())).getJSONObject("data")
                .getJSONArray("studentAge");
        assertEquals(1, ages.getJSONObject(ages.length() - 1).getInt("isChoice")); // the school's ages stay chosen
        // Tab 9 is 我的; the wait lets the profile reload show the new school name.
        tab(main, 9);
        waitUntil(() -> "星河少儿英语".equals(shown(main, R.id.bbzx_ta_constructor)));
        assertEquals("星河少儿英语", shown(main, R.id.bbzx_ta_constructor));
    }

    @Test
    public void editTheInstitution() throws Exception {
        loggedInTeacher("abc123");
        String name = uploaded("晨光画室");
        // Submitting an mrkt open request for the school sends the 我的 name row to
        // SecondEditACtivity. viewACertifiedInstitution skips this request and lands on
        // EditConstructorActivity instead.
        post(ConstantUrl.APP_SUBMIT_OPEN_WECHAT, new JSONObject().put("authType", "mrkt").put("schoolShortName", name));
        Activity form = myInstitution(name);
        assertEquals(SecondEditACtivity.class, form.getClass());
        assertEquals(name, shown(form, R.id.constructor_short_name_edt));
        assertEquals("美术", shown(form, R.id.constructor_type_tv));
        assertEquals("3-6岁", shown(form, R.id.fit_person_tv));
        text(form, R.id.constructor_short_name_edt).setText(name + "二店");
        // Once the photo is uploaded, the licence row no longer opens the photo menu; tapping it
        // again opens PreLogoActivity.
        takePhoto(form);
        form.findViewById(R.id.bbzx_ta_business_licence_ll).performClick();
        assertNextScreen(PreLogoActivity.class, form);
        form.findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        assertToast("保存成功");
        assertTrue(form.isFinishing());
        // The base info endpoint and the profile must both carry the renamed school, so the save
        // updates both records.
        JSONObject info = new JSONObject(get(ConstantUrl.GETMRKTBASEINFO_URL, new HashMap<>())).getJSONObject("data");
        assertEquals(name + "二店", info.getString("schoolShortName"));
        assertEquals(name + "二店", me().getString("schoolName"));
    }

    @Test
    public void viewACertifiedInstitution() throws Exception {
        loggedInTeacher("abc123");
        String name = uploaded("晨光画室");
        Activity page = myInstitution(name);
        assertEquals(EditConstructorActivity.class, page.getClass());
        assertEquals(name, shown(page, R.id.constructor_short_name_edt));
        assertEquals(name + "有限公司", shown(page, R.id.constructor_name_edt));
        // Fields the seeded school never set show the placeholder "暂无".
        assertEquals("暂无", shown(page, R.id.legalperson_name_edt));
        assertEquals("暂无", shown(page, R.id.bbzx_ta_business_licence_tv));
        page.findViewById(R.id.company_tel_tv).performClick();
        // The phone row starts a dial intent rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        page.findViewById(R.id.bbzx_ta_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void chooseTrainingTypeAndSuitableAges() throws Exception {
        loggedInTeacher("abc123");
        Activity form = open(UploadConstructorActivity.class, new Intent());
        // Row 1 of the type picker is "美术". Age rows 0 and 4 are joined in row order as "3岁以下,成人".
        pickType(form, 1);
        pickAges(form, 0, 4);
        assertEquals("美术", shown(form, R.id.constructor_type_tv));
        assertEquals("3岁以下,成人", shown(form, R.id.fit_person_tv));
    }

    @Test
    public void certifyTheInstitution() throws Exception {
        loggedInTeacher("abc123");
        String name = uploaded("晨光画室");
        // The explain screen is opened with fromType 2; its open button leads to
        // VerifyConstructorActivity.
        Activity explain = open(OpenWebsiteExplainActivity.class, new Intent().putExtra("fromType", 2));
        explain.findViewById(R.id.explain_open_btn).performClick();
        Activity form = open(nextScreen(explain));
        assertEquals(VerifyConstructorActivity.class, form.getClass());
        pickMatch(form, name);
        waitUntil(() -> text(form, R.id.constructor_name_edt).length() > 0);
        takePhoto(form);
        form.findViewById(R.id.bbzx_ta_activity_finish_btn).performClick();
        Intent next = nextScreen(form);
        // The certification submit moves to a screen titled "机构认证" with isInstall 3. The server
        // then reports mrktOpen 1 and an mrkt auth process of 1.
        assertEquals(3, next.getIntExtra("isInstall", 0));
        assertEquals("机构认证", text(open(next), R.id.bbzx_ta_title_tv).getText().toString());
        assertEquals(1, me().getInt("mrktOpen"));
        assertEquals(1, authProcess(name, "mrkt"));
    }

    // ---- steps a person takes, shared by the area's tests ----

    /** Tab 我的 → the institution name. */
    private static Activity myInstitution(String name) throws Exception {
        // Opens a fresh MainActivity on each call. The screen reached from the 我的 name row depends
        // on the school's auth state, as the tests above show.
        Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tab(main, 9);
        waitUntil(() -> name.equals(shown(main, R.id.bbzx_ta_constructor)));
        main.findViewById(R.id.bbzx_ta_constructor).performClick();
        return open(nextScreen(main));
    }

    /** Types a store name and taps the first suggestion. */
    static void pickMatch(Activity form, String typed) {
        text(form, R.id.constructor_short_name_edt).setText(typed);
        ListView matches = (ListView) form.findViewById(R.id.constructor_match_listview);
        // Suggestions arrive asynchronously after the text change; clicking before the adapter has
        // rows would fail on position 0.
        waitUntil(() -> matches.getAdapter().getCount() > 0);
        clickItem(matches, 0);
    }

    static void tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(index).performClick();
        settle();
    }

    static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    static String shown(Activity a, int id) {
        return text(a, id).getText().toString();
    }

    static void clickItem(ListView list, int position) {
        // A fresh row view is built from the adapter because the row may not be laid out yet; the
        // position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** A toast with the text was shown (other screens' toasts may follow it). */
    static void assertToast(String text) {
        // Toasts can follow background work, so this waits first; the assert then reports the
        // expected text if it never showed.
        waitUntil(() -> ShadowToast.showedToast(text));
        assertTrue(text, ShadowToast.showedToast(text));
    }

    /** The licence row's menu → 拍照; the camera writes a picture; it is uploaded. */
    static void takePhoto(Activity form) throws Exception {
        // The first tap opens the photo menu dialog; item 1 of its list starts the camera with an
        // output Uri.
        form.findViewById(R.id.bbzx_ta_business_licence_ll).performClick();
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list), 1);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // Robolectric also records a for-result start in the plain started-activity queue.
        // Draining it here keeps the camera intent out of a later nextScreen check.
        shadowOf(form).getNextStartedActivity();
        File file = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // No camera runs, so the test writes the picture itself as a 40 by 30 PNG at the Uri's
        // path, creating the folders first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering RESULT_OK for the same intent makes the form read the file and upload it; the
        // row then reads "已上传".
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "已上传".equals(shown(form, R.id.bbzx_ta_business_licence_tv)));
        assertEquals("已上传", shown(form, R.id.bbzx_ta_business_licence_tv));
    }

    static void pickType(Activity form, int row) throws Exception {
        form.findViewById(R.id.constructor_type_ll).performClick();
        pick(nextScreen(form), row);
    }

    static void pickAges(Activity form, int... rows) throws Exception {
        form.findViewById(R.id.fit_person_ll).performClick();
        pick(nextScreen(form), rows);
    }

    /**
     * Opens the picker, waits for its rows, taps each given row in order and confirms with
     * sure_tv. With several rows, each tapped row is added to the choice.
     */
    private static void pick(Intent picker, int... rows) throws Exception {
        Activity list = open(picker);
        ListView view = (ListView) list.findViewById(R.id.list_view);
        waitUntil(() -> view.getAdapter().getCount() > 0);
        for (int row : rows) {
            clickItem(view, row);
        }
        list.findViewById(R.id.sure_tv).performClick();
    }

    /** The signed-in teacher's school, saved through the upload endpoint; its name. */
    static String uploaded(String name) throws Exception {
        // nanoTime modulo 1000000 appends up to six digits, e.g. "晨光画室" + "482913", so repeated
        // runs against one server get distinct school names.
        String unique = name + System.nanoTime() % 1000000;
        post(ConstantUrl.SAVEMRKTAUTHINFO_URL, new JSONObject().put("schoolShortName", unique)
                .put("schoolFullName", unique + "有限公司").put("schoolType", "SINGLE").put("schoolAddress", "文化路8号")
                .put("schoolHeadquarters", "广东省深圳市南山区").put("schoolTrainType", 2).put("lat", "22.5").put("lon", "113.9")
                .put("studentAge", new JSONArray().put(new JSONObject().put("name", "3-6岁").put("isChoice", 1))));
        // Reloading MY_INFO into MyUserInfo makes screens opened afterwards see the school just
        // saved, not the state from login.
        MyUserInfo.getInstance().setData(GsonUtils.jsonToBean(get(ConstantUrl.MY_INFO_URL, new HashMap<>()), MyUserInfo.class).getData());
        return unique;
    }

    static JSONObject me() throws Exception {
        return new JSONObject(get(ConstantUrl.MY_INFO_URL, new HashMap<>())).getJSONObject("data");
    }

    static int authProcess(String schoolName, String authType) throws Exception {
        HashMap<String, String> q = new HashMap<>();
        q.put("schoolName", schoolName);
        q.put("authType", authType);
        // Returns data.process for the given school and auth type; certifyTheInstitution expects 1
        // after its submit.
        return new JSONObject(get(ConstantUrl.APP_GET_AUTH_SCHOOL, q)).getJSONObject("data").getInt("process");
    }
}
