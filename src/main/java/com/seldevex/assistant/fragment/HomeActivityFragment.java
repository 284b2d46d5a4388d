/*
 * Shows a paged list of activities with pull-down reload and pull-up load-more, plus an icon that
 * opens an explanation window. The list starts with pulling disabled. onViewCreated then either
 * restores the mode for rows already held or, when nothing is loaded and the stored teacher id is
 * not -1, enables both directions and calls requestData. requestData checks connectivity, sends
 * the page number and size, and hands a successful page to updateView. updateView appends that
 * page and uses pageNum and the server total to decide whether pull-up stays on. A matching
 * PhotoEventbus message resets paging and reloads, and onResume and onPause report page start and
 * end to MobclickAgent.
 */
package com.seldevex.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.HomeAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.window.AuditExplainWindow;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivityFragment extends Fragment {
    /**
     * Page name sent to MobclickAgent in both onResume and onPause, so the start and end calls use
     * the same name.
     */
    private final String mPageName = "AnalyticsHomeFragment";
    private PullToRefreshListView pulltorefreshListview;
    private HomeAdapter adapter;
    /**
     * Shown when there are no rows; also the anchor view passed to the explanation window.
     */
    private View emptyView;
    private AuditExplainWindow auditWindow;
    /**
     * Pages appended so far, which is also the index of the next page to request.
     */
    private int pageNum = 0;//pageNum 起始 0
    private int pageSize = 10;//单页面数据条数
    private int mCount;//总数据大小
    /**
     * Belongs to the fragment, so it survives view recreation; the adapter wraps this same list.
     */
    List<ActivityBean> mActivityListList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_home_activity, null);
        emptyView = view.findViewById(R.id.bbzx_ta_empty_rl);
        ImageView explainIv = (ImageView) view.findViewById(R.id.explain_iv);
        pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new HomeAdapter(getActivity(), mActivityListList);
        listView.setAdapter(adapter);
        // Pulling stays off until onViewCreated uses the loaded rows and the teacher id to decide
        // whether to enable it.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
        explainIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is built on the first click and reused for later clicks.
                if (auditWindow == null) {
                    auditWindow = new AuditExplainWindow(getActivity(), emptyView);
                    auditWindow.setTitle("帮帮妙招");
                    auditWindow.setContent(getString(R.string.bbzx_ta_home_pager_info));
                }
                auditWindow.showWindow();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Re-enables pull-up after updateView switched it off, and restarts from page
                // zero.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum already points past the last loaded page, so this fetches the next one.
                requestData();
            }
        });
        // A stored id of -1 keeps pulling disabled and skips the automatic first load.
        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        if (mActivityListList.size() != 0) {
            emptyView.setVisibility(View.GONE);
            if (teacherId != -1) {
                // Restores the mode for rows kept from an earlier view. With pageNum 2 and mCount
                // 15, 20 >= 15 allows only pull-down; with mCount 30, both directions stay on.
                pulltorefreshListview.setMode((pageNum * pageSize) >= mCount ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
            }
        }
        // Loads automatically only when nothing is held yet.
        if (mActivityListList.size() == 0 && teacherId != -1) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            requestData();
        }
    }

    public void onEventMainThread(PhotoEventbus eventbus) {
        // Only an event whose message and status both equal these literals triggers a reload;
        // other events are ignored.
        if("dismissdialog".equals(eventbus.getMsg())&&"refresh".equals(eventbus.getStatus())){
            // Skips the reload when no list view has been created.
            if(pulltorefreshListview != null) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }
        }
    }

    public void requestData() {
        // While offline no request is sent; a toast is shown and the refresh ends.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", Constansts.getFrom());
            params.put("version", Constansts.getVerName());
            params.put("activityTemplate", String.valueOf(-1));
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(pageSize));
            HttpUtil.getInstance().get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, params, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        ActivityManagerBean requestBean = GsonUtils.jsonToBean(response, ActivityManagerBean.class);
                        // A parse failure, a code mismatch or missing data ends the refresh
                        // without touching the rows or the empty view.
                        if (requestBean != null && "0000".equals(requestBean.code) && requestBean.data != null) {
                            if ("B0000".equals(requestBean.data.status)) {
                                mCount = requestBean.data.totalCount;
                                // A total of zero or less shows the empty view; the pull mode is
                                // not changed here, because updateView sets it from the page it
                                // receives.
                                if (mCount <= 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                // A first-page response replaces the rows; later pages are
                                // appended.
                                if (pageNum == 0) {
                                    mActivityListList.clear();
                                }
                                List<ActivityBean> activityList = requestBean.data.activityList;
                                updateView(activityList);
                            } else {
                                // A non-matching status keeps the existing rows and shows the
                                // empty view only when there are none; the server's text is then
                                // toasted.
                                if (mActivityListList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }

                                pulltorefreshListview.onRefreshComplete();
                                Toast.makeText(getActivity(), requestBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            pulltorefreshListview.onRefreshComplete();
                        }
                    } else {
                        pulltorefreshListview.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    // A failure keeps the loaded rows; the empty view shows only when the list is
                    // empty.
                    if (mActivityListList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    pulltorefreshListview.onRefreshComplete();//刷新完成
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Appends a non-empty page, advances pageNum, then compares pageNum times pageSize with
     * mCount. With 25 items, the first page gives 10 < 25 and keeps both directions, while the
     * third gives 30 >= 25 and leaves only pull-down. An empty or null page appends nothing and
     * also leaves only pull-down.
     */
    private void updateView(List<ActivityBean> activityList) {
        if (activityList != null && activityList.size() > 0) {
            pageNum++;
            mActivityListList.addAll(activityList);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();

            if ((pageNum * pageSize) >= mCount) {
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
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so photo events stop once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }
}
