/*
 * Shows a paged list of audition-invitation activities together with a featured fine-case panel
 * and overall invitation and sign-up totals, and lets the user publish a new invitation or open
 * details. Pull-down and pull-up gestures on the scroll view both call requestData, which fetches
 * one page and hands it to updateView. requestData, updateView and the adapter share state:
 * pageNum, mCount and the single list that the adapter also holds. A response for page 0 clears
 * that list and redraws the fine-case panel, so a pull-down replaces the content instead of
 * appending to it. Item clicks and header buttons open other activities with the needed intent
 * extras.
 */
package com.galvobex.teacher.assistant.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ChannelStudentListActivity;
import com.seldevex.assistant.activity.FineCaseActivity;
import com.seldevex.assistant.activity.InviteAuditionActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.HomeActivityBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.view.FullListView;
import com.seldevex.assistant.webview.BrowseCloudCourseActivityWebView;
import com.seldevex.assistant.webview.BrowseListenInviteActivityWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the header buttons and fine-case image, routed through
 * onClick by view id.
 */
public class InviteToSchoolActivity extends Activity implements View.OnClickListener {
    Activity activity;
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause, so both
     * must use the same value.
     */
    private final String mPageName = "HomeInviteToSchoolFragment";
    private PullToRefreshScrollView pulltorefreshScrollview;
    private View emptyView;
    private long teacherId;

    private ListenInviteAdapter adapter;
    /**
     * Index of the next page to request; it only moves forward when a page returns at least one
     * item, and a pull-down sets it back to 0.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * This same list object is handed to the adapter, so clear and addAll here change what the
     * list view shows once notifyDataSetChanged runs.
     */
    List<ActivityBean> mActivityListList = new ArrayList<>();
    /**
     * Data from the most recent successful response; updateFineCaseView reads it and does nothing
     * while it is null.
     */
    private HomeActivityBean.Data homeData;
    /**
     * 服务器返回总记录数
     */
    private int mCount;
    /**
     * 精彩案例
     */
    private ImageView fineCaseBgIv;
    private TextView fineCaseThemeTv;
    private TextView fineCaseScanCountTv;
    private TextView fineCaseShareCountTv;
    private TextView fineCaseSignupCountTv;
    private TextView invitationCountTv;
    private TextView inviteStudentCountTv;

    /**
     * Detail URL of the current fine case; while it is null or empty, tapping the fine-case image
     * does nothing.
     */
    private String fineCaseActivityDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_invite_to_school);

        pulltorefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.pulltorefresh_scrollview);

        //实际数据列表
        FullListView listView = (FullListView) findViewById(R.id.list_view);
        //emptyview
        emptyView = findViewById(R.id.empty_view);

        fineCaseBgIv = (ImageView) findViewById(R.id.fine_case_iv);
        fineCaseThemeTv = (TextView) findViewById(R.id.fine_case_theme_tv);
        fineCaseScanCountTv = (TextView) findViewById(R.id.fine_case_scan_count_tv);
        fineCaseShareCountTv = (TextView) findViewById(R.id.fine_case_share_count_tv);
        fineCaseSignupCountTv = (TextView) findViewById(R.id.fine_case_sign_up_tv);
        invitationCountTv = (TextView) findViewById(R.id.invitation_count_tv);
        inviteStudentCountTv = (TextView) findViewById(R.id.invite_student_count_tv);

        // The adapter gets the shared list by reference, not a copy, which is why later changes to
        // mActivityListList reach the list view.
        adapter = new ListenInviteAdapter(activity, mActivityListList);
        listView.setAdapter(adapter);
        ScrollView scrollView = pulltorefreshScrollview.getRefreshableView();
        scrollView.smoothScrollTo(0, 0);
        scrollView.setFocusable(true);

        findViewById(R.id.make_invitation_tv).setOnClickListener(this);
        findViewById(R.id.top_make_invitation_tv).setOnClickListener(this);
        findViewById(R.id.more_fine_case_tv).setOnClickListener(this);
        fineCaseBgIv.setOnClickListener(this);

        //配置下拉刷新参数
        // 设置上拉下拉都可刷新
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down resets paging and turns pull-up back on, because updateView may have limited
        // the mode to PULL_FROM_START after the last page.
        pulltorefreshScrollview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
                        pageNum = 0;
                        // Clearing mCount together with pageNum makes the next response supply the
                        // total again, before updateView runs its end-of-data check.
                        mCount = 0;
                        requestData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-up sends the current pageNum unchanged, so it asks for the page
                        // after the last one that returned items.
                        requestData();
                    }
                });

        // The teacher id is read once here; onClick compares it with -1 to decide between
        // publishing and registering.
        teacherId = SharedPf.getInstance(activity).getLong(Constansts.TEACHER_ID);

        // Loads the first page when the list holds nothing; otherwise it hides the empty view and
        // redraws the fine-case panel from homeData.
        if (mActivityListList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            updateFineCaseView();
        } else if (mActivityListList.size() == 0) {
            requestData();
        }

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One intent object is shared by all cases, and each case sets its own target class before
        // starting it.
        Intent intent = new Intent();
        switch (id) {
            case R.id.more_fine_case_tv:
                intent.setClass(activity, FineCaseActivity.class);
                // The value 5 matches the activityTemplate sent by requestData.
                intent.putExtra("activityTemplate", 5);
                activity.startActivity(intent);
                break;
            case R.id.fine_case_iv:
                if (!TextUtils.isEmpty(fineCaseActivityDetail)) {
                    intent.setClass(activity, BrowseCloudCourseActivityWebView.class);
                    intent.putExtra("detailUrl", fineCaseActivityDetail);
                    activity.startActivity(intent);
                }
                break;
            case R.id.top_make_invitation_tv://发布试听邀请按钮(学校) -> 发布试听邀请
            case R.id.make_invitation_tv:
                // With any id other than -1 the publish screen opens; with -1 the user goes to
                // RegisterActivity with a custom transition.
                if (teacherId != -1) {
                    intent.setClass(activity, InviteAuditionActivity.class);
                    activity.startActivity(intent);
                } else {
                    startActivity(new Intent(activity, RegisterActivity.class));
                    activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches page pageNum of size pageSize. Every failed outcome (no network, null body,
     * unparsable JSON, a code other than the "0000" literal, or a null data object) ends the
     * refresh spinner and shows a toast, so the pull view never stays stuck refreshing.
     */
    public void requestData() {
        // Without a connection no request is sent, but onRefreshComplete must still run to end any
        // pull gesture that started.
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshScrollview.onRefreshComplete();
            return;
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        // Same template value of 5 that the "more fine cases" button passes along.
        values.put("activityTemplate", String.valueOf(5));
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));

        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_HOME_PAGER_DATA_LIST,
                values,
                new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            HomeActivityBean homeActivityBean = GsonUtils.jsonToBean(response, HomeActivityBean.class);

                            if (homeActivityBean != null) {
                                // Both the "0000" code and a non-null data object are needed;
                                // anything else is sent to onFailure(null).
                                if ("0000".equals(homeActivityBean.code) && homeActivityBean.data != null) {
                                    if ("B0000".equals(homeActivityBean.data.status)) {
                                        homeData = homeActivityBean.data;
                                        // totalCount drives the empty view here and the
                                        // end-of-data check in updateView; a total of 0 or less
                                        // shows the empty view even if the list already holds
                                        // items.
                                        mCount = homeData.totalCount;/** 服务器数据列表长度 */
                                        if (mCount <= 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                        }
                                        // Only the first page refreshes the fine-case panel and
                                        // clears the old items, so adding the new page after this
                                        // gives a full replacement on pull-down.
                                        if (pageNum == 0) {
                                            updateFineCaseView();
                                            mActivityListList.clear();
                                        }
                                        List<ActivityBean> list = homeData.activityList;

                                        updateView(list);
                                    } else {
                                        // When the status is not "B0000", items already shown stay
                                        // visible; the empty view appears only if nothing is
                                        // loaded, and the server's txt message is shown as a
                                        // toast.
                                        if (mActivityListList.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                        pulltorefreshScrollview.onRefreshComplete();
                                        Toast.makeText(activity, homeActivityBean.data.txt
                                                , Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // The listener's own onFailure is reused so that every error
                                    // path follows the same steps.
                                    onFailure(null);
                                }
                            } else {
                                onFailure(null);
                            }
                        } else {
                            onFailure(null);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failure keeps any items already loaded and only shows the empty view
                        // if nothing is loaded yet.
                        if (mActivityListList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        pulltorefreshScrollview.onRefreshComplete();
                        Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Adds one page and decides whether pull-up stays on. Example with pageSize 10 and mCount 25:
     * after the first page pageNum is 1 and 10 < 25, so pull-up stays; after the third page
     * pageNum is 3 and 30 >= 25, so the mode ends as PULL_FROM_START and only pull-down is left.
     */
    private void updateView(List<ActivityBean> list) {
        if (list != null && list.size() > 0) {
            // pageNum is raised before the check below, so the product is the number of items
            // requested so far.
            pageNum++;
            mActivityListList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshScrollview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or null page leaves pageNum as it is and turns off pull-up until a
            // pull-down sets the mode back to BOTH.
            adapter.notifyDataSetChanged();
            pulltorefreshScrollview.onRefreshComplete();
            pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    /**
     * 更新精彩案例区域界面
     */
    private void updateFineCaseView() {
        // A missing fine case leaves that panel's old values in place, but the two totals below
        // are still updated.
        if (homeData != null) {
            ActivityBean fineCaseData = homeData.fineCase;
            if (fineCaseData != null) {
                if (!TextUtils.isEmpty(fineCaseData.homeLogo)) {
                    // The image is only loaded when a logo URL is present; otherwise the image
                    // view keeps what it showed before.
                    ImageLoader.getInstance().displayImage(fineCaseData.homeLogo, fineCaseBgIv
                            , ImageLoaderUtils.getPosterBgDefault());
                }
                // Saved for the fine-case image click in onClick.
                fineCaseActivityDetail = fineCaseData.detailUrl;
                fineCaseThemeTv.setText(fineCaseData.theme);
                fineCaseScanCountTv.setText(String.valueOf(fineCaseData.scanCount));
                fineCaseShareCountTv.setText(String.valueOf(fineCaseData.shareCount));
                fineCaseSignupCountTv.setText(String.valueOf(fineCaseData.signupCount));
            }
            invitationCountTv.setText(String.valueOf(homeData.itemTotalCount));
            inviteStudentCountTv.setText(String.valueOf(homeData.signupTotalCount));
        }
    }

    /**
     * 数据适配器
     */
    class ListenInviteAdapter extends BaseAdapter {
        /**
         * Holds the activity's list by reference, so it always shows the current contents of
         * mActivityListList.
         */
        private List<ActivityBean> activityListList;
        private LayoutInflater inflater;
        private Context context;

        /**
         * A null context is rejected at once, because the inflater and the click intents both need
         * it.
         */
        public ListenInviteAdapter(Context context, List<ActivityBean> mActivityListList) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.activityListList = mActivityListList;
            this.context = context;
        }

        @Override
        public int getCount() {
            if (activityListList != null) {
                return activityListList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (activityListList != null) {
                return activityListList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given and keeps the child views in a ViewHolder stored as
         * the view's tag, so findViewById only runs the first time a row view is built.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.bbzx_ta_item_friend_circle_ad, parent, false);
            } else {
                view = convertView;
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.contentTv = (TextView) view.findViewById(R.id.content_tv);
                holder.signUpCountTv = (TextView) view.findViewById(R.id.bbzx_ta_sign_up_tv);
                holder.shareCountTv = (TextView) view.findViewById(R.id.bbzx_ta_share_count_tv);
                holder.scanCountTv = (TextView) view.findViewById(R.id.bbzx_ta_scan_count_tv);
                holder.personNameTv = (TextView) view.findViewById(R.id.bbzx_ta_activity_public_person_name_tv);
                holder.timeTv = (TextView) view.findViewById(R.id.bbzx_ta_activity_public_time_tv);
                holder.contentLl = (LinearLayout) view.findViewById(R.id.content_ll);
                holder.signUpTipTv = (TextView) view.findViewById(R.id.bbzx_ta_sign_up_tip_tv);
                holder.hasSignpLL = (LinearLayout) view.findViewById(R.id.bbzx_ta_has_sign_up_ll);

                // The tip label is fixed text, so it is set once when the holder is made rather
                // than on every bind.
                holder.signUpTipTv.setText("报名（人）");
                view.setTag(holder);
            }
            // activityList is final so that the two click listeners below can capture the item for
            // this position.
            final ActivityBean activityList = activityListList.get(position);
            if (activityList != null) {
                holder.contentTv.setText(activityList.theme);
                holder.personNameTv.setText(activityList.publisher);
                holder.timeTv.setText(activityList.publishTimeStr);// 时间
                holder.signUpCountTv.setText("" + activityList.signupCount);// 报名数量
                holder.shareCountTv.setText("" + activityList.shareCount);// 分享
                holder.scanCountTv.setText("" + activityList.scanCount);//浏览量
                // Listeners are attached again on every bind, so a recycled row opens the item it
                // shows now, not the one it showed before.
                holder.contentLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BrowseListenInviteActivityWebView.class);
                        intent.putExtra("detailUrl", activityList.detailUrl);
                        // The activityId is passed under the key "activity" here, while the
                        // sign-up list below gets it under "activityId".
                        intent.putExtra("adLogo", activityList.adLogo);
                        intent.putExtra("adStyle", activityList.adStyle);
                        intent.putExtra("activity", activityList.activityId);
                        context.startActivity(intent);
                    }
                });

                //报名信息
                holder.hasSignpLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the sign-up list for this item with its id, export URL and a
                        // fromType of 1.
                        Intent intent = new Intent(context, ChannelStudentListActivity.class);
                        intent.putExtra("activityId", activityList.activityId);
                        intent.putExtra("exportUrl", activityList.exportUrl);
                        intent.putExtra("fromType", 1);
                        context.startActivity(intent);
                    }
                });
            }
            return view;
        }

        /**
         * Caches the row's child views so that rebinding a recycled row does not search the view
         * tree again.
         */
        private class ViewHolder {
            TextView personNameTv;
            TextView timeTv;
            TextView contentTv;
            LinearLayout contentLl;
            TextView signUpTipTv;
            TextView signUpCountTv;
            TextView shareCountTv;
            TextView scanCountTv;
            LinearLayout hasSignpLL;
        }
    }

    /**
     * Starts page tracking under mPageName; onPause ends it with the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        /**统计页面**/
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
