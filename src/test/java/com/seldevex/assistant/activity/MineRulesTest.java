package com.seldevex.assistant.activity;

import static com.seldevex.assistant.AppTestSupport.get;
import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.post;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.toast;
import static com.seldevex.assistant.activity.MineJobsTest.type;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverGet;
import static com.seldevex.assistant.fragment.MyFragmentTest.serverSet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

/** The checks and server rules the 我的 jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

    @Test
    public void bankCardFormChecks() throws Exception {
        loggedInTeacher("secret1");
        Activity card = open(BandCardActivity.class, new Intent());
        int code = R.id.bbzx_ta_activity_bind_card_get_psd_vcode;
        assertEquals("持卡人姓名不能为空", tap(card, code));
        type(card, R.id.bbzx_ta_activity_bank_info_cardholder, "王小明");
        type(card, R.id.bbzx_ta_activity_bank_info_user_id_card, "110105194912310021");
        assertEquals("身份证号码不正确", tap(card, code));
        type(card, R.id.bbzx_ta_activity_bank_info_user_id_card, "11010519491231002X");
        assertEquals("银行卡号不能为空", tap(card, code));
        type(card, R.id.bbzx_ta_activity_bank_info_user_bank_card_num, "6222020200001234567");
        assertEquals("银行预留手机号不能为空", tap(card, code));
        type(card, R.id.bbzx_ta_activity_bank_info_user_phone, "1381234");
        assertEquals("手机号码格式不正确", tap(card, code));
        type(card, R.id.bbzx_ta_activity_bank_info_user_phone, "13812345678");
        assertEquals("验证码不能为空", tap(card, R.id.bbzx_ta_activity_bind_card_submit));
        type(card, R.id.bbzx_ta_activity_bind_card_edit_get_psd_vcode, "000000");
        assertEquals("验证码错误", tap(card, R.id.bbzx_ta_activity_bind_card_submit));
        assertEquals(0, serverGet("audit"));
    }

    @Test
    public void teacherEmailAndFeedbackChecks() throws Exception {
        loggedInTeacher("secret1");
        Activity add = open(AddTeacherActivity.class, new Intent().putExtra("activityId", -1L));
        type(add, R.id.bbzx_ta_name_edt, "李老师");
        type(add, R.id.bbzx_ta_phone_edt, "1371234");
        assertEquals("请输入正确手机号码", tap(add, R.id.bbzx_ta_activity_finish_btn));
        Activity email = open(DataToEmailActivity.class, new Intent());
        type(email, R.id.editText, "");
        assertEquals("请完善内容", tap(email, R.id.right_layout));
        type(email, R.id.editText, "wang@");
        assertEquals("请输入正确邮箱", tap(email, R.id.right_layout));
        Activity feedback = open(AdviseFeedbackActivity.class, new Intent());
        assertEquals("内容不能为空", tap(feedback, R.id.bbzx_ta_sure_tv));
    }

    @Test
    public void serverRules() throws Exception {
        loggedInTeacher("secret1");
        JSONObject li = new JSONObject().put("realName", "李老师").put("mobile", "13712345678");
        assertEquals("B0005", status(post(ConstantUrl.APP_ADD_TEACHER, li)));
        serverSet("role", "ADMIN");
        assertEquals("B0000", status(post(ConstantUrl.APP_ADD_TEACHER, li)));
        assertEquals("B0002", status(post(ConstantUrl.APP_ADD_TEACHER, li)));
        assertEquals("B0000", status(post(ConstantUrl.APP_ADD_TEACHER, li.put("mobile", "13712345679"))));
        HashMap<String, String> page = new HashMap<>();
        page.put("pageNum", "1");
        page.put("pageSize", "1");
        JSONObject teachers = new JSONObject(get(ConstantUrl.APP_GET_TEACHER_LIST, page)).getJSONObject("data");
        assertEquals(2, teachers.getInt("count"));
        assertEquals(1, teachers.getJSONArray("teachers").length());
        assertEquals("13712345679", teachers.getJSONArray("teachers").getJSONObject(0).getString("mobile"));

        assertEquals("B0004", status(post(ConstantUrl.UPLOAD_IMG, new JSONObject().put("auditUrl", "x.png"))));
        assertEquals("B0003", status(post(ConstantUrl.JSZS_CONFIRM_BIND_CARD, new JSONObject().put("bindingSmsCode", "1"))));
        assertEquals("B0001", status(post(ConstantUrl.APP_SAVE_EMAIL, new JSONObject().put("email", "wang@"))));
        post(ConstantUrl.APP_SAVE_EMAIL, new JSONObject().put("email", "wang@school.example"));
        assertEquals("wang@school.example", new JSONObject(get(ConstantUrl.MY_INFO_URL, new HashMap<String, String>()))
                .getJSONObject("data").getString("email"));

        serverSet("cloudClassroomOpen", 2);
        JSONObject cloud = new JSONObject(get(ConstantUrl.GET_FUNC_LIST, new HashMap<String, String>()))
                .getJSONObject("data").getJSONArray("funcDescribList").getJSONObject(4);
        assertEquals(0, cloud.getInt("canOpenAgain"));
        assertEquals("云课堂已开通，无需重复开通", cloud.getString("text"));
        HashMap<String, String> packet = new HashMap<>();
        packet.put("redPacketId", "404");
        assertEquals("B0001", new JSONObject(get(ConstantUrl.GETREDPACKETDETAIL, packet)).getJSONObject("data").getString("status"));

        HttpURLConnection agreement = (HttpURLConnection) new URL(ConstantUrl.JSZS_IDENTITY_LEGAL_PERSON_XIE_YI).openConnection();
        assertEquals("text/html", agreement.getContentType());
        HttpURLConnection anonymous = (HttpURLConnection) new URL(ConstantUrl.MY_INFO_URL + "?from=android").openConnection();
        assertTrue(new Scanner(anonymous.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":\"9995\""));
    }

    /** Taps the view as a person would (not within half a second of the last tap) and returns the toast. */
    private static String tap(Activity a, int id) {
        settle();
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return toast();
    }

    private static String status(JSONObject answer) throws Exception {
        return answer.getJSONObject("data").getString("status");
    }
}
