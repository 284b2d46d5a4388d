/*
 * Shows a paged list of invitation activities fetched from the server (activityTemplate 5), with a
 * featured case and two running totals above the list. onCreateView binds the views and hands the
 * adapter the fragment's own list. onViewCreated then either redraws from data already held or
 * calls requestData. Each successful response stores its data in homeData. On the first page it
 * clears the list and refreshes the header, and updateView appends the page, advances pageNum and
 * changes the pull-to-refresh mode once every item is loaded. The adapter draws each activity and
 * opens a detail or sign-up screen on tap. onCreateView must run before requestData, because the
 * callbacks write to views it binds.
 */
package com.seldevex.assistant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class HomeInviteToSchoolFragment extends Fragment implements View.OnClickListener{
    public HomeInviteToSchoolFragment() {
    }

    /**
     * Read from SharedPf in onViewCreated; the invite buttons treat -1 as not registered and open
     * the registration screen instead.
     */
    private long teacherId;

    private final    String           mPageName               = "HomeInviteToSchoolFragment";
    private PullToRefreshScrollView pulltorefreshScrollview;
    /**
     * Zero-based index of the next page to request. Only updateView increments it, and only after
     * a non-empty page; a pull-down resets it to 0.
     */
    private int       pageNum  = 0;
    private int       pageSize = 10;
    /**
     * Total item count reported by the server. updateView compares it with pageNum * pageSize to
     * decide whether more pages exist.
     */
    private int       mCount;
    private ListenInviteAdapter adapter;
    /**
     * The adapter holds this same list instance, so appends and clears here show up after
     * notifyDataSetChanged. onCreateView does not rebuild it, so a non-empty list at onViewCreated
     * lets the fragment skip a new request.
     */
    List<ActivityBean> mActivityListList = new ArrayList<>();
    /**
     * Data from the last response whose status was B0000; updateFineCaseView reads the header
     * values from it and returns early while it is null.
     */
    private HomeActivityBean.Data homeData;
    private View emptyView;

    private ImageView fineCaseBgIv;
    private TextView fineCaseScanCountTv;
    private TextView fineCaseShareCountTv;
    private TextView fineCaseSignupCountTv;
    private TextView fineCaseThemeTv;
    /**
     * Detail URL of the featured case; while it is null or empty, tapping the featured image does
     * nothing.
     */
    private String fineCaseActivityDetail;
    private TextView invitationCountTv;
    private TextView inviteStudentCountTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bbzx_ta_fragment_invite_to_school, null);
        this.pulltorefreshScrollview = (PullToRefreshScrollView) rootView.findViewById(R.id.pulltorefresh_scrollview);
        FullListView list = (FullListView) rootView.findViewById(R.id.list_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        fineCaseBgIv = (ImageView) rootView.findViewById(R.id.fine_case_iv);
        fineCaseThemeTv = (TextView) rootView.findViewById(R.id.fine_case_theme_tv);
        fineCaseScanCountTv = (TextView) rootView.findViewById(R.id.fine_case_scan_count_tv);
        fineCaseShareCountTv = (TextView) rootView.findViewById(R.id.fine_case_share_count_tv);
        fineCaseSignupCountTv = (TextView) rootView.findViewById(R.id.fine_case_sign_up_tv);
        invitationCountTv = (TextView) rootView.findViewById(R.id.invitation_count_tv);
        inviteStudentCountTv = (TextView) rootView.findViewById(R.id.invite_student_count_tv);
        // getActivity() is passed here; the adapter constructor throws if it is null.
        adapter = new ListenInviteAdapter(getActivity(), mActivityListList);
        list.setAdapter(adapter);

        ScrollView scrollView = pulltorefreshScrollview.getRefreshableView();
        scrollView.smoothScrollTo(0, 0);
        scrollView.setFocusable(true);

        rootView.findViewById(R.id.make_invitation_tv).setOnClickListener(this);
        rootView.findViewById(R.id.top_make_invitation_tv).setOnClickListener(this);
        rootView.findViewById(R.id.more_fine_case_tv).setOnClickListener(this);
        fineCaseBgIv.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A pull-down restores mode BOTH, which updateView may have narrowed, and resets paging so
        // the first page is fetched again. A pull-up asks for the page at the current pageNum.
        this.pulltorefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestData();
            }
        });
        teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        // With items already held, only the empty view and header are refreshed from homeData;
        // with none, a fetch starts. The else branch's condition is always true when the first is
        // false.
        if (mActivityListList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            updateFineCaseView();
        }else if (mActivityListList.size()==0) {
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent in = new Intent();
        switch (id) {
            case R.id.top_make_invitation_tv:
            case R.id.make_invitation_tv:
                // -1 in teacherId routes both invite buttons to registration with a custom
                // transition; any other value opens the invite screen.
                if (teacherId != -1) {
                    in.setClass(getActivity(), InviteAuditionActivity.class);
                    getActivity().startActivity(in);
                } else {
                    in = new Intent(getActivity(), RegisterActivity.class);
                    startActivity(in);
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.more_fine_case_tv:
                in.setClass(getActivity(), FineCaseActivity.class);
                // Passes the same template number that requestData sends, 5.
                in.putExtra("activityTemplate",5);
                getActivity().startActivity(in);
                break;
            case R.id.fine_case_iv:
                // Skipped when no featured case has loaded yet or its URL was empty.
                if(!TextUtils.isEmpty(fineCaseActivityDetail)) {
                    in.setClass(getActivity(), BrowseCloudCourseActivityWebView.class);
                    in.putExtra("detailUrl", fineCaseActivityDetail);
                    getActivity().startActivity(in);
                }
                break;
        }
    }

    /**
     * Fetches page pageNum. When offline, a toast is shown, the refresh ends, no request is sent.
     */
    public void requestData() {
        // When offline, the refresh indicator is still cleared so a pull gesture does not stay
        // spinning.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshScrollview.onRefreshComplete();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", Constansts.getFrom());
            params.put("version", Constansts.getVerName());
            params.put("activityTemplate", String.valueOf(5));
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(pageSize));
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_HOME_PAGER_DATA_LIST, params, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The response can arrive after the fragment is detached; returning here
                    // avoids using a null activity for views, toasts or resources.
                    if (getActivity() == null) return;
                    pulltorefreshScrollview.onRefreshComplete();
                    if (null != response) {
                        HomeActivityBean homeActivityBean = GsonUtils.jsonToBean(response, HomeActivityBean.class);
                        // A null or unparseable response, a code other than 0000, or missing data
                        // ends here with the refresh cleared and no message.
                        if (homeActivityBean != null && "0000".equals(homeActivityBean.code)&&homeActivityBean.data!=null) {
                            if ("B0000".equals(homeActivityBean.data.status)) {
                                homeData=homeActivityBean.data;
                                mCount = homeData.totalCount;
                                // The empty view follows the server's totalCount, not the number
                                // of items on this page.
                                if (mCount<=0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }else{
                                    emptyView.setVisibility(View.GONE);
                                }
                                // On the first page the list is cleared before the append, so a
                                // pull-down replaces the items instead of duplicating them. The
                                // header is refreshed only on that page.
                                if (pageNum == 0) {
                                    updateFineCaseView();
                                    mActivityListList.clear();
                                }
                                List<ActivityBean> activityList = homeData.activityList;
                                updateView(activityList);
                            }else{

                                // Any status other than B0000 keeps the items already shown, shows
                                // the empty view only if none are held, and toasts the server's
                                // text.
                                if (mActivityListList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                pulltorefreshScrollview.onRefreshComplete();
                                Toast.makeText(getActivity(), homeActivityBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    if (getActivity() == null) return;
                    // A failed request keeps existing items; the empty view appears only when
                    // nothing has loaded.
                    if (mActivityListList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshScrollview.onRefreshComplete();
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * A non-empty page advances pageNum and appends. For example, with pageSize 10 and mCount 23,
     * the third page makes pageNum 3, and 30 >= 23 leaves only pull-down enabled. An empty or null
     * page leaves pageNum unchanged and also allows only pull-down.
     */
    private void updateView(List<ActivityBean> data) {
        if (data != null && data.size() > 0) {
            pageNum++;
            mActivityListList.addAll(data);
            adapter.notifyDataSetChanged();
            pulltorefreshScrollview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshScrollview.onRefreshComplete();
            pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * The featured-case fields are set only when fineCase is present. The two totals are written
     * whenever homeData exists.
     */
    private void updateFineCaseView() {
        if (homeData==null) {
            return;
        }
        ActivityBean fineCase = homeData.fineCase;
        if (fineCase != null) {
            if(!TextUtils.isEmpty(fineCase.homeLogo)) {
                ImageLoader.getInstance().displayImage(fineCase.homeLogo, fineCaseBgIv, ImageLoaderUtils.getPosterBgDefault());
            }
            fineCaseActivityDetail = fineCase.detailUrl;
            fineCaseThemeTv.setText(fineCase.theme);
            fineCaseScanCountTv.setText(String.valueOf(fineCase.scanCount));
            fineCaseShareCountTv.setText(String.valueOf(fineCase.shareCount));
            fineCaseSignupCountTv.setText(String.valueOf(fineCase.signupCount));
        }
        // itemTotalCount and signupTotalCount come from the response data, not from the loaded
        // list.
        invitationCountTv.setText(String.valueOf(homeData.itemTotalCount));
        inviteStudentCountTv.setText(String.valueOf(homeData.signupTotalCount));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page tracking under mPageName; onPause ends it with the same name so the
        // pair brackets the visible time.
        MobclickAgent.onPageStart(mPageName); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Renders the fragment's shared list. Each row shows an activity's theme, publisher, time and
     * counts, and carries two tap targets.
     */
    class ListenInviteAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ActivityBean> activityListList;
        private Context context;

        public ListenInviteAdapter(Context context, List<ActivityBean> list) {
            if (context == null) throw new IllegalArgumentException("Context must not be null");
            this.inflater = LayoutInflater.from(context);
            this.activityListList = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list rather than failing.
            int ret = 0;
            if (activityListList != null) {
                ret = activityListList.size();
            }
            return ret;
        }

        @Override
        public Object getItem(int position) {
            Object ret = null;
            if (activityListList != null) {
                ret = activityListList.get(position);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; no stable ids come from the data.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View ret;
            // Reuses a recycled row when given one. The holder is stored as the view's tag, so the
            // findViewById lookups run once per inflated row.
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_friend_circle_ad, parent, false);
            }
            ViewHolder holder = (ViewHolder) ret.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.contentTv = (TextView) ret.findViewById(R.id.content_tv);
                holder.signUpCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_sign_up_tv);
                holder.shareCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_share_count_tv);
                holder.scanCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_scan_count_tv);
                holder.personNameTv = (TextView) ret.findViewById(R.id.bbzx_ta_activity_public_person_name_tv);
                holder.timeTv = (TextView) ret.findViewById(R.id.bbzx_ta_activity_public_time_tv);
                holder.contentLl = (LinearLayout) ret.findViewById(R.id.content_ll);
                holder.signUpTipTv = (TextView) ret.findViewById(R.id.bbzx_ta_sign_up_tip_tv);
                holder.hasSignpLL = (LinearLayout) ret.findViewById(R.id.bbzx_ta_has_sign_up_ll);
                // The sign-up label is fixed, so it is set only when the holder is created, not on
                // every bind.
                holder.signUpTipTv.setText("报名（人）");
                ret.setTag(holder);
            }
            // A null entry leaves the recycled row's previous text and listeners in place.
            ActivityBean activityList = activityListList.get(position);
            if (activityList != null) {
                holder.contentTv.setText(activityList.theme);
                holder.personNameTv.setText(activityList.publisher);
                holder.timeTv.setText(activityList.publishTimeStr);
                holder.signUpCountTv.setText("" + activityList.signupCount);
                holder.shareCountTv.setText("" + activityList.shareCount);
                holder.scanCountTv.setText("" + activityList.scanCount);
                // Both listeners are set again on every bind, so a recycled row opens the item at
                // its current position rather than the one it showed before.
                holder.contentLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the activity's web detail page, passing its URL, ad logo, ad style
                        // and activity id as extras.
                        Intent intent = new Intent(context, BrowseListenInviteActivityWebView.class);
                        intent.putExtra("detailUrl", activityList.detailUrl);
                        intent.putExtra("adLogo", activityList.adLogo);
                        intent.putExtra("adStyle", activityList.adStyle);
                        intent.putExtra("activity", activityList.activityId);
                        context.startActivity(intent);
                    }
                });
                holder.hasSignpLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the list of students who signed up, with the activity id, its
                        // export URL and fromType 1.
                        Intent intent = new Intent(context, ChannelStudentListActivity.class);
                        intent.putExtra("activityId", activityList.activityId);
                        intent.putExtra("exportUrl", activityList.exportUrl);
                        intent.putExtra("fromType", 1);
                        context.startActivity(intent);
                    }
                });
            }
            return ret;
        }

        /**
         * Caches the row's child views; hasSignpLL is the tap target for the sign-up list.
         */
        private class ViewHolder {
            TextView contentTv;
            TextView personNameTv;
            TextView timeTv;
            TextView scanCountTv;
            TextView shareCountTv;
            TextView signUpCountTv;
            LinearLayout contentLl;

            TextView signUpTipTv;
            LinearLayout hasSignpLL;
        }
    }
}
