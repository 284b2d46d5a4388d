/*
 * Lists return-visit students for the stored teacher id, one page at a time, in a pull-to-refresh
 * list loaded over HTTP. A pull-down or a FeedBackEventbus event resets paging to page 0 and
 * reloads, while a pull-up fetches the next page. updateView appends each page, advances pageNum
 * and turns pull-up off once the server's total is reached. The student list and the paging
 * counters are fields, so they outlive the view, but the bound views are nulled on unbind, which
 * is why each HTTP callback checks the list view first. EventBus registration is done in
 * onCreateView and undone in onDestroyView.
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
import com.seldevex.assistant.adapter.ReturnVisitAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SignUpSuccessDialog;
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

public class ReturnVisitFragment extends Fragment {

    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    private ListView listView;
    @Bind(R.id.empty_tv)
    TextView emptyTv;

    /**
     * Backing list shared with the adapter by reference; requestData clears it on page 0 and
     * updateView appends to it, so it is never replaced.
     */
    private List<ReturnVisitStudentBean.ReturnVisitStudent> returnVisitStudents = new ArrayList<>();
    private SignUpSuccessDialog signUpSuccessDialog;
    private ReturnVisitAdapter adapter;
    /**
     * Zero-based index of the next page to request; only updateView increments it, and only after
     * a non-empty page arrives.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total number of students from the last good response; updateView compares it with pageNum *
     * pageSize to decide when paging stops.
     */
    private int mCount;
    private Activity context;

    public ReturnVisitFragment() {
    }

    /**
     * Page name given to the analytics agent; onResume and onPause send matching start and end
     * calls with it.
     */
    private final String mPageName = "AnalyticsReturnVisitFragment";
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
        // Stored activity that requestData uses for the network check and toasts, and that the
        // adapter is built with.
        this.context = activity;
    }



    /**
     * EventBus calls this on the main thread because of its method name. The dialog is shown only
     * for the "feedbackFragment" message, but every FeedBackEventbus event that arrives while the
     * view exists resets paging and reloads page 0.
     */
    public void onEventMainThread(FeedBackEventbus event) {
        if ("feedbackFragment".equals(event.getMsg())) {
            if (signUpSuccessDialog != null) {
                signUpSuccessDialog.setContent(event.getTakeTime(), event.getFeedbackTimes(), event.getTransformCount());
                signUpSuccessDialog.show();
            }
        }
        if (pulltorefreshListview != null) {
            pulltorefreshListview.setRefreshing(true);
            // pull-to-refresh 2.1.1 (the one served) only shows the header here: the pull-down's reload runs too
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            pageNum = 0;
            mCount = 0;
            requestData();
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_hasentrance, null);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so events arrive only while the bound
        // views exist.
        EventBus.getDefault().register(this);
        return view;
    }


    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = pulltorefreshListview.getRefreshableView();
        adapter = new ReturnVisitAdapter(context, returnVisitStudents, "feedbackFragment");
        listView.setAdapter(adapter);
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Re-enables pull-up in case an earlier last page left the list in pull-down-only
                // mode, then restarts from page 0.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current pageNum, which updateView has already advanced past the last
                // loaded page.
                requestData();
            }
        });
        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        // Loads automatically only when no rows are kept from an earlier view of this fragment and
        // the stored teacher id is not -1.
        if (returnVisitStudents.size() == 0 && teacherId != -1) {
            requestData();
        }
        // A new dialog is built for each view; the event handler shows it only when it is not
        // null.
        signUpSuccessDialog = new SignUpSuccessDialog(getActivity());
        signUpSuccessDialog.setSureBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUpSuccessDialog.dismiss();
            }
        });
    }

    public void requestData() {
        // When offline, the refresh indicator is stopped and no request is sent, so pageNum and
        // the list stay unchanged.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
            return;
        }

        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("teacherId", String.valueOf(SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID)));
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.JSZS_RETURN_VISIT_STUDENT, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after onDestroyView has unbound the views, and in that
                // case it is dropped.
                if (pulltorefreshListview == null) {
                    return;
                }
                pulltorefreshListview.onRefreshComplete();
                if (response != null) {
                    ReturnVisitStudentBean returnVisitStudentBean = GsonUtils.jsonToBean(response, ReturnVisitStudentBean.class);
                    if (returnVisitStudentBean != null) {
                        // Only a top-level code of "0000" with non-null data is handled; a null
                        // bean or any other code does nothing beyond stopping the refresh.
                        if ("0000".equals(returnVisitStudentBean.code)) {
                            if (returnVisitStudentBean.data != null) {
                                // A data status other than "B0000" shows the server's txt message,
                                // and shows the empty text when nothing is listed.
                                if ("B0000".equals(returnVisitStudentBean.data.status)) {
                                    mCount = returnVisitStudentBean.data.count;
                                    if (mCount <= 0) {
                                        emptyTv.setVisibility(View.VISIBLE);
                                        emptyTv.setText("暂无内容");
                                    }else {
                                        emptyTv.setVisibility(View.GONE);
                                    }
                                    // Page 0 means a fresh load, so old rows are dropped before
                                    // the new page is appended.
                                    if (pageNum == 0) {
                                        returnVisitStudents.clear();
                                    }
                                    updateView(returnVisitStudentBean.data.regs);
                                } else {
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
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (pulltorefreshListview == null) {
                    return;
                }
                if (returnVisitStudents.size() == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                    emptyTv.setText("暂无内容");
                }
                pulltorefreshListview.onRefreshComplete();
                Toast.makeText(context, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 更新View
     */
    private void updateView(List<ReturnVisitStudentBean.ReturnVisitStudent> returnVisitStudentBean) {
        // A non-empty page advances pageNum and is appended. Example with pageSize 10 and mCount
        // 25: pages 0 and 1 bring pageNum to 1 and then 2, and since 10 and 20 are below 25,
        // pull-up stays on. Page 2 makes pageNum 3, and since 30 >= 25 the mode ends at pull-down
        // only.
        if (returnVisitStudentBean != null && returnVisitStudentBean.size() > 0) {
            pageNum++;
            returnVisitStudents.addAll(returnVisitStudentBean);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or null page leaves pageNum as it is and ends paging in pull-down-only
            // mode.
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the views, and the HTTP callbacks check for that before touching them.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
