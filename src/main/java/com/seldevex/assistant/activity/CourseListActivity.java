/*
 * Shows a paged list of activities for the signed-in teacher, with pull-down refresh and pull-up
 * loading. onBindView wires the list to an adapter over mActivityList, initData registers the
 * refresh listener, and each pull calls requestData, which sends pageNum and pageSize to the
 * server. On success, updateView appends the page, advances pageNum, and turns off pull-up once
 * pageNum times pageSize reaches the server's total. Pulling down resets to page zero and replaces
 * the list. No network, a failed server status or a failed request each end the refresh and show a
 * toast.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.CourseListAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课程列表
 *
 */
public class CourseListActivity extends BaseActivity {
    private PullToRefreshListView pulltorefreshListview;
    private TextView emptyTv;
    /**
     * Zero-based index of the next page to request. It rises by one only when a non-empty page is
     * appended.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total item count last reported by the server, used to decide when no pages remain.
     */
    private int mCount;
    /**
     * Backing list shared with the adapter. It is changed in place and then notifyDataSetChanged
     * is called, so it must not be replaced with a new list object.
     */
    private List<ActivityBean> mActivityList = new ArrayList<>();
    private CourseListAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_course_list;
    }

    @Override
    public void onBindView() {
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new CourseListAdapter(this, mActivityList);
        listView.setAdapter(adapter);

        findViewById(R.id.bbzx_ta_add_course_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    @Override
    public void initData() {
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restores BOTH because updateView may have limited the list to
                // pull-down only after the last page. Resetting pageNum makes the next response
                // replace the list.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
    }

    public void requestData() {
        // Without a connection the refresh spinner is stopped at once, since no callback will
        // arrive to stop it.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
            return;
        }
        // The teacher id comes from shared preferences. pageNum and pageSize are sent as strings,
        // so the first request asks for page 0.
        long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("teacherId", String.valueOf(teacherId));
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, values,
                new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(response, ActivityManagerBean.class);
                            // A response counts as success only with code "0000", non-null data
                            // and status "B0000". Other statuses show data.txt. A null or
                            // unparsable response only ends the refresh.
                            if (activityManagerBean != null && "0000".equals(activityManagerBean.code) && activityManagerBean.data != null) {
                                if ("B0000".equals(activityManagerBean.data.status)) {
                                    mCount = activityManagerBean.data.totalCount;
                                    if (mCount <= 0) {
                                        if (emptyTv != null) {
                                            emptyTv.setVisibility(View.VISIBLE);
                                        }
                                    }else {
                                        if (emptyTv != null) {
                                            emptyTv.setVisibility(View.GONE);
                                        }
                                    }
                                    // Clearing only for page zero makes a refresh replace the
                                    // list, while later pages append.
                                    if (pageNum==0){
                                        mActivityList.clear();
                                    }
                                    List<ActivityBean> activityList = activityManagerBean.data.activityList;
                                    updateView(activityList);
                                } else {
                                    // emptyTv is shown only when the first page fails, so a failed
                                    // load of a later page keeps the rows already shown.
                                    if (pageNum == 0) {
                                        emptyTv.setVisibility(View.VISIBLE);
                                    }

                                    pulltorefreshListview.onRefreshComplete();
                                    Toast.makeText(CourseListActivity.this,
                                            activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Reached on every response, so the refresh ends even when the body is
                        // null or does not parse.
                        pulltorefreshListview.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Same rule as a failed status: only a failed first page shows the empty
                        // tip.
                        if (pageNum == 0) {
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                        pulltorefreshListview.onRefreshComplete();
                        Toast.makeText(CourseListActivity.this,
                                getResources().getString(
                                        R.string.bbzx_ta_connect_failure),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void updateView(List<ActivityBean> list) {
        // Example with pageSize 10 and a total of 25: the third non-empty page makes pageNum 3.
        // Since 30 is at least 25, the list ends in pull-down-only mode and pull-up stops asking
        // for pages.
        if (list != null && list.size() > 0) {
            pageNum++;
            mActivityList.addAll(list);
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or missing page leaves pageNum unchanged and also ends pull-up loading.
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // Called on every branch, so the adapter redraws after an append or after the first page
        // cleared the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page's resume and pause to the analytics agent, which uses the pair to time
        // the visit.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
