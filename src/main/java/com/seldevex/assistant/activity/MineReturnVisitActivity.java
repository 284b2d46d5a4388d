/*
 * Lists the current teacher's return-visit students in a paged pull-to-refresh list, filling
 * BaseActivity's getContentView, onBindView and initData hooks. requestData first checks
 * connectivity, then sends teacherId, pageNum and pageSize. A successful response clears the list
 * on page 0, and updateView appends the page, advances pageNum and restricts the refresh mode once
 * mCount rows are covered. The activity stays registered on EventBus until onDestroy. Every
 * FeedBackEventbus reloads from the first page, and one whose message is "MyFeedback" also opens
 * the result dialog.
 */
package com.seldevex.assistant.activity;

import android.view.View;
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
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SignUpSuccessDialog;
import com.seldevex.assistant.domain.ReturnVisitStudentBean;
import com.seldevex.assistant.eventbus.FeedBackEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description： 我的-回访学员
 */
public class MineReturnVisitActivity extends BaseActivity {

    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.empty_tv)
    TextView emptyTv;
    private ReturnVisitAdapter adapter;//回访适配器
    private ListView listView;
    /**
     * The same list instance is handed to the adapter, and every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<ReturnVisitStudentBean.ReturnVisitStudent> returnVisitStudents = new ArrayList<>();//报名的学生
    /**
     * Zero-based index of the next page. Only updateView advances it, and a pull-down or an event
     * resets it to 0.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    private int mCount;

    @Bind(R.id.bbzx_ta_title)
    TextView titleTv;
    private SignUpSuccessDialog signUpSuccessDialog;

    @Override
    public int getContentView() {
        // Reuses MineHasEntranceActivity's layout, which supplies the list, empty_tv, title and
        // back-button ids bound here.
        return R.layout.bbzx_ta_activity_mine_has_entrance;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        listView = pulltorefreshListview.getRefreshableView();
        // "MyFeedback" is the same tag that onEventMainThread compares against the event's
        // message.
        adapter = new ReturnVisitAdapter(this, returnVisitStudents, "MyFeedback");
        listView.setAdapter(adapter);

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

        if (returnVisitStudents.size() == 0) {
            requestData();
        }
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created once and reused for every matching event. Its confirm button only dismisses it.
        signUpSuccessDialog = new SignUpSuccessDialog(this);
        signUpSuccessDialog.setSureBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpSuccessDialog.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        titleTv.setText("回访学员");
    }


    /**
     * By EventBus naming, this runs on the main thread. Any FeedBackEventbus triggers a full
     * reload, but only a "MyFeedback" one fills the dialog with takeTime, feedbackTimes and
     * transformCount and shows it.
     */
    public void onEventMainThread(FeedBackEventbus feedBackEventbus) {
        if ("MyFeedback".equals(feedBackEventbus.getMsg())) {
            signUpSuccessDialog.setContent(feedBackEventbus.getTakeTime(), feedBackEventbus.getFeedbackTimes(), feedBackEventbus.getTransformCount());
            signUpSuccessDialog.show();
        }
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        mCount = 0;
        requestData();
    }


    public void requestData() {
        // When offline no request is sent, and the refresh indicator is ended so the pull gesture
        // does not stay spinning.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("teacherId", String.valueOf(teacherId));
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            HttpUtil.getInstance().get(ConstantUrl.JSZS_RETURN_VISIT_STUDENT, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // emptyTv is null after onDestroy has unbound the views, so late responses are
                    // dropped.
                    if (emptyTv == null) {
                        return;
                    }
                    if (response != null) {
                        ReturnVisitStudentBean returnVisitStudentBean = GsonUtils.jsonToBean(response, ReturnVisitStudentBean.class);
                        if (returnVisitStudentBean != null && "0000".equals(returnVisitStudentBean.code) && returnVisitStudentBean.data != null) {
                            if ("B0000".equals(returnVisitStudentBean.data.status)) {
                                mCount = returnVisitStudentBean.data.count;
                                if (mCount <= 0) {
                                    emptyTv.setVisibility(View.VISIBLE);
                                } else {
                                    emptyTv.setVisibility(View.GONE);
                                }
                                if (pageNum == 0) {
                                    returnVisitStudents.clear();
                                }
                                updateView(returnVisitStudentBean.data.regs);
                            } else {
                                // A non-B0000 status switches pulling off in both directions. In
                                // this class only onEventMainThread sets BOTH again.
                                if (pageNum == 0) {
                                    emptyTv.setVisibility(View.VISIBLE);
                                    returnVisitStudents.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                pulltorefreshListview.onRefreshComplete();
                                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                                Toast.makeText(MineReturnVisitActivity.this, returnVisitStudentBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Reached by every response that passes the null check, including unparsable
                    // or non-"0000" ones, so the indicator always stops.
                    pulltorefreshListview.onRefreshComplete();
                }

                @Override
                public void onFailure(Exception e) {
                    if (emptyTv == null) {
                        return;
                    }
                    // Only a failed first page shows the empty view; a failed later page keeps
                    // loaded rows.
                    if (pageNum == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(MineReturnVisitActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 更新数据
     */
    private void updateView(List<ReturnVisitStudentBean.ReturnVisitStudent> regs) {
        // An empty page leaves pageNum unchanged and allows only pull-down.
        if (regs == null || regs.size() <= 0) {

            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pageNum++;
            returnVisitStudents.addAll(regs);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // For example, with mCount 10 and pageSize 10, the first page makes pageNum 1 and 10
            // >= 10, so pull-up is turned off. With mCount 11 it stays on for a second page.
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Unregistered after the views are unbound, so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
