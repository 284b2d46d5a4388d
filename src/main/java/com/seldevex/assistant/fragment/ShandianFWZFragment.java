/*
 * Shows one paged list of promotion tasks in a pull-to-refresh list, filtered by the task type and
 * status passed to newInstance. getContentView supplies the layout id to the base class.
 * onBindView binds the views, reads the arguments and wires up the adapter and pull handlers, and
 * initData requests a page. The response callback stores the total, clears the list on page 0 and
 * hands the page to updateView, which appends it, advances pageNum and stops pull-up once the
 * total is reached. A ShandianEventBusBean event or a pull-down resets paging to page 0.
 */
package com.seldevex.assistant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.ShandianFWZAdapter;
import com.seldevex.assistant.base.MyBaseFragemnt;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.PromotionTaskListResponseBean;
import com.seldevex.assistant.eventbus.ShandianEventBusBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShandianFWZFragment extends MyBaseFragemnt {

    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    @Bind(R.id.rlContent)
    RelativeLayout rlContent;
    private String mTaskType;
    private String mTaskStatus;
    private List<MajorInfo> mList;
    private ShandianFWZAdapter mAdapter;
    private ListView listView;

    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Static, so every instance of this fragment reads and writes the same total, and the latest
     * response from any of them sets it.
     */
    public static int mCount;

    @Override
    public int getContentView() {
        return R.layout.fragment_shandian_zdz;
    }


    /**
     * The filters travel as fragment arguments, which Android restores when it recreates the
     * fragment.
     */
    public static ShandianFWZFragment newInstance(String taskType, String taskStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("taskType", taskType);
        bundle.putString("taskStatus", taskStatus);
        ShandianFWZFragment fragment = new ShandianFWZFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        requestData();
    }

    /**
     * Any event of this type, whatever its content, re-enables pull-up and reloads from page 0.
     */
    public void onEventMainThread(ShandianEventBusBean event) {
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        mCount = 0;
        requestData();
    }

    @Override
    public void onBindView(View view) {
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        // Without arguments both filters stay null, and requestData puts those nulls into its
        // parameters.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskType = bundle.getString("taskType");
            mTaskStatus = bundle.getString("taskStatus");
        }
        mList = new ArrayList<>();
        listView = pulltorefreshListview.getRefreshableView();
        // The adapter gets the same mList that the callback and updateView modify, so notifying it
        // is enough to refresh the rows.
        mAdapter = new ShandianFWZAdapter(getActivity(), mList, mTaskStatus);
        listView.setDividerHeight(0);
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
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

    /**
     * 获取推广任务列表
     */
    public void requestData() {
        // The loading HUD is dismissed first in both callbacks, before the view check, so it
        // closes even when the view is already gone.
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        // Task type and status are read in onBindView; if requestData runs before that, both are
        // still null.
        values.put("taskType", mTaskType);
        values.put("taskStatus", mTaskStatus);
        HttpUtil.getInstance().get(ConstantUrl.GET_PROMOTIONTASKLIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (pulltorefreshListview == null) {
                    return;
                }
                pulltorefreshListview.onRefreshComplete();
                if (response != null) {
                    PromotionTaskListResponseBean bean = GsonUtils.jsonToBean(response, PromotionTaskListResponseBean.class);
                    if (bean != null) {
                        if ("0000".equals(bean.code)) {
                            // A null data object passes this test and falls to the else below,
                            // which shows the empty text when the list is empty; a status other
                            // than "B0000" shows the server's txt instead.
                            if (bean.data == null || bean.data.status.equals("B0000")) {
                                if (bean.data != null) {
                                    mCount = bean.data.totalCount;
                                    if (mCount <= 0) {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    } else {
                                        tvEmpty.setVisibility(View.GONE);
                                    }
                                    // Page 0 is a fresh load, so previous rows are dropped before
                                    // the new page is appended.
                                    if (pageNum == 0) {
                                        mList.clear();
                                    }
                                    updateView(bean.data.majorInfoList);
                                } else {
                                    if (mList.size()==0){
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    }
                                    pulltorefreshListview.onRefreshComplete();
                                }
                            } else {
                                Toast.makeText(getActivity(), bean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                if (pulltorefreshListview == null) {
                    return;
                }
                pulltorefreshListview.onRefreshComplete();
                if (mList.size()==0){
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                SingletonToastUtils.showToast(getResources().getString(R.string.bbzx_ta_connect_failure));
            }
        });
    }

    /**
     * 更新View
     */
    private void updateView(List<MajorInfo> majorInfoList) {
        // A non-empty page advances pageNum and is appended. With pageSize 10 and totalCount 10,
        // the first page makes pageNum 1, and since 10 >= 10 only pull-down remains. With
        // totalCount 15, pull-up stays on until the second page arrives.
        if (majorInfoList != null && majorInfoList.size() > 0) {
            pageNum++;
            mList.addAll(majorInfoList);
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or null page ends paging in pull-down-only mode without moving pageNum.
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views here is what the callbacks' pulltorefreshListview checks rely on.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
