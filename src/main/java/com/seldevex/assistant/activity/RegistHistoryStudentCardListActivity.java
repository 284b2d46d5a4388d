/*
 * Shows the user's student card application history as a paged pull-to-refresh list. onResume and
 * a pull-down reset pageNum to 0 and call requestData, while a pull-up asks for the current
 * pageNum. requestData sends pageNum and pageSize and, on a B0000 status, hands applyList to
 * updateView, which appends it to mData, the list the adapter shows. A page shorter than pageSize
 * switches the list to pull-down only, so no further pages are requested until a reset.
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
import com.seldevex.assistant.adapter.RegistHistoryStudentCardAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.StudentCardResponseBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegistHistoryStudentCardListActivity extends BaseActivity {

    private PullToRefreshListView pulltorefreshListview;
    private RegistHistoryStudentCardAdapter mAdapter;
    /**
     * Number of the next page to request. It advances only when a non-empty page arrives, so an
     * empty or failed load retries the same number.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    private List<StudentCardResponseBean.StudentCar> mData = new ArrayList<>();
    /**
     * Size of the last B0000 page, compared with pageSize in updateView to tell whether more pages
     * may follow.
     */
    private int mCurrentCount;
    private TextView emptyTv;
    private TextView tipTv;
    private TextView titleTv;

    @Override
    public int getContentView() {
        return R.layout.activity_regist_history_student_card;
    }

    @Override
    public void onBindView() {
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        tipTv = (TextView) findViewById(R.id.bbzx_ta_tip_tv);
        titleTv = (TextView) findViewById(R.id.bbzx_ta_title_tv);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        mAdapter = new RegistHistoryStudentCardAdapter(this, mData);
        listView.setAdapter(mAdapter);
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
                // Both directions are restored because an earlier short page may have left the
                // list at pull-from-start only.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from the first page and re-enables pull-up.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        requestData();
    }

    public void requestData() {

        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            // Every exit path calls onRefreshComplete so the refresh indicator does not stay
            // spinning.
            pulltorefreshListview.onRefreshComplete();
            return;
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.QUERY_LOANASSISTCARDAPPLYHISTORY, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    pulltorefreshListview.onRefreshComplete();
                    return;
                }
                StudentCardResponseBean bean = GsonUtils.jsonToBean(
                        response, StudentCardResponseBean.class);
                if (bean == null || !"0000".equals(bean.code)) {
                    pulltorefreshListview.onRefreshComplete();
                    return;
                }
                if (bean.data != null) {
                    if ("B0000".equals(bean.data.status)) {
                        mCurrentCount = bean.data.applyList.size();
                        // A first-page result replaces the list: mData is cleared before
                        // updateView appends, and the empty text shows only when zero items came
                        // back.
                        if (pageNum == 0) {
                            if (mCurrentCount == 0 && emptyTv != null) {
                                emptyTv.setVisibility(View.VISIBLE);
                            } else if (emptyTv != null) {
                                emptyTv.setVisibility(View.GONE);
                            }
                            mData.clear();
                        }
                        updateView(bean.data.applyList);
                    } else {

                        // On the first page a non-B0000 status empties the list and shows the
                        // empty text; on later pages the items already loaded are kept.
                        if (pageNum == 0) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                        pulltorefreshListview.onRefreshComplete();
                        Toast.makeText(RegistHistoryStudentCardListActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();

                        pulltorefreshListview.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failure on the first page shows the empty text but leaves mData as it was.
                if (pageNum == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                }
                pulltorefreshListview.onRefreshComplete();
                Toast.makeText(RegistHistoryStudentCardListActivity.this,
                        getResources().getString(R.string.bbzx_ta_connect_failure),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Example with 23 items and pageSize 10: pages 0 and 1 bring 10 each and pageNum reaches 2.
     * Page 2 brings 3, pageNum becomes 3 and, since 3 is less than 10, pull-up is turned off.
     */
    private void updateView(List<StudentCardResponseBean.StudentCar> list) {
        if (list != null && list.size() > 0) {
            pageNum++;
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // The mode ends at pull-from-start, leaving pull-down, which resets to page 0, as the
            // only gesture.
            if (mCurrentCount < pageSize) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or null list leaves pageNum and mData untouched here and also ends paging
            // by switching to pull-from-start.
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
}
