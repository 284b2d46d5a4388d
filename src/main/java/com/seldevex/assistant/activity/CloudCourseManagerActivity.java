/*
 * Shows a paged list of the teacher's classroom activities fetched from the server, with pull-down
 * to reload from the first page and pull-up to append the next page. initData wires the refresh
 * listener and issues the first requestData call. Each accepted response feeds updateView, which
 * appends rows, advances pageNum and turns off pull-up once pageNum times pageSize reaches the
 * reported total. The response's data object is kept in activityData and supplies the share fields
 * for the spread button, which is enabled only while the total is positive. Tapping a row opens
 * its detail URL in a web view screen.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.HomeAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.webview.BrowseCloudCourseActivityWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 微课管理界面
 */
public class CloudCourseManagerActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Zero-based page index sent with each request. Only updateView advances it, and only after a
     * non-empty page arrives, so a failed or empty response leaves it on the same page for the
     * next pull-up.
     */
    private int pageNum = 0;//请求列表页数
    private int pageSize = 10;//每页条数
    /**
     * Data block of the last accepted response. It stays null until one arrives, and while null
     * the spread button click does nothing.
     */
    private ActivityManagerBean.Data activityData;
    /**
     * Total row count reported by the server. It is compared with pageNum * pageSize to decide
     * when no more pages remain.
     */
    private int mCount;//总条目数
    private Button spreadBtn;
    private PullToRefreshListView pulltorefreshListview;
    private HomeAdapter adapter;
    /**
     * Backing list shared with the adapter. Rows are appended in place and the adapter is
     * notified, so assigning a new list object here would detach it from the adapter.
     */
    List<ActivityBean> mActivityListList = new ArrayList<ActivityBean>();
    private TextView emptyTv;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_cloud_course_lmanager;
    }

    @Override
    public void onBindView() {
        emptyTv = (TextView) findViewById(R.id.empty_tv);

        spreadBtn = (Button) findViewById(R.id.bbzx_ta_activity_spread_btn);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        // The adapter and click listener go on the inner ListView from getRefreshableView, not on
        // the pull-to-refresh wrapper.
        adapter = new HomeAdapter(this, mActivityListList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        //跳转到推广页
        spreadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard needed because the listener can fire before any response has set
                // activityData.
                if (activityData != null) {
                    Intent intent = new Intent(CloudCourseManagerActivity.this, SceneSpreadActivity.class);
                    intent.putExtra("classroomUrl", activityData.classroomUrl);
                    intent.putExtra("shareTitle", activityData.shareTitle);
                    intent.putExtra("shareDesp", activityData.shareDesp);
                    intent.putExtra("shareLogo", activityData.shareLogo);

                    startActivity(intent);
                }
            }
        });

        //返回按钮
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must come after setOnClickListener, which makes a view clickable again. The button stays
        // disabled and dimmed until a response reports a positive total.
        spreadBtn.setClickable(false);
        spreadBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_60_white));

    }

    @Override
    public void initData() {

        // Requires onBindView to have run first, since pulltorefreshListview is assigned there.
        pulltorefreshListview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restores pull-up loading, which updateView turns off after the last page, and
                // resets the paging state so the next response replaces the list starting from
                // page 0.
                pulltorefreshListview.setMode(Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });

        // Loads the first page only when no rows are held yet.
        if (mActivityListList.size() == 0) {
            requestData();
        }
    }

    public void requestData() {
        boolean networkConnected = NetWorkUtils.isNetworkConnected(this);
        // Without a network the refresh indicator is stopped at once, so the list does not stay in
        // its refreshing state.
        if (!networkConnected) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            //拼接参数
            long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
            HashMap<String, String> values = new HashMap<String, String>();
            //app来源
            values.put("from", Constansts.getFrom());
            //app版本号
            values.put("version", Constansts.getVerName());
            values.put("teacherId", String.valueOf(teacherId));
            values.put("isClassroom", String.valueOf(1));
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            // Each early return below still calls onRefreshComplete, so every exit path of the
            // callback ends the refresh indicator.
            HttpUtil.getInstance().get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String result) {
                    if (result == null) {
                        pulltorefreshListview.onRefreshComplete();
                        return;
                    }
                    ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(result, ActivityManagerBean.class);
                    if (activityManagerBean == null) {
                        pulltorefreshListview.onRefreshComplete();
                        return;
                    }
                    // Only a reply with code "0000" and non-null data is processed. Any other
                    // reply is dropped without a message.
                    if (!"0000".equals(activityManagerBean.code)) {
                        pulltorefreshListview.onRefreshComplete();
                        return;
                    }
                    if (activityManagerBean.data == null) {
                        pulltorefreshListview.onRefreshComplete();
                        return;
                    }
                    activityData = activityManagerBean.data;
                    // Status "B0000" is the only one whose list is shown. Any other status keeps
                    // the current rows and shows data.txt as a toast.
                    if ("B0000".equals(activityData.status)) {
                        mCount = activityManagerBean.data.totalCount;
                        // A total of zero or less shows the empty text and disables sharing. A
                        // positive total hides the empty text and enables the spread button.
                        if (mCount <= 0) {
                            if (emptyTv != null) {
                                emptyTv.setVisibility(View.VISIBLE);
                                spreadBtn.setClickable(false);
                                spreadBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_60_white));
                            }
                        } else {
                            if (emptyTv != null) {
                                emptyTv.setVisibility(View.GONE);
                            }
                            //设置推广按钮颜色可点击
                            spreadBtn.setClickable(true);
                            spreadBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
                        }
                        // Clearing happens only when the reply for page 0 arrives, so on pull-down
                        // the old rows stay visible until they are replaced.
                        if (pageNum == 0) {
                            //刷新清空数据
                            mActivityListList.clear();
                        }
                        List<ActivityBean> activityList = activityManagerBean.data.activityList;
                        updateView(activityList);
                    } else {
                        // Existing rows are kept. The empty state is shown only if nothing was
                        // loaded before.
                        if (mActivityListList.size() == 0) {
                            emptyTv.setVisibility(View.VISIBLE);
                            spreadBtn.setClickable(false);
                            spreadBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_60_white));
                        }
                        pulltorefreshListview.onRefreshComplete();
                        Toast.makeText(CloudCourseManagerActivity.this, activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    // On failure the paging state is left untouched, so repeating the same pull
                    // fetches the same page again.
                    if (mActivityListList.size() == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                        spreadBtn.setClickable(false);
                        spreadBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_60_white));
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(CloudCourseManagerActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Appends one page to the shared list and ends the refresh. An empty or null page leaves
     * pageNum unchanged and limits the list to pull-down only.
     */
    private void updateView(List<ActivityBean> list) {
        if (list != null && list.size() > 0) {
            pageNum += 1;
            mActivityListList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // Example: with mCount 25 and pageSize 10, the third non-empty page makes pageNum 3.
            // Since 30 >= 25, the mode drops to pull-from-start only and pull-up no longer
            // requests.
            if (pageNum * pageSize >= mCount) {
                //隐藏底部view
                pulltorefreshListview.setMode(Mode.DISABLED);
                pulltorefreshListview.setMode(Mode.PULL_FROM_START);
            }
        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(Mode.PULL_FROM_START);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item positions are offset by one leading row ahead of the data rows, so index is
        // position minus one. The bounds check also ignores taps on rows outside the data.
        int i = position - 1;
        if (i >= 0 && i < mActivityListList.size() && mActivityListList.get(i) != null) {
            String detailUrl = mActivityListList.get(i).detailUrl;
            Intent intent = new Intent(CloudCourseManagerActivity.this, BrowseCloudCourseActivityWebView.class);
            intent.putExtra("detailUrl", detailUrl);
            startActivity(intent);
        }
    }

    /**
     * umeng 自定义页面时长
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the recorded page time covers only the
        // period the screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
