/*
 * Publishes a free activity and two others, turns one into a paid activity with a fee item, then
 * opens the activity collection screen in fee mode and free mode. It checks which activities each
 * mode lists and where each button leads, including the tip shown while payment collection is not
 * open and the review screen shown once it is.
 */
package com.galvobex.teacher.assistant.activitycol;

import static com.seldevex.assistant.AppTestSupport.assertNextScreen;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.publish;
import static com.seldevex.assistant.activity.ActivitiesJobsTest.withSchool;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.AppTestSupport;
import com.seldevex.assistant.activity.HomeMorePushActivity;
import com.seldevex.assistant.activity.WechatAuditingActivity;
import com.seldevex.assistant.domain.UserData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Collecting through free and paid activities (tab 工具). */
@RunWith(RobolectricTestRunner.class)
public class ActivityCollectJobsTest {

    @Test
    public void collectThroughActivities() throws Exception {
        UserData teacher = withSchool("ADMIN");
        publish("免费试听课", 0);
        publish("地推：商场快闪", 3);
        // publish's result is read back as JSON to get the new activityId for the edit below.
        JSONObject paid = new JSONObject(publish("钢琴集训营", 0).toString());
        // The edit adds one fee item of 980 with 20 places and a window from 2020 to 2099, so the
        // activity is charged and running now.
        AppTestSupport.post(ConstantUrl.APP_POST_ACTIVITY, new JSONObject().put("activityId", paid.getLong("activityId"))
                .put("theme", "钢琴集训营").put("startTime", "2020-01-01 10:00").put("endTime", "2099-01-01 10:00")
                .put("expenseItem", new JSONArray().put(new JSONObject().put("amount", "980").put("countLimit", "20"))));

        ActivityCollectActivity fee = open(ActivityCollectActivity.class, new Intent().putExtra("isFee", 1));
        assertTrue(texts(fee.getWindow().getDecorView()).containsAll(Arrays.asList("收费活动", "钢琴集训营", "地推：商场快闪")));
        fee.findViewById(R.id.top_place_push_tv).performClick(); // WeChat pay not open
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains("您还没有开通收款功能，请致电平台客服400-555-0100开通再来试试"));
        tip.findViewById(R.id.left_tv).performClick(); // 关闭
        teacher.setWechatPayOpen(1); // an application under review (opened only by test code)
        fee.findViewById(R.id.top_place_push_tv).performClick();
        // With the flag at 1 the same button opens the review-status screen instead of the tip
        // dialog.
        assertNextScreen(WechatAuditingActivity.class, fee);
        fee.findViewById(R.id.more_push_tv).performClick();
        assertNextScreen(HomeMorePushActivity.class, fee);

        // Mode 0 lists the free activity, and its publish button opens the free-activity form.
        ActivityCollectActivity free = open(ActivityCollectActivity.class, new Intent().putExtra("isFee", 0));
        assertTrue(texts(free.getWindow().getDecorView()).containsAll(Arrays.asList("免费活动", "免费试听课")));
        free.findViewById(R.id.publish_activity_tv).performClick();
        assertTrue(texts(open(nextScreen(free)).getWindow().getDecorView()).contains("发布免费活动"));
    }
}
