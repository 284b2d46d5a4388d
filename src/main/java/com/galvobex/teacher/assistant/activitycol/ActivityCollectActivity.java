/*
 * Shows one teacher's activity page, for either free or paid activities depending on the "isFee"
 * extra, with a featured "fine case" card, summary totals and two lists. requestData fetches one
 * page from the server. On success it fills the fine case card and totals through
 * updateFineCaseView, then swaps the list contents through updateView. The two ArrayList fields
 * are handed to the adapters in initView and are refilled in place, so the adapters keep the same
 * list instances. A fresh load runs at startup, on pull-down, and when EventBus delivers a
 * matching "refreshMain" or "dismissdialog"/"refresh" message; clicks route to registration,
 * posting, WeChat-pay setup or detail screens.
 */
package com.galvobex.teacher.assistant.activitycol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.FineCaseActivity;
import com.seldevex.assistant.activity.HomeMoreCommonActivity;
import com.seldevex.assistant.activity.HomeMorePushActivity;
import com.seldevex.assistant.activity.PostActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.WechatAuditingActivity;
import com.seldevex.assistant.adapter.HomeAdapter;
import com.seldevex.assistant.adapter.PlacePushAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.HomeActivityBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.FullListView;
import com.seldevex.assistant.webview.BrowseCloudCourseActivityWebView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityCollectActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private View placePushEmptyView;
    /**
     * Name reported to the Umeng analytics page start/end calls in onResume and onPause; both
     * calls must use the same string to pair up.
     */
    private final String mPageName = "ActivityCollectActivity";
    private PullToRefreshScrollView pulltorefreshScrollview;
    private ImageView fineCaseBgIv;//优秀案例
    private TextView fineCaseThemeTv;//优秀案例名称
    private TextView fineCaseScanCountTv;//浏览数
    private TextView fineCaseShareCountTv;//分享数
    private TextView fineCaseSignupCountTv;//报名数
    private TextView acTotalCountTv;//活动总数
    private TextView scanTotalCountTv;//浏览总数
    private TextView signUpTotalCountTv;//报名总数
    private String fineCaseActivityDetail;//优秀案例详情地址
    /**
     * Read from SharedPf in onCreate; a value of -1 sends every click handled by onClick to
     * RegisterActivity.
     */
    private long teacherId;  //教师Id
    /**
     * Last successful response payload; updateFineCaseView reads it and does nothing while it is
     * still null.
     */
    private HomeActivityBean.Data homeData;

    /**
     * Sent as the page index on every request; it is only read, so it stays 0 and each successful
     * response also refreshes the fine case block.
     */
    private int pageNum = 0;
    private int pageSize = 10;

    private HomeAdapter acAdapter;//活动Adapter
    private PlacePushAdapter pushAdapter;//场地推广Adapter
    /**
     * Shared with acAdapter, so it must be changed in place (clear/addAll) and followed by
     * notifyDataSetChanged, never reassigned.
     */
    List<ActivityBean> mConstructorActivityList = new ArrayList<ActivityBean>();//活动List
    /**
     * Shared with pushAdapter under the same in-place rule as the activity list.
     */
    List<ActivityBean> mConstructorPushList = new ArrayList<ActivityBean>();//场地推广List
    /**
     * userData is taken from the shared MyUserInfo instance when the activity object is
     * constructed; onClick reads its WeChat pay state and contact phone.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();
    private TextView topPlacePushTv,topPublishActivityTv;
    /**
     * 0 means free activities, any other value paid; it picks the title and the visible top
     * button, and is sent to the server as the "isFee" parameter.
     */
    private int isFee;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbzx_ta_fragment_intentional_student);
        activity = this;
        // Registered before initView, so the event handlers check pulltorefreshScrollview for null
        // before requesting; onDestroy unregisters.
        EventBus.getDefault().register(this);

        initView();

        // Must be read before any click can arrive, since onClick branches on it.
        teacherId = SharedPf.getInstance(activity).getLong(Constansts.TEACHER_ID);
        if (mConstructorPushList.size() > 0) {
            placePushEmptyView.setVisibility(View.GONE);
        }
        if (mConstructorPushList.size() > 0 || mConstructorActivityList.size() > 0) {
            updateFineCaseView();
        }
        isFee = getIntent().getIntExtra("isFee",0);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        // Only one top button is made visible: free mode shows the publish button, paid mode shows
        // the place push button that checks WeChat pay state first.
        if(isFee==0){
            title_tv.setText("免费活动");
            topPublishActivityTv.setVisibility(View.VISIBLE);
        }else{
            title_tv.setText("收费活动");
            topPlacePushTv.setVisibility(View.VISIBLE);
        }

        // Both lists start empty on creation, so this triggers the first load.
        if (mConstructorActivityList.size() == 0 || mConstructorPushList.size() == 0) {
            requestData();
        }

    }

    private void initView(){
        // FullListView instances are local; only the adapters and backing lists are kept as
        // fields.
        FullListView placePushListView = (FullListView) findViewById(R.id.place_push_list_view);
        FullListView activityListView = (FullListView) findViewById(R.id.activity_list_view);
        pulltorefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.pulltorefresh_scrollview);
        fineCaseBgIv = (ImageView) findViewById(R.id.fine_case_iv);
        fineCaseThemeTv = (TextView) findViewById(R.id.fine_case_theme_tv);
        fineCaseScanCountTv = (TextView) findViewById(R.id.fine_case_scan_count_tv);
        fineCaseShareCountTv = (TextView) findViewById(R.id.fine_case_share_count_tv);
        fineCaseSignupCountTv = (TextView) findViewById(R.id.fine_case_sign_up_tv);
        acTotalCountTv = (TextView) findViewById(R.id.ac_total_count_tv);
        scanTotalCountTv = (TextView) findViewById(R.id.scan_total_count_tv);
        signUpTotalCountTv = (TextView) findViewById(R.id.sign_up_total_count_tv);
        placePushEmptyView = findViewById(R.id.place_push_empty_view);
        // The adapters wrap the field lists directly, which is why updateView mutates those lists
        // rather than replacing them.
        acAdapter = new HomeAdapter(activity,mConstructorActivityList);
        pushAdapter = new PlacePushAdapter(activity, mConstructorPushList);
        activityListView.setAdapter(acAdapter);
        placePushListView.setAdapter(pushAdapter);

        // Only pull-down refresh is enabled, so onPullUpToRefresh below is never needed.
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The inner ScrollView is reset to the top once the layout is wired.
        ScrollView scrollView = pulltorefreshScrollview.getRefreshableView();
        scrollView.smoothScrollTo(0, 0);
        scrollView.setFocusable(true);
        topPlacePushTv = (TextView) findViewById(R.id.top_place_push_tv);
        topPlacePushTv.setOnClickListener(this);
        topPublishActivityTv = (TextView) findViewById(R.id.top_publish_activity_tv);
        findViewById(R.id.place_push_tv).setOnClickListener(this);
        topPublishActivityTv.setOnClickListener(this);
        findViewById(R.id.publish_activity_tv).setOnClickListener(this);

        findViewById(R.id.more_fine_case_tv).setOnClickListener(this);
        findViewById(R.id.more_ac_tv).setOnClickListener(this);
        findViewById(R.id.more_push_tv).setOnClickListener(this);
        fineCaseBgIv.setOnClickListener(this);
        // The back control just closes this screen; it is not routed through onClick, so it works
        // even when teacherId is -1.
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-down reloads page 0 through requestData, which ends the refresh animation in each
        // of its exit paths.
        pulltorefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }
    /**
     * Runs on the main thread under EventBus's onEventMainThread naming rule; any other message
     * text is ignored.
     */
    public void onEventMainThread(CommonEventBus event) {
        if ("refreshMain".equals(event.getMsg())) {
            if (pulltorefreshScrollview != null)
                requestData();
        }
    }

    /**
     * Reloads only when both the message is "dismissdialog" and the status is "refresh".
     */
    public void onEventMainThread(PhotoEventbus event) {
        if ("dismissdialog".equals(event.getMsg()) && "refresh".equals(event.getStatus())){
            if (pulltorefreshScrollview != null)
                requestData();
        }
    }

    /**
     * Single click handler for all registered views; an unregistered teacher goes to
     * RegisterActivity regardless of which view was tapped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (teacherId == -1) {
            startActivity(new Intent(activity, RegisterActivity.class));
            activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        } else {
            // One Intent is built and then given its target class by the chosen case.
            final Intent intent = new Intent();
            switch (id) {
                case R.id.top_place_push_tv:
                    // 收款功能开通状态：0、3 未开通，1 审核中，2 已开通
                    if(userData.getWechatPayOpen()==0
                            ||userData.getWechatPayOpen()==3){
                        // Left button just closes the dialog; right button opens the phone dialer
                        // with the user's auth contact phone prefilled, then closes the dialog.
                        final NewTipDialog leftRightDialog = new NewTipDialog(this);
                        leftRightDialog.setLeftText("关闭").setRightText("拨打电话")
                                .setContentText("您还没有开通收款功能，请致电平台客服"+"400-555-0100"+"开通再来试试")
                                .setLeftListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        leftRightDialog.dismiss();
                                    }
                                })
                                .setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent_ = new Intent();
                                        intent_.setAction("android.intent.action.DIAL");
                                        Uri data_ = Uri.parse("tel:" + userData.getAuthContactPhone());
                                        intent_.setData(data_);
                                        startActivity(intent_);
                                        leftRightDialog.dismiss();
                                    }
                                })
                                .show();
                        // Leaves the switch so the pay-state checks below are skipped for states 0
                        // and 3.
                        break;
                    }else if(userData.getWechatPayOpen()==1){
                        intent.setClass(activity, WechatAuditingActivity.class);
                        activity.startActivity(intent);
                    }
                    else if(userData.getWechatPayOpen()==2){
                        intent.setClass(activity, PostActivity.class);
                        intent.putExtra("activityTemplateType",0);
                        // The place push path posts with freeActivity 1, while the publish path
                        // below uses 2, with the same template type 0.
                        intent.putExtra("freeActivity",1);
                        activity.startActivity(intent);
                    }
                    break;
              // The top publish button and the inline publish button share this branch and open
              // the same editor.
              case R.id.top_publish_activity_tv:
              case R.id.publish_activity_tv://发布活动
                  intent.setClass(activity, PostActivity.class);
                  intent.putExtra("activityTemplateType",0);
                  intent.putExtra("freeActivity",2);
                  activity.startActivity(intent);
                  break;
                case R.id.more_fine_case_tv:
                    intent.setClass(activity, FineCaseActivity.class);
                    // A template value of -1 is passed to the fine case list.
                    intent.putExtra("activityTemplate", -1);
                    activity.startActivity(intent);
                    break;
                case R.id.more_ac_tv:
                    if (teacherId != -1) {
                        intent.setClass(activity, HomeMoreCommonActivity.class);
                        activity.startActivity(intent);
                    } else {
                        startActivity(new Intent(activity, RegisterActivity.class));
                        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                    }
                    break;

                case R.id.more_push_tv:
                    if (teacherId != -1) {
                        intent.setClass(activity, HomeMorePushActivity.class);
                        activity.startActivity(intent);
                    } else {
                        startActivity(new Intent(activity, RegisterActivity.class));
                        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                    }
                    break;
                //优秀案例
                case R.id.fine_case_iv:
                    // fineCaseActivityDetail is set only once updateFineCaseView has seen a fine
                    // case, so taps before a successful load do nothing.
                    if (!TextUtils.isEmpty(fineCaseActivityDetail)) {
                        intent.setClass(activity, BrowseCloudCourseActivityWebView.class);
                        intent.putExtra("detailUrl", fineCaseActivityDetail);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Fetches page 0 with the current isFee filter; the UI is updated from the callback.
     */
    public void requestData() {
        boolean netConnected = NetWorkUtils.isNetworkConnected(activity);
        // Without a network the loading HUD is never shown, so only the pull-to-refresh state
        // needs ending before returning.
        if (!netConnected) {
            Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshScrollview.onRefreshComplete();
            return;
        }
        SimpleHUD.showLoadingMessage(activity, "正在刷新...", false);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());

        // Template 3 is sent on every request from this screen.
        values.put("activityTemplate", String.valueOf(3));
        values.put("pageNum", String.valueOf(pageNum));
        values.put("isFee",""+isFee);
        values.put("pageSize", String.valueOf(pageSize));
        // The server response is routed back to onResponse or onFailure, which update the views.
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_HOME_PAGER_DATA_LIST,
                values, new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String res) {
                        // A null body, a failed parse, or a code other than "0000" falls through
                        // to the shared cleanup below without changing any view.
                        if (null != res) {
                            HomeActivityBean resultBean = GsonUtils.jsonToBean(res, HomeActivityBean.class);
                            if (resultBean != null && "0000".equals(resultBean.code) && resultBean.data != null) {
                                // Only status "B0000" counts as data; any other status shows the
                                // server-supplied txt message instead.
                                if ("B0000".equals(resultBean.data.status)) {
                                    homeData = resultBean.data;
                                    int totalCount = homeData.totalCount;
                                    List<ActivityBean> pushList = homeData.extendList;
                                    // The empty view follows only the push list here: shown when
                                    // extendList is null or empty, hidden otherwise.
                                    if (pushList == null || pushList.size() < 1) {
                                        placePushEmptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        placePushEmptyView.setVisibility(View.GONE);
                                    }
                                    // homeData must be assigned before this call, because
                                    // updateFineCaseView reads the field rather than a parameter.
                                    if (pageNum == 0) {
                                        updateFineCaseView();
                                    }
                                    List<ActivityBean> acList = resultBean.data.activityList;
                                    updateView(acList, pushList);
                                } else {
                                    // The empty view is only forced visible when no activities are
                                    // already displayed, so earlier results stay on screen.
                                    if (mConstructorActivityList.size() == 0) {
                                        placePushEmptyView.setVisibility(View.VISIBLE);
                                    }
                                    pulltorefreshScrollview.onRefreshComplete();
                                    Toast.makeText(activity, resultBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Cleanup runs on every response path, including the ones that made no
                        // change.
                        pulltorefreshScrollview.onRefreshComplete();
                        SimpleHUD.dismiss();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        if (mConstructorActivityList.size() == 0) {
                            placePushEmptyView.setVisibility(View.VISIBLE);
                        }
                        pulltorefreshScrollview.onRefreshComplete();
                        Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();

                    }
                });

    }

    /**
     * 更新活动列表
     * @param acList
     * @param pushList
     */
    private void updateView(List<ActivityBean> acList, List<ActivityBean> pushList) {

        if (acList != null && acList.size() > 0) {
            mConstructorActivityList.clear();
            mConstructorActivityList.addAll(acList);
            acAdapter.notifyDataSetChanged();
        }
        if (pushList != null && pushList.size() > 0) {
            mConstructorPushList.clear();
            mConstructorPushList.addAll(pushList);
            pushAdapter.notifyDataSetChanged();
        }

        pulltorefreshScrollview.onRefreshComplete();
    }

    /**
     * 更新优秀案例
     */
    private void updateFineCaseView() {
        if (homeData != null) {
            ActivityBean fineCase = homeData.fineCase;
            if (fineCase != null) {
                // An empty poster URL skips the load, so the image view keeps what it showed
                // before.
                if (!TextUtils.isEmpty(fineCase.posterImage)) {
                    ImageLoader.getInstance().displayImage(fineCase.posterImage, fineCaseBgIv, ImageLoaderUtils.getPosterBgDefault());
                }
                // Stored for the fine case image click, which opens this URL in the web view.
                fineCaseActivityDetail = fineCase.detailUrl;
                fineCaseThemeTv.setText(fineCase.theme);
                fineCaseScanCountTv.setText(String.valueOf(fineCase.scanCount));
                fineCaseShareCountTv.setText(String.valueOf(fineCase.shareCount));
                fineCaseSignupCountTv.setText(String.valueOf(fineCase.signupCount));
            }
            acTotalCountTv.setText(String.valueOf(homeData.itemTotalCount));
            scanTotalCountTv.setText(String.valueOf(homeData.scanTotalCount));
            signUpTotalCountTv.setText(String.valueOf(homeData.signupTotalCount));
        }
    }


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
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this instance once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
