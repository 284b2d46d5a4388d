/*
 * Shows a paged, pull-to-refresh list of installment applications, filtered by a status number
 * from the Intent. onResume and pull-down reset paging and call requestData, while pull-up calls
 * requestData with the current page. pageNum, mCount and installmentApplicationList are shared by
 * these calls. A successful page-0 response clears the list, and updateView then appends the page,
 * advances pageNum and turns off pull-up once the loaded pages cover the server's count. The
 * adapter is built on installmentApplicationList in onBindView and is refreshed with
 * notifyDataSetChanged after changes.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.InstallmentStudentListAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.InstallmentStudentBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstallmentStudentListActivity extends BaseActivity {
    /**
     * This is the zero-based page sent to the server. updateView increments it for each non-empty
     * page, so it also counts the pages already loaded.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Holds the total item count reported by the server. It is compared with pageNum * pageSize to
     * decide whether more pages exist.
     */
    private int mCount;
    /**
     * The status filter from the Intent, or -1 when the extra is absent. It is sent with each
     * request and also chooses the title and whether the tip shows.
     */
    private int mStatus;
    private TextView emptyTv;
    private TextView tipTv;
    private TextView titleTv;
    private PullToRefreshListView pulltorefreshListview;
    private InstallmentStudentListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList = new ArrayList<>();
    /**
     * When true, the title is replaced and each request adds a capitalType value.
     */
    private boolean zhengzhou = false;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_installment_student_list;
    }

    @Override
    public void onBindView() {
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        tipTv = (TextView) findViewById(R.id.bbzx_ta_tip_tv);
        titleTv = (TextView) findViewById(R.id.bbzx_ta_title_tv);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new InstallmentStudentListAdapter(this, installmentApplicationList);
        listView.setAdapter(adapter);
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
                // Restoring BOTH re-enables pull-up after updateView narrowed the mode at the last
                // page.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the current pageNum, which updateView has already moved past the last
                // loaded page.
                requestData();
            }
        });
        mStatus = getIntent().getIntExtra("status", -1);
        zhengzhou = getIntent().getBooleanExtra("zhengzhou", false);
        if (mStatus == 2) {
            titleTv.setText("已通过");
        } else if (mStatus == 3) {
            titleTv.setText("未通过");
        } else if (mStatus == 1) {
            titleTv.setText("审核中");
        } else if (mStatus == 4) {
            titleTv.setText("待确认");
        }
        // This check runs after the status titles, so it overrides any of them.
        if (zhengzhou) {
            titleTv.setText("乐享教育贷");
        }
        adapter.setStatus(mStatus);
    }

    /**
     * Reloads from page 0 each time the activity resumes, so returning to the screen shows fresh
     * data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        mCount = 0;
        requestData();
    }

    /**
     * Each path through this method and its callbacks calls onRefreshComplete, directly or through
     * updateView, so the pull indicator is released.
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("status", String.valueOf(mStatus));
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            if (zhengzhou) {
                values.put("capitalType", "ZHENGZHOUBANK");
            }
            HttpUtil.getInstance().get(ConstantUrl.APP_INSTALLMENT_STUDENT_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        InstallmentStudentBean installmentStudentBean = GsonUtils.jsonToBean(response, InstallmentStudentBean.class);
                        // If the body fails to parse, or lacks code 0000 or data, the refresh only
                        // ends and the list keeps its current rows.
                        if (installmentStudentBean != null && "0000".equals(installmentStudentBean.code) && installmentStudentBean.data != null) {
                            if ("B0000".equals(installmentStudentBean.data.status)) {
                                // Whether the empty text shows depends on the server's total
                                // count, not on the page just received.
                                mCount = installmentStudentBean.data.count;
                                if (mCount <= 0) {
                                    if (emptyTv != null) {
                                        emptyTv.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (emptyTv != null) {
                                        emptyTv.setVisibility(View.GONE);
                                    }
                                }
                                // Page 0 means a fresh load, so old rows are cleared before the
                                // new page is appended; later pages just append.
                                if (pageNum == 0) {
                                    installmentApplicationList.clear();
                                }
                                updateView(installmentStudentBean.data.applications);
                            } else {
                                // An error status during a fresh load empties the list and shows
                                // the empty text. On a later page the existing rows stay and only
                                // the message appears.
                                if (pageNum == 0) {
                                    installmentApplicationList.clear();
                                    adapter.notifyDataSetChanged();
                                    emptyTv.setVisibility(View.VISIBLE);
                                }
                                pulltorefreshListview.onRefreshComplete();
                                Toast.makeText(InstallmentStudentListActivity.this, installmentStudentBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            pulltorefreshListview.onRefreshComplete();
                        }
                    } else {
                        pulltorefreshListview.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // After a failed fresh load the empty text shows, but rows already in the list
                    // are not removed.
                    if (pageNum == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(InstallmentStudentListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Appends one page and decides whether pull-up stays available.
     */
    private void updateView(List<InstallmentStudentBean.InstallmentApplication> list) {
        if (list != null && list.size() > 0) {
            // The tip appears only for status 2 and only once rows arrive; nothing here hides it
            // again.
            if (mStatus == 2) {
                tipTv.setVisibility(View.VISIBLE);
            }
            pageNum++;
            installmentApplicationList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // Example with pageSize 10 and mCount 25: after three pages pageNum is 3 and 30 >= 25,
            // so pull-up is turned off and only pull-down remains.
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or null page does not advance pageNum and turns off pull-up, so it is
            // treated as the end of the data.
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
}
