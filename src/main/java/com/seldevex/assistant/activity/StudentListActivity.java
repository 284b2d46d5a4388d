/*
 * Shows students loaded from the server so a teacher can narrow them by keyword, class and course
 * and tick them one by one or all at once. initData reads the caller's extras, then requestData
 * fetches the students and the class and course options, and handleCheckData pre-ticks the
 * students whose ids were passed in. The selection lives in selectedStudentList. It is kept in
 * step with each bean's checked flag by cusItemClick and updateItemView, while
 * updateAllSelectStatus syncs the select-all box through the isNeedUpdate flag. On confirm,
 * fromType 1 posts the selection on EventBus and closes; fromType 2 submits it through
 * saveClassInfo, which posts a refresh event and closes on success.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.StudentCenterAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ArchiveStudentBean;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.CourseSimpleBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.StudentArchiveListBean;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.window.ClassListWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案追踪--学生选择列表页面
 */
public class StudentListActivity extends BaseActivity implements View.OnClickListener, StudentCenterAdapter.CusOnItemClickListener {
    private View emptyView;
    private EditText searchEdt;
    private TextView classNameTabTv; // 班级标签栏
    private TextView courseNameTabTv; // 课程标签栏
    private ClassListWindow classListWindow;// 班级弹出列表
    private ClassListWindow courseListWindow;// 课程弹出列表
    private CheckBox selectAllChb;
    private TextView totalCountTv;
    private ImageView classTagIv;
    private ImageView courseTagIv;
    private View classLineView;

    private ListView listView;
    private StudentCenterAdapter adapter;

    /**
     * The user singleton; userData is read once when the activity is constructed, and initData
     * only loads students when its school id is above zero.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();
    /**
     * The same list instance is handed to the adapter in onBindView, so appending to it and
     * calling notifyDataSetChanged is how loaded students reach the screen.
     */
    private List<ArchiveStudentBean> mArchiveStudentBeanList = new ArrayList<>(); // 学生档案集合
    /**
     * Index 0 always holds the "all" entry added in onBindView, and server entries are inserted
     * from index 1; popup click positions index this list directly.
     */
    private List<ClassSimpleBean> mClassList = new ArrayList<>();
    private List<CourseSimpleBean> mCourseList = new ArrayList<>();
    /**
     * -1 means no filter, matching the ids of the "all" entries, so the initial state filters
     * nothing.
     */
    private long mClassId = -1;// 过滤班级ID
    private long mCourseId = -1;// 过滤课程ID
    /**
     * Students currently ticked; posted as-is for fromType 1, and their studentIds are submitted
     * by saveClassInfo for fromType 2.
     */
    private List<ArchiveStudentBean> selectedStudentList = new ArrayList<>();
    /**
     * Ids passed in through the "studentIds" extra; handleCheckData uses them to pre-tick students
     * after loading.
     */
    private List<Long> mStudentIds = new ArrayList<>();
    /**
     * The class id, name and course id from the intent are used only on the fromType 2 confirm
     * path and in saveClassInfo.
     */
    private long tempClassId;
    private String tempClassName;
    private long tempCourseId;
    /**
     * Set to false just before the code itself changes the select-all box, so the next listener
     * call only resets it instead of ticking or unticking every row.
     */
    private boolean isNeedUpdate = true;
    private int fromType = 1;//1--档案追踪选择学生列表 2--班级列表跳入

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_student_list;
    }

    @Override
    public void onBindView() {
        this.emptyView = findViewById(R.id.empty_view_rl);
        this.searchEdt = (EditText) findViewById(R.id.search_edt);
        this.classNameTabTv = (TextView) findViewById(R.id.class_name_tag_tv);
        this.courseNameTabTv = (TextView) findViewById(R.id.course_name_tag_tv);
        this.selectAllChb = (CheckBox) findViewById(R.id.select_all_chb);
        this.totalCountTv = (TextView) findViewById(R.id.total_count_tv);
        this.listView = (ListView) findViewById(R.id.list_view);
        // This activity registers as the adapter's row listener, so row taps arrive in
        // cusItemClick with the row's position and new checked state.
        adapter = new StudentCenterAdapter(this, mArchiveStudentBeanList);
        listView.setAdapter(adapter);
        adapter.setCusOnItemClickListener(this);
        this.classTagIv = (ImageView) findViewById(R.id.class_tag_iv);
        this.courseTagIv = (ImageView) findViewById(R.id.course_tag_iv);
        this.classLineView = (View) findViewById(R.id.class_line_view);
        // Placeholder "all classes" entry with id -1, pre-selected, so choosing it resets mClassId
        // to no filter.
        ClassSimpleBean classBean = new ClassSimpleBean();
        classBean.classLabelName = "全部班级";
        classBean.classLabelId = -1;
        classBean.selected = true;
        mClassList.add(classBean);

        CourseSimpleBean courseBean = new CourseSimpleBean();
        courseBean.courseLabelName = "全部课程";
        courseBean.courseLabelId = -1;
        courseBean.selected = true;
        mCourseList.add(courseBean);

        // The keyboard's editor action runs the filter, toggles the soft keyboard away, and
        // returns true so the action is consumed.
        this.searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                filterData();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });

        findViewById(R.id.class_tag_ll).setOnClickListener(this);
        findViewById(R.id.course_tag_ll).setOnClickListener(this);
        findViewById(R.id.sure_tv).setOnClickListener(this);
        selectAllChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change made by the user reaches updateItemView; a change made by
                // updateAllSelectStatus arrives with isNeedUpdate false and just restores the
                // flag.
                if (isNeedUpdate) {
                    updateItemView(isChecked);
                } else {
                    isNeedUpdate = true;
                }
            }
        });
        // 返回
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from the class list, going back posts the same refresh event that a
                // successful save posts.
                if (fromType == 2) {
                    ArchiveCourseEventbus event = new ArchiveCourseEventbus("refreshClassStudentList");
                    EventBus.getDefault().post(event);
                }
                finish();
            }
        });
    }

    /**
     * 过滤条件
     */
    private void filterData() {
        // The three criteria are joined into one comma-separated constraint, e.g. keyword "wang",
        // class 12 and no course give "wang,12,-1", and the adapter's filter receives that string.
        String keywords = searchEdt.getText().toString().trim();
        adapter.getFilter().filter(keywords + "," + mClassId + "," + mCourseId, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // Filtering finishes asynchronously, so the select-all box is synced only in this
                // callback, once the filtered data is in place.
                updateAllSelectStatus();
            }
        });
    }

    /**
     * Touches the box only when its state differs from the adapter's, and clears isNeedUpdate
     * first because setChecked calls the change listener right away and would otherwise tick or
     * untick every row.
     */
    private void updateAllSelectStatus() {
        boolean isAllSelected = adapter.isAllSelected();
        if (isAllSelected) {
            if (!selectAllChb.isChecked()) {
                isNeedUpdate = false;
                selectAllChb.setChecked(true);
            }
        } else {
            if (selectAllChb.isChecked()) {
                isNeedUpdate = false;
                selectAllChb.setChecked(false);
            }
        }
    }

    /**
     * 更新item选中样式 只用于更新可见范围
     */
    private void updateItemView(boolean isChecked) {
        //全选
        int childCount = listView.getChildCount();
        // Repaints only the row views currently attached to the list through their ViewHolder
        // tags; the data loop below is what records the change.
        for (int i = 0; i < childCount; i++) {
            View childAtView = listView.getChildAt(i);
            StudentCenterAdapter.ViewHolder holder = (StudentCenterAdapter.ViewHolder) childAtView.getTag();
            if (isChecked) {
                holder.checkIv.setImageResource(R.mipmap.bbzx_ta_check_icon);
            } else {
                holder.checkIv.setImageResource(R.mipmap.bbzx_ta_uncheck_icon);
            }
        }
        //处理数据
        List<ArchiveStudentBean> tempData = adapter.getData();
        // Acts on whatever adapter.getData() returns; the contains checks keep a student from
        // being added twice on select-all and remove it only if present on deselect.
        if (tempData != null && tempData.size() > 0) {
            for (int i = 0; i < tempData.size(); i++) {
                ArchiveStudentBean object = tempData.get(i);
                if (isChecked) {
                    object.checked = isChecked;
                    if (!selectedStudentList.contains(object)) {
                        selectedStudentList.add(object);
                    }
                } else {
                    object.checked = isChecked;
                    if (selectedStudentList.contains(object)) {
                        selectedStudentList.remove(object);
                    }
                }
            }
        }
        // The count always reflects selectedStudentList, e.g. three students ticked shows "合计：3个".
        totalCountTv.setText("合计：" + selectedStudentList.size() + "个");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The extra is null when the caller passes no ids, in which case nothing is pre-ticked.
        List<Long> tempList = (List<Long>) intent.getSerializableExtra("studentIds");
        fromType = intent.getIntExtra("fromType", 1);
        // Missing class and course ids default to -1, which fails the "> 0" checks on the confirm
        // path and in saveClassInfo.
        tempClassId = intent.getLongExtra("classId", -1);
        tempCourseId = intent.getLongExtra("courseId", -1);
        tempClassName = intent.getStringExtra("className");
        if (tempList != null && tempList.size() > 0) {
            mStudentIds.addAll(tempList);
        }
        // With no school id above zero no request is made, and the list stays empty.
        if (userData.getSchoolId() > 0) {
            requestData();
        }
    }

    /**
     * 对数据进行处理 学生列表选中状态
     */
    private void handleCheckData(List<ArchiveStudentBean> list) {
        // For each loaded student the passed-in ids are scanned and the first match ticks it and
        // adds it to the selection; e.g. ids [5, 9] against students 3, 5, 9 tick 5 and 9 and show
        // a count of 2.
        if (mStudentIds != null && mStudentIds.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ArchiveStudentBean archiveStudentBean = list.get(i);
                for (int j = 0; j < mStudentIds.size(); j++) {
                    if (archiveStudentBean.studentId == mStudentIds.get(j).longValue()) {
                        archiveStudentBean.checked = true;
                        selectedStudentList.add(archiveStudentBean);
                        break;
                    }
                }
            }
        }
        totalCountTv.setText("合计：" + selectedStudentList.size() + "个");
        // Students are appended only after being marked, so the adapter draws them already ticked.
        mArchiveStudentBeanList.addAll(list);
        adapter.notifyDataSetChanged();
        // If every loaded student was pre-ticked, this checks the select-all box without
        // re-ticking rows.
        updateAllSelectStatus();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The popup is built on first tap and reused afterwards; it is given mClassList, whose
            // selected flags drive its display.
            case R.id.class_tag_ll:
                if (classListWindow == null) {
                    classListWindow = new ClassListWindow(this, classLineView);
                    classListWindow.setClassData(mClassList);
                    classListWindow.setCusOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            classTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_down_icon);
                        }
                    });
                    classListWindow.setCusItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the "all classes" entry, which sets mClassId back to
                            // -1.
                            ClassSimpleBean classBean = mClassList.get(position);
                            if (classBean != null) {
                                classNameTabTv.setText(classBean.classLabelName);
                                mClassId = classBean.classLabelId;
                                // Every entry is cleared before the chosen one is marked, so
                                // exactly one entry is selected when the popup is refreshed.
                                for (int i = 0; i < mClassList.size(); i++) {
                                    mClassList.get(i).selected = false;
                                }
                                classBean.selected = true;
                                classListWindow.classNotifyDataSetChanged();
                                // Refiltering keeps the current keyword and course and swaps in
                                // the new class id.
                                filterData();
                                classListWindow.dismiss();
                            }
                        }
                    });
                }
                // The arrow points up while the popup is shown; the dismiss listener turns it back
                // down however the popup closes.
                classTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_up_icon);
                classListWindow.cusShowAsDropDown();
                break;
            case R.id.course_tag_ll:
                if (courseListWindow == null) {
                    // The course popup reuses the same window type and anchor view, fed with
                    // course data instead of class data.
                    courseListWindow = new ClassListWindow(this, classLineView);
                    courseListWindow.setCourseData(mCourseList);
                    courseListWindow.setCusOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            courseTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_down_icon);
                        }
                    });
                    courseListWindow.setCusItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CourseSimpleBean courseBean = mCourseList.get(position);
                            if (courseBean != null) {
                                courseNameTabTv.setText(courseBean.courseLabelName);
                                mCourseId = courseBean.courseLabelId;
                                for (int i = 0; i < mCourseList.size(); i++) {
                                    mCourseList.get(i).selected = false;
                                }
                                courseBean.selected = true;
                                courseListWindow.courseNotifyDataSetChanged();
                                filterData();
                                courseListWindow.dismiss();
                            }
                        }
                    });
                }
                courseTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_up_icon);
                courseListWindow.cusShowAsDropDown();
                break;
            // Confirm: fromType 1 hands the selection back by event; fromType 2 saves it on the
            // server first.
            case R.id.sure_tv:
                if (fromType == 1) {
                    ArchiveCourseEventbus event = new ArchiveCourseEventbus("selectArchiveStudentList");
                    event.setArchiveStudentBeanList(selectedStudentList);
                    EventBus.getDefault().post(event);
                } else if (fromType == 2) {
                    // Saving needs a class id above zero and a non-empty class name; otherwise an
                    // error toast is shown and the screen closes without saving.
                    if (tempClassId > 0 && !TextUtils.isEmpty(tempClassName)) {
                        saveClassInfo();
                        // The screen closes when the save succeeds, so a failure still shows here.
                        return;
                    } else {
                        Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
                    }
                }
                finish();
                break;
        }
    }

    /**
     * 网络请求
     */
    public void requestData() {
        // Without a connection only a toast is shown and no loading HUD is opened, so there is
        // nothing to dismiss.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SimpleHUD.showLoadingMessage(this, "加载数据...", false);
        }
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_STUDENT_ARCHIVE_LIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // A null response, an unparseable body, a code other than "0000" or missing data
                // only close the HUD and show no message.
                if (response != null) {
                    StudentArchiveListBean studentArchiveListBean = GsonUtils.jsonToBean(response, StudentArchiveListBean.class);
                    if (studentArchiveListBean != null) {
                        if ("0000".equals(studentArchiveListBean.code)) {
                            if (studentArchiveListBean.data != null) {
                                if ("B0000".equals(studentArchiveListBean.data.status)) {
                                    // 业务成功
                                    if (studentArchiveListBean.data.studentList == null || studentArchiveListBean.data.studentList.size() == 0) {
                                        // 暂无数据
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        // Inserting at index 1 keeps the "all" entries first, so
                                        // popup positions still line up with these lists.
                                        mClassList.addAll(1, studentArchiveListBean.data.classList);
                                        mCourseList.addAll(1, studentArchiveListBean.data.courseList);
                                        // The class and course options are added only when at
                                        // least one student is returned.
                                        handleCheckData(studentArchiveListBean.data.studentList);
                                    }
                                } else {
                                    // A non-"B0000" status shows the server's txt message and
                                    // leaves the list unchanged.
                                    Toast.makeText(StudentListActivity.this, studentArchiveListBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(StudentListActivity.this, StudentListActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts {from, version, params, sign}; params carries classLabelName plus classLabelId,
     * courseId and studentIds only when they are set.
     */
    private void saveClassInfo() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SimpleHUD.showLoadingMessage(this, "正在提交...", false);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            params.put("classLabelName", tempClassName);
            // Ids of zero or below are left out of params rather than sent.
            if (tempClassId > 0)
                params.put("classLabelId", tempClassId);
            if (tempCourseId > 0)
                params.put("courseId", tempCourseId);
            JSONArray stuArray = new JSONArray();
            // With no students ticked the studentIds key is omitted entirely, not sent as an empty
            // array.
            if (selectedStudentList.size() > 0) {
                for (int i = 0; i < selectedStudentList.size(); i++) {
                    stuArray.put(selectedStudentList.get(i).studentId);
                }
            }
            if (stuArray.length() > 0) {
                params.put("studentIds", stuArray);
            }
            jsonObject.put("params", params);
            // The sign is computed over the params text joined with the key constant, so every
            // params field must be put before this line.
            String paramString = params.toString();
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_CLASS_INFO, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null) {
                            if ("0000".equals(commonBean.code)) {
                                if (commonBean.data != null) {
                                    // On success the refresh event lets listeners reload the
                                    // class's students, and the screen closes.
                                    if ("B0000".equals(commonBean.data.status)) {
                                        // 业务成功
                                        ArchiveCourseEventbus event = new ArchiveCourseEventbus("refreshClassStudentList");
                                        EventBus.getDefault().post(event);
                                        finish();
                                    } else {
                                        Toast.makeText(StudentListActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(StudentListActivity.this, StudentListActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void cusItemClick(View view, boolean isChecked, int position) {
        // The position is resolved through the adapter, so it refers to the row in the adapter's
        // current data, not to mArchiveStudentBeanList.
        ArchiveStudentBean archiveStudentBean = (ArchiveStudentBean) adapter.getItem(position);
        if (isChecked) {
            selectedStudentList.add(archiveStudentBean);
            totalCountTv.setText("合计：" + selectedStudentList.size() + "个");
        } else {
            // Unticking removes the student and lowers the count, e.g. from 4 to 3.
            selectedStudentList.remove(archiveStudentBean);
            totalCountTv.setText("合计：" + selectedStudentList.size() + "个");
        }
        // Keeps the select-all box in line, e.g. unticking one row while all are ticked unchecks
        // the box without clearing the other rows.
        updateAllSelectStatus();
    }
}
