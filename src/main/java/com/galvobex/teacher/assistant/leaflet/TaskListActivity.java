/*
 * Shows a paged list of leaflet collection tasks with pull-to-refresh. requestData fetches page
 * pageNum of pageSize items. The response sets mCount from totalCount, clears itemList when
 * pageNum is 0 and passes the page to updateView. updateView appends the page, advances pageNum
 * and turns pull-up off once pageNum * pageSize reaches mCount. Pulling down resets the paging and
 * enables both directions, while pulling up asks for the next page.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.adapter.TaskListAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.LeafletHistoryBean;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskListActivity extends Activity {
    @Bind(R.id.list_view)
    PullToRefreshListView listView;
    @Bind(R.id.empty_rl)
    RelativeLayout emptyRl;
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzx_ta_back;
    /**
     * The adapter wraps itemList itself, so updates need only notifyDataSetChanged.
     */
    TaskListAdapter adapter;
    private List<MajorInfo> itemList = new ArrayList<>();
    /**
     * The server-reported task total, compared with pageNum * pageSize to tell when the last page
     * has arrived.
     */
    private int mCount;
    /**
     * Index of the next page to request. It starts at 0 and grows by one only for each non-empty
     * page received.
     */
    private int pageNum = 0; // 记忆页数
    private int pageSize = 10; // 页面大小

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_list_activity);
        ButterKnife.bind(this);
        adapter = new TaskListAdapter(this,itemList);
        listView.setAdapter(adapter);
        // itemList is empty for a new instance, so the first page always loads on creation.
        if(itemList.size()==0){
            requestData();
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both directions are restored because updateView may have limited the mode to
                // pull-from-start after the last page.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                // With pageNum back at 0, the next successful response clears itemList before
                // adding, so a refresh replaces the rows instead of appending to them.
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum is left as is, because updateView has already moved it past the last
                // page received.
                requestData();
            }
        });
        bbzx_ta_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskListActivity.this.finish();
            }
        });

    }

    private void requestData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            // Ends the pull animation even though no request is sent.
            listView.onRefreshComplete();
        } else {
            SimpleHUD.showLoadingMessage(this,
                    "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from",
                    Constansts.getFrom());
            values.put("version",
                    Constansts.getVerName());
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            HttpUtil.getInstance().get(ConstantUrl.GETNEWESTLEAFLETCOLLECTIONTASKLIST, values,
                    new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            // The indicator and pull animation end before parsing, so they close
                            // on every response path.
                            SimpleHUD.dismiss();
                            listView.onRefreshComplete();
                            if (response != null) {
                                LeafletHistoryBean leafletHistoryBean = GsonUtils
                                        .jsonToBean(response, LeafletHistoryBean.class);
                                if (leafletHistoryBean != null) {
                                    // A code other than 0000 leaves the list and the empty view as
                                    // they were and shows no message.
                                    if ("0000".equals(leafletHistoryBean.code)) {
                                        if ("B0000".equals(leafletHistoryBean.data.status)) {
                                            mCount = leafletHistoryBean.data.totalCount;
                                            // A total of zero shows the empty view, and any
                                            // positive total hides it again after an earlier empty
                                            // result.
                                            if (mCount <= 0) {
                                                emptyRl.setVisibility(View.VISIBLE);
                                            } else {
                                                // 重置空白页为隐藏
                                                emptyRl.setVisibility(View.GONE);
                                            }
                                            // Clearing only after a successful response keeps the
                                            // old rows on screen while a refresh is in flight.
                                            if (pageNum == 0) {
                                                itemList.clear();
                                            }
                                            // 刷新一页数据
                                            updateView(leafletHistoryBean.data.majorInfoList);
                                        } else {
                                            // On a failed status the empty view appears only when
                                            // nothing is listed, so rows from earlier pages stay
                                            // visible.
                                            if (itemList.size() == 0) {
                                                // 开启空白页面
                                                emptyRl.setVisibility(View.VISIBLE);
                                            }
                                            listView.onRefreshComplete();
                                            Toast.makeText(TaskListActivity.this,
                                                    leafletHistoryBean.data.txt,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            SimpleHUD.dismiss();
                            listView.onRefreshComplete();
                            Toast.makeText(TaskListActivity.this,
                                    getResources().getString(R.string.bbzx_ta_connect_failure),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


    /**
     * 刷新一页数据
     */
    private void updateView(List<MajorInfo> majorInfoList) {
        // 更新列表数据
        if (majorInfoList != null && majorInfoList.size() > 0) {
            // Example: with mCount 23 and pageSize 10, loading pages 0, 1 and 2 leaves pageNum at
            // 1, 2 and 3. The check then compares 10, 20 and 30 with 23, so only the third page
            // turns pull-up off.
            ++pageNum;
            itemList.addAll(majorInfoList);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            // The final mode is PULL_FROM_START, so pull-up is off and pull-down stays available
            // to refresh.
            if (pageNum * pageSize >= mCount) {
                // 禁用底部
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                // 启用顶部
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // A null or empty page leaves pageNum unchanged and turns pull-up off, so the only
            // remaining action is a refresh from the top.
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
}
