/*
 * Drives the leaflet QR-code screens end to end under Robolectric. Each test starts from
 * openedWithSchool, then clicks views, follows the Intent each screen starts through nextScreen
 * and open, and checks both what the screens show and what the test server then holds (through
 * newest, codes or direct HTTP calls). Some state is made straight through endpoints (qrTask,
 * signUp, post), so a test can begin partway into a flow. Server answers arrive asynchronously, so
 * seesSoon and waitForDialog poll with waitUntil before asserting. A post to JSZS_QUIT ends the
 * session, which is how the tests check screens whose requests are then refused.
 */
package com.galvobex.teacher.assistant.leaflet;

import static com.galvobex.teacher.assistant.leaflet.LeafletJobsTest.fromToolTab;
import static com.galvobex.teacher.assistant.leaflet.LeafletJobsTest.newest;
import static com.galvobex.teacher.assistant.leaflet.LeafletJobsTest.openedWithSchool;
import static com.seldevex.assistant.AppTestSupport.*;
import static com.seldevex.assistant.AppTestSupport.freshTaps;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.signUp;
import static com.seldevex.assistant.activity.MineJobsTest.tap;
import static com.seldevex.assistant.activity.MineJobsTest.type;
import static com.seldevex.assistant.fragment.MyFragmentTest.sees;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.StudentDetailActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ActivitiesJobsTest;
import com.seldevex.assistant.activity.DataToEmailActivity;
import com.seldevex.assistant.activity.PostActivity;
import com.seldevex.assistant.fragment.MyFragmentTest;
import com.seldevex.assistant.fragment.StudentTabJobsTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Scanner;

/** Leaflet collection: QR-code tasks, their codes, statistics and sign-ups. */
@RunWith(RobolectricTestRunner.class)
public class LeafletQrJobsTest {
    /**
     * Text of the dialog that follows the creation of a task. waitForDialog needs one of the
     * dialog's texts to equal it whole, line break included.
     */
    private static final String DONE = "任务已生成\n如需监控多个地点的发单效果，可以再生成多个二维码。";

    /**
     * This method carries both Before and After, so freshTaps resets the shared tap state on entry
     * and on exit and a test does not inherit counts left by another.
     */
    @Before
    @After
    public void tapsCountAgain() throws Exception {
        freshTaps();
    }

    @Test
    public void makeASignUpFormTask() throws Exception {
        openedWithSchool();
        Activity select = open(SelectLeafletTypeActivity.class, new Intent());
        assertNotNull(((ImageView) select.findViewById(R.id.default_qrcode_iv)).getDrawable());
        // Next stays disabled until a leaflet type is chosen. Choosing the write-in collection
        // type and settling lets the next click open the form.
        assertFalse(select.findViewById(R.id.next_tv).isEnabled());
        select.findViewById(R.id.collect_write_tv).performClick();
        settle();
        select.findViewById(R.id.next_tv).performClick();
        Activity form = open(nextScreen(select));
        // tap returns the toast the tap raised. With no task name yet, the form refuses to create
        // a code.
        assertEquals("请完善信息", tap(form, R.id.create_qrcode_btn));
        type(form, R.id.collect_information_task_name, "春季传单");
        tap(form, R.id.add_conlect_tv);
        // Adding a field opens its own screen. Confirming there puts the new name at the end of
        // the form's list, after the two default fields.
        Activity field = open(nextScreen(form));
        type(field, R.id.sign_up_name_edt, "年龄");
        field.findViewById(R.id.sign_up_name_sure_tv).performClick();
        settle();
        sees(form.findViewById(R.id.create_qrcode_btn_listview), "姓名", "手机号", "年龄");
        tap(form, R.id.pre_collect_tv);
        Intent preview = nextScreen(form);
        // The preview gets the page title in theme and the field names in signupRequire, joined by
        // commas in list order, so the three fields read 姓名,手机号,年龄.
        assertEquals("欢迎报名 姓名,手机号,年龄", preview.getStringExtra("theme") + " " + preview.getStringExtra("signupRequire"));
        form.findViewById(R.id.create_qrcode_btn).performClick();
        // The create request is answered asynchronously, so the dialog is polled for rather than
        // read at once.
        Dialog done = waitForDialog(DONE);
        done.findViewById(R.id.left_tv).performClick(); // 暂不需要
        // Declining more codes sends the form on to the single-code screen.
        Intent one = nextScreen(form);
        // The class name and taskId are joined so that one assertion checks the single-code screen
        // opens for the task the server saved last.
        assertEquals(LookOneQrCodeActivity.class.getName() + newest().majorId, one.getComponent().getClassName()
                + one.getStringExtra("taskId"));
        // The saved task keeps the typed name, task type 3 and one code.
        assertEquals("春季传单 3 1", newest().majorName + " " + newest().taskType + " " + newest().qrcodeNum);
        Activity look = open(one);
        post(ConstantUrl.JSZS_QUIT, new JSONObject()); // the session ends: the newest task answers 9995
        look.onBackPressed();
        waitUntil(look::isFinishing);
        assertTrue(look.isFinishing()); // back still leaves
        URLConnection web = new URL(ConstantUrl.PREVIEWSPREADACTIVITY).openConnection(); // as the preview posts
        web.setDoOutput(true);
        web.getOutputStream().write("{\"taskTitle\":\"欢迎报名\",\"signupRequire\":\"姓名,年龄\"}".getBytes("UTF-8"));
        // The "\\A" delimiter matches only at the start of input, so Scanner returns the whole
        // response as a single token.
        String page = new Scanner(web.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The page is passed as the message, so a failed check prints what the server rendered.
        assertTrue(page, page.contains("<h1>欢迎报名</h1><form><p>姓名<input></p><p>年龄"));
    }

    @Test
    public void generateSeveralCodes() throws Exception {
        openedWithSchool();
        // The task is made through its endpoint, so the test starts at the generator with a known
        // id.
        long id = qrTask("暑期传单");
        Activity gen = open(GenerateQRActivity.class, new Intent().putExtra("taskId", id + ""));
        // Saving an empty grid is refused with a toast.
        assertEquals("请添加二维码", tap(gen, R.id.bbzx_ta_save_tv));
        addTiles(gen, "3");
        // Asking for 18 more would make 21 tiles, over the limit of 20, so nothing is added and
        // the grid stays at three codes plus the add tile.
        assertEquals("请限制二维码数量在20以内。", addTiles(gen, "18"));
        AdapterView<?> tiles = (AdapterView<?>) gen.findViewById(R.id.grid_view);
        assertEquals(4, tiles.getCount()); // 001-003 and the add tile
        // This deletes the third tile (index 2, code 003). Idling the main looper runs the adapter
        // update before the grid is read again.
        tiles.getChildAt(2).findViewById(R.id.delete_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the last tile leaves the numbering of the tiles before it unchanged.
        assertEquals("002", ((TextView) tiles.getChildAt(1).findViewById(R.id.qrcode_num_tv)).getText().toString());
        assertEquals("二维码已生成", tap(gen, R.id.bbzx_ta_save_tv));
        Intent look = nextScreen(gen);
        assertEquals(LookGridQRCodeListActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("2", newest().qrcodeNum); // the first code saved again, one new
        Activity codes = open(look);
        AdapterView<?> shown = (AdapterView<?>) codes.findViewById(R.id.grid_view);
        // The list screen loads and draws its codes asynchronously, hence the polling check.
        seesSoon(codes, "001", "002");
        // Tapping a code image opens a dialog offering to share it or save it to the album.
        shown.getChildAt(0).findViewById(R.id.qrcode_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sees(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享", "保存到相册");

        post(ConstantUrl.JSZS_QUIT, new JSONObject()); // the session ends: the list answers 9995
        // Toasts are cleared so that the assertion below sees only what the reopened screen
        // raises.
        org.robolectric.shadows.ShadowToast.reset();
        open(look);
        assertEquals(codes.getString(R.string.bbzx_ta_connect_failure), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading overlay is gone
    }

    @Test
    public void makeATaskFromAnOnlineActivity() throws Exception {
        openedWithSchool();
        Activity online = open(OnlineActivity.class, new Intent());
        // With no online activity published yet, the screen shows an empty view, and tapping it
        // leads to publishing one.
        online.findViewById(R.id.empty_online_ll).performClick();
        assertNextScreen(PostActivity.class, online);
        // The activity is published through its endpoint, and the screen is reopened so its list
        // loads the new row.
        long activity = ActivitiesJobsTest.publish("亲子绘画课", 0).getLong("activityId");
        online = open(OnlineActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) online.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        sees(rows, "亲子绘画课");
        // Position 1 is the first activity row; the pull-to-refresh header sits at 0.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // The right button of the completion dialog goes on to generating codes.
        waitForDialog(DONE).findViewById(R.id.right_tv).performClick();
        Intent gen = nextScreen(online);
        assertEquals(GenerateQRActivity.class.getName(), gen.getComponent().getClassName());
        // A task built from an online activity keeps the activity's id. The generator gets it as
        // taskId, and the newest task's majorId equals it.
        assertEquals(activity + "", gen.getStringExtra("taskId"));
        assertEquals("亲子绘画课 " + activity, newest().majorName + " " + newest().majorId);
    }

    @Test
    public void viewAndSaveTheCode() throws Exception {
        openedWithSchool();
        qrTask("国庆传单");
        Activity detail = fromToolTab();
        // The tool tab's detail shows the task name, its type label, one code and zero scans.
        sees(detail.getWindow().getDecorView(), "国庆传单", "扫码传单", "1", "0");
        detail.findViewById(R.id.qrcode_num_ll).performClick();
        Activity one = open(nextScreen(detail));
        assertEquals(LookOneQrCodeActivity.class, one.getClass());
        sees(one.getWindow().getDecorView(), "分享给发单人员");
        // Saving is only tried once the QR image has loaded into the view.
        waitUntil(() -> ((ImageView) one.findViewById(R.id.qrcode_iv)).getDrawable() != null);
        assertEquals("保存成功", tap(one, R.id.bbzx_ta_save_tv));
    }

    @Test
    public void scanStatistics() throws Exception {
        openedWithSchool();
        long id = qrTask("周末传单");
        // The first code's url is the one a printed leaflet would carry.
        String url = codes(id).getJSONObject(0).getString("url");
        new URL(url).openStream().close(); // a parent scans the leaflet
        // signUp adds a sign-up through the same url, so one scan and one sign-up give a rate of
        // 100%.
        signUp(url, "李小明", "13700000001");
        Activity detail = fromToolTab();
        detail.findViewById(R.id.scan_ll).performClick(); // one code: its chart
        Activity chart = open(nextScreen(detail));
        assertEquals(BarChartActivity.class, chart.getClass());
        seesSoon(chart, "扫码次数", "共扫码：1次，报名人数：1人，报名率：100%", "001", "采集1人");
        BarData entries = ((BarChart) chart.findViewById(R.id.chart1)).getBarData();
        // The hour of day divided by 3 gives a block from 0 to 7. For example, a scan at 14:xx
        // gives 14 / 3 = 4.
        int block = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 3; // the 3-hour block of the scan
        assertEquals(8, entries.getDataSetByIndex(0).getValues().size()); // sign-ups: one entry per block
        assertEquals(8, entries.getDataSetByIndex(1).getValues().size()); // scans: one entry per block
        // The scan data set counts 1 in the block of the scan.
        assertEquals(1f, entries.getDataSetByIndex(1).getValues().get(block).getY(), 0f);
        // The marker is read from the chart's private field by reflection. refreshContent is
        // called directly with the bar's entry.
        MarkerView marker = (MarkerView) MyFragmentTest.field(chart.findViewById(R.id.chart1), "marker");
        marker.refreshContent(entries.getDataSetByIndex(1).getValues().get(block), new Highlight()); // as the chart does on a tap
        assertEquals("1", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString()); // the tapped bar's count

        // A second code with subscript 002 turns the scan summary from a chart into a per-code
        // list.
        post(ConstantUrl.ADDORUPDATEQRCODE_URL, new JSONObject().put("activityId", id)
                .put("channels", new JSONArray().put(new JSONObject().put("subscript", "002"))));
        detail = fromToolTab();
        detail.findViewById(R.id.scan_ll).performClick(); // several codes: their list
        Activity times = open(nextScreen(detail));
        assertEquals(ScanTimesActivity.class, times.getClass());
        // The totals still count the one scan and the one sign-up, both on code 001.
        seesSoon(times, "共扫码：1次，报名人数：1人，报名率：100%", "001", "扫码1次", "报名1人", "002");
        ListView rows = ((PullToRefreshListView) times.findViewById(R.id.list_view)).getRefreshableView();
        // Position 2 is code 002: the pull header takes 0 and code 001 takes 1.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent bars = nextScreen(times);
        // The chart for one code gets its subscript as position, the task id, and a positive
        // channelId.
        assertEquals("002 " + id, bars.getStringExtra("position") + " " + bars.getStringExtra("taskId"));
        assertTrue(bars.getLongExtra("channelId", 0) > 0);
    }

    @Test
    public void whoSignedUpByQr() throws Exception {
        openedWithSchool();
        long id = qrTask("校门口传单");
        // A second code is added first, so the sign-up can go through the code at index 1, which
        // is 002.
        post(ConstantUrl.ADDORUPDATEQRCODE_URL, new JSONObject().put("activityId", id)
                .put("channels", new JSONArray().put(new JSONObject().put("subscript", "002"))));
        signUp(codes(id).getJSONObject(1).getString("url"), "赵小红", "13700000002");
        Activity detail = fromToolTab();
        detail.findViewById(R.id.scan_collect_ll).performClick();
        Activity byCode = open(nextScreen(detail));
        assertEquals(ScanCollectActivity.class, byCode.getClass());
        // Each code gets its own summary line, and only the second shows the sign-up. No scan is
        // counted, because the url was only used for the sign-up.
        seesSoon(byCode, "扫码0次 | 报名0人", "扫码0次 | 报名1人");
        // bardesTv opens the list of everyone collected through the task's codes.
        byCode.findViewById(R.id.bardesTv).performClick();
        Activity people = open(nextScreen(byCode));
        // The count after the mobile number is the person's number of sign-ups.
        seesSoon(people, "全部名单", "共采集1人", "赵小红", "13700000002 | 1次");
        ((ListView) ((PullToRefreshListView) people.findViewById(R.id.list_view)).getRefreshableView())
                .getChildAt(1).findViewById(R.id.root_item).performClick();
        // The row body opens the student's detail, and the call icon of the same row dials the
        // number.
        assertNextScreen(StudentDetailActivity.class, people);
        ((ListView) ((PullToRefreshListView) people.findViewById(R.id.list_view)).getRefreshableView())
                .getChildAt(1).findViewById(R.id.call_iv).performClick();
        StudentTabJobsTest.assertDial(people, "13700000002");
        people.findViewById(R.id.bbzx_ta_export_tv).performClick();
        assertNextScreen(DataToEmailActivity.class, people); // no e-mail set yet
    }

    /** A QR task made through the endpoint, as CollectInfoActivity sends it; its id. */
    static long qrTask(String name) throws Exception {
        // The title and the two fields match the defaults the form showed in makeASignUpFormTask.
        // The new task's activityId is read from data.
        return post(ConstantUrl.POST_PLACE_PUSH_COLLECT_URL, new JSONObject().put("taskTitle", "欢迎报名").put("theme", name)
                .put("signupRequire", "姓名,手机号")).getJSONObject("data").getLong("activityId");
    }

    /** The task's codes as the server lists them. */
    static JSONArray codes(long id) throws Exception {
        // Query values are strings, so the id goes in as text. Entries of qrcodeList carry the url
        // that scanStatistics and whoSignedUpByQr use.
        HashMap<String, String> q = new HashMap<>();
        q.put("activityId", id + "");
        return new JSONObject(get(ConstantUrl.APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST, q)).getJSONObject("data").getJSONArray("qrcodeList");
    }

    /** The add tile, a count typed in its dialog, 确定; the toast, if any. */
    private static String addTiles(Activity gen, String count) {
        // The add tile sits after the codes as the grid's last child, and its click opens the
        // count dialog.
        AdapterView<?> tiles = (AdapterView<?>) gen.findViewById(R.id.grid_view);
        tiles.getChildAt(tiles.getCount() - 1).findViewById(R.id.add_img_iv).performClick();
        // The latest dialog shown is the count input that the click just opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.bbzx_ta_dialog_input_edt)).setText(count);
        // Clearing toasts first makes the returned text belong to this confirm only.
        org.robolectric.shadows.ShadowToast.reset();
        input.findViewById(R.id.bbzx_ta_opening_tv).performClick();
        // Idling the main looper runs the confirm's grid update and toast before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The screen shows these texts, once its answers have come and its codes are drawn. */
    private static void seesSoon(Activity a, String... expected) {
        // waitUntil polls until all the texts appear. sees then repeats the check as an assertion
        // that names what is missing.
        waitUntil(() -> texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(expected)));
        sees(a.getWindow().getDecorView(), expected);
    }

    /** The dialog showing this text, once the server's answer has opened it. */
    private static Dialog waitForDialog(String text) {
        // Null and showing are checked first, because before the answer arrives the latest dialog
        // may be missing or an earlier one already closed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        sees(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return ShadowDialog.getLatestDialog();
    }
}
