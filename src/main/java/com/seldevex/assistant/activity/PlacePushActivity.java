/*
 * Lists the teacher's activities of template 3 in a pull-to-refresh list that pages by pageNum and
 * pageSize. requestData fetches the page at pageNum. updateView appends that page, advances
 * pageNum, and switches the list to pull-down only once pageNum times pageSize reaches the
 * server's totalCount. A pull-down and a PhotoEventbus "dismissdialog"/"refresh" event both reset
 * pageNum and mCount to 0 and restore both pull directions, so the next response replaces the
 * list. The activity registers with EventBus in onBindView and unregisters in onDestroy.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.PlacePushAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的场地推: the teacher's own place-push activities (activityTemplate 3), paged like
 * HomeMorePushActivity, with an entry to publish a new one through PostActivity.
 */
public class PlacePushActivity extends BaseActivity {
    private PullToRefreshListView pulltorefreshListview;
    private TextView emptyTv;
    private PlacePushAdapter adapter;
    /**
     * Zero-based index of the next page to request. A value of 0 also marks a fresh load, which
     * shows the HUD and clears the list when the answer arrives.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * totalCount from the last successful response. updateView compares it with pageNum times
     * pageSize to decide when to stop pull-up paging.
     */
    private int mCount;
    /**
     * The adapter shares this list, so rows change on screen only after notifyDataSetChanged.
     */
    private List<ActivityBean> mActivityListList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_place_push;
    }

    @Override
    public void onBindView() {
        // Registered here so onEventMainThread receives publish results. The matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new PlacePushAdapter(this, mActivityListList);
        listView.setAdapter(adapter);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.publish_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The template and the optional entry type given by MoreActivityWindow go on to
                // the publish form.
                Intent intent = new Intent(PlacePushActivity.this, PostActivity.class);
                // The default of 3 matches the template this list requests.
                intent.putExtra("activityTemplateType", getIntent().getIntExtra("activityTemplateType", 3));
                // -1 stands for "not given", so enterType is forwarded only when the caller
                // supplied one.
                int enterType = getIntent().getIntExtra("enterType", -1);
                if (enterType != -1) {
                    intent.putExtra("enterType", enterType);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting BOTH again undoes the PULL_FROM_START mode that updateView sets once the
                // last page has arrived.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the pageNum that the last non-empty page advanced it to, so this
                // fetches the next page.
                requestData();
            }
        });
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();
    }

    /**
     * A publish that ends with "refresh" reloads the list from the first page.
     */
    public void onEventMainThread(PhotoEventbus event) {
        if ("dismissdialog".equals(event.getMsg()) && "refresh".equals(event.getStatus())) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            pageNum = 0;
            mCount = 0;
            requestData();
        }
    }

    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            // Completing the refresh releases the pull indicator even though no request is made.
            pulltorefreshListview.onRefreshComplete();
            return;
        }
        // The HUD appears only for a first-page load. Later pages rely on the pull indicator.
        if (pageNum == 0) {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("teacherId", String.valueOf(SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID)));
        // The template is fixed at 3 here, whatever activityTemplateType extra this screen
        // received.
        values.put("activityTemplate", String.valueOf(3));
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                pulltorefreshListview.onRefreshComplete();
                // A null response or an unparsable body gives a null bean. That case, and a code
                // other than "0000" or a missing data object, changes nothing beyond stopping the
                // indicators.
                ActivityManagerBean bean = response == null ? null : GsonUtils.jsonToBean(response, ActivityManagerBean.class);
                if (bean != null && "0000".equals(bean.code) && bean.data != null) {
                    if ("B0000".equals(bean.data.status)) {
                        mCount = bean.data.totalCount;
                        emptyTv.setVisibility(mCount <= 0 ? View.VISIBLE : View.GONE);
                        // The list is cleared when the answer arrives, not when the request goes
                        // out. The old rows stay visible until the new first page replaces them.
                        if (pageNum == 0) {
                            mActivityListList.clear();
                        }
                        updateView(bean.data.activityList);
                    } else {
                        // For a non-success status on a first-page load, the list is emptied and
                        // the empty label shown. On a later page the rows stay and only the server
                        // text appears.
                        if (pageNum == 0) {
                            mActivityListList.clear();
                            adapter.notifyDataSetChanged();
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(PlacePushActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                // A failed first-page load shows the empty label but does not clear the rows
                // already in the list.
                if (pageNum == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                }
                pulltorefreshListview.onRefreshComplete();
                Toast.makeText(PlacePushActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateView(List<ActivityBean> list) {
        if (list != null && list.size() > 0) {
            // pageNum advances only when a non-empty page arrives, so a failed request is retried
            // at the same index. For example, with totalCount 25 and pageSize 10, after pages 0
            // and 1 pageNum is 2 and 20 < 25 keeps both directions. After page 2, 30 >= 25
            // switches to pull-down only.
            pageNum++;
            mActivityListList.addAll(list);
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or null page stops pull-up paging even if mCount suggested more rows.
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered here so the bus no longer delivers events to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
