/*
 * Builds a home page as a pull-to-refresh scroll view: a featured "fine case" card, three totals,
 * and two lists (activities and place pushes), plus buttons that open other screens. onCreateView
 * inflates the layout, binds each adapter to one of the two field lists, and registers with
 * EventBus. onViewCreated either redraws from lists kept from an earlier view or calls
 * requestData. A successful response fills homeData and refills the lists in place. Pull-down and
 * two EventBus messages call requestData again. Most buttons send the user to registration while
 * teacherId is -1.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.seldevex.assistant.activity.PlacePushActivity;
import com.seldevex.assistant.activity.PostActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.adapter.HomeAdapter;
import com.seldevex.assistant.adapter.PlacePushAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.HomeActivityBean;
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

/**
 * @Project: teacherAssistant
 * @Description: 意向用户主页面
 */
public class HomeIntentionalStudentFragment extends Fragment implements View.OnClickListener {

    /**
     * Also a click target: tapping it opens the fine case detail page, once fineCaseActivityDetail
     * holds a URL.
     */
    private ImageView fineCaseBgIv; // 优秀案例背景图
    private TextView fineCaseThemeTv; // 优秀案例主题
    private TextView fineCaseScanCountTv; // 优秀案例围观条数
    private TextView fineCaseShareCountTv; // 优秀案例分享条数
    private TextView fineCaseSignupCountTv; // 优秀案例报名条数
    private TextView acTotalCountTv; // 活动总共多少条
    private TextView scanTotalCountTv; // 围观多少总条数
    private TextView signUpTotalCountTv; // 报名总共条数
    /**
     * Set by updateFineCaseView from fineCase.detailUrl. While it is null or empty, a tap on
     * fineCaseBgIv does nothing.
     */
    private String fineCaseActivityDetail; // 优秀案例详情URL
    /**
     * Assigned in onCreateView. The event handlers check it for null so that a message arriving
     * before the view exists does not start a request.
     */
    private PullToRefreshScrollView pulltorefreshScrollview;
    private View placePushEmptyView; // 场地推空View
    private View activityEmptyView; // 活动空View
    /**
     * Page name passed to MobclickAgent, with onPageStart in onResume paired with onPageEnd in
     * onPause.
     */
    private final String mPageName = "ActivityCollectActivity";
    /**
     * Read from SharedPf in onViewCreated only. The value -1 routes the publish, place push and
     * "more" buttons to RegisterActivity.
     */
    private long teacherId;
    private HomeAdapter acAdapter;
    private PlacePushAdapter pushAdapter;
    /**
     * Sent as the pageNum request parameter. Nothing in this class changes it, so it stays 0 and
     * every successful response redraws the fine case card.
     */
    private int pageNum = 0;
    /**
     * Sent as pageSize, so the server is asked for 3 items per list.
     */
    private int pageSize = 3;

    /**
     * Data from the last response whose status was "B0000". It stays null until then, and
     * updateFineCaseView does nothing while it is null.
     */
    private HomeActivityBean.Data homeData; // 返回数据

    /**
     * Backing lists that the adapters hold by reference. updateView clears and refills them
     * instead of replacing them, so the adapters keep seeing the current data. Because they are
     * field initializers, they survive when the view is recreated while the fragment instance
     * lives, and onViewCreated relies on that.
     */
    List<ActivityBean> mConstructorActivityList = new ArrayList<ActivityBean>();
    List<ActivityBean> mConstructorPushList = new ArrayList<ActivityBean>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each created view has exactly one
        // registration.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_intentional_student, null);
        pulltorefreshScrollview = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefresh_scrollview);
        fineCaseBgIv = (ImageView) view.findViewById(R.id.fine_case_iv);
        fineCaseThemeTv = (TextView) view.findViewById(R.id.fine_case_theme_tv);
        fineCaseScanCountTv = (TextView) view.findViewById(R.id.fine_case_scan_count_tv);
        fineCaseShareCountTv = (TextView) view.findViewById(R.id.fine_case_share_count_tv);
        fineCaseSignupCountTv = (TextView) view.findViewById(R.id.fine_case_sign_up_tv);
        acTotalCountTv = (TextView) view.findViewById(R.id.ac_total_count_tv);
        scanTotalCountTv = (TextView) view.findViewById(R.id.scan_total_count_tv);
        signUpTotalCountTv = (TextView) view.findViewById(R.id.sign_up_total_count_tv);
        FullListView placePushListView = (FullListView) view.findViewById(R.id.place_push_list_view);
        FullListView activityListView = (FullListView) view.findViewById(R.id.activity_list_view);
        placePushEmptyView = view.findViewById(R.id.place_push_empty_view);
        activityEmptyView = view.findViewById(R.id.activity_empty_view);

        // 初始化Adapter
        acAdapter = new HomeAdapter(getActivity(), mConstructorActivityList);
        // Each adapter receives the same list object that updateView later mutates, followed by
        // notifyDataSetChanged.
        pushAdapter = new PlacePushAdapter(getActivity(), mConstructorPushList);
        activityListView.setAdapter(acAdapter);
        placePushListView.setAdapter(pushAdapter);
        // Only pull-down refresh is enabled, which matches the empty onPullUpToRefresh body below.
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ScrollView scrollView = pulltorefreshScrollview.getRefreshableView();
        // Starts the page at the top of the scroll view.
        scrollView.smoothScrollTo(0, 0);
        scrollView.setFocusable(true);

        // Click
        view.findViewById(R.id.top_place_push_tv).setOnClickListener(this); // 顶部场地推广
        view.findViewById(R.id.place_push_tv).setOnClickListener(this); // 场地推广标题
        view.findViewById(R.id.top_publish_activity_tv).setOnClickListener(this); // 顶部发布活动
        view.findViewById(R.id.publish_activity_tv).setOnClickListener(this); // 发布活动标题
        view.findViewById(R.id.more_fine_case_tv).setOnClickListener(this); // 更多精品案例
        view.findViewById(R.id.more_ac_tv).setOnClickListener(this); // 更多活动
        view.findViewById(R.id.more_push_tv).setOnClickListener(this); // 更多场地推广
        fineCaseBgIv.setOnClickListener(this); // 优秀案例背景图片
        return view;
    }

    /**
     * 接受消息
     */
    public void onEventMainThread(CommonEventBus event) {
        // Only the "refreshMain" message triggers a reload. Any other message is ignored.
        if ("refreshMain".equals(event.getMsg()) && pulltorefreshScrollview != null) {
            requestData();
        }
    }

    /**
     * 接受消息
     */
    public void onEventMainThread(PhotoEventbus event) {
        // Both conditions must hold: msg "dismissdialog" and status "refresh". For example,
        // "dismissdialog" with any other status does not reload.
        if ("dismissdialog".equals(event.getMsg())&&"refresh".equals(event.getStatus()) && pulltorefreshScrollview != null) {
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One Intent is filled per branch. The registration branches build their own Intent
        // instead.
        Intent intent = new Intent();
        switch (id) {
            case R.id.more_fine_case_tv: // 更多精品案例
                intent.setClass(getActivity(), FineCaseActivity.class);
                // -1 is passed as the activityTemplate extra to FineCaseActivity.
                intent.putExtra("activityTemplate", -1);
                getActivity().startActivity(intent);
                break;
            case R.id.fine_case_iv: // 优秀案例背景图
                // A tap before any successful load, or after a response without a detailUrl, is
                // ignored.
                if (!TextUtils.isEmpty(fineCaseActivityDetail)) {
                    intent.setClass(getActivity(), BrowseCloudCourseActivityWebView.class);
                    intent.putExtra("detailUrl", fineCaseActivityDetail);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.top_place_push_tv: // 顶部去看场地推
            case R.id.place_push_tv: // 我的场地推
                // The top and title place push views share this branch. A registered teacher goes
                // to PlacePushActivity; otherwise RegisterActivity opens with the custom
                // open/close animation.
                if (teacherId != -1) {
                    intent.setClass(getActivity(), PlacePushActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }

                break;
            case R.id.top_publish_activity_tv: // 顶部发布活动
            case R.id.publish_activity_tv: // 发布活动按钮
                if (teacherId != -1) {
                    intent.setClass(getActivity(), PostActivity.class);
                    // PostActivity is opened with template type 0.
                    intent.putExtra("activityTemplateType", 0);
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.more_push_tv: // 更多场地推广
                if (teacherId != -1) {
                    intent.setClass(getActivity(), HomeMorePushActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.more_ac_tv: // 更多活动
                if (teacherId != -1) {
                    intent.setClass(getActivity(), HomeMoreCommonActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here rather than in onCreateView, which relies on pulltorefreshScrollview already
        // being assigned. A pull-down calls requestData.
        pulltorefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // Reread each time the view is created. A login that happens while this view stays alive
        // is not seen until the view is rebuilt.
        teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID); // 获取老师老师id
        // The lists are only non-empty when kept from an earlier view of this fragment. Then their
        // empty views are hidden without a request.
        if (mConstructorPushList.size() > 0) // 场地推
            placePushEmptyView.setVisibility(View.GONE);
        if (mConstructorActivityList.size() > 0) // 活动
            activityEmptyView.setVisibility(View.GONE);
        // Redraws the card from the kept homeData when either list has items.
        if (mConstructorPushList.size() > 0 || mConstructorActivityList.size() > 0) // 更新优秀案例
            updateFineCaseView();
        // A request runs if either list is empty. Example: 2 activities and 0 place pushes kept
        // gives a hidden activity empty view, a redrawn fine case card, and still a network
        // request.
        if (mConstructorActivityList.size() == 0 || mConstructorPushList.size() == 0)// 网络请求活动列表+场地推列表
            requestData();
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Without a network, a toast is shown and the refresh ends. No HUD, no request.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            // With no network there is only a toast and the end of the refresh. No HUD is shown
            // and no request is sent.
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshScrollview.onRefreshComplete();
        } else {
            // The HUD shown here is dismissed in both onResponse and onFailure.
            SimpleHUD.showLoadingMessage(getActivity(), "正在刷新...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            // The template is fixed at 3 for this page.
            values.put("activityTemplate", 3 + "");
            values.put("pageNum", pageNum + "");
            values.put("pageSize", pageSize + "");
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_HOME_PAGER_DATA_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String responStr) {
                    // A null response skips parsing but still reaches the refresh completion and
                    // HUD dismissal at the end.
                    if (responStr != null) {
                        HomeActivityBean homeActivityBean = GsonUtils.jsonToBean(responStr, HomeActivityBean.class);
                        // A response that fails to parse, has a code other than "0000", or has no
                        // data is dropped silently, with no toast and no change to the views.
                        if (homeActivityBean != null && "0000".equals(homeActivityBean.code) && homeActivityBean.data != null) {
                            if ("B0000".equals(homeActivityBean.data.status)) { // 首页返回成功
                                homeData = homeActivityBean.data;
                                // The activity empty view follows the server's totalCount, not the
                                // size of the returned list.
                                if (homeData.totalCount < 1) {
                                    activityEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    activityEmptyView.setVisibility(View.GONE);
                                }

                                if (pageNum == 0)
                                    updateFineCaseView(); // 更新优秀案例
                                // 列表部分
                                updateView(homeActivityBean.data.activityList, homeActivityBean.data.extendList);
                                // Decided after updateView, so a response with an empty extendList
                                // still hides the empty view when old place pushes remain.
                                placePushEmptyView.setVisibility(mConstructorPushList.isEmpty() ? View.VISIBLE : View.GONE);
                            } else {
                                // 如果当前得到的值适配器值为空,加载空view
                                if (mConstructorActivityList.size() == 0) {
                                    activityEmptyView.setVisibility(View.VISIBLE);
                                    placePushEmptyView.setVisibility(View.VISIBLE);
                                }
                                //加载更多 && 下拉刷新
                                pulltorefreshScrollview.onRefreshComplete();
                                // Any other status shows the server's txt message as a toast.
                                Toast.makeText(getActivity(), homeActivityBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Reached on every onResponse path, so the refresh indicator and HUD always
                    // end after a response.
                    pulltorefreshScrollview.onRefreshComplete();
                    SimpleHUD.dismiss();
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure the existing lists and card are kept, and empty views appear only
                    // when there are no activities yet.
                    SimpleHUD.dismiss();
                    // 如果当前得到的值适配器值为空,加载空view
                    if (mConstructorActivityList.size() == 0) {
                        activityEmptyView.setVisibility(View.VISIBLE);
                        placePushEmptyView.setVisibility(View.VISIBLE);
                    }

                    //加载更多 && 下拉刷新
                    pulltorefreshScrollview.onRefreshComplete();
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

    /**
     * The first argument (the response's activityList) feeds the activity adapter; the second
     * (extendList) feeds the place push adapter. Each list is replaced only when the new one has
     * items.
     */
    private void updateView(List<ActivityBean> mOnLineBeanList, List<ActivityBean> mActivityList) {
        if (mOnLineBeanList != null && mOnLineBeanList.size() > 0) {
            mConstructorActivityList.clear();
            mConstructorActivityList.addAll(mOnLineBeanList);
            acAdapter.notifyDataSetChanged();
        }
        if (mActivityList != null && mActivityList.size() > 0) {
            mConstructorPushList.clear();
            mConstructorPushList.addAll(mActivityList);
            pushAdapter.notifyDataSetChanged();
        }

        // Ends the pull-to-refresh indicator. The caller in onResponse ends it again, which
        // repeats the same end state.
        pulltorefreshScrollview.onRefreshComplete();
    }

    /**
     * 更新优秀案例
     */
    private void updateFineCaseView() {
        // Does nothing until a successful response has set homeData.
        if (homeData != null) {
            ActivityBean fineCaseData = homeData.fineCase;
            if (fineCaseData != null) {
                // Without a posterImage, the previously displayed image stays. ImageLoaderUtils
                // supplies the default poster options.
                if (!TextUtils.isEmpty(fineCaseData.posterImage)) {
                    ImageLoader.getInstance().displayImage(fineCaseData.posterImage, fineCaseBgIv, ImageLoaderUtils.getPosterBgDefault());
                }
                // Assigned even when null, which turns off the image click until a later response
                // supplies a URL.
                fineCaseActivityDetail = fineCaseData.detailUrl;
                fineCaseThemeTv.setText(fineCaseData.theme);
                fineCaseScanCountTv.setText(String.valueOf(fineCaseData.scanCount));
                fineCaseShareCountTv.setText(String.valueOf(fineCaseData.shareCount));
                fineCaseSignupCountTv.setText(String.valueOf(fineCaseData.signupCount));
            }
            // The totals are written even when fineCase is missing, because they come from
            // homeData itself.
            acTotalCountTv.setText(String.valueOf(homeData.itemTotalCount));
            scanTotalCountTv.setText(String.valueOf(homeData.scanTotalCount));
            signUpTotalCountTv.setText(String.valueOf(homeData.signupTotalCount));
        }

    }

    public void onResume() {
        super.onResume();

        // Starts page tracking under mPageName. It is ended in onPause.
        MobclickAgent.onPageStart(mPageName);
    }


    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration made in onCreateView, so events stop reaching this fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
