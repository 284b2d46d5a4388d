/*
 * Lists online activities in a pull-to-refresh list inside a scrollable host, loads them page by
 * page and opens a QR code screen for the tapped activity. requestData sends pageNum and pageSize.
 * The callback checks the result codes, stores the total in mCount and empties mActivityListList
 * on the first page. updateView then appends the page, advances pageNum and turns pull-up loading
 * off after the last page. Pull-down and the "refreshSelectActivity" event reset pageNum and
 * mCount before reloading. When there are no activities, a tappable empty view opens the posting
 * screen.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.NewGenerateQRCodeActivity;
import com.seldevex.assistant.activity.PostActivity;
import com.seldevex.assistant.adapter.OnLineActivityAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.scrollable.BaseFragment;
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
 * 功    能：发现 --> 在线活动
 */

public class OnlineActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView pulltorefreshListview;
    private OnLineActivityAdapter adapter;

    /**
     * Zero-based page index sent with the next request; it advances only when a page brings rows.
     */
    private int pageNum = 0;

    private int pageSize = 10;
    /**
     * Server total of activities, compared with pageNum × pageSize to detect the last page.
     */
    private int mCount;
    private View emptyView;
    private AuditExplainWindow auditWindow;

    private final String mPageName = "OnlineActivityFragment";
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

    /**
     * Puts color in the arguments under arg.Color. The public no-argument constructor further down
     * lets the system recreate the fragment with those arguments.
     */
    public static OnlineActivityFragment newInstance(int color){
        Bundle localBundle = new Bundle();
        localBundle.putInt("arg.Color", color);
        OnlineActivityFragment localFragment = new OnlineActivityFragment();
        localFragment.setArguments(localBundle);
        return localFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, so the refresh event is handled only
        // while the view exists.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.online_activity_fragment, null);
        emptyView = view.findViewById(R.id.empty_online_ll);
        // Hides the layout's own title row.
        view.findViewById(com.galvobex.teacher.assistant.R.id.title).setVisibility(View.GONE);
        pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);

        ListView listView = pulltorefreshListview.getRefreshableView();

        // The adapter holds mActivityListList itself, so rows added there appear after
        // notifyDataSetChanged.
        adapter = new OnLineActivityAdapter(getActivity(), mActivityListList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Gestures start off; onViewCreated turns both directions on when it starts the first
        // load.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);

        // A tap on the empty view opens PostActivity with activityTemplateType 0 and enterType 1.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PostActivity.class);
                    intent.putExtra("activityTemplateType",0);
                    intent.putExtra("enterType",1);
                    startActivity(intent);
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
                // Pull-down turns pull-up back on, because updateView may have left only
                // pull-down, and it restarts from page zero.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps pageNum, so it fetches the page after the last one that returned
                // rows.
                requestData();
            }
        });
        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        // Rows kept from an earlier view hide the empty view and skip the request. With no rows, a
        // load starts only when the stored teacher id is not -1.
        if (mActivityListList.size() != 0) {
            emptyView.setVisibility(View.GONE);
        }
        if (mActivityListList.size() == 0 && (teacherId != -1)) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            requestData();
        }
    }

    public OnlineActivityFragment() {
    }

    /**
     * EventBus delivers this on the main thread between onCreateView and onDestroyView.
     * "refreshSelectActivity" reloads from the first page, and pull-up is restored if it had been
     * turned off after the last page.
     */
    public void onEventMainThread(CircleEventbus event) {
        if (pulltorefreshListview != null) {
            if ("refreshSelectActivity".equals(event.getMsg())) {
                if (pulltorefreshListview.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                }
                pageNum = 0;
                mCount = 0;
                requestData();
            }
        }
    }

    /**
     * As a field it outlives the view, so rows survive when the view is rebuilt.
     */
    List<ActivityBean> mActivityListList = new ArrayList<ActivityBean>();

    public void requestData() {
        // Without a network, the refresh animation is stopped and nothing is requested.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", Constansts.getFrom());
            map.put("version", Constansts.getVerName());
            map.put("pageNum", String.valueOf(pageNum));
            map.put("pageSize", String.valueOf(pageSize));

            HttpUtil.getInstance().get(ConstantUrl.SPREADSELECTACTIVITYLIST_URL, map, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String originResponse) {
                    // A callback that arrives after the fragment has left its activity is ignored.
                    // Otherwise the refresh animation stops before the body is examined, even when
                    // the body is null.
                    if (getActivity() == null) return;
                    pulltorefreshListview.onRefreshComplete();
                    if (originResponse == null) {
                        return;
                    }

                    ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(originResponse, ActivityManagerBean.class);

                    // A missing bean, a code other than "0000" or missing data ends the handling
                    // with the list unchanged.
                    if (activityManagerBean == null || !"0000".equals(activityManagerBean.code) || activityManagerBean.data == null) {
                        return;
                    }

                    // Only status "B0000" carries activities. Any other status shows the server's
                    // txt as a toast, and shows the empty view if nothing is held.
                    if ("B0000".equals(activityManagerBean.data.status)) {
                        mCount = activityManagerBean.data.totalCount;

                        // The empty view follows the server's totalCount: 0 or less shows it, and
                        // more hides it.
                        if (mCount <= 0) {
                            emptyView.setVisibility(View.VISIBLE);

                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                        // Clearing on page zero makes a reload replace the list rather than extend
                        // it.
                        if (pageNum == 0)
                            mActivityListList.clear();

                        List<ActivityBean> activityList = activityManagerBean.data.activityList;
                        updateView(activityList);

                    } else {
                        if (mActivityListList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        pulltorefreshListview.onRefreshComplete();
                        Toast.makeText(getActivity(), activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    if (getActivity() == null) return;
                    // On failure the rows already shown stay, and the empty view appears only when
                    // there are none.
                    if (mActivityListList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Example with pageSize 10 and mCount 15: page 0 brings 10 rows, pageNum becomes 1 and 10 <
     * 15, so pull-up stays. Page 1 brings 5 rows, pageNum becomes 2 and 20 >= 15, so only
     * pull-down remains. A null or empty page also leaves only pull-down and does not change
     * pageNum.
     */
    private void updateView(List<ActivityBean> list) {

        if (list != null && list.size() > 0) {
            pageNum++;

            mActivityListList.addAll(list);

            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();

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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position runs one ahead of the list index because the wrapped list has a
        // header row before the data, so position 1 opens the first activity.
        ActivityBean activityListBean = mActivityListList.get(position - 1);

        Intent intent = new Intent(getActivity(), NewGenerateQRCodeActivity.class);
        intent.putExtra("activityId", activityListBean.activityId);
        startActivity(intent);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public CharSequence getTitle(Resources r) {
        // Fixed tab title; the resources passed in are not consulted.
        return "妙招线上活动";
    }

    @Override
    public String getSelfTag() {
        // Returns the constant TAG declared at the end of the class.
        return TAG;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false before the view exists; otherwise it defers to the inner ListView for the
        // given direction.
        return pulltorefreshListview != null && pulltorefreshListview.getRefreshableView().canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if(pulltorefreshListview != null) {
            pulltorefreshListview.getRefreshableView().smoothScrollBy(y, (int) duration);
        }
    }

    public static final String TAG = "tag.OnlineActivityFragment";
}
