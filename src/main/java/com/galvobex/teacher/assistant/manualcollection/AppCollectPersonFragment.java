/*
 * Shows the paged list of APP collectors for one major id, with pull-down to reload and pull-up to
 * load the next page. onCreateView builds the list and adapter over memberList and requests the
 * first page if the list is empty. requestData sends pageNum and pageSize with the major id and
 * channel. onResponse clears the list when the request was for page 0, then passes the new items
 * to updateView. updateView appends them, advances pageNum and turns off pull-up once pageNum
 * times pageSize reaches the total count. Tapping a row opens CollectionPersonDetailActivity for
 * that employee.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.adapter.CollectPersonAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeBean;
import com.galvobex.teacher.assistant.manualcollection.domain.QueryCollcetionBean;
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

/**
 * App采集人对应的Fragment
 */

public class AppCollectPersonFragment extends Fragment {
    private String mMajorId;
    private TextView emptyTv;
    /**
     * Zero-based index of the next page to request; only updateView raises it, and only after a
     * non-empty page.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    private PullToRefreshListView pulltorefreshListview;
    ListView listView;
    /**
     * Backing list shared with the adapter; it is kept in the fragment instance, so a re-created
     * view reuses it and skips the first request.
     */
    private List<EmployeeBean> memberList = new ArrayList<>();
    /**
     * Total count reported by the server, compared with the loaded pages to end paging.
     */
    private int mCount;
    private CollectPersonAdapter adapter;
    public static final String PARAMS_MARJORID = "params_marjorid";

    public static AppCollectPersonFragment newInstance(String majorId) {
        Bundle args = new Bundle();
        args.putString(PARAMS_MARJORID, majorId);
        AppCollectPersonFragment fragment = new AppCollectPersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied.
        View view = inflater.inflate(R.layout.app_collect_person_fragment, null);
        mMajorId = getArguments().getString(PARAMS_MARJORID);
        emptyTv = (TextView) view.findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);
        listView = pulltorefreshListview.getRefreshableView();
        adapter = new CollectPersonAdapter(getActivity(), memberList);
        listView.setAdapter(adapter);
        //注册上下拉监听
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloading restores both pull directions in case paging had turned pull-up off.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                // Resetting pageNum to 0 makes onResponse clear the list before adding the fresh
                // first page.
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current pageNum, which already points past the last loaded page.
                requestData();
            }
        });
        if (memberList.size() == 0) {
            requestData();
        }
        registListener();
        return view;
    }

    private void registListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CollectionPersonDetailActivity.class);
                // The code treats row 0 as the list's header, so position - 1 indexes memberList;
                // tapping the first item gives position 1 and index 0.
                intent.putExtra("taskId", memberList.get(position - 1).taskId);
                intent.putExtra("employeeId", memberList.get(position - 1).employeeId);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载数据
     */
    public void requestData() {
        // Offline, it ends the refresh animation so the list does not stay in its refreshing
        // state.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            //不然网络不正确
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
            return;
        }
        SimpleHUD.showLoadingMessage(getActivity(), "正在处理...", true);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("majorId", mMajorId);
        values.put("channel", "BBMZAPP");
        // pageNum is sent zero-based, as it is kept here.
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.APP_GET_GETEMPLOYEELIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (null != response) {
                    QueryCollcetionBean queryCollcetionBean = GsonUtils.jsonToBean(response, QueryCollcetionBean.class);
                    if (queryCollcetionBean != null && "0000".equals(queryCollcetionBean.code)) {
                        if (queryCollcetionBean.data != null) {
                            mCount = queryCollcetionBean.data.totalCount;
                            // A totalCount of zero or less shows the empty text even if rows from
                            // earlier pages remain.
                            if (mCount <= 0) {
                                emptyTv.setVisibility(View.VISIBLE);
                            } else {
                                emptyTv.setVisibility(View.GONE);
                            }

                            // Only a first-page request replaces the list; later pages append to
                            // it.
                            if (pageNum == 0) {
                                memberList.clear();
                            }
                            updateView(queryCollcetionBean.data.employeeInfoList);
                        } else {
                            // With data missing, the empty text appears only if nothing was loaded
                            // before.
                            if (memberList.size() == 0) {
                                emptyTv.setVisibility(View.VISIBLE);
                            }
                            pulltorefreshListview.onRefreshComplete();

                            Toast.makeText(getActivity(), queryCollcetionBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (memberList.size() == 0) {
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                        pulltorefreshListview.onRefreshComplete();

                        // A null bean means the response did not parse, so the generic connection
                        // message replaces msg.
                        Toast.makeText(getActivity(), queryCollcetionBean != null ? queryCollcetionBean.msg : getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                // A failed request keeps rows that are already loaded and shows the empty text
                // only when there are none.
                if (memberList.size() == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                }
                pulltorefreshListview.onRefreshComplete();

                Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 更新页面
     */
    private void updateView(List<EmployeeBean> list) {
        // A null or empty page leaves pageNum unchanged and turns off pull-up.
        if (list != null && list.size() > 0) {
            pageNum++;
            memberList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // Example: with pageSize 10 and mCount 25, after two pages pageNum is 2 and 20 < 25;
            // after the third, 30 >= 25 and pull-up is turned off.
            if (pageNum * pageSize >= mCount) {
                // The final mode is PULL_FROM_START, so only pull-down stays enabled.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
}
