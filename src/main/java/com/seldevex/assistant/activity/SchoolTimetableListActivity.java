/*
 * Shows the lesson timetable of a class, or of one student in that class, as an expandable list
 * with every group kept open. initData reads the ids from the launching Intent and sets up the
 * class or student layout. It then calls requestData, whose callback fills the header text, the
 * lesson counter and the shared schedule list that the adapter draws from. The buttons open
 * screens to link a course, edit the timetable, change class or quit class. An EventBus
 * subscription, registered in initData and removed in onDestroy, closes the screen after a class
 * transfer or course link succeeds.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.SchoolTimetableAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.SchoolTimetableBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Desc: 上课时间表详情
 */

public class SchoolTimetableListActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, View.OnClickListener {
    private ExpandableListView expandableListView;
    private SchoolTimetableAdapter adapter;
    /**
     * Owned by this activity and handed to the adapter once in onBindView; later updates must
     * change this same list in place and then notify the adapter.
     */
    List<SchoolTimetableBean.ClassSchedule> mClassScheduleList = new ArrayList<>();
    /**
     * Stays null until a successful load; the done button's edit path checks it so no half-filled
     * edit screen is opened.
     */
    private SchoolTimetableBean.Data tableData;
    /**
     * Each defaults to -1 when the extra is missing; a negative studentId means class mode.
     */
    private long studentId, classId, courseId;
    private View emptyView, contentView;
    private TextView noContentTv, classInfoTv, adjustCourseTv, remainLessonTv, lessonAmountTv, titleTv;
    private Button doneBtn;
    private View bottomButtonView;
    private int fromType = 1; // 为 2 时隐藏底部按钮区域

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_school_timetable_list;
    }

    @Override
    public void onBindView() {
        emptyView = findViewById(R.id.empty_view_rl);
        noContentTv = (TextView) findViewById(R.id.no_content_tv);
        contentView = findViewById(R.id.content_ll);
        doneBtn = (Button) findViewById(R.id.done_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        classInfoTv = (TextView) findViewById(R.id.class_tv);
        adjustCourseTv = (TextView) findViewById(R.id.adjust_course_tv);
        lessonAmountTv = (TextView) findViewById(R.id.lesson_amount_tv);
        remainLessonTv = (TextView) findViewById(R.id.remain_course_count_tv);
        bottomButtonView = findViewById(R.id.bottom_button_view);

        expandableListView = (ExpandableListView) findViewById(R.id.expand_list);
        // The adapter is built before initData runs, so initData can pass it the student id and
        // fromType.
        adapter = new SchoolTimetableAdapter(this, mClassScheduleList);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(this);

        findViewById(R.id.change_class_tv).setOnClickListener(this);
        findViewById(R.id.quit_class_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        doneBtn.setOnClickListener(this);

        // The adjust-course entry stays hidden in every mode, since no other code shown makes it
        // visible again.
        adjustCourseTv.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Must be paired with the unregister in onDestroy so a finished activity gets no more
        // events.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        studentId = intent.getLongExtra("studentId", -1);
        classId = intent.getLongExtra("classId", -1);
        courseId = intent.getLongExtra("courseId", -1);
        fromType = intent.getIntExtra("fromType", 1);
        String studentName = intent.getStringExtra("studentName");

        adapter.setStudentId(studentId);
        adapter.setFromType(fromType);

        // Class mode: with no course linked there is nothing to request, so the method returns
        // early and leaves only the prompt and the "去关联" button.
        if (studentId < 0) {
            // 班级
            bottomButtonView.setVisibility(View.GONE);
            lessonAmountTv.setText("总计课时：");

            if (courseId < 1) { // 班级未关联课程，显示提示未关联课程布局
                emptyView.setVisibility(View.VISIBLE);
                noContentTv.setText("班级尚未关联课程，请先给班级关联一个课程，\n设置课表后可实现上课自动提醒");
                doneBtn.setText("去关联");
                return;
            }
        } else {
            // 学生
            titleTv.setText(studentName);
            // fromType 2 hides the change and quit class actions; any other value shows them.
            if (fromType == 2) {
                bottomButtonView.setVisibility(View.GONE);
            } else {
                bottomButtonView.setVisibility(View.VISIBLE);
            }
            // In student mode the done button is never used, so neither the link-course nor the
            // edit-timetable path can start from here.
            doneBtn.setVisibility(View.GONE);
        }

        requestData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.done_btn: // 按班级建课表or关联课程
                // courseId below 1 means no course is linked, so the button opens the class screen
                // to link one; the edit path below is reached only once a course exists.
                if (courseId < 1) { // 关联课程
                    intent.setClass(this, AddClassActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("fromTye", 3);
                    startActivity(intent);

                } else {
                    if (tableData == null) {
                        return;
                    }

                    // Hands the loaded class and course details to the editor so it can start from
                    // the current values, then closes this screen; a reopened list will load the
                    // data again.
                    intent.setClass(this, EditSchoolTimetableActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("startClassDate", tableData.startLessonDate);
                    intent.putExtra("sectionLessonTime", tableData.lessonDuration); // 每节课时长
                    intent.putExtra("mTotalLesson", tableData.lessonAmount);  // 总课时
                    intent.putExtra("className", tableData.className);  // 班级
                    intent.putExtra("courseName", tableData.courseName);  // 课程
                    intent.putExtra("classLocation", tableData.classLocation);  // 上课地点
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.quit_class_tv: // 退班
                intent.setClass(this, QuitClassActivity.class);
                intent.putExtra("studentId", studentId);
                intent.putExtra("classId", classId);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
                break;
            case R.id.change_class_tv: // 换班
                intent.setClass(this, ChangeClassActivity.class);
                intent.putExtra("studentId", studentId);
                intent.putExtra("classId", classId);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so groups expanded after loading can never be
        // collapsed by the user.
        return true;
    }

    /**
     * EventBus 接收，换班成功或关联课程成功时关闭页面
     *
     * @param event
     */
    public void onEventMainThread(ArchiveCourseEventbus event) {
        String msg = event.getMsg();
        // Any other message string is ignored.
        if ("transferClassSuccess".equals(msg) || "schoolTableRelativeCourseSuccess".equals(msg)) {
            finish();
        }
    }

    public void requestData() {
        // With no network, only a toast is shown and no request is sent, so the views keep their
        // layout state.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        // studentId is sent only when positive; a value of 0 counts as student mode in initData
        // but is left out of the request.
        if (studentId > 0) {
            values.put("studentId", String.valueOf(studentId));
        }
        values.put("classId", String.valueOf(classId));
        values.put("courseId", String.valueOf(courseId));
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_CLASS_LESSON_SCHEDULE_LIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                // The loading indicator is dismissed first so it closes even when the response
                // cannot be used.
                SimpleHUD.dismiss();
                if (response != null) {
                    SchoolTimetableBean schoolTimetableBean = GsonUtils.jsonToBean(response, SchoolTimetableBean.class);
                    // "0000" is the request-level success code and data.status "B0000" the
                    // business-level one; a parse failure, another code or null data leaves the
                    // screen unchanged.
                    if (schoolTimetableBean != null && "0000".equals(schoolTimetableBean.code) && schoolTimetableBean.data != null) {
                        if ("B0000".equals(schoolTimetableBean.data.status)) {
                            tableData = schoolTimetableBean.data;
                            // A successful response with an empty schedule shows the empty view
                            // and leaves the header and list as they were.
                            if (tableData.classSchedule == null || tableData.classSchedule.size() < 1) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                contentView.setVisibility(View.VISIBLE);
                                classInfoTv.setText("班级：" + tableData.className + "\n" + "课程：" + tableData.courseName + "\n" + "开课时间：" + tableData.startLessonDate + "\n上课地点：" + tableData.classLocation);

                                // Student mode shows remaining/total lessons: with remainLessonNum
                                // 5 and lessonAmount 20 the text is "5/20", with "5" drawn at 60px
                                // and "/20" at 30px. AbsoluteSizeSpan with an int takes pixels.
                                if (studentId > 0) {
                                    String content1 = tableData.remainLessonNum + "";
                                    String content2 = "/" + tableData.lessonAmount;
                                    String content = content1 + content2;
                                    Spannable wordToSpan = new SpannableString(content);
                                    wordToSpan.setSpan(new AbsoluteSizeSpan(60), 0, content1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    wordToSpan.setSpan(new AbsoluteSizeSpan(30), content1.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    remainLessonTv.setText(wordToSpan);
                                } else {
                                    // Class mode shows only the total, following the "总计课时：" label
                                    // set in initData.
                                    remainLessonTv.setText(" " + tableData.lessonAmount);
                                }


                                if (tableData.classSchedule != null && tableData.classSchedule.size() > 0) {
                                    // Clearing before adding means a repeat load replaces the rows
                                    // instead of duplicating them.
                                    mClassScheduleList.clear();
                                    mClassScheduleList.addAll(tableData.classSchedule);
                                    adapter.notifyDataSetChanged();

                                    // Each group is expanded after the adapter is notified, so the
                                    // group positions already exist; together with onGroupClick
                                    // this keeps every day open.
                                    for (int i = 0; i < mClassScheduleList.size(); i++) {
                                        expandableListView.expandGroup(i);
                                    }
                                }
                            }
                        } else {
                            // A business-level failure shows the empty view and the server's
                            // message text.
                            emptyView.setVisibility(View.VISIBLE);
                            Toast.makeText(SchoolTimetableListActivity.this, schoolTimetableBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                // Network or transport failures show only a generic toast and leave the views
                // unchanged.
                Toast.makeText(SchoolTimetableListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from keeping a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
