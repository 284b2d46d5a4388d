/*
 * Shows a paged, pull-to-refresh list of online activities fetched from the server. Tapping an
 * item registers that activity for collection and then offers to open one QR code or to generate
 * several. onCreate wires the list, adapter and listeners, and calls requestData for page zero
 * when a teacher id is stored. requestData and updateView share pageNum, mCount and the backing
 * list: each successful page is appended, pageNum advances, and pull-up stops once pageNum *
 * pageSize reaches the server's total. Pull-down and the "refreshSelectActivity" EventBus message
 * reset paging to page zero.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.PostActivity;
import com.seldevex.assistant.adapter.OnLineActivityAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.window.AuditExplainWindow;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分发在线活动
 */
public class OnlineActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final String TAG = "tag.OnlineActivityFragment";

    /**
     * The same name goes to onPageStart in onResume and to onPageEnd in onPause, so the two
     * statistics calls pair up for one page.
     */
    private final String mPageName = "OnlineActivityFragment";
    private PullToRefreshListView pulltorefreshListview;
    private View emptyView;
    private OnLineActivityAdapter adapter;
    /**
     * Zero-based index of the next page to request. It also counts the pages already appended,
     * because updateView increments it only when a non-empty page arrives.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total number of activities reported by the latest successful response. Zero or less shows
     * the empty view.
     */
    private int mCount;
    /**
     * Shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<ActivityBean> mActivityListList = new ArrayList<ActivityBean>();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
    
    
    /**
     * Used as the Context for the dialog, HUD and toasts created inside postCollecInfo's
     * callbacks.
     */
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.online_activity_fragment);
        EventBus.getDefault().register(this);
        emptyView = findViewById(R.id.empty_online_ll);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new OnLineActivityAdapter(this,mActivityListList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Pulling starts disabled. It becomes BOTH only when the first request below is made.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
        // Tapping the empty placeholder opens PostActivity with template type 0 and enter type 1.
        emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OnlineActivity.this, PostActivity.class);
				intent.putExtra("activityTemplateType", 0);
				intent.putExtra("enterType", 1);
				OnlineActivity.this.startActivity(intent);
			}
		});

        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down also restores pull-up, because an earlier last page may have left only
                // PULL_FROM_START. Resetting pageNum makes the next response clear the list before
                // appending.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests pageNum as it stands, which updateView has already moved past
                // the last loaded page.
                requestData();
            }
        });
        long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
        if (mActivityListList.size() != 0) {
            emptyView.setVisibility(View.GONE);
        }

        // Data loads automatically only when the stored teacher id is not -1. Otherwise the list
        // stays empty with pulling disabled.
        if (mActivityListList.size() == 0 && teacherId != -1) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            requestData();
        }
        
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of its method name. Only
     * "refreshSelectActivity" reloads from the first page, and pull-up is restored if it had been
     * turned off after the last page.
     */
    public void onEventMainThread(CircleEventbus event) {
        // Other messages are ignored. The null check covers an event that arrives before onCreate
        // has found the list view.
        if ("refreshSelectActivity".equals(event.getMsg())) {
            if (pulltorefreshListview != null) {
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
     * 请求数据
     */
    public void requestData() {
        // Without a connection nothing is sent, and onRefreshComplete stops any pull animation the
        // user started.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            String url = ConstantUrl.SPREADSELECTACTIVITYLIST_URL;
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
            HttpUtil.getInstance().get(url, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String result) {
                    SimpleHUD.dismiss();
                    if (result != null) {
                        ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(result, ActivityManagerBean.class);
                        // Only a body that parses with code "0000" and non-null data is used. Any
                        // other body just dismisses the HUD and stops the refresh indicator,
                        // leaving the list and messages unchanged.
                        if (activityManagerBean != null && "0000".equals(activityManagerBean.code) && activityManagerBean.data != null) {
                            if ("B0000".equals(activityManagerBean.data.status)) {
                                // totalCount is read from every successful page, so the
                                // end-of-list check in updateView uses the latest server total.
                                mCount = activityManagerBean.data.totalCount;
                                if (mCount <= 0) {
                                	emptyView.setVisibility(View.VISIBLE);
                                } else {
                                	emptyView.setVisibility(View.GONE);
                                }
                                // A first-page response replaces the list, and later pages are
                                // appended to it.
                                if (pageNum == 0) {
                                    mActivityListList.clear();
                                }
                                List<ActivityBean> newsItemList = activityManagerBean.data.activityList;
                                updateView(newsItemList);
                            } else {
                                // A status other than "B0000" keeps the current items. It shows
                                // the empty view only when nothing is loaded, then shows the
                                // server's text.
                                if (mActivityListList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                pulltorefreshListview.onRefreshComplete();
                                Toast.makeText(OnlineActivity.this, activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    pulltorefreshListview.onRefreshComplete();
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure the loaded items stay, and the empty placeholder appears only
                    // when the list has nothing.
                    if (mActivityListList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    SimpleHUD.dismiss();
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(OnlineActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 追加一页数据，并在全部加载完后停止上拉加载
     */
    private void updateView(List<ActivityBean> newsItemList) {
        // Example with pageSize 10 and totalCount 23: after pages one and two, pageNum is 2 and 20
        // < 23, so pull-up remains. Page three makes pageNum 3 and 30 >= 23, so only pull-down is
        // left.
        if (newsItemList != null && newsItemList.size() > 0) {
            pageNum++;
            mActivityListList.addAll(newsItemList);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // A null or empty page does not advance pageNum and ends pull-up, so the list is
            // treated as complete.
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
    private NewTipDialog tipDialog;
    private AuditExplainWindow auditWindow;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
        // 列表头部占一个位置
        ActivityBean activityBean = mActivityListList.get(position-1);
        // The tapped item's activityId is the only value sent for collection.
        postCollecInfo(activityBean.activityId);
        
    }
    
    private void postCollecInfo(long activityId){
    	// The request body holds from, version, a params object with activityId, and a sign field.
    	JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(activity));
            JSONObject params = new JSONObject();
            params.put("activityId", activityId);
            jsonObject.put("params", params);
            // The sign is the MD5 of the params object's JSON text followed by the fixed key. It
            // therefore covers only activityId, not from or version.
            String sign = params.toString();
            sign = CipherUtils.md5(sign + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            String url = ConstantUrl.POST_PLACE_PUSH_COLLECT_URL;
            SimpleHUD.showLoadingMessage(activity, "正在处理...", true);
            HttpUtil.getInstance().post(url, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String result) {
                    SimpleHUD.dismiss();
                    if (result != null) {
                    	final CommonBean qRcodeBean = GsonUtils.jsonToBean(result, CommonBean.class);
                        // A code other than "0000" shows the server's msg. A "0000" response whose
                        // status is not "B0000" shows nothing.
                        if (qRcodeBean != null && "0000".equals(qRcodeBean.code)) {
                            if (qRcodeBean.data != null) {
                                if ("B0000".equals(qRcodeBean.data.status)) {//成功
                                    //提示框
                                    tipDialog = new NewTipDialog(activity)
                                            .setCancelable(false)
                                            .setContentText("任务已生成\n如需监控多个地点的发单效果，可以再生成多个二维码。")
                                            .setLeftText("暂不需要")
                                            .setRightText("生成多个二维码")
                                            .setLeftListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The left button opens the single-QR-code view for
                                                    // the activityId returned by the server, passed as
                                                    // the string extra "taskId". It then finishes this
                                                    // activity.
                                                    Intent intent = new Intent(OnlineActivity.this, LookOneQrCodeActivity.class);
                                                    intent.putExtra("taskId", "" + qRcodeBean.data.activityId);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            })
                                            .setRightListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The right button opens QR generation for the same
                                                    // returned activityId and also finishes this
                                                    // activity.
                                                    Intent intent = new Intent(OnlineActivity.this, GenerateQRActivity.class);
                                                    intent.putExtra("taskId", "" + qRcodeBean.data.activityId);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                    tipDialog.show();

                                }

                            }
                        } else if (qRcodeBean != null) {
                            Toast.makeText(activity, qRcodeBean.msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // Only the JSONObject.put calls can throw here, and they run before the HUD is shown,
            // so no request is sent.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }
}
