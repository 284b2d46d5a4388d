/*
 * Shows a paged, pull-to-refresh list of the students in one class or course, whose ids arrive in
 * the starting Intent, with a name search, an entry to StudentListActivity for adding students,
 * and long-press deletion. requestData asks the server for page pageNum of size pageSize.
 * updateView appends the rows, advances pageNum and turns off pull-up once pageNum * pageSize
 * reaches the server's studentCount (mCount). A pull-down, a search, an EventBus
 * "refreshClassStudentList" message and a successful delete each reset pageNum and mCount to 0, so
 * the next successful response clears the list before refilling it. The adapter reads the
 * activity's own mClassStudentBeanList, so each change to that list is followed by
 * notifyDataSetChanged.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ArchiveStudentBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.StudentArchiveListBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级学生列表页
 */
public class ClassStudentListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * emptyView is shown for a plain listing with no students and searchEmptyView for a search
     * with no match; isSearch picks which one requestData updates.
     */
    private View emptyView, searchEmptyView;

    private PullToRefreshListView pulltorefreshListview;

    private ClassStudentAdapter adapter;

    /**
     * Zero-based page index sent to the server; it also counts how many non-empty pages are
     * loaded, because updateView increments it only when a page brings rows.
     */
    private int pageNum = 0;

    private int pageSize = 10;

    /**
     * Total number of matching students as reported by the server, compared against pageNum *
     * pageSize to decide whether more pages exist.
     */
    private int mCount;

    /**
     * The same list object is handed to ClassStudentAdapter, so additions and removals here are
     * what the ListView shows.
     */
    private List<ArchiveStudentBean> mClassStudentBeanList = new ArrayList<ArchiveStudentBean>();

    private EditText searchEdt;

    /**
     * -1 means the Intent carried no id; requestData and the add screen only send ids greater than
     * zero.
     */
    private long mClassId = -1;

    private long mCourseId = -1;

    /**
     * Set to true by the search box and not set back to false in this class, so afterwards every
     * empty result shows searchEmptyView rather than emptyView.
     */
    private boolean isSearch = false;

    private NewTipDialog tipDialog;

    /**
     * List index chosen by the last long press; the dialog's confirm button and the delete success
     * handler both read it.
     */
    private int deletePosition;

    private String mClassName;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_class_student_list;
    }

    @Override
    public void onBindView() {
        // Needed for onEventMainThread to receive ArchiveCourseEventbus; onDestroy undoes it.
        EventBus.getDefault().register(this);
        this.emptyView = findViewById(R.id.empty_view_rl);
        this.searchEmptyView = findViewById(R.id.search_empty_view_rl);
        this.searchEdt = (EditText) findViewById(R.id.search_edt);
        this.pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = this.pulltorefreshListview.getRefreshableView();
        // The adapter gets the list reference, not a copy, which is why later mutations only need
        // notifyDataSetChanged.
        this.adapter = new ClassStudentAdapter(this, mClassStudentBeanList);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);

        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 先隐藏键盘
                ((InputMethodManager) ClassStudentListActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);

                // A new search starts from page 0 with both pull directions enabled; the search
                // text itself is read later from searchEdt inside requestData.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                isSearch = true;
                requestData();
                return true;
            }
        });
        findViewById(R.id.add_new_item_iv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.done_btn).setOnClickListener(this);

        // 删除学员确认框
        this.tipDialog = new NewTipDialog(this)
                .setContentText("确定删除此学员吗？")
                .setLeftText("取消")
                .setRightText("确定")
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                })
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        // Uses only the first entry of the student's courseIds and classIds; when
                        // either list is null or empty its id stays -1 and deleteStudent leaves it
                        // out of the request.
                        ArchiveStudentBean archiveStudentBean = mClassStudentBeanList.get(deletePosition);
                        long tempClassId = -1;
                        long tempCourseId = -1;
                        if (archiveStudentBean != null) {
                            if (archiveStudentBean.courseIds != null && archiveStudentBean.courseIds.size() > 0) {
                                tempCourseId = archiveStudentBean.courseIds.get(0);
                            }
                            if (archiveStudentBean.classIds != null && archiveStudentBean.classIds.size() > 0) {
                                tempClassId = archiveStudentBean.classIds.get(0);
                            }
                            deleteStudent(archiveStudentBean.studentId, tempClassId, tempCourseId);
                        }
                    }
                });
    }

    @Override
    public void initData() {
        this.pulltorefreshListview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                        pageNum = 0;
                        mCount = 0;
                        requestData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        requestData();
                    }
                });

        Intent intent = getIntent();
        // Missing extras fall back to -1, which requestData treats as "do not filter by this id".
        mClassId = intent.getLongExtra("classId", -1);
        mCourseId = intent.getLongExtra("courseId", -1);
        mClassName = intent.getStringExtra("className");
        requestData();
    }

    /**
     * EventBus delivers on the main thread because of the onEventMainThread name; only the
     * "refreshClassStudentList" message triggers a reload from page 0.
     */
    public void onEventMainThread(ArchiveCourseEventbus event) {
        String msg = event.getMsg();
        if ("refreshClassStudentList".equals(msg)) {
            pageNum = 0;
            mCount = 0;
            ClassStudentListActivity.this.requestData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the done button and the add icon open StudentListActivity with fromType 2 plus
            // this class's ids and name, so it can add students to this class.
            case R.id.done_btn:
            case R.id.add_new_item_iv:
                Intent intent_ = new Intent(this, StudentListActivity.class);
                intent_.putExtra("fromType", 2);
                intent_.putExtra("classId", mClassId);
                intent_.putExtra("courseId", mCourseId);
                intent_.putExtra("className", mClassName);
                startActivity(intent_);
                break;
            case R.id.bbzx_ta_back:
                finish();
                break;
        }
    }

    public void requestData() {
        // With no network it shows a toast and ends any running pull animation, then sends no
        // request.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
            return;
        }
        // The blocking loading HUD appears only for a first-page load, so pull-up paging doesn't
        // cover the screen.
        if (pageNum == 0) {
            SimpleHUD.showLoadingMessage(this, "加载数据...", false);
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        // Any non-empty search text goes into every request, including pull-down and pull-up, so
        // paging stays inside the current search.
        String studentName = searchEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(studentName)) {
            values.put("studentName", studentName);
        }
        if (mClassId > 0) {
            values.put("classId", String.valueOf(mClassId));
        }
        if (mCourseId > 0) {
            values.put("courseId", String.valueOf(mCourseId));
        }
        // pageNum and pageSize together choose the slice, e.g. pageNum 2 with pageSize 10 asks for
        // the third block of ten students.
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_STUDENT_ARCHIVE_LIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                pulltorefreshListview.onRefreshComplete();
                if (response != null) {
                    StudentArchiveListBean studentArchiveListBean = GsonUtils.jsonToBean(response, StudentArchiveListBean.class);
                    // A response counts as handled only with code "0000" and a non-null data; a
                    // null response, an unparsable body or another code just dismisses the HUD and
                    // changes nothing else.
                    if (studentArchiveListBean != null && "0000".equals(studentArchiveListBean.code) && studentArchiveListBean.data != null) {
                        // "B0000" in data.status marks success; any other status shows the
                        // server's data.txt as a toast.
                        if ("B0000".equals(studentArchiveListBean.data.status)) {
                            mCount = studentArchiveListBean.data.studentCount;
                            if (isSearch) {
                                if (mCount < 1) {
                                    searchEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    searchEmptyView.setVisibility(View.GONE);
                                }
                            } else {
                                if (mCount < 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                            // The old rows are cleared only here, after a successful first-page
                            // response, so a failed reload keeps the earlier list visible.
                            if (pageNum == 0) {
                                mClassStudentBeanList.clear();
                            }
                            updateView(studentArchiveListBean.data.studentList);
                        } else {
                            pulltorefreshListview.onRefreshComplete();
                            Toast.makeText(ClassStudentListActivity.this, studentArchiveListBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                // On a network failure emptyView is shown even when rows from earlier loads are
                // still listed.
                emptyView.setVisibility(View.VISIBLE);
                pulltorefreshListview.onRefreshComplete();
                Toast.makeText(ClassStudentListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends one page of results and decides whether pull-up paging stays available.
     */
    private void updateView(List<ArchiveStudentBean> list) {
        if (list != null && list.size() > 0) {
            pageNum++;
            mClassStudentBeanList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // Example with pageSize 10 and mCount 25: after the third page pageNum is 3 and 30 >=
            // 25, so the mode ends as PULL_FROM_START and pull-up stops; after the second page 20
            // < 25 keeps it on.
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    /**
     * Binds each ArchiveStudentBean to a row with avatar, name, remaining lesson count and a
     * reminder icon.
     */
    class ClassStudentAdapter extends BaseAdapter {
        private Activity context;

        private LayoutInflater inflater;

        private List<ArchiveStudentBean> memberList;

        public ClassStudentAdapter(Activity context, List<ArchiveStudentBean> memberList) {
            // Fails fast on a null context because the LayoutInflater is built from it.
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.memberList = memberList;
            this.context = context;
        }

        @Override
        public int getCount() {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only once
            // per inflated row.
            View ret;
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_class_student, parent, false);
            }
            ViewHolder holder = (ViewHolder) ret.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.headIv = (CircleImageView) ret.findViewById(R.id.item_head_icon);
                holder.nameTv = (TextView) ret.findViewById(R.id.name_tv);
                holder.courseCountTv = (TextView) ret.findViewById(R.id.course_time_count_tv);
                holder.remindIv = (ImageView) ret.findViewById(R.id.remind_iv);
                ret.setTag(holder);
            }
            ArchiveStudentBean archiveStudentBean = memberList.get(position);
            if (archiveStudentBean != null) {
                ImageLoader.getInstance().displayImage(archiveStudentBean.studentAvatar, holder.headIv, ImageLoaderUtils.getHeadDefault());
                // A bindStatus below 3 shows the reminder icon; 3 or above hides it, and a
                // recycled row always gets one or the other.
                if (archiveStudentBean.bindStatus < 3) {
                    holder.remindIv.setVisibility(View.VISIBLE);//显示提醒标记
                } else {
                    holder.remindIv.setVisibility(View.GONE);
                }
                holder.nameTv.setText(archiveStudentBean.studentName);
                // Concatenating with an empty string hands setText a CharSequence, so the number
                // is shown as text.
                holder.courseCountTv.setText("" + archiveStudentBean.remainLessonNum);
            }
            return ret;
        }

        private class ViewHolder {
            CircleImageView headIv;
            TextView nameTv;
            TextView courseCountTv;
            ImageView remindIv;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted before indexing mClassStudentBeanList; for example a long press on
        // position 3 selects list entry 2, and returning true marks the long press as handled.
        deletePosition = position - 1;
        tipDialog.show();
        return true;
    }

    /**
     * Posts a signed delete request for one student, optionally scoped to a class and a course,
     * and reloads the list from page 0 on success.
     */
    private void deleteStudent(long studentId, long classId, long courseId) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this, "正在删除...", false);
        JSONObject jsonObject = new JSONObject();
        try {
            // The JSON body has from, version, params and sign; only the nested params object is
            // signed.
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            params.put("studentId", studentId);
            // Ids of zero or below, including the -1 used when the student had none, are left out
            // of params.
            if (classId > 0) {
                params.put("classId", classId);
            }
            if (courseId > 0) {
                params.put("courseId", courseId);
            }
            jsonObject.put("params", params);
            String paramString = params.toString();
            // sign is the MD5 of the params JSON string followed by Constansts.SIGN_MDD5_KEY, so
            // it has to be computed after every params field is set.
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.APP_DELETE_STUDENT_INFO, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null) {
                            if ("B0000".equals(commonBean.data.status)) {
                                Toast.makeText(ClassStudentListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                // 从列表中移除已删除的学员
                                mClassStudentBeanList.remove(deletePosition);
                                adapter.notifyDataSetChanged();
                                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                                pageNum = 0;
                                mCount = 0;
                                requestData();
                            } else {
                                Toast.makeText(ClassStudentListActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(ClassStudentListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // A JSON error before the request is sent dismisses the HUD so the screen isn't left
            // blocked.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onBindView so EventBus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
