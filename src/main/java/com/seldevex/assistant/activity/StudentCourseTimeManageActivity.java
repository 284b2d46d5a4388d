/*
 * Shows a paged, filterable list of students with their remaining lesson counts, and opens a
 * student's timetable when a row is tapped. requestData builds a query from the search text, the
 * selected class and course filters and the current page, and its callback either replaces the
 * list (page 0) or appends to it through updateView. updateView advances pageNum and stops pull-up
 * loading once pageNum * pageSize reaches the total the server reports. Search, a filter pick,
 * pull-down and the two refresh events each reset pageNum and mCount to zero before calling
 * requestData, so the next response replaces the list. While isFirstTime is set, a successful
 * page-0 response rebuilds both filter popups, each headed by an "all" entry with id -1; users
 * without a school instead get an empty view whose button starts an upload flow.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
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
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.window.ClassListWindow;
import com.seldevex.assistant.window.MoreClassStuWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学员 课时管理 主页面
 */
public class StudentCourseTimeManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read when the activity instance is created; the school id and wechatPayOpen checks in
     * initData and onClick go through this userData reference.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();
    private View emptyView;
    private PullToRefreshListView pulltorefreshListview;
    /**
     * Zero-based page index sent to the server; reset to 0 for a fresh load and incremented by
     * updateView only when a page returns at least one student.
     */
    private int pageNum = 0;
    /**
     * Together with mCount this decides when no pages remain: with 25 students, pageNum is 3 after
     * pages 0, 1 and 2, and 3 * 10 = 30 >= 25, so pull-up loading stops.
     */
    private int pageSize = 10;
    /**
     * The same list object is handed to the adapter, so page-0 responses clear it, updateView
     * appends to it, and notifyDataSetChanged shows either change.
     */
    private List<ArchiveStudentBean> mArchiveStudentBeanList = new ArrayList<ArchiveStudentBean>();
    private StudentCourseTimeManageAdapter adapter;
    private Button doneBtn;
    /**
     * Total student count for the current query as reported by the last successful response;
     * zeroed before each fresh load.
     */
    private int mCount;
    private ImageView noContentIv;
    private TextView noContentTv;

    private View searchEmptyView;
    private EditText searchEdt;
    private View classLineView;
    private TextView classNameTabTv;
    private ImageView classTagIv;
    private TextView courseNameTabTv;
    private ImageView courseTagIv;
    private ClassListWindow classListWindow;
    private List<ClassSimpleBean> mClassList = new ArrayList<ClassSimpleBean>();
    private List<CourseSimpleBean> mCourseList = new ArrayList<CourseSimpleBean>();
    /**
     * Synthetic "all classes" entry with id -1, placed at index 0 of mClassList on every rebuild
     * and reused rather than recreated.
     */
    private ClassSimpleBean allClassBean;
    private CourseSimpleBean allCourseBean;
    /**
     * Selected class filter; requestData sends a classId only when this is greater than zero, so
     * -1 means no class filter.
     */
    private long mClassId = -1;
    private long mCourseId = -1;
    /**
     * While true, the next successful page-0 response rebuilds both filter lists and resets both
     * filters to "all"; set back to true when the user goes to add a student.
     */
    private boolean isFirstTime = true;
    private ClassListWindow courseListWindow;
    /**
     * Set once a search is submitted and not cleared in this class; from then on page-0 responses
     * toggle searchEmptyView instead of emptyView.
     */
    private boolean isSearch = false;
    private MoreClassStuWindow moreClassStuWindow;
    /**
     * Read from the launching intent in initData, defaulting to 1, and forwarded unchanged to the
     * timetable screen.
     */
    private int fromType = 1;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_student_archive_list;
    }

    @Override
    public void onBindView() {
        // Registration is what lets onEventMainThread receive refresh events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        TextView title = (TextView) findViewById(R.id.title_tv);
        emptyView = findViewById(R.id.empty_view_rl);
        searchEmptyView = findViewById(R.id.search_empty_view_rl);
        noContentIv = (ImageView) findViewById(R.id.no_content_iv);
        noContentTv = (TextView) findViewById(R.id.no_content_tv);
        doneBtn = (Button) findViewById(R.id.done_btn);
        searchEdt = (EditText) findViewById(R.id.search_edt);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new StudentCourseTimeManageAdapter(this, mArchiveStudentBeanList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        classNameTabTv = (TextView) findViewById(R.id.class_name_tag_tv);
        courseNameTabTv = (TextView) findViewById(R.id.course_name_tag_tv);
        classTagIv = (ImageView) findViewById(R.id.class_tag_iv);
        courseTagIv = (ImageView) findViewById(R.id.course_tag_iv);
        classLineView = findViewById(R.id.class_line_view);

        // Refreshing stays off until initData knows whether the user belongs to a school; only the
        // school branch turns it on.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);

        title.setText("课时自动提醒");

        // Both "all" entries start selected, matching the initial filter ids of -1.
        allClassBean = new ClassSimpleBean();
        allClassBean.classLabelName = "全部班级";
        allClassBean.classLabelId = -1;
        allClassBean.selected = true;

        allCourseBean = new CourseSimpleBean();
        allCourseBean.courseLabelName = "全部课程";
        allCourseBean.courseLabelId = -1;
        allCourseBean.selected = true;
        //key搜索事件监听
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Any editor action on the search field hides the keyboard and starts a fresh page-0
            // load with the current text.
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                //点击完成后收起软键盘
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                // Re-enables both directions because updateView may have limited the list to
                // pull-down only after reaching the last page.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;

                //初始化加载的总人数
                mCount = 0;
                isSearch = true;
                // The search still honours the current class and course filters, since requestData
                // sends them alongside studentName.
                requestData();

                return true;
            }
        });
        findViewById(R.id.class_tag_ll).setOnClickListener(this);
        findViewById(R.id.course_tag_ll).setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        // An empty listener makes the empty view consume taps so they do not reach the list
        // beneath it.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //班级筛选弹出窗口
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup position i is used directly as an index into mClassList, the list
                // given to the window.
                ClassSimpleBean bean = mClassList.get(i);
                if (bean != null) {
                    classNameTabTv.setText(bean.classLabelName);
                    mClassId = bean.classLabelId;

                    // All flags are cleared before the chosen one is set, so exactly one entry
                    // shows as selected.
                    for (int j = 0; j < mClassList.size(); j++) {
                        mClassList.get(j).selected = false;
                    }
                    bean.selected = true;

                    classListWindow.classNotifyDataSetChanged();
                    //根据班级或者课程筛选
                    pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                    // A filter change starts over from page 0; the search text and the other
                    // filter are kept.
                    pageNum = 0;

                    //初始化加载的总人数
                    mCount = 0;
                    requestData();
                    classListWindow.dismiss();
                }
            }
        });

        //课程筛选弹出窗口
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirrors the class popup handler, indexing mCourseList and updating mCourseId.
                CourseSimpleBean bean = mCourseList.get(i);
                if (bean != null) {
                    courseNameTabTv.setText(bean.courseLabelName);
                    mCourseId = bean.courseLabelId;
                    for (int j = 0; j < mCourseList.size(); j++) {
                        mCourseList.get(j).selected = false;
                    }
                    bean.selected = true;

                    courseListWindow.courseNotifyDataSetChanged();
                    //根据班级或者课程筛选
                    pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                    pageNum = 0;

                    //初始化加载的总人数
                    mCount = 0;
                    requestData();
                    courseListWindow.dismiss();
                }
            }
        });

    }

    @Override
    public void initData() {
        // Pull-down starts over from page 0; pull-up requests the next page using pageNum as last
        // advanced by updateView.
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;

                //初始化加载的总人数
                mCount = 0;
                // Until the first successful list load, pull-down also clears both filters so the
                // rebuilt lists start from "all".
                if (isFirstTime) {
                    mClassId = -1;
                    mCourseId = -1;
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset here, so the request uses the current pageNum, filters and search text.
                requestData();
            }
        });

        fromType = getIntent().getIntExtra("fromType", 1);
        // A school id above zero means the user belongs to a school, so the list is loaded;
        // otherwise no request is made, refreshing stays disabled and the upload prompt is shown.
        if (userData.getSchoolId() > 0) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            noContentTv.setText("3步为学员开启课时自动提醒\n1.添加学员\n2.给学员分班\n3.给班级设置课表");
            noContentIv.setImageResource(R.mipmap.no_stu_icon);
            // The done button is only needed by the no-school empty view, so it is hidden here.
            doneBtn.setVisibility(View.GONE);
            requestData();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            noContentIv.setImageResource(R.mipmap.bbzx_ta_no_verify_constructor_icon);
            noContentTv.setText("您还没有所属的机构，请先上传门店资料，\n上传资料后无需审核立即体验");
            doneBtn.setText("去上传");
        }


    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.done_btn:
                // Setting isFirstTime before leaving makes the next page-0 response rebuild the
                // class and course lists and reset both filters to "all".
                if (userData.getSchoolId() > 0 && userData.getWechatPayOpen() == 2) {
                    isFirstTime = true;
                    intent = new Intent(StudentCourseTimeManageActivity.this, AddStudentActivity.class);
                    intent.putExtra("fromType", 1);
                    startActivity(intent);
                } else {
                    // Otherwise the target depends on wechatPayOpen: 0 or 3 opens the upload
                    // screen, 1 opens the auditing screen, and any other value does nothing.
                    intent = new Intent();
                    intent.putExtra("isInstall", 3);
                    if (userData.getWechatPayOpen() == 0 || userData.getWechatPayOpen() == 3) {
                        intent.setClass(StudentCourseTimeManageActivity.this, UploadConstructorActivity.class);
                        startActivity(intent);
                    } else if (userData.getWechatPayOpen() == 1) {
                        intent.setClass(StudentCourseTimeManageActivity.this, WechatAuditingActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.class_tag_ll:
                // The arrow points up while the popup is open; the dismiss listener set in
                // onBindView turns it back down.
                classTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_up_icon);
                classListWindow.cusShowAsDropDown();
                break;

            case R.id.course_tag_ll:
                courseTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_up_icon);
                courseListWindow.cusShowAsDropDown();
                break;

            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for posted ArchiveCourseEventbus events; only the two
     * listed messages cause a reload.
     */
    public void onEventMainThread(ArchiveCourseEventbus event) {
        String msg = event.getMsg();
        if ("refreshArchiveStudentList".equals(msg) || "transferClassSuccess".equals(msg)) {
            // The empty view is hidden first so that the new page-0 response decides whether it
            // shows again.
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            pageNum = 0;

            //初始化加载的总人数
            mCount = 0;
            requestData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads index i - 1, treating the list's first position as a row that is not a student.
        ArchiveStudentBean archiveStudentBean = mArchiveStudentBeanList.get(i - 1);
        // Rows without any class or course ignore taps; otherwise only the first class id and
        // first course id are passed to the timetable screen.
        if(archiveStudentBean.classIds==null||archiveStudentBean.classIds.size()<=0||archiveStudentBean.courseIds==null||archiveStudentBean.courseIds.size()<=0){
            return;
        }
        Intent intent = new Intent(this, SchoolTimetableListActivity.class);
        intent.putExtra("studentId", archiveStudentBean.studentId);
        intent.putExtra("classId", archiveStudentBean.classIds.get(0));
        intent.putExtra("courseId", archiveStudentBean.courseIds.get(0));
        intent.putExtra("studentName", archiveStudentBean.studentName);
        intent.putExtra("fromType", fromType);
        startActivity(intent);
    }

    //请求数据
    public void requestData() {
        // When offline, only a toast is shown and the refresh indicator ends; pageNum and the list
        // stay unchanged.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(StudentCourseTimeManageActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            // The blocking HUD appears only for a first-page load, so loading further pages shows
            // no HUD.
            if (pageNum == 0) {
                SimpleHUD.showLoadingMessage(StudentCourseTimeManageActivity.this, "加载数据...", false);
            }

            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());

            // Whitespace-only text counts as empty, so no studentName parameter is sent.
            String keyStr = searchEdt.getText().toString().trim();

            if (!TextUtils.isEmpty(keyStr)) {
                values.put("studentName", keyStr);
            }

            // The "all" id of -1 fails this check, so an unfiltered query carries no classId.
            if (mClassId > 0) {
                values.put("classId", String.valueOf(mClassId));
            }

            if (mCourseId > 0) {
                values.put("courseId", String.valueOf(mCourseId));
            }

            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            values.put("pageType", String.valueOf(1));

            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_STUDENT_ARCHIVE_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The HUD and refresh indicator end on every response; a null, unparsable or
                    // non-"0000" response then leaves the list unchanged without a message.
                    SimpleHUD.dismiss();
                    pulltorefreshListview.onRefreshComplete();
                    StudentArchiveListBean studentArchiveListBean;
                    if (response != null) {
                        studentArchiveListBean = GsonUtils.jsonToBean(response, StudentArchiveListBean.class);
                        if (studentArchiveListBean != null && "0000".equals(studentArchiveListBean.code)) {
                            if (studentArchiveListBean.data != null) {
                                // Success needs both the outer code "0000" and the inner status
                                // "B0000"; any other inner status shows the server's txt instead.
                                if ("B0000".equals(studentArchiveListBean.data.status)) {
                                    mCount = studentArchiveListBean.data.studentCount;
                                    // Only a page-0 load toggles the empty views and clears the
                                    // list before updateView appends, so a refresh replaces rather
                                    // than extends the content.
                                    if (pageNum == 0) {

                                        if (isSearch) {
                                            if (mCount < 1) {
                                                searchEmptyView.setVisibility(View.VISIBLE);
                                            } else {
                                                searchEmptyView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // The empty view appears only for an unfiltered empty
                                            // result; a filter with no matches leaves an empty
                                            // list with the filter tabs still usable.
                                            if (mCount < 1 && mClassId == -1 && mCourseId == -1) {
                                                emptyView.setVisibility(View.VISIBLE);
                                            } else {
                                                emptyView.setVisibility(View.GONE);
                                            }
                                        }

                                        mArchiveStudentBeanList.clear();

                                        // Each list is rebuilt as the "all" entry followed by the
                                        // server's entries, and both filters return to "all" with
                                        // their tab labels reset.
                                        if (isFirstTime) {
                                            mClassList.clear();
                                            mClassId = -1;
                                            allClassBean.selected = true;
                                            classNameTabTv.setText("全部班级");
                                            mClassList.add(allClassBean);
                                            // Inserting at index 1 keeps the "all" entry first.
                                            mClassList.addAll(1, studentArchiveListBean.data.classList);
                                            classListWindow.classNotifyDataSetChanged();

                                            mCourseList.clear();
                                            mCourseId = -1;
                                            allCourseBean.selected = true;
                                            courseNameTabTv.setText("全部课程");
                                            mCourseList.add(allCourseBean);
                                            mCourseList.addAll(1, studentArchiveListBean.data.courseList);
                                            courseListWindow.courseNotifyDataSetChanged();

                                            // Cleared only after both lists are rebuilt, so later
                                            // responses keep whatever filter the user picks.
                                            isFirstTime = false;
                                        }
                                    }

                                    updateView(studentArchiveListBean.data.studentList);

                                } else {
                                    // The empty view is shown on a failure status only when
                                    // nothing is loaded and no filter is active.
                                    if (mArchiveStudentBeanList.size() == 0 && mClassId == -1 && mCourseId == -1) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    pulltorefreshListview.onRefreshComplete();
                                    Toast.makeText(StudentCourseTimeManageActivity.this, studentArchiveListBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    // Same rule as a failure status: the empty view appears only if nothing is
                    // loaded and both filters are "all".
                    if (mArchiveStudentBeanList.size() == 0 && mClassId == -1 && mCourseId == -1) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(StudentCourseTimeManageActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 更新界面
     *
     * @param studentArchiveBeans 学员列表
     */
    private void updateView(List<ArchiveStudentBean> studentArchiveBeans) {
        // Appends one page and advances pageNum only when the page has at least one student.
        if (studentArchiveBeans != null && studentArchiveBeans.size() > 0) {
            pageNum += 1;
            mArchiveStudentBeanList.addAll(studentArchiveBeans);
            adapter.notifyDataSetChanged();

            // Call onRefreshComplete when the list has been refreshed.
            pulltorefreshListview.onRefreshComplete();

            // When the loaded pages cover mCount, the list ends up allowing pull-down only; with
            // mCount 10, one full page gives 1 * 10 >= 10.
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty page means no more data; after a page-0 load the list was already cleared,
            // so the adapter shows no rows and only pull-down remains.
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops event delivery to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 课时管理适配器
     */
    class StudentCourseTimeManageAdapter extends BaseAdapter {
        /**
         * Holds the activity's list by reference rather than a copy of it.
         */
        private LayoutInflater inflater;
        private List<ArchiveStudentBean> memberList;
        private Activity context;

        public StudentCourseTimeManageAdapter(Activity context,
                                              List<ArchiveStudentBean> memberList) {
            // Fails at construction, because LayoutInflater.from needs a context.
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }

            inflater = LayoutInflater.from(context);
            this.memberList = memberList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows instead of failing.
            int ret = 0;
            if (memberList != null) {
                ret = memberList.size();
            }
            return ret;
        }

        @Override
        public Object getItem(int position) {
            Object ret = null;
            if (memberList != null) {
                ret = memberList.get(position);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is offered, and caches its child views in a
            // ViewHolder tag so the lookups run once per inflated row.
            View ret = null;
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_student_course_time_manage,
                        parent, false);
            }

            StudentCourseTimeManageActivity.StudentCourseTimeManageAdapter.ViewHolder holder = (StudentCourseTimeManageActivity.StudentCourseTimeManageAdapter.ViewHolder) ret.getTag();
            if (holder == null) {
                holder = new StudentCourseTimeManageActivity.StudentCourseTimeManageAdapter.ViewHolder();
                holder.headIv = (CircleImageView) ret.findViewById(R.id.item_head_icon);
                holder.nameTv = (TextView) ret.findViewById(R.id.name_tv);
                holder.courseTimeCountTv = (TextView) ret.findViewById(R.id.course_time_count_tv);
                holder.remindIv = (ImageView) ret.findViewById(R.id.remind_iv);
                holder.classCourseTv = (TextView) ret.findViewById(R.id.class_course_tv);
                ret.setTag(holder);
            }

            ArchiveStudentBean archiveStudentBean = memberList.get(position);
            if (archiveStudentBean != null) {
                ImageLoader.getInstance().displayImage(archiveStudentBean.studentAvatar, holder.headIv, ImageLoaderUtils.getHeadDefault());
                // A bindStatus below 3 shows the reminder icon and 3 or higher hides it; both
                // branches set visibility because rows are recycled.
                if (archiveStudentBean.bindStatus < 3) {
                    holder.remindIv.setVisibility(View.VISIBLE);
                } else {
                    holder.remindIv.setVisibility(View.GONE);
                }
                holder.nameTv.setText(archiveStudentBean.studentName);
                holder.courseTimeCountTv.setText(String.valueOf(archiveStudentBean.remainLessonNum));
                // Course name and class name are joined with a spaced bar on one line.
                holder.classCourseTv.setText(archiveStudentBean.courseName + "  |  " + archiveStudentBean.className);
            }
            return ret;
        }

        /**
         * 修改绑定状态：1-开启绑定微信
         */
        private void modifyBindStatus(long studentId) {
            if (!NetWorkUtils.isNetworkConnected(context)) {
                Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            } else {
                SimpleHUD.showLoadingMessage(context, "正在关联...", true);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("from", "android");
                    jsonObject.put("version", Constansts.getVerName());

                    JSONObject params = new JSONObject();
                    //学员id
                    params.put("studentId", studentId);
                    //绑定状态：1-开启绑定微信
                    params.put("bindStatus", 1);
                    jsonObject.put("params", params);
                    // The signed string must be the exact serialized text of params, so any change
                    // to params after this line would not be covered by the signature.
                    String paramString = params.toString();
                    String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                    jsonObject.put("sign", sign);

                    HttpUtil.getInstance().post(ConstantUrl.APP_MODIFY_BIND_STATUS, jsonObject.toString(), new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            SimpleHUD.dismiss();
                            CommonBean commonBean;
                            if (response != null) {
                                commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                                if (commonBean != null && "0000".equals(commonBean.code)) {
                                    if (commonBean.data != null) {
                                        // A successful status shows nothing; only other statuses
                                        // toast the server's txt.
                                        if (!"B0000".equals(commonBean.data.status)) {
                                            Toast.makeText(context, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            SimpleHUD.dismiss();
                            Toast.makeText(context, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    // The HUD shown before building the JSON is dismissed here, since no request
                    // was sent and no callback will run.
                    SimpleHUD.dismiss();
                    e.printStackTrace();
                }
            }
        }

        /**
         * Caches one row's child views; stored as the row view's tag by getView.
         */
        private class ViewHolder {
            CircleImageView headIv;
            TextView nameTv;
            TextView courseTimeCountTv;
            ImageView remindIv;
            TextView classCourseTv;
        }
    }
}
