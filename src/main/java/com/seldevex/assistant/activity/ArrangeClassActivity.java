/*
 * Assigns an archived student to a class and, through that class, to a course. The student arrives
 * as an intent extra. Tapping the class row opens a class list for result, and the chosen
 * ClassSimpleBean fills the class and course labels. If that class has no course, a dialog lets
 * the user cancel, which jumps to the bind-success screen, or open AddClassActivity for the class,
 * whose result returns through the same handler. Saving needs a course label, then posts the
 * student, class and course ids as a signed request; on success the bind-success screen opens and
 * this one finishes.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ArchiveStudentBean;
import com.seldevex.assistant.domain.ArchiveStudentResponseBean;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 归档学生添加班级 和 课程
 *
 */
public class ArrangeClassActivity extends BaseActivity implements View.OnClickListener {
    private TextView classTv, courseTv;
    /**
     * Stays 0 when no student extra is given, and is then left out of the request.
     */
    private long studentId;
    private ArchiveStudentBean archiveStudentBean;
    /**
     * The class picked last, from either result; its two ids are the only class and course sent on
     * save.
     */
    private ClassSimpleBean classItem;
    private View courseSelectRl;
    /**
     * Holds -1 until a picked class turns out to have no course; it then holds that class's id so
     * it can be passed to AddClassActivity.
     */
    private long mclassId = -1;
    private NewTipDialog newTipDialog;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_arrange_class;
    }

    @Override
    public void onBindView() {
        classTv = (TextView) findViewById(R.id.class_select_tv);
        courseTv = (TextView) findViewById(R.id.course_select_tv);
        courseSelectRl = findViewById(R.id.course_select_rl);
        findViewById(R.id.class_select_rl).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        // Built once here and reused; it is shown only from onActivityResult, when the picked
        // class has an empty course name.
        newTipDialog = new NewTipDialog(this).setLeftText("取消").setRightText("去关联")
                .setContentText("班级尚未关联课程，请先给班级关联一个课程，关联课程后即可完成学员排班")
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newTipDialog.dismiss();
                        // Cancel leaves without a course. The success screen opens only if a
                        // student extra was passed, but this screen finishes either way.
                        if (archiveStudentBean != null) {
                            Intent it = new Intent(ArrangeClassActivity.this, BindStudentSuccessActivity.class);
                            it.putExtra("archiveStudent", archiveStudentBean);
                            startActivity(it);
                        }
                        finish();
                    }
                }).setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newTipDialog.dismiss();
                        Intent intent = new Intent(ArrangeClassActivity.this, AddClassActivity.class);
                        intent.putExtra("classId", mclassId);
                        intent.putExtra("fromTye", 2);
                        // Request code 0 marks a return from AddClassActivity, and
                        // onActivityResult reads classItem from that result just as it does for
                        // the class list.
                        startActivityForResult(intent, 0);
                    }
                });


    }

    @Override
    public void initData() {
        archiveStudentBean = (ArchiveStudentBean) getIntent().getSerializableExtra("archiveStudent");
        if (archiveStudentBean != null) {
            studentId = archiveStudentBean.studentId;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                // Subscribers to ArchiveCourseEventbus on the default bus receive it with the
                // refreshArchiveStudentList tag; it is posted before finish so it goes out as this
                // screen closes.
                ArchiveCourseEventbus event = new ArchiveCourseEventbus("refreshArchiveStudentList");
                EventBus.getDefault().post(event);
                finish();
                break;
            case R.id.save_tv:
                saveStudentInfo();
                break;
            case R.id.class_select_rl:
                Intent intent = new Intent(ArrangeClassActivity.this, AddSimpleClassListActivityList.class);
                intent.putExtra("fromType",2);
                // Request code 1 marks a return from the class list; fromType 2 is passed through
                // as is.
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 保存学员信息
     */
    private void saveStudentInfo() {
        String course_name = courseTv.getText().toString();
        // The course label acts as the guard. In this code it is only set in onActivityResult, so
        // a picked class without a course name blocks saving.
        if (TextUtils.isEmpty(course_name)) {
            Toast.makeText(ArrangeClassActivity.this, "请完善信息", Toast.LENGTH_SHORT).show();
        } else {
            if (!NetWorkUtils.isNetworkConnected(ArrangeClassActivity.this)) {
                Toast.makeText(ArrangeClassActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            } else {
                // The HUD is shown before the JSON is built, so the catch below must dismiss it if
                // building fails.
                SimpleHUD.showLoadingMessage(ArrangeClassActivity.this, "正在保存...", false);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("from", "android");
                    jsonObject.put("version", Constansts.getVerName());
                    JSONObject json = new JSONObject();
                    // Only positive ids are sent, so with no student extra the params carry no
                    // studentId.
                    if (studentId > 0)
                        json.put("studentId", studentId);
                    JSONArray classArr = new JSONArray();
                    JSONArray courseArr = new JSONArray();
                    // Each array holds at most one id, taken from the picked class. For example,
                    // classLabelId 12 and courseId 34 give classIds [12] and courseIds [34]. An
                    // empty array is not put at all.
                    if (classItem != null) {
                        classArr.put(classItem.classLabelId);
                        courseArr.put(classItem.courseId);
                    }
                    if (courseArr.length() > 0)
                        json.put("courseIds", courseArr);
                    if (classArr.length() > 0)
                        json.put("classIds", classArr);
                    jsonObject.put("params", json);
                    String js = json.toString();
                    // The sign is the MD5 of the params text followed by a constant key, computed
                    // only after params is complete.
                    String sign = CipherUtils.md5(js + Constansts.SIGN_MDD5_KEY);
                    jsonObject.put("sign", sign);
                    HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_ARCHIVE_STUDENT_INFO, jsonObject.toString(), new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            SimpleHUD.dismiss();
                            if (response != null) {
                                ArchiveStudentResponseBean archiveStudentResponseBean = GsonUtils.jsonToBean(response, ArchiveStudentResponseBean.class);
                                // Success needs code 0000, non-null data and status B0000. A
                                // status other than B0000 toasts data.txt and keeps the screen
                                // open, and any other outcome only closes the HUD.
                                if (archiveStudentResponseBean != null && "0000".equals(archiveStudentResponseBean.code)) {
                                    if (archiveStudentResponseBean.data != null) {
                                        if ("B0000".equals(archiveStudentResponseBean.data.status)) {
                                            Toast.makeText(ArrangeClassActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                            if (archiveStudentBean != null) {
                                                Intent it = new Intent(ArrangeClassActivity.this, BindStudentSuccessActivity.class);
                                                it.putExtra("archiveStudent", archiveStudentBean);
                                                startActivity(it);
                                            }
                                            finish();
                                        } else {
                                            Toast.makeText(ArrangeClassActivity.this, archiveStudentResponseBean.data.txt, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Exception e) {
                            SimpleHUD.dismiss();
                            Toast.makeText(ArrangeClassActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    SimpleHUD.dismiss();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when a started screen returns without setting a result, is ignored, so
        // the earlier choice is kept.
        if (data != null) {
            if (requestCode == 0) {
                classItem = data.getParcelableExtra("classItem");
                if (classItem != null) {
                    // The course row stays hidden until a class is picked, and after that it stays
                    // visible.
                    if (courseSelectRl.getVisibility() == View.GONE)
                        courseSelectRl.setVisibility(View.VISIBLE);
                    classTv.setText(classItem.classLabelName);
                    courseTv.setText(classItem.courseName);
                }
            } else if (requestCode == 1) {
                classItem = data.getParcelableExtra("classItem");
                if (classItem != null) {
                    if (courseSelectRl.getVisibility() == View.GONE)
                        courseSelectRl.setVisibility(View.VISIBLE);
                    classTv.setText(classItem.classLabelName);
                    courseTv.setText(classItem.courseName);
                    // An empty course name leaves the course label blank, which blocks saving, and
                    // opens the dialog. For example, class 7 without a course sets mclassId to 7,
                    // and the dialog's right button then starts AddClassActivity with classId 7.
                    if (TextUtils.isEmpty(classItem.courseName)) {
                        mclassId = classItem.classLabelId;
                        newTipDialog.show();
                    }
                }
            }
        }
    }
}
