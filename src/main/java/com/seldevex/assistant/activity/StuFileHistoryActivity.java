/*
 * Shows a paged history list for one student, whose id comes from the launching intent.
 * requestData sends pageNum and pageSize, the reply's totalCount goes into mCount, and updateView
 * appends each non-empty page, advances pageNum and turns off pull-up once all rows are loaded.
 * Pulling down resets the paging and reloads from page 0; tapping a row opens its detailUrl in a
 * detail screen.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.StuFileHistoryAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.StuFileHistoryBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.webview.StuFlieDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StuFileHistoryActivity extends Activity implements AdapterView.OnItemClickListener {

    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    /**
     * Backing list shared with the adapter; it is cleared only when a page-0 reply arrives, so
     * earlier rows stay visible while a refresh is loading.
     */
    private List<StuFileHistoryBean.History> historyList = new ArrayList<>();
    private StuFileHistoryAdapter adapter;
    private ListView listView;
    private long studentId;
    /**
     * Index of the next page to request; it advances only when a page brings rows.
     */
    private int pageNum = 0;
    /**
     * Total row count last reported by the server, compared with pageNum times pageSize to tell
     * when paging is done.
     */
    private int mCount;
    private int pageSize = 10;   // 每页显示的大小
    @Bind(R.id.empty_tv)
    TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stu_file_history);
        ButterKnife.bind(this);
        // Without the extra the id is -1 and is still sent as the string "-1".
        studentId = getIntent().getLongExtra("studentId", -1);

        adapter = new StuFileHistoryAdapter(this, historyList);
        listView = pulltorefreshListview.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Switching back to BOTH re-enables pull-up, which updateView may have turned off
                // after the last page.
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
        if (historyList.size() == 0) {
            requestData();
        }
    }


    @OnClick(R.id.bbzx_ta_back)
    public void onClick() {
        finish();
    }


    public void requestData() {
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("studentId", studentId + "");
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        // Both callbacks dismiss this loading overlay.
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
        HttpUtil.getInstance().get(ConstantUrl.QUERYCOMMENTHISTORY_URL, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String s) {
                SimpleHUD.dismiss();
                if (s != null) {
                    StuFileHistoryBean stuFileHistoryBean = GsonUtils.jsonToBean(s, StuFileHistoryBean.class);
                    if (stuFileHistoryBean != null && "0000".equals(stuFileHistoryBean.code) && stuFileHistoryBean.data != null) {
                        if ("B0000".equals(stuFileHistoryBean.data.status)) {
                            mCount = stuFileHistoryBean.data.totalCount;
                            // A total of zero or less shows the empty text, whether or not the
                            // page itself carries rows.
                            if (mCount <= 0) {
                                if (emptyTv != null) {
                                    emptyTv.setVisibility(View.VISIBLE);
                                }
                            } else if (emptyTv != null) {
                                emptyTv.setVisibility(View.GONE);
                            }
                            // Clearing only for page 0 makes a pull-down replace the list, while
                            // later pages append to it.
                            if (pageNum == 0) {
                                historyList.clear();
                            }
                            List<StuFileHistoryBean.History> commentList = stuFileHistoryBean.data.commentList;
                            updateView(commentList);
                        } else {
                            // A status other than B0000 keeps the pages already loaded unless this
                            // was page 0; the server's txt is shown as the toast.
                            if (pageNum == 0) {
                                historyList.clear();
                                adapter.notifyDataSetChanged();
                                emptyTv.setVisibility(View.VISIBLE);
                            }
                            pulltorefreshListview.onRefreshComplete();
                            Toast.makeText(StuFileHistoryActivity.this, stuFileHistoryBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        pulltorefreshListview.onRefreshComplete();
                    }
                } else {
                    pulltorefreshListview.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                SimpleHUD.dismiss();
                if (pageNum == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                }
                pulltorefreshListview.onRefreshComplete();
                Toast.makeText(StuFileHistoryActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateView(List<StuFileHistoryBean.History> list) {
        if (list != null && list.size() > 0) {
            pageNum++;
            historyList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // For example, with mCount 23 and pageSize 10, the checks after pages one and two give
            // 10 and 20, and after the third give 30 >= 23, so pull-up is switched off and only
            // pull-down remains.
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty page does not advance pageNum and leaves only pull-down, so a refresh from
            // page 0 is the only way to load more.
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one from historyList, so position 0 maps to no row; the bounds
        // check also ignores positions past the end of the list.
        int index = position - 1;
        if (index >= 0 && index < historyList.size() && historyList.get(index) != null) {
            Intent intent = new Intent(this, StuFlieDetailActivity.class);
            intent.putExtra("detailUrl", historyList.get(index).detailUrl);
            startActivity(intent);

        }
    }
}
