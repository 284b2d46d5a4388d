/*
 * Shows a paged list of cases fetched by GET for an activityTemplate taken from the intent, which
 * defaults to 4. Pull-down reloads from page 0 and pull-up loads the next page. pageNum, mCount
 * and the list shared with HomeAllAdapter carry the paging state between requests and responses.
 * updateView appends each page and limits the pull modes once the server's totalCount is reached.
 * Tapping a row opens the item's detailUrl in BrowseCloudCourseActivityWebView.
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
import com.seldevex.assistant.adapter.HomeAllAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.webview.BrowseCloudCourseActivityWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FineCaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView pulltorefreshListview;
    private TextView emptyTv;
    private HomeAllAdapter adapter;
    /**
     * Zero-based index of the next page to request. It rises only when a non-empty page arrives. A
     * value of 0 also marks a fresh load, which shows the HUD and clears the list on success.
     */
    private int pageNum=0;
    private int pageSize = 10;
    /**
     * Holds the data object of the latest response whose code is "0000".
     */
    private ActivityManagerBean.Data activityData;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and each change
     * must be followed by notifyDataSetChanged.
     */
    List<ActivityBean> mActivityListList = new ArrayList<ActivityBean>();
    /**
     * Total item count reported by the server on the last "B0000" response, used by updateView to
     * decide when paging ends.
     */
    private int mCount;
    private int activityTemplate=4;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_fine_case;

    }

    @Override
    public void onBindView() {
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new HomeAllAdapter(this, mActivityListList, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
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
                // Pull-down resets the mode to BOTH, because updateView may have cut it to
                // PULL_FROM_START after the last page.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up reuses the current pageNum, which already points at the next unloaded
                // page.
                requestData();

            }
        });

        // Read before the first request so that request uses the template from the intent.
        activityTemplate = getIntent().getIntExtra("activityTemplate", 4);
        // The first fetch runs only while nothing is loaded yet.
        if (mActivityListList.size() == 0) {
            requestData();
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            // The refresh indicator is stopped even though no request goes out, so the pull
            // gesture doesn't stay spinning.
            pulltorefreshListview.onRefreshComplete();
            return;
        }

        // Only a fresh load shows the blocking HUD; later pages rely on the pull indicator.
        if(pageNum==0){
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
        }
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("activityTemplate", String.valueOf(activityTemplate));
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_FINE_CASE_LIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String result) {
                SimpleHUD.dismiss();
                pulltorefreshListview.onRefreshComplete();
                if (result != null) {
                    ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(result, ActivityManagerBean.class);
                    if (activityManagerBean != null && "0000".equals(activityManagerBean.code)
                            && activityManagerBean.data != null) {
                        activityData = activityManagerBean.data;
                        if ("B0000".equals(activityData.status)) {
                            mCount = activityManagerBean.data.totalCount;
                            // A totalCount of zero or less shows the empty text; otherwise it is
                            // hidden.
                            if (mCount<=0){
                                emptyTv.setVisibility(View.VISIBLE);
                            }else{
                                emptyTv.setVisibility(View.GONE);
                            }
                            // The old rows are cleared only on a fresh load, before updateView
                            // increments pageNum, so a refresh replaces the list and a pull-up
                            // appends to it.
                            if(pageNum==0){
                                mActivityListList.clear();
                            }
                            List<ActivityBean> activityList = activityManagerBean.data.activityList;
                            updateView(activityList);
                        } else {
                            // On a status other than "B0000" the empty text appears only if no
                            // rows are shown, so earlier pages stay visible.
                            if (mActivityListList.size() == 0) {
                                emptyTv.setVisibility(View.VISIBLE);
                            }
                            pulltorefreshListview.onRefreshComplete();
                            Toast.makeText(FineCaseActivity.this, activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();

                if (mActivityListList.size() == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                }
                pulltorefreshListview.onRefreshComplete();
                Toast.makeText(FineCaseActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * For example, with pageSize 10 and mCount 25, the third non-empty page gives pageNum 3.
     * Because 3*10 >= 25, the mode becomes PULL_FROM_START and pull-up is turned off. After page
     * 2, 20 < 25, so pull-up stays on.
     */
    private void updateView(List<ActivityBean> activityList) {
        if (activityList != null && activityList.size() > 0) {
            pageNum ++;
            mActivityListList.addAll(activityList);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                // The mode is set twice in a row, and the final mode is PULL_FROM_START.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or null page leaves pageNum as it is and turns off pull-up, so no further
            // pages are requested until a pull-down.
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View childView, int position,long id) {
        // Positions are shifted by one header row of the pull-to-refresh list, so position 1 is
        // item 0. The range check ignores taps outside the loaded items.
        int startPos =position-1;
        if(startPos>=0 && startPos<mActivityListList.size()){
            if(mActivityListList.get(startPos)==null)
                return;
           String mDetailUrl = mActivityListList.get(startPos).detailUrl;
            Intent intent = new Intent(this, BrowseCloudCourseActivityWebView.class);
            // The item's detailUrl is passed under the "detailUrl" extra as it is, even when it is
            // null.
            intent.putExtra("detailUrl", mDetailUrl);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
