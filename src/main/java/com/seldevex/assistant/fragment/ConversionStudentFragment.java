/*
 * Shows a paged list of students for the stored teacher id, loaded from APP_HAS_CONVERSION_LIST
 * into a pull-to-refresh list. A pull-down or a FeedBackEventbus event resets pageNum and mCount
 * and reloads from page 0, while a pull-up requests the page at pageNum. On a successful answer
 * the handler stores the total in mCount, clears the rows when pageNum is 0, and passes the new
 * rows to updateView. updateView appends them, advances pageNum, and turns off pull-up once the
 * loaded pages cover the total. View binding and event bus registration both last from
 * onCreateView to onDestroyView.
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
import com.seldevex.assistant.adapter.ConversionStudentAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ReturnVisitStudentBean;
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

public class ConversionStudentFragment extends Fragment {

    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.empty_tv)
    TextView emptyTv;

    private ConversionStudentAdapter adapter;
    /**
     * The adapter's backing list. A page 0 answer clears it, and each page with rows adds to it;
     * when it is empty, failures show the empty text.
     */
    private List<ReturnVisitStudentBean.ReturnVisitStudent> returnVisitStudents = new ArrayList<>();
    private Activity context;
    /**
     * Index of the next page to request, starting at 0; updateView raises it only when a page
     * brings rows.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total row count from the last successful answer; updateView compares it with pageNum times
     * pageSize to decide when pull-up stops.
     */
    private int mCount;
    private ListView listView;
    /**
     * Passed to both the page start in onResume and the page end in onPause, so the two calls
     * report under the same name.
     */
    private final String mPageName = "AnalyticsReturnVisitFragment";

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面开始
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面计时结束
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * A FeedBackEventbus event triggers the same reload as pulling down. The null check covers an
     * event delivered between unbind and unregister.
     */
    public void onEventMainThread(FeedBackEventbus event) {
        if (pulltorefreshListview != null) {
            pulltorefreshListview.setRefreshing(true);
            // pull-to-refresh 2.1.1 (the one served) only shows the header here: the pull-down's reload runs too
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            pageNum = 0;
            mCount = 0;
            requestData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hasentrance, null);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter goes on the inner ListView that the pull-to-refresh wrapper holds, not on
        // the wrapper.
        listView = pulltorefreshListview.getRefreshableView();
        adapter = new ConversionStudentAdapter(context, returnVisitStudents, "feedbackFragment");
        listView.setAdapter(adapter);
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both directions are turned back on, because an earlier load may have left
                // pull-down only; the reload then starts from page 0.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page at the current pageNum without resetting any state.
                requestData();
            }
        });
        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        // The first load runs only when no rows are held and the stored teacher id is not -1. A
        // view recreated while rows are still held shows them without a request.
        if (returnVisitStudents.size() == 0 && teacherId != -1) {
            requestData();
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {

        // Offline, onRefreshComplete still runs so a pull that started the refresh animation does
        // not stay spinning.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("from", Constansts.getFrom());
        param.put("version", Constansts.getVerName());
        param.put("teacherId", String.valueOf(SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID)));
        param.put("pageNum", String.valueOf(pageNum));
        param.put("pageSize", String.valueOf(pageSize));

        HttpUtil.getInstance().get(ConstantUrl.APP_HAS_CONVERSION_LIST, param,
                new HttpUtil.UICallback() {
                    @Override
                    public void onFailure(Exception ex) {
                        // A null list field means unbind has already run, so answers that arrive
                        // after the view is destroyed are dropped.
                        if (pulltorefreshListview == null) {
                            return;
                        }
                        if (returnVisitStudents.size() == 0) {
                            emptyTv.setVisibility(View.VISIBLE);
                            emptyTv.setText("暂无内容");
                        }
                        pulltorefreshListview.onRefreshComplete();
                        Toast.makeText(context,
                                getResources().getString(R.string.bbzx_ta_connect_failure),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (pulltorefreshListview == null) {
                            return;
                        }
                        pulltorefreshListview.onRefreshComplete();
                        if (response != null) {
                            ReturnVisitStudentBean returnVisitStudentBean = GsonUtils.jsonToBean(response, ReturnVisitStudentBean.class);
                            if (returnVisitStudentBean == null) {
                                pulltorefreshListview.onRefreshComplete();
                                return;
                            }
                            // A code other than "0000" ends the refresh without any message.
                            if (!"0000".equals(returnVisitStudentBean.code)) {
                                pulltorefreshListview.onRefreshComplete();
                                return;
                            }
                            if (returnVisitStudentBean.data != null) {
                                if ("B0000".equals(returnVisitStudentBean.data.status)) {
                                    // Each successful answer replaces mCount with the server
                                    // total; a total of zero or less shows the empty text.
                                    mCount = returnVisitStudentBean.data.count;
                                    if (mCount <= 0) {
                                        emptyTv.setVisibility(View.VISIBLE);
                                        emptyTv.setText("暂无内容");
                                    } else {
                                        emptyTv.setVisibility(View.GONE);
                                    }
                                    // Clearing on page 0 makes a pull-down or an event replace the
                                    // list instead of adding to it.
                                    if (pageNum == 0) {
                                        returnVisitStudents.clear();
                                    }
                                    updateView(returnVisitStudentBean.data.regs);
                                } else {
                                    // On any other status the held rows stay, the empty text
                                    // appears only if there are none, and data.txt is shown as a
                                    // toast.
                                    if (returnVisitStudents.size() == 0) {
                                        emptyTv.setVisibility(View.VISIBLE);
                                        emptyTv.setText("暂无内容");
                                    }
                                    pulltorefreshListview.onRefreshComplete();
                                    Toast.makeText(getActivity(), returnVisitStudentBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Example with mCount 23 and pageSize 10: pages 0, 1 and 2 bring 10, 10 and 3 rows, and
     * pageNum goes to 1, 2 and 3. At 3 the product 30 reaches 23, so only pull-down is left. A
     * null or empty page leaves pageNum unchanged and also leaves pull-down only.
     */
    private void updateView(List<ReturnVisitStudentBean.ReturnVisitStudent> responseList) {
        if (responseList != null && responseList.size() > 0) {
            pageNum++;
            returnVisitStudents.addAll(responseList);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
