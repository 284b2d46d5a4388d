/*
 * Shows a paged, pull-to-refresh list of problem installment applications, together with the total
 * loan amount and the count from the server. initData registers the refresh listener and loads the
 * first page. requestData sends pageNum and pageSize and, for a page-0 response that passes its
 * checks, clears the list before updateView appends the page. pageNum is both the next page to
 * request and the marker of a first load, and it advances only when a non-empty page arrives. A
 * page shorter than pageSize drops the list to pull-from-start only, which stops paging until a
 * pull-down restores both directions.
 */
package com.seldevex.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.PhoneCheckAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.InstallmentStudentBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问题名单
 */
public class QuestionableActivity extends BaseActivity {
    @Bind(R.id.zhengzhoubank_tv)
    TextView zhengzhoubankTv;
    @Bind(R.id.check_date_way_tv)
    TextView checkDateWayTv;
    @Bind(R.id.check_date_way_ll)
    LinearLayout checkDateWayLl;
    @Bind(R.id.num_tv)
    TextView numTv;
    @Bind(R.id.money_tv)
    TextView moneyTv;
    /**
     * Not handled by ButterKnife: onBindView looks it up with findViewById.
     */
    private PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.money_bottom_tv)
    TextView money_bottom_tv;
    @Bind(R.id.num_bottom_tv)
    TextView num_bottom_tv;
    private PhoneCheckAdapter adapter;
    private TextView emptyTv;

    /**
     * Starts at 0 and is raised by one for each non-empty page appended, so it is always the
     * number of the page to request next.
     */
    private int pageNum = 0;
    /**
     * Ten rows per request. A page with fewer rows is treated as the last one.
     */
    private int pageSize = 10;

    private List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.question_activity;
    }

    @Override
    public void onBindView() {
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ButterKnife.bind(this);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new PhoneCheckAdapter(this, installmentApplicationList);
        listView.setAdapter(adapter);
        adapter.setIsQuestion(true);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void initData() {

        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restores both directions, which a short page may have removed.
                // Resetting to page 0 makes the response replace the list instead of adding to it.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up keeps pageNum, which updateView already advanced past the last page
                // loaded.
                requestData();
            }
        });
        // The first load is set up the same way a pull-down is.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        requestData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void requestData() {

            SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("pageNum", "" + pageNum);
            values.put("pageSize", "" + pageSize);
            HttpUtil.getInstance().get(ConstantUrl.TROUBLELIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The HUD and the refresh indicator are closed before parsing, so they also
                    // close when the body is null or cannot be parsed.
                    SimpleHUD.dismiss();
                    pulltorefreshListview.onRefreshComplete();
                    if (response != null) {
                        InstallmentStudentBean installmentStudentBean = GsonUtils.jsonToBean(response, InstallmentStudentBean.class);
                        if (installmentStudentBean != null && "0000".equals(installmentStudentBean.code)) {
                            if (installmentStudentBean.data != null) {
                                if ("B0000".equals(installmentStudentBean.data.status)) {

                                    // The totals are replaced on every page, so they show the
                                    // figures from the latest response.
                                    moneyTv.setText(installmentStudentBean.data.totalLoanAmount);
                                    numTv.setText("" + installmentStudentBean.data.count);

                                    // The empty label is shown only when the first page comes back
                                    // empty, and it is hidden for any later page. A non-empty
                                    // first page hides it.
                                    if (pageNum == 0) {
                                        if (installmentStudentBean.data.applications.size() == 0) {
                                            emptyTv.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyTv.setVisibility(View.GONE);
                                        }
                                    } else {
                                        emptyTv.setVisibility(View.GONE);
                                    }
                                    // pageNum is still 0 here because updateView increments it
                                    // only afterwards. This means only a first-page response
                                    // clears the old rows.
                                    if (pageNum == 0) {
                                        installmentApplicationList.clear();
                                    }
                                    updateView(installmentStudentBean.data.applications);

                                } else {
                                    // A rejected status empties the list only on the first page.
                                    // Rows already loaded for earlier pages stay in place, and the
                                    // server's txt is shown either way.
                                    if (pageNum == 0) {
                                        installmentApplicationList.clear();
                                        adapter.notifyDataSetChanged();
                                        emptyTv.setVisibility(View.VISIBLE);
                                    }

                                    pulltorefreshListview.onRefreshComplete();
                                    Toast.makeText(QuestionableActivity.this, installmentStudentBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    // A failure on the first page shows the empty label, while a failed later page
                    // keeps the rows already shown.
                    if (pageNum == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                    }

                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(QuestionableActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }

    /**
     * Appends one page and moves paging forward. Example with pageSize 10: two pages of 10 leave
     * pageNum at 2 with both directions enabled, and a third page of 4 sets pageNum to 3 and
     * switches the list to PULL_FROM_START, so pull-up no longer loads. A null or empty page
     * leaves pageNum unchanged and also turns off pull-up.
     */
    private void updateView(List<InstallmentStudentBean.InstallmentApplication> list) {

        if (list != null && list.size() > 0) {
            pageNum++;
            installmentApplicationList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (list.size() < pageSize) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
