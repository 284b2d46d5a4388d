/*
 * Lists the logged-in teacher's activities page by page in a pull-to-refresh list and opens
 * PostActivity for the tapped one. requestData sends pageNum and pageSize with the teacher id read
 * from SharedPf. updateView appends each non-empty page, advances pageNum and, using the server's
 * totalCount in mCount, switches off pull-up loading once every page is in. A pull-down resets
 * pageNum and mCount, so the next response clears the list and starts over, while a pull-up asks
 * for the page after the last one loaded.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.ActivityManagementAdapter;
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
 * Description:活动管理界面
 */
public class ActivityManagementActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private PullToRefreshListView pulltorefreshListview;
    private ActivityManagementAdapter adapter;
    private TextView emptyTv;
    /**
     * pageNum is the next page to request, counted from 0; it only advances when a non-empty page
     * arrives.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total number of activities reported by the server, used to tell when the last page has been
     * loaded.
     */
    private int mCount;

    List<ActivityBean> mActivityListList = new ArrayList<ActivityBean>();

    @Override
    public int getContentView()
    {
        return R.layout.bbzx_ta_activity_management;
    }

    @Override
    public void onBindView()
    {
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new ActivityManagementAdapter(this, mActivityListList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void initData()
    {
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Restores pull-up loading, which updateView switches off once the last page is
                // reached.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Sends the current pageNum unchanged, which already points at the next page.
                requestData();
            }
        });
        if (mActivityListList.size() == 0) {
            requestData();
        }
    }


    public void requestData()
    {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            pulltorefreshListview.onRefreshComplete();
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("teacherId", String.valueOf(teacherId));
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));

            HttpUtil.getInstance().get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response)
                {
                    if (response != null) {
                        ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(response, ActivityManagerBean.class);
                        if (activityManagerBean != null && "0000".equals(activityManagerBean.code) && activityManagerBean.data != null) {
                            if ("B0000".equals(activityManagerBean.data.status)) {

                                // The empty view follows the server's totalCount, not the length
                                // of the page just received.
                                mCount = activityManagerBean.data.totalCount;
                                if (mCount <= 0) {
                                    if (emptyTv != null) {
                                        emptyTv.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (emptyTv != null) {
                                        emptyTv.setVisibility(View.GONE);
                                    }
                                }
                                // On the first page the old rows are dropped, so a pull-down
                                // replaces the list instead of appending to it.
                                if (pageNum == 0) {
                                    mActivityListList.clear();
                                }
                                List<ActivityBean> activityList = activityManagerBean.data.activityList;
                                updateView(activityList);
                            } else {
                                // A refused request on the first page empties the list. On later
                                // pages the loaded rows stay and only the toast appears.
                                if (pageNum == 0) {
                                    mActivityListList.clear();
                                    adapter.notifyDataSetChanged();
                                    emptyTv.setVisibility(View.VISIBLE);
                                }
                                pulltorefreshListview.onRefreshComplete();
                                Toast.makeText(ActivityManagementActivity.this, activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A bad code or an unparsable body is routed to onFailure, so the user
                            // sees the connection-failure message.
                            onFailure(null);
                        }
                    } else {
                        onFailure(null);
                    }
                }

                @Override
                public void onFailure(Exception error)
                {
                    // The empty view is shown only for a failed first page; earlier rows stay
                    // visible if a later page fails.
                    if (pageNum == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(ActivityManagementActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Appends a non-empty page and advances pageNum. An empty or null page means there is nothing
     * more, so only pull-down remains.
     */
    private void updateView(List<ActivityBean> list)
    {
        if (list != null && list.size() > 0) {
            pageNum++;
            mActivityListList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();

            // For example, with pageSize 10 and mCount 23, after the third page pageNum is 3 and 3
            // * 10 = 30 >= 23, so pull-up loading ends.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The code treats position 0 as the list's pull-to-refresh header, so data rows start at
        // position 1.
        int i = position - 1;
        if (i >= 0 && i < mActivityListList.size() && mActivityListList.get(i) != null) {
            // Passes the activity's share, sign-up and view counts and its id under the keys
            // PostActivity reads.
            Intent intent = new Intent(this, PostActivity.class);
            intent.putExtra("shareCount", mActivityListList.get(i).shareCount);
            intent.putExtra("signupNumbers", mActivityListList.get(i).signupCount);
            intent.putExtra("scanCount", mActivityListList.get(i).scanCount);
            intent.putExtra("activityId", mActivityListList.get(i).activityId);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
