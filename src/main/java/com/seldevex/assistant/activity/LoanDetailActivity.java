/*
 * Shows a paged, pull-to-refresh list of activities for the teacher id stored in SharedPf. pageNum
 * and mCount hold the next page to fetch and the server's total. Pulling down resets both so the
 * next page-0 response replaces the list, and pulling up requests the next page. updateView
 * appends each non-empty page, advances pageNum, and stops pull-up once the loaded pages cover the
 * total.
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
import com.seldevex.assistant.adapter.LoanDetailAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动列表
 */
public class LoanDetailActivity extends BaseActivity {

    /**
     * Next page to request, starting at 0; advanced only when a page returns items.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total count reported by the server; reset together with pageNum on pull-down.
     */
    private int mCount;
    /**
     * Backing list shared with the adapter; replaced when page 0 arrives, otherwise appended to.
     */
    private List<ActivityBean> mActivityList = new ArrayList<>();
    private LoanDetailAdapter adapter;
    private TextView emptyTv;
    private PullToRefreshListView pulltorefreshListview;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_loan_detail;
    }

    @Override
    public void onBindView() {

        emptyTv = (TextView) findViewById(R.id.empty_tv);

        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView mListView = pulltorefreshListview.getRefreshableView();
        adapter = new LoanDetailAdapter(this, mActivityList);
        mListView.setAdapter(adapter);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanDetailActivity.this.finish();
            }
        });

    }

    @Override
    public void initData() {

        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down turns both directions back on, since updateView may have limited the
                // list to pull-from-start.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);

                pageNum = 0;
                mCount = 0;

                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests pageNum as it stands, which updateView advanced after the last
                // non-empty page.
                requestData();
            }
        });

    }


    public void requestData() {

        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            // The teacher id is read from SharedPf under TEACHER_ID and decides whose activities
            // are listed.
            long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
            HashMap<String,String> values = new HashMap<String, String>();
            values.put("from",Constansts.getFrom());
            values.put("version",Constansts.getVerName());
            values.put("teacherId",String.valueOf(teacherId));
            values.put("pageNum",String.valueOf(pageNum));
            values.put("pageSize",String.valueOf(pageSize));
            HttpUtil.getInstance().get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(response, ActivityManagerBean.class);
                        if (activityManagerBean != null) {
                            if ("0000".equals(activityManagerBean.code)) {
                                if (activityManagerBean.data != null) {
                                    if ("B0000".equals(activityManagerBean.data.status)) {
                                        mCount = activityManagerBean.data.totalCount;

                                        // The empty view follows the server's total count, not the
                                        // size of this page.
                                        if (mCount <= 0){
                                            if (emptyTv != null) {
                                                emptyTv.setVisibility(View.VISIBLE);
                                            }
                                        }else{
                                            if (emptyTv != null) {
                                                emptyTv.setVisibility(View.GONE);
                                            }
                                        }

                                        // Clearing only on page 0 lets a pull-down replace the
                                        // list while pull-ups append.
                                        if (pageNum == 0) {
                                            mActivityList.clear();
                                        }
                                        List<ActivityBean> activityList = activityManagerBean.data.activityList;
                                        updateView(activityList);
                                    } else {
                                        // A rejected first page shows the empty view; on later
                                        // pages the loaded items stay.
                                        if (pageNum == 0 ){
                                            emptyTv.setVisibility(View.VISIBLE);
                                        }
                                        pulltorefreshListview.onRefreshComplete();
                                        Toast.makeText(LoanDetailActivity.this, activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                    // A null or unparsable response, a code other than 0000 or null data leave the
                    // list refreshing, so this ends the refresh and shows the connection-failure
                    // message.
                    if (pulltorefreshListview.isRefreshing()) {
                        pulltorefreshListview.onRefreshComplete();
                        Toast.makeText(LoanDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    // A failed first page shows the empty view; the loaded list is otherwise kept.
                    if (pageNum == 0 ){
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(LoanDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Example with pageSize 10 and mCount 25: three pages bring pageNum to 1, 2 and 3, and at 3,
     * 30 >= 25, so pull-up ends and only pull-down remains. An empty or null page also stops
     * pull-up without advancing pageNum.
     */
    private void updateView(List<ActivityBean> activityList) {
        if (activityList != null && activityList.size() > 0) {
            pageNum++;
            mActivityList.addAll(activityList);
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

        } else {
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // The adapter reads mActivityList directly, so every change above shows up only after this
        // notify.
        adapter.notifyDataSetChanged();
    }
}
