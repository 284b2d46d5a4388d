/*
 * Shows a paged list of recently enrolled students in a pull-to-refresh list. requestData sends
 * the current pageNum and pageSize. The response callback checks the result codes, stores the
 * server total in mCount and empties mLatestStudents when on the first page. updateView then
 * appends the page, advances pageNum and turns pull-up loading off once pageNum × pageSize reaches
 * mCount. Pull-down and the "first" event both reset pageNum and mCount before requesting, so the
 * next response replaces the list rather than extending it. Views are bound in onCreateView and
 * cleared in onDestroyView, and callbacks that arrive afterwards find a null list view and stop.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.LatestStuAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.LatestStudentBean;
import com.seldevex.assistant.eventbus.FeedBackEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功    能：最新入学学生条目
 */
public class LatestStudentFragment extends Fragment {
    /**
     * The adapter is given this same list, so rows added here appear after notifyDataSetChanged.
     * As a field it outlives the view, which lets onViewCreated skip the first load when rows are
     * already held.
     */
    private ArrayList<LatestStudentBean.LatestStudent> mLatestStudents = new ArrayList<>();
    private LatestStuAdapter adapter;
    private Activity context;
    /**
     * Total rows reported by the server; updateView compares it with pageNum × pageSize to tell
     * when the last page has arrived.
     */
    private int mCount;

    private final String mPageName = "AnalyticsLatestStudentFragment";

    /**
     * Paired with onPause so the analytics service records the time this page is on screen under
     * mPageName.
     */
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
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * EventBus calls this on the main thread while the fragment is registered, between
     * onCreateView and onDestroyView. A "first" message shows the refresh header and reloads from
     * page zero.
     */
    public void onEventMainThread(FeedBackEventbus event) {
        if (pulltorefreshListview != null) {
            if ("first".equals(event.getMsg())) {
                pulltorefreshListview.setRefreshing(true);
                // pull-to-refresh 2.1.1 (the one served) only shows the header here: the pull-down's reload runs too
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }
        }
    }

    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;

    @Bind(R.id.empty_tv)
    TextView emptyTv;

    /**
     * 通过 adapter 填充显示界面
     */
    private ListView listView;

    /**
     * Zero-based index of the next page to request; it rises by one only when a page brings rows.
     */
    private int pageNum = 0;

    private int pageSize = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hasentrance, null);
        ButterKnife.bind(this, view);
        // This registration is undone in onDestroyView, so events reach the fragment only while it
        // has a view.
        EventBus.getDefault().register(this);

        adapter = new LatestStuAdapter(context, mLatestStudents);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inner ListView carries the adapter, and the wrapper adds the pull gestures around
        // it.
        listView = pulltorefreshListview.getRefreshableView();
        listView.setAdapter(adapter);

        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down turns pull-up back on, because updateView may have left only
                // pull-down, and it restarts counting from the first page.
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
        // Loads only when nothing is held yet and the stored teacher id is not -1. A recreated
        // view whose list already holds rows shows them without a new request.
        if (mLatestStudents.size() == 0 && (teacherId != -1)) {
            requestData();
        }
    }

    /**
     * 请求入学学生数据
     */
    public void requestData() {

        // Stops when the fragment is not attached, since the callbacks use its views and
        // resources.
        if (!isAdded()) {
            return;
        }

        if (!NetWorkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            // Ends any running refresh animation so the list does not stay in the refreshing
            // state.
            pulltorefreshListview.onRefreshComplete();

        } else {

            HashMap<String, String> map = new HashMap<>();
            map.put("from", Constansts.getFrom());
            map.put("version", Constansts.getVerName());
            map.put("teacherId", String.valueOf(0));
            // pageNum is read at this point, so a reset to zero made before the call selects the
            // first page.
            map.put("pageNum", String.valueOf(pageNum));
            map.put("pageSize", String.valueOf(pageSize));

            HttpUtil.getInstance().get(ConstantUrl.JSZS_LATEST_STUDENT, map, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String originResponse) {

                    // A null list view means ButterKnife.unbind has run, so a late response is
                    // dropped.
                    if (originResponse == null || pulltorefreshListview == null) {
                        return;
                    }
                    LatestStudentBean latestStudentBean = GsonUtils.jsonToBean(originResponse, LatestStudentBean.class);

                    // The request counts as failed unless the outer code is "0000" and data is
                    // present. In that case the spinner stops and the list is left as it was.
                    if (latestStudentBean == null || !"0000".equals(latestStudentBean.code) || latestStudentBean.data == null) {
                        pulltorefreshListview.onRefreshComplete();
                        return;
                    }

                    // Only status "B0000" carries rows; any other status shows the server's txt as
                    // a toast.
                    if ("B0000".equals(latestStudentBean.data.status)) {

                        mCount = latestStudentBean.data.count;

                        // The empty text follows the server total, not the rows held: a count of 0
                        // or less shows it, and any positive count hides it.
                        if (mCount <= 0) {
                            if (emptyTv != null) {
                                emptyTv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyTv != null) {
                                emptyTv.setVisibility(View.GONE);
                            }
                        }

                        // On the first page the old rows are removed before the new ones are
                        // added, so a reload replaces the list.
                        if (pageNum == 0)
                            mLatestStudents.clear();

                        List<LatestStudentBean.LatestStudent> regs = latestStudentBean.data.regs;
                        updateView(regs);

                    } else {
                        // The empty text appears only if nothing is held, so a failed later page
                        // keeps the rows already shown.
                        if (mLatestStudents.size() == 0) {
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                        pulltorefreshListview.onRefreshComplete();
                        Toast.makeText(getActivity(), latestStudentBean.data.txt, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    if (pulltorefreshListview == null) {
                        return;
                    }
                    if (mLatestStudents.size() == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(context, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Appends a page and decides whether pull-up stays on. Example with pageSize 10 and mCount 23:
     * after pages 0 and 1, pageNum is 2 and 20 < 23, so pull-up stays. Page 2 brings pageNum to 3
     * and 30 >= 23, so only pull-down remains. A null or empty page also leaves only pull-down,
     * without advancing pageNum.
     */
    private void updateView(List<LatestStudentBean.LatestStudent> regs) {

        if (regs != null && regs.size() > 0) {
            pageNum++;

            mLatestStudents.addAll(regs);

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
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering comes before unbinding, so no refresh event is handled once the view
        // fields are null.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);

    }
}
