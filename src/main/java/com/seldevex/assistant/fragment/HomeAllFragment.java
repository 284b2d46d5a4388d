/*
 * Shows a paged list of activities fetched from the server in a pull-to-refresh list, with an
 * explanation popup and an entrance button to a website screen. requestData sends the current
 * pageNum, its callback records the server's total count in mCount, and updateView appends each
 * non-empty page and advances pageNum. Pull-down and a "dismissdialog"/"refresh" EventBus message
 * reset both counters before requesting, so the next response replaces the list rather than
 * extending it. EventBus registration in onCreateView is paired with unregistration in
 * onDestroyView.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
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
import com.seldevex.assistant.activity.MicroAgencyWebsiteActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.adapter.HomeAllAdapter;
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

/**
 * 首页活动列表
 */
public class HomeAllFragment extends Fragment {
    private AuditExplainWindow auditWindow;
    private View emptyView;
    private HomeAllAdapter adapter;
    private final String mPageName = "HomeAllFragment";
    private PullToRefreshListView pulltorefreshListview;
    /**
     * Zero-based index of the next page to request; only updateView advances it, and only after a
     * non-empty page arrives.
     */
    private int pageNum = 0;
    /**
     * Total item count reported by the last successful response; compared against pageNum *
     * pageSize to decide whether pull-up paging stays enabled.
     */
    private int mCount;
    private int pageSize = 10;
    /**
     * Backing list shared with the adapter by reference, so it is mutated in place and followed by
     * notifyDataSetChanged; it lives on the fragment, so items survive view recreation.
     */
    List<ActivityBean> mActivityListList = new ArrayList<>();
    private View entranceIv;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics page visit is
        // opened and closed symmetrically.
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
        // Subscribes onEventMainThread; must be undone in onDestroyView, otherwise the bus keeps
        // delivering to a fragment whose views are gone.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_home_activity, null);
        emptyView = view.findViewById(R.id.bbzx_ta_empty_rl);
        ImageView explainIv = (ImageView) view.findViewById(R.id.explain_iv);
        pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new HomeAllAdapter(getActivity(), mActivityListList);
        listView.setAdapter(adapter);
        // Pulling stays off until a request is actually made; onViewCreated enables both
        // directions only when it triggers the first load.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);

        explainIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built once on first tap and reused afterwards, anchored to
                // emptyView.
                if (auditWindow == null) {
                    auditWindow = new AuditExplainWindow(getActivity(), emptyView);
                    auditWindow.setTitle("帮帮妙招");
                    auditWindow.setContent(getString(R.string.bbzx_ta_home_pager_info));
                }
                auditWindow.showWindow();
            }
        });
        entranceIv = view.findViewById(R.id.website_entrance_iv);
        // The entrance icon is shown only while the stored flag is false; otherwise it keeps its
        // layout visibility and gets no click handler.
        boolean hasEnter = SharedPf.getInstance(getActivity()).getBoolean(Constansts.HAS_ENTER_WEBSITE, false);
        if (!hasEnter) {
            entranceIv.setVisibility(View.VISIBLE);
            entranceIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A stored teacher id of -1 sends the user to registration instead of the
                    // website screen.
                    long id = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
                    if (id != -1) {
                        Intent intent = new Intent(getActivity(), MicroAgencyWebsiteActivity.class);
                        intent.putExtra("isShowStuCenterBottom", true);
                        getActivity().startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), RegisterActivity.class));
                        getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging: with pageNum back at 0, the response handler clears
                // the old items before adding the first page, so they stay visible until data
                // returns.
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
        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        // Items kept from an earlier view mean the empty placeholder can be hidden straight away.
        if (mActivityListList.size() != 0) {
            emptyView.setVisibility(View.GONE);
        }
        // The automatic first load runs only when nothing is cached and a teacher id is stored;
        // otherwise the list waits for a pull or an event.
        if (mActivityListList.size() == 0 && teacherId != -1) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            requestData();
        }
    }

    /**
     * Delivered on the main thread by EventBus because of the method name, so views can be touched
     * directly.
     */
    public void onEventMainThread(PhotoEventbus event) {
        // The null check skips the reload if the list view has not been created yet.
        if ("dismissdialog".equals(event.getMsg()) && "refresh".equals(event.getStatus())) {
            if (pulltorefreshListview != null) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }
        } else if ("updateWebsiteVisible".equals(event.getMsg())) {
            if (entranceIv != null) {
                // INVISIBLE hides the icon but keeps its layout space.
                entranceIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void requestData() {
        // Without a connection the spinner is stopped immediately, otherwise the pull indicator
        // would keep spinning with no request behind it.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
            return;
        }
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("activityTemplate", String.valueOf(-99));
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                // The callback can arrive after the fragment is detached; returning early avoids
                // touching views and resources without an activity.
                if (getActivity() == null) return;
                pulltorefreshListview.onRefreshComplete();
                if (response != null) {
                    ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(response, ActivityManagerBean.class);
                    // A null response, a parse failure, a code other than "0000" or missing data
                    // ends only the refresh, leaving list and placeholder unchanged.
                    if (activityManagerBean != null && "0000".equals(activityManagerBean.code) && activityManagerBean.data != null) {
                        if ("B0000".equals(activityManagerBean.data.status)) {
                            mCount = activityManagerBean.data.totalCount;
                            if (mCount <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            // Only a reset request (pull-down, the refresh event or the first
                            // load) clears the list; later pages append.
                            if (pageNum == 0) {
                                mActivityListList.clear();
                            }
                            List<ActivityBean> activityList = activityManagerBean.data.activityList;
                            updateView(activityList);
                        } else {
                            // On a non-success status the placeholder appears only when nothing
                            // has been loaded yet, and the server's txt message is shown.
                            if (mActivityListList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            pulltorefreshListview.onRefreshComplete();
                            Toast.makeText(getActivity(), activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (getActivity() == null) return;
                // Network failure keeps already loaded items visible; the placeholder is shown
                // only for an empty list.
                if (mActivityListList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                pulltorefreshListview.onRefreshComplete();
                Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateView(List<ActivityBean> list) {
        if (list != null && list.size() > 0) {
            // Example with pageSize 10 and mCount 25: after the third page pageNum is 3, 30 >= 25,
            // so pull-up is turned off; after the second, 20 < 25 keeps both directions.
            pageNum++;
            mActivityListList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty page means no more data, so only pull-down remains and pageNum is not
            // advanced.
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
