/*
 * Lets a user create a class, or edit one whose id arrives in the "classId" extra, by choosing a
 * name, course, location and start date and saving them to the server. onBindView wires the views
 * and builds both dialogs. initData reads the launch extras and, for an existing class, calls
 * requestData, which fills the form and locks the course and date rows. Picker screens return the
 * course and location through onActivityResult, and the date dialog calls back onClick(year,
 * month, day, ...). saveClassInfo posts a signed JSON body, and its response either returns a
 * result, posts an EventBus event and finishes, or shows newTipDialog, whose buttons act on the
 * field type that the response sets.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ClassDetailBean;
import com.seldevex.assistant.domain.ClassLocationBean;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.CourseSimpleBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.widget.ChangeYearTimeDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加班级
 */
public class AddClassActivity extends BaseActivity implements View.OnClickListener, ChangeYearTimeDialog.OnChangeTimeListener {
    
    private TextView titleTv ;
    
    private TextView courseTv ; //课程名
    private TextView schoolTimeTv;
    private TextView princeTv; //城市地点
    private TextView detailAdressTv;//详细地点
    private EditText nameEdt ; //班级名称

    /**
     * Built in onBindView with the hour and minute wheels hidden, so the user only picks a year,
     * month and day.
     */
    private ChangeYearTimeDialog changeTimeDialog;
    
    /**
     * Set only by the date callback and used just to build the text in schoolTimeTv, which is what
     * saveClassInfo actually sends.
     */
    private String selectYear;
    private String seletMouth;
    private String selectDay;
    
    /**
     * -1 means no location chosen yet; saveClassInfo rejects any value below 1, so this must come
     * from the location picker or the loaded class detail.
     */
    private long mClassLocationId = -1;
    /**
     * Positive when editing (from the "classId" extra) or after a first save, when it takes the
     * server's classId; it decides whether the save sends classLabelId and which branch the save
     * response follows.
     */
    private long mClassLabelId = -1;
    /**
     * Same -1 rule as the location id; set by the course picker or the loaded class detail.
     */
    private long mCourseId = -1;
    
    /**
     * Filled only from the save response of a new class and forwarded to the timetable screen.
     */
    private String mCourseName;
    private String mClassLocation;
    
    /**
     * The lesson count, lesson duration and start date are copied from the save response of a new
     * class and passed on as timetable extras.
     */
    private int mLessonAmount;//总课时
    private int mLessonDuration;
    private String mStartLessonDate;
    /**
     * One dialog serves two prompts: its texts are rewritten before each show, and its button
     * actions depend on type.
     */
    private NewTipDialog newTipDialog;
    
    
    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_add_class;
    }

    @Override
    public void onBindView() {
        nameEdt = (EditText) findViewById(R.id.name_edt);
        titleTv =(TextView) findViewById(R.id.title_tv);
        princeTv = (TextView) findViewById(R.id.class_place_tv);
        detailAdressTv = (TextView) findViewById(R.id.class_detail_place_tv);
        courseTv = (TextView) findViewById(R.id.course_tv);
        schoolTimeTv = (TextView) findViewById(R.id.school_time_tv);
        findViewById(R.id.course_rl).setOnClickListener(this);
        schoolTimeRl = findViewById(R.id.school_time_rl);
        courseRl = findViewById(R.id.course_rl);
        schoolTimeRl.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        findViewById(R.id.class_place_rl).setOnClickListener(this);
        changeTimeDialog = new ChangeYearTimeDialog(this);
        changeTimeDialog.setHourWheelViewViewVisible(View.GONE);
        changeTimeDialog.setMinuteWheelViewViewVisible(View.GONE);
        changeTimeDialog.setOnChangeTimeListener(this);
        
        newTipDialog = new NewTipDialog(this).setLeftText("暂不设置").setRightText("去设置")
                .setContentText("保存成功\n是否给班级设置课表？\n设置课表后可实现自动签到、上课提醒等")
                .setLeftListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Type 1 means a class was just created, so declining the timetable still
                        // posts the refresh event and closes the screen; for type 2 only the
                        // dialog closes and the user stays on the form.
                        if(type == 1){
                            ArchiveCourseEventbus event = new ArchiveCourseEventbus("refreshClassList");
                            EventBus.getDefault().post(event);
                            finish();
                        }
                        newTipDialog.dismiss();
                    }
                }).setRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        newTipDialog.dismiss();
                        if(type == 1){
                            // Both ids must be positive so the timetable screen gets real ids; if
                            // either is missing, the dialog just closes and this screen stays
                            // open.
                            if(mClassLabelId > 0 && mCourseId > 0){
                                Intent intent = new Intent(AddClassActivity.this,EditSchoolTimetableActivity.class);
                                intent.putExtra("classId", mClassLabelId);
                                intent.putExtra("courseId",mCourseId);
                                intent.putExtra("startClassDate",mStartLessonDate);
                                intent.putExtra("sectionLessonTime",mLessonDuration);
                                intent.putExtra("mTotalLesson",mLessonAmount);
                                // The name is read from the field at click time rather than from a
                                // stored value.
                                String classLabelName = nameEdt.getText().toString()
                                        .trim();
                                intent.putExtra("className",classLabelName);
                                intent.putExtra("courseName",mCourseName);
                                intent.putExtra("classLocation",mClassLocation);
                                startActivity(intent);
                                finish();
                            }
                        }else if(type == 2){
                            if(mCourseId > 0){
                                Intent intent = new Intent(AddClassActivity.this,AddArchiveCourseActivity.class);
                                intent.putExtra("courseLabelId",mCourseId);
                                intent.putExtra("fromType",2);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }
    
    /**
     * Both rows stay clickable until requestData loads an existing class, which clears their
     * listeners so the course and start date can no longer change.
     */
    private View schoolTimeRl;
    private View courseRl;
    @Override
    public void initData() {
        Intent intent = getIntent();
        // -1 when the extra is absent, which leaves the form in create mode.
        mClassLabelId = intent.getLongExtra("classId",-1);
        // Value 1 sets the edit title, and 2 and 3 set the same other title; other values keep the
        // layout's title. The value also steers the save response, since 2 returns a result and 3
        // changes the event name.
        fromTye = intent.getIntExtra("fromTye",-1);
        if(fromTye == 1){
            titleTv.setText("编辑班级");
        }else if(fromTye == 2){
            titleTv.setText("关联课程");
        }else if(fromTye == 3){
            titleTv.setText("关联课程");
        }
        
        // Only an existing class has details to load; a new class starts with an empty form.
        if(mClassLabelId > 0){
            requestData();
        }
    }
    
    private void requestData(){
        // Without a network, only a toast is shown and the form stays empty.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        // The HUD is dismissed in both callbacks, so every answer from the request clears it.
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
        HashMap<String, String> getPostMap = new HashMap<String, String>();
        getPostMap.put("from",Constansts.getFrom());
        getPostMap.put("version",Constansts.getVerName());
        getPostMap.put("classLabelId",String.valueOf(mClassLabelId));
        // A GET with the from, version and classLabelId parameters.
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_CLASS_DETAIL_INFO, getPostMap, new HttpUtil.UICallback() {

            @Override
            public void onResponse(String json) {
                SimpleHUD.dismiss();
                if (null != json) {
                    ClassDetailBean bean = GsonUtils.jsonToBean(json, ClassDetailBean.class);
                    // Unless the code is "0000" and data is present, the response is dropped
                    // without a message; the HUD is already gone.
                    if(bean == null || !"0000".equals(bean.code)){
                        return;
                    }
                    if(null == bean.data){
                        return;
                    }
                    if("B0000".equals(bean.data.status)){
                        nameEdt.setText(bean.data.classLabelName);
                        // Only the first course in classCourseList is used; an empty list fills
                        // the name but leaves the course, date and location empty and editable.
                        if(bean.data.classCourseList != null && bean.data.classCourseList.size() >0){
                            ClassDetailBean.classCourse classCourse = bean.data.classCourseList.get(0);
                            courseTv.setText(classCourse.courseName);
                            schoolTimeTv.setText(classCourse.classStartDate);
                            princeTv.setText(classCourse.region);
                            detailAdressTv.setVisibility(View.VISIBLE);
                            detailAdressTv.setText(classCourse.address);
                            mCourseId = classCourse.courseId;
                            mClassLocationId = classCourse.classLocationId;
                            // mClassLocationId is set as well, but the location row keeps its
                            // listener, so the location can still be changed.
                            schoolTimeRl.setOnClickListener(null);
                            courseRl.setOnClickListener(null);
                        }
                    }else{
                        // Any other status shows the server's own text.
                        Toast.makeText(AddClassActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(AddClassActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Chooses what newTipDialog's buttons do: 1 after creating a class, 2 when the course
     * information is incomplete.
     */
    private int type = 1;
    private void saveClassInfo(){
        // final so the response callback can copy the name into the returned ClassSimpleBean.
        final String classLabelName = nameEdt.getText().toString().trim();
        // Taken from the displayed text, so it is either the server's date or the dialog's year,
        // month and day joined by slashes without zero padding, where month 3 is written as 3.
        String startLessonDate = schoolTimeTv.getText().toString();
        // All four values are required; an id below 1 means that picker was never used.
        if(TextUtils.isEmpty(classLabelName) || TextUtils.isEmpty(startLessonDate) || mClassLocationId < 1 ||  mCourseId < 1){
            Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
       
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this, "正在保存...", false);
        // The body has the shape {from, version, params, sign}, with the class fields nested in
        // params.
        JSONObject allJson = new JSONObject();
        try {
            allJson.put("from", "android");
            allJson.put("version",Constansts.getVerName());
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("classLabelName", classLabelName);
            // Omitted for a new class, so a create request carries no classLabelId.
            if(mClassLabelId > 0){
                paramsJson.put("classLabelId", mClassLabelId);//班级id
            }
            paramsJson.put("courseId", mCourseId);
            paramsJson.put("classLocationId", mClassLocationId);
            paramsJson.put("startLessonDate", startLessonDate);
            allJson.put("params", paramsJson);
            // The sign covers only the params object plus a constant key, not from or version;
            // changing params after this line would leave the sign out of step with the body.
            String params = paramsJson.toString();
            String sign = CipherUtils.md5(params + Constansts.SIGN_MDD5_KEY);
            allJson.put("sign", sign);
            
            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_CLASS_INFO, allJson.toString(), new HttpUtil.UICallback() {

                @Override
                public void onResponse(String json) {
                    SimpleHUD.dismiss();
                    if (null != json) {
                        CommonBean bean = GsonUtils.jsonToBean(json, CommonBean.class);
                        if(bean == null || !"0000".equals(bean.code)){
                            return;
                        }
                        if(null == bean.data){
                            return;
                        }
                        if("B0000".equals(bean.data.status)){
                            // For fromTye 2, the class is handed back to the caller with
                            // RESULT_OK. For a new class, the item keeps classLabelId -1 because
                            // the server's classId is not copied on this path.
                            if(fromTye == 2){
                                Intent intent = new Intent();
                                ClassSimpleBean item = new ClassSimpleBean();
                                item.classLabelId = mClassLabelId;
                                item.courseId = mCourseId;
                                item.classLabelName = classLabelName;
                                item.courseName = courseTv.getText().toString();
                                intent.putExtra("classItem", item);
                                setResult(Activity.RESULT_OK, intent); 
                                finish();
                            }else{
                                // A new class stores the server's timetable values and id, then
                                // asks about setting a timetable; the screen stays open until a
                                // dialog button is pressed.
                                if(mClassLabelId < 1){
                                    mLessonAmount = bean.data.lessonAmount;
                                    mLessonDuration = bean.data.lessonDuration;
                                    mStartLessonDate = bean.data.startLessonDate;
                                    mClassLabelId = bean.data.classId;
                                    mCourseName = bean.data.courseName;
                                    mClassLocation = bean.data.lessonLocation;
                                    // Reset because an earlier "B0091" response may have left type
                                    // at 2.
                                    type = 1;
                                    newTipDialog.setLeftText("暂不设置").setRightText("去设置")
                                            .setContentText("保存成功\n是否给班级设置课表？\n设置课表后可实现自动签到、上课提醒等");
                                            newTipDialog.show();
                                }else{
                                    // An edited class closes right away; the event name tells
                                    // listeners whether the save came from the timetable flow
                                    // (fromTye 3) or the class list.
                                    ArchiveCourseEventbus event = null;
                                    if(fromTye == 3){
                                        event = new ArchiveCourseEventbus("schoolTableRelativeCourseSuccess");
                                    }else{
                                        event = new ArchiveCourseEventbus("refreshClassList");
                                    }
                                    EventBus.getDefault().post(event);
                                    finish();
                                }
                                
                            }
                        }else if("B0091".equals(bean.data.status)){
                            type = 2;
                            newTipDialog.setLeftText("取消").setRightText("去完善").setContentText("就差一点，课程信息不完整，请先去完善课程信息");
                            newTipDialog.show();
                        }else{
                            Toast.makeText(AddClassActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(AddClassActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
            
        } catch (JSONException e) {
            // If building the JSON fails, the HUD is cleared and no request is sent; the user gets
            // no message.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }
    
    /**
     * Launch mode from the "fromTye" extra; -1 when absent.
     */
    private int fromTye = -1;
    @Override
    public void onClick(View v) {
        // One Intent is created per click, but only the two picker rows use it.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.save_tv:
            saveClassInfo();
            break;
        case R.id.bbzx_ta_back:
            finish();
            break;
        // Request code 0 is the course picker and 1 is the location picker; onActivityResult tells
        // the results apart by these codes.
        case R.id.course_rl:
            intent.setClass(this, SimpleCourseListActivityList.class);
            intent.putExtra("fromType", 2);
            startActivityForResult(intent, 0);
            break;
        case R.id.class_place_rl:
            intent.setClass(this, SchoolAddressActivityList.class);
            startActivityForResult(intent, 1);
            break;
        case R.id.school_time_rl:
            changeTimeDialog.show();
            break;
        default:
            break;
        }
    }
    
    /**
     * Date dialog callback; hours and minselect are ignored because those wheels are hidden.
     */
    @Override
    public void onClick(int year, int month, int day, int hours, int minselect) {
        selectYear = year+"";
        seletMouth = month+"";
        selectDay = day+"";
        // Written as plain numbers with no padding, and this text is what saveClassInfo sends as
        // startLessonDate.
        schoolTimeTv.setText(selectYear+"/"+seletMouth+"/"+selectDay);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read, so any returned Intent that carries the expected extra updates
        // the form, and a null Intent changes nothing.
        if(data != null){
            if(requestCode == 0){
                CourseSimpleBean courseItem = data.getParcelableExtra("courseBean");
                if(courseItem != null){
                    mCourseId = courseItem.courseLabelId;
                    courseTv.setText(courseItem.courseLabelName);
                }
            }else if(requestCode == 1){
                // The location comes back as a Serializable extra, while the course comes back as
                // a Parcelable one; each key must match what the picker puts.
                ClassLocationBean.ClassLocation classLocation = (ClassLocationBean.ClassLocation) data
                        .getSerializableExtra("classLocation");
                if(classLocation != null){
                    mClassLocationId = classLocation.classLocationId;
                    princeTv.setText(classLocation.region);
                    detailAdressTv.setVisibility(View.VISIBLE);
                    detailAdressTv.setText(classLocation.address);
                }
            }
        }
    }
    
    
}
