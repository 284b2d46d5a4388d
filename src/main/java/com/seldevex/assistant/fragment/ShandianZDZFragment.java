/*
 * Shows a paged list of promotion tasks in the TEAMING state for one task type, loaded from
 * GET_PROMOTIONTASKLIST ten at a time into a ShandianZDZAdapter. Pulling down, or any
 * ShandianEventBusBean posted on EventBus, resets pageNum and mCount and calls requestData;
 * pulling up calls requestData with the current pageNum. The response callback clears the list on
 * page 0 and hands each page to updateView, which appends it and turns off pull-up once pageNum
 * times pageSize reaches the server's totalCount. The host must be ShanDianCollectionActivity,
 * because the callback casts getActivity() to it when the server reports no task.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.ShanDianCollectionActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.PostTaskActivity;
import com.seldevex.assistant.adapter.ShandianZDZAdapter;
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

/**
 * 闪电收集-招队中
 */
public class ShandianZDZFragment extends MyBaseFragemnt{

    /**
     * Index of the next page to request. It starts at 0 and rises only in updateView after a
     * non-empty page, so a failed or empty load asks for the same page again.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Holds the server's totalCount from the last successful response. Because it is static, every
     * instance of this fragment shares it, and each refresh resets it to 0.
     */
    public static int mCount;
    private ListView listView;
    /**
     * The adapter holds this same list object, so the list is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<MajorInfo> mList;
    private ShandianZDZAdapter mAdapter;
    private String mTaskType;
    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    @Bind(R.id.rlContent)
    RelativeLayout rlContent;

    @Override
    public int getContentView() {
        return R.layout.fragment_shandian_zdz;
    }

    @Override
    public void initData() {
        // The arguments come from newInstance. Without them, mTaskType stays null when it is put
        // into the request params.
        Bundle arguments = getArguments();
        if (arguments != null){
            mTaskType = arguments.getString("taskType");
        }

        requestData();
    }

    @Override
    public void onBindView(View mRootView) {
        ButterKnife.bind(this, mRootView);

        // This registration is paired with the unregister in onDestroyView, and onEventMainThread
        // receives the posted events.
        EventBus.getDefault().register(this);

        mList = new ArrayList<MajorInfo>();
        listView = pulltorefreshListview.getRefreshableView();
        mAdapter = new ShandianZDZAdapter(getActivity(), mList);
        listView.setDividerHeight(0);
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        //下拉刷新上拉加载
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Turns pull-up back on in case updateView switched it off after the last page.
                // Setting pageNum to 0 makes the response clear the old rows.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the page at the current pageNum. Nothing is cleared, because pageNum is
                // above 0 once any page has loaded.
                requestData();
            }
        });
    }

    /**
     * Any ShandianEventBusBean posted on the default EventBus reloads the list from the first
     * page. greenrobot EventBus runs methods with this name on the main thread.
     */
    public void onEventMainThread(ShandianEventBusBean messageEvent){
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        mCount = 0;
        requestData();
    }

    public void requestData() {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);

        HashMap<String,String> params = new HashMap<>();
        params.put("from", Constansts.getFrom());
        params.put("version", Constansts.getVerName());
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("taskType", mTaskType);
        // Only tasks with TEAMING status are requested, and paging follows pageNum and pageSize.
        params.put("taskStatus", "TEAMING");

        HttpUtil.getInstance().get(ConstantUrl.GET_PROMOTIONTASKLIST, params, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // The binder sets the views to null in onDestroyView, so a response that arrives
                // after the view is gone stops here.
                if (pulltorefreshListview == null) {
                    return;
                }
                pulltorefreshListview.onRefreshComplete();
                if (response != null) {
                    PromotionTaskListResponseBean responseBean = GsonUtils.jsonToBean(response, PromotionTaskListResponseBean.class);
                    if (responseBean != null && "0000".equals(responseBean.code)) {
                        // A missing data object is handled like a success with no content, and any
                        // status other than B0000 goes to the toast branch.
                        if (responseBean.data == null || "B0000".equals(responseBean.data.status)){
                            if(responseBean.data != null){
                                if (responseBean.data.whetherHaveTask == 0){
                                    // This cast requires the host activity to be
                                    // ShanDianCollectionActivity.
                                    ShanDianCollectionActivity activity = (ShanDianCollectionActivity) getActivity();
                                    Intent intent = new Intent(getActivity(), PostTaskActivity.class);
                                    intent.putExtra("taskBean",activity.taskBean);
                                    startActivity(intent);
                                }

                                mCount = responseBean.data.totalCount;
                                if (mCount <= 0){
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }else {
                                    tvEmpty.setVisibility(View.GONE);
                                }

                                // The old rows are dropped only on the first page, so a refresh
                                // replaces the list instead of adding to it.
                                if (pageNum == 0){
                                    mList.clear();
                                }
                                updateView(responseBean.data.majorInfoList);
                            }else {
                                if (mList.size() == 0){
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                                pulltorefreshListview.onRefreshComplete();
                            }
                        }else {
                            Toast.makeText(getActivity(), responseBean.data.txt, Toast.LENGTH_SHORT).show();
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
                if (mList.size() == 0){
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                SingletonToastUtils.showToast(ShandianZDZFragment.this.getResources().getString(R.string.bbzx_ta_connect_failure));
            }
        });
    }

    /**
     * Appends a page and decides whether pull-up stays on. For example, with mCount 25 and
     * pageSize 10, the third page makes pageNum 3, and 30 >= 25 drops the mode to PULL_FROM_START.
     * A null or empty page turns pull-up off at once and leaves pageNum unchanged.
     */
    private void updateView(List<MajorInfo> majorInfolist) {
        if (majorInfolist != null && majorInfolist.size() > 0){
            pageNum++;
            mList.addAll(majorInfolist);
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount){
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }else {
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unregistering stops EventBus from delivering refresh events to this fragment after its
        // views are unbound.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores taskType in the arguments under the key that initData reads back.
     */
    public static ShandianZDZFragment newInstance(String taskType) {
        Bundle args = new Bundle();
        args.putString("taskType",taskType);
        ShandianZDZFragment fragment = new ShandianZDZFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
