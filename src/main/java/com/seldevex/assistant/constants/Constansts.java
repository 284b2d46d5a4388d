/*
 * Holds app-wide preference keys, storage paths, storage-key prefixes and cached details about the
 * installed package. init must run once with a Context before getStartJson, getVerName or
 * getPackageName are relied on; until then the package and version names are null and the version
 * code is 0. The from value starts as "android" and can be replaced through setFrom.
 * DoubleSelectDialog sends it as a request parameter along with the version name.
 */
package com.seldevex.assistant.constants;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import org.json.JSONException;
import org.json.JSONObject;

public class Constansts {

    //根目录
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bbzx/ta";
    public static final  String NOTIFICATION_CLICK_ACTION = "com.galvobex.teacher.assistant.NOTIFICATION_CLICK_ACTION";
    /**
     * The two video prefixes begin with the member_teacher_advice/ prefix held in
     * OSS_MEMBER_TEACHER_ADVICE, so keys built from them fall under that same folder.
     */
    public static final String OSS_MEMBER_TEACHER_ADVICE_VIDEO = "member_teacher_advice/video/";
    public static final String OSS_MEMBER_TEACHER_ADVICE_VIDEO_THUMB = "member_teacher_advice/video/thumbnail/";
    public static final String OSS_MEMBER_TEACHER_ADVICE = "member_teacher_advice/";
    public static final String OSS_SCHOOL_QRCODE = "school_weiportal/qrcode/qr_";
    public static final String OSS_TEACHER_AVATAR = "school_weiportal/teacher_avatar/ta_";
    public static final String OSS_SCHOOL_LOGO= "school_logo/sl_";
    public static final String OSS_SCHOOL_BG = "school_bg/sb_";
    /**
     * versionName, packageName and versionCode are written only by init, and from is written only
     * by setFrom; all four are static, so every caller sees the same values.
     */
    private static String versionName;
    private static String packageName;
    private static String from = "android";
    private static int versionCode;
    public static String TEACHER_ID ="teacher_id";
    public static String TEACHER_MOBILE ="teacher_mobile";
    public static String TEACHER_IS_FIRST_INSTALL ="teacher_is_first_install";
    public static String TEACHER_RONG_CLOUD_TOKEN = "teacher_rong_cloud_token";
    public static String TEACHER_NO ="teacher_no";
    public static String IS_SHOW_ACTIVITY_SHADOW = "is_show_activity_shadow";
    public static String SHOW_WECHAT_PAY_ONE_TIME = "show_wechat_pay_one_time";
    public static String SHOW_INSTALLMEN_PAY_ONE_TIME = "show_installment_pay_one_time";
    public static String FENQISHOW = "fenqishow";
    public static String SHOW_CLOUD_COURSE_PAY_ONE_TIME = "show_cloud_course_pay_one_time";
    public static String ACTIVITY_TYPE = "activity_type";
    public static String FIRST_SHOW_ACTIVITY_EXPLAIN = "first_show_activity_explain";
    public static String FIRST_SHOW_OVER_MOMENTS = "first_show_over_moments";


    /**
     * 图片缓存后保存的目录
     */
    public static final String CAMERA_DIR = ROOT_DIR + "/cache/camera/";
    /**
     * 图片缓存后保存的目录的缩略图
     */
    public static final String THUMB_DIR = ROOT_DIR + "/thumb/";
    /**
     * 视频缓存后保存的目录
     */
    public static final String VIDEO_DIR = ROOT_DIR + "/video/";
    public static String HAS_OPEN_WEBSITE = "has_open_website";
    public static String HAS_CLICK_WEBSITE = "has_click_website";
    public static String HAS_ENTER_WEBSITE = "has_enter_website";


    /**
     * Reads the package name from the context, then asks PackageManager for that package's info
     * with no flags to fill the version name and code. If the lookup throws NameNotFoundException,
     * the exception is dropped and both version fields keep their earlier values, which are null
     * and 0 before any successful call.
     */
    public static void init(Context context){
        PackageManager packageManager = context.getPackageManager();
        packageName = context.getPackageName();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(packageName,0);
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Builds a new JSON object on each call from the OS release string and the values cached by
     * init. With org.json, putting a null value removes the key, so before init runs the result
     * holds only androidVersion and versionCode 0. A JSONException is dropped, and the object is
     * returned with whatever was put before it.
     */
    public static JSONObject getStartJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("androidVersion",Build.VERSION.RELEASE);
            obj.put("packageName",packageName);
            obj.put("versionName",versionName);
            obj.put("versionCode",versionCode);
        } catch (JSONException e) {
        }
        return obj;
    }

    public static String getVerName(){
        return versionName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getFrom(){
        return from;
    }

    public static void setFrom(String from) {
        Constansts.from = from;
    }


    //常量
    public static String System_Info =  "jszs.system";
    public static String Operation_Info = "jszs.operation";
    public static String TEACHER_BOOK_Info = "jszs.book";
    public static String STUDENT_LEAVE = "jszs.student.leave";
    public static String TEACHER_BOOK_Info_MSG_COUNT = "jszs_book_msg_count";



    public static String SIGN_MDD5_KEY = "YOUR_SIGN_KEY";

    public static String ACCESSKEYID = "YOUR_ACCESS_KEY_ID";
    public static String WXAppID = "YOUR_WX_APP_ID";
    public static String WXAppSecret = "YOUR_WX_APP_SECRET";



}
