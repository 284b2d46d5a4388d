/*
 * Shows a paged list of manual-collection tasks fetched from the server, with pull-down to reload
 * from the first page and pull-up to load the next one. initData creates the adapter over
 * mMajorList, wires the title bar, sends the first request and then installs the refresh
 * listeners. Each request sends pageNum and pageSize; a successful response clears the list when
 * pageNum is 0 and passes the page to updateView. updateView advances pageNum only for a non-empty
 * page and limits the list to pull-down once pageNum * pageSize reaches the total count from the
 * server.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.adapter.HistoryTaskAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.galvobex.teacher.assistant.manualcollection.domain.ManualCollectionHistoryBean;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryTastActivity extends BaseActivity {

    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.refreshListView)
    PullToRefreshListView refreshListView;
    @Bind(R.id.empty_iv)
    ImageView emptyIv;
    @Bind(R.id.empty_tv)
    TextView emptyTv;
    @Bind(R.id.empty_rl)
    RelativeLayout emptyRl;

    /**
     * The adapter keeps a reference to mMajorList, so the list is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    HistoryTaskAdapter mAdapter;
    /**
     * Zero-based index of the next page to request. Pull-down resets it to 0, and updateView
     * increments it only after a non-empty page arrives.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total item count reported by the last successful response. updateView compares it with
     * pageNum * pageSize to decide whether more pages exist.
     */
    private int mCount;

    private List<MajorInfo> mMajorList;

    /**
     * Starts the screen with no extras; everything it shows comes from the server request.
     */
    public static void showActivity(Context context) {
        Intent intent = new Intent(context, HistoryTastActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_history_task;
    }

    @Override
    public void onBindView() {
        // Fills the @Bind fields through the generated ViewBinder; until this runs those fields
        // are null.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {

        // Created before the adapter because the adapter is built over this exact list instance.
        mMajorList = new ArrayList<>();

        ListView listView = refreshListView.getRefreshableView();
        mAdapter = new HistoryTaskAdapter(this, mMajorList);
        listView.setAdapter(mAdapter);

        registListener();

        // The first load runs with pageNum 0. The listener installed next reacts only to user
        // pulls.
        requestData();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restores both directions, because updateView may have left the list in
                // PULL_FROM_START after the last page.
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                // With pageNum back at 0, the response handler clears the old items before adding
                // the first page.
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset here: pageNum already points at the page after the last one loaded.
                requestData();
            }
        });
    }

    private void registListener() {

        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {

            @Override
            public void onItemClick(BaseTitleBar titleBar, int key) {
                if (key == R.id.left_layout) {
                    finish();
                }
            }
        });
    }

    private void requestData() {
        // When offline, only the refresh indicator is ended so it does not keep spinning; no HUD
        // is shown and nothing is sent.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            refreshListView.onRefreshComplete();
        } else {
            // Both callbacks dismiss this HUD first.
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            HttpUtil.getInstance().get(ConstantUrl.APP_GET_GETHANDCOLLECTIONTASKLIST,values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        ManualCollectionHistoryBean bean = GsonUtils.jsonToBean(response, ManualCollectionHistoryBean.class);
                        // The list changes only when both the outer code and data.status match.
                        // Any other parsed response only dismisses the HUD and ends the refresh.
                        if (bean != null && "0000".equals(bean.code)) {
                            if ("B0000".equals(bean.data.status)) {
                                // Stored before updateView runs, because updateView reads mCount
                                // to decide whether paging can continue.
                                mCount = bean.data.totalCount;

                                if (mCount <= 0) {
                                    emptyTv.setVisibility(View.VISIBLE);
                                } else {
                                    emptyTv.setVisibility(View.GONE);
                                }
                                // A reload from page 0 replaces the old items instead of appending
                                // to them.
                                if (pageNum == 0) {
                                    mMajorList.clear();
                                }
                                updateView(bean.data.majorInfoList);
                            } else {
                                // A business-level failure keeps any items already listed. The
                                // empty text appears only when nothing is shown, and the server's
                                // message is displayed.
                                if (mMajorList.size() == 0) {
                                    emptyTv.setVisibility(View.VISIBLE);
                                }
                                refreshListView.onRefreshComplete();
                                Toast.makeText(HistoryTastActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            refreshListView.onRefreshComplete();
                        }
                    }
                }

                // A network failure leaves the list and pageNum unchanged, so the same page can be
                // requested again.
                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    refreshListView.onRefreshComplete();
                    Toast.makeText(HistoryTastActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    private void updateView(List<MajorInfo> bean) {
        if (bean != null && bean.size() > 0) {
            pageNum++;
            mMajorList.addAll(bean);
            mAdapter.notifyDataSetChanged();
            refreshListView.onRefreshComplete();
            // Example with pageSize 10 and mCount 25: after pages 1, 2 and 3 pageNum is 1, 2 and
            // 3, so the products are 10, 20 and 30. Only 30 >= 25 stops pull-up, and the list ends
            // in PULL_FROM_START mode.
            if (pageNum * pageSize >= mCount) {
                refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or null page leaves pageNum unchanged but still redraws, so a list cleared
            // for page 0 shows as empty. Pull-up is then turned off.
            mAdapter.notifyDataSetChanged();
            refreshListView.onRefreshComplete();
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

    }
}
