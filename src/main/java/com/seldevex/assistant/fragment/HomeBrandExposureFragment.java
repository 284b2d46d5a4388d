/*
 * Shows a pull-to-refresh home tab with a featured case header, two totals and a paged list of
 * activity rows, all loaded from APP_QUERY_HOME_PAGER_DATA_LIST with activityTemplate 4.
 * requestData sends the current pageNum. A successful response stores homeData and totalCount,
 * refreshes the header on page 0, and hands the rows to updateView, which appends them to
 * mActivityListList, advances pageNum and turns off pull-up once every row is loaded. The adapter
 * reads the same list object that the fragment changes, so each change is followed by
 * notifyDataSetChanged. Clicks open creation screens, the case list or web views, and a teacherId
 * of -1 sends the user to registration instead.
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
import com.seldevex.assistant.activity.FriendCircleAdActivity;
import com.seldevex.assistant.activity.MicroAgencyWebsiteActivity;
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
import com.seldevex.assistant.webview.BrowseMomentsActivityWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeBrandExposureFragment extends Fragment implements View.OnClickListener {
    /**
     * Name reported to MobclickAgent in onResume and onPause, so each page start has a matching
     * page end.
     */
    private final String mPageName = "HomeBrandExposureFragment";
    /**
     * Read from SharedPf in onViewCreated. The value -1 makes both create buttons open
     * RegisterActivity instead of their target screens.
     */
    private long teacherId;

    private PullToRefreshScrollView pulltorefreshScrollview;
    private View emptyView;

    private ImageView fineCaseBgIv;
    private TextView fineCaseThemeTv;
    private TextView fineCaseScanCountTv;
    private TextView fineCaseShareCountTv;
    private TextView fineCaseSignupCountTv;
    private TextView adTotalCountTv;
    private TextView scanTotalCountTv;

    /**
     * Detail URL of the featured case from the last first-page response. While it is empty,
     * tapping the header image does nothing.
     */
    private String fineCaseActivityDetail;

    private MomentsAdAdAdapter adapter;
    /**
     * Set only by a successful response. Rows reach mActivityListList only after it is set, so a
     * non-empty list means it is non-null when onViewCreated calls updateFineCaseView.
     */
    private HomeActivityBean.Data homeData;

    /**
     * Zero-based index of the next page to request. updateView increments it only when a page
     * returns rows, and pull-down resets it to 0.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Held on the fragment instance, so loaded rows survive when the view is rebuilt on the same
     * instance. The adapter holds this same list.
     */
    List<ActivityBean> mActivityListList = new ArrayList<>();
    /**
     * Server totalCount. updateView compares it with pageNum * pageSize to decide when no more
     * pages remain.
     */
    private int mCount;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_brand_exposure, null);

        pulltorefreshScrollview = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefresh_scrollview);
        FullListView listView = (FullListView) view.findViewById(R.id.list_view);

        emptyView = view.findViewById(R.id.empty_view);
        fineCaseBgIv = (ImageView) view.findViewById(R.id.fine_case_iv);
        fineCaseThemeTv = (TextView) view.findViewById(R.id.fine_case_theme_tv);
        fineCaseScanCountTv = (TextView) view.findViewById(R.id.fine_case_scan_count_tv);
        fineCaseShareCountTv = (TextView) view.findViewById(R.id.fine_case_share_count_tv);
        fineCaseSignupCountTv = (TextView) view.findViewById(R.id.fine_case_sign_up_tv);
        adTotalCountTv = (TextView) view.findViewById(R.id.ad_count_tv);
        scanTotalCountTv = (TextView) view.findViewById(R.id.scan_count_tv);

        // The adapter wraps this field list itself rather than a copy, so rows appended in
        // updateView appear after notifyDataSetChanged.
        adapter = new MomentsAdAdAdapter(getActivity(), mActivityListList);
        listView.setAdapter(adapter);

        ScrollView scrollView = pulltorefreshScrollview.getRefreshableView();
        scrollView.smoothScrollTo(0, 0);
        scrollView.setFocusable(true);

        view.findViewById(R.id.make_moments_tv).setOnClickListener(this);
        view.findViewById(R.id.top_make_moments_tv).setOnClickListener(this);
        view.findViewById(R.id.top_make_website_tv).setOnClickListener(this);
        view.findViewById(R.id.more_fine_case_tv).setOnClickListener(this);
        fineCaseBgIv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent=new Intent();
        switch (id) {
            case R.id.top_make_moments_tv:
            case R.id.make_moments_tv:
                // Both make-moments buttons share this case. Any stored teacher id other than -1
                // opens FriendCircleAdActivity, and -1 opens RegisterActivity with the open/close
                // animation.
                if (teacherId != -1) {
                    intent.setClass(getActivity(), FriendCircleAdActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.top_make_website_tv:
                if (teacherId != -1) {
                    intent.setClass(getActivity(), MicroAgencyWebsiteActivity.class);
                    intent.putExtra("isShowStuCenterBottom",true);
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.more_fine_case_tv:
                intent.setClass(getActivity(), FineCaseActivity.class);
                // Uses the same activityTemplate value, 4, that requestData sends.
                intent.putExtra("activityTemplate", 4);
                getActivity().startActivity(intent);
                break;
            case R.id.fine_case_iv:
                // Does nothing until a first-page response has supplied a non-empty detail URL.
                if (!TextUtils.isEmpty(fineCaseActivityDetail)) {
                    intent.setClass(getActivity(), BrowseCloudCourseActivityWebView.class);
                    intent.putExtra("detailUrl", fineCaseActivityDetail);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pulltorefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // updateView may have limited the view to PULL_FROM_START, so pull-down restores
                // both directions. It also zeroes pageNum and mCount so that the response is
                // handled as a fresh first page.
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the page after the last loaded one, using pageNum as updateView
                // left it.
                requestData();
            }
        });
        // Re-read each time the view is created, so a login that happened between view creations
        // is picked up.
        teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        // If the fragment already holds rows from an earlier view, it redraws the header from the
        // stored homeData and skips the request. Otherwise it fetches the first page.
        if (mActivityListList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            updateFineCaseView();
        } else if (mActivityListList.size() == 0) {
            requestData();
        }
    }


    /**
     * Fetches page pageNum. Without a network it shows a toast, ends the refresh and sends nothing.
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshScrollview.onRefreshComplete();
        } else {
            // The same query is sent for every page: client origin and version, template 4, and
            // the paging pair pageNum and pageSize.
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("activityTemplate", String.valueOf(4));
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_HOME_PAGER_DATA_LIST, values,
                    new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            // The callback can arrive after the fragment is detached. Returning
                            // early avoids touching views or using a null context.
                            if (getActivity() == null) return;
                            // Ends the spinner for every response. That includes responses that
                            // fail to parse, have null data, or carry a code other than "0000";
                            // these leave the list unchanged and show no toast.
                            pulltorefreshScrollview.onRefreshComplete();
                            if (response != null) {
                                HomeActivityBean homeActivityBean = GsonUtils.jsonToBean(response,
                                        HomeActivityBean.class);
                                if (homeActivityBean != null) {
                                    // Success needs both the outer code "0000" and the inner
                                    // status "B0000". Any other status under a "0000" code goes to
                                    // the branch that shows data.txt as a toast.
                                    if ("0000".equals(homeActivityBean.code)) {
                                        if (homeActivityBean.data != null) {
                                            if ("B0000".equals(homeActivityBean.data.status)) {
                                                homeData = homeActivityBean.data;
                                                mCount = homeData.totalCount;
                                                // A total of zero or less shows the empty view.
                                                // Existing rows are still cleared only on page 0.
                                                if (mCount <= 0) {
                                                    emptyView.setVisibility(View.VISIBLE);
                                                } else {
                                                    emptyView.setVisibility(View.GONE);
                                                }
                                                // On the first page the header is refreshed and old
                                                // rows are cleared before updateView appends. This
                                                // way a pull-down replaces the list instead of
                                                // duplicating it.
                                                if (pageNum == 0) {
                                                    updateFineCaseView();
                                                    mActivityListList.clear();
                                                }
                                                List<ActivityBean> activityList = homeActivityBean
                                                        .data.activityList;
                                                updateView(activityList);
                                            } else {
                                                // The empty view appears only when nothing was
                                                // loaded before, so a failed later page keeps the
                                                // existing rows visible.
                                                if (mActivityListList.size() == 0){
                                                    emptyView.setVisibility(View.VISIBLE);
                                                }
                                                pulltorefreshScrollview.onRefreshComplete();
                                                Toast.makeText(getActivity(), homeActivityBean.data.txt, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Exception e) {
                            if (getActivity() == null) return;
                            if (mActivityListList.size() == 0){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            pulltorefreshScrollview.onRefreshComplete();
                            Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Appends one page of rows and decides which pull directions stay active. With rows, pageNum
     * advances and pull-up is turned off once pageNum * pageSize reaches mCount. For example, with
     * mCount 25 and pageSize 10, the loaded count reaches 10, then 20, then 30; the third page
     * therefore leaves only pull-down. A null or empty page leaves pageNum unchanged and also
     * leaves only pull-down.
     */
    private void updateView(List<ActivityBean> list) {
        if (list != null && list.size() > 0) {
            pageNum++;
            mActivityListList.addAll(list);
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
     * Fills the header from homeData, which must be non-null. If fineCase is missing, the case
     * views and fineCaseActivityDetail keep their earlier values, but the two totals are always
     * rewritten. The image is loaded only when homeLogo is non-empty.
     */
    private void updateFineCaseView() {
        ActivityBean fineCaseData = homeData.fineCase;
        if (fineCaseData != null) {
            if (!TextUtils.isEmpty(fineCaseData.homeLogo)) {
                ImageLoader.getInstance().displayImage(fineCaseData.homeLogo, fineCaseBgIv,
                        ImageLoaderUtils.getPosterBgDefault());
            }
            fineCaseActivityDetail = fineCaseData.detailUrl;
            fineCaseThemeTv.setText(fineCaseData.theme);
            fineCaseScanCountTv.setText(String.valueOf(fineCaseData.scanCount));
            fineCaseShareCountTv.setText(String.valueOf(fineCaseData.shareCount));
            fineCaseSignupCountTv.setText(String.valueOf(fineCaseData.signupCount));
        }
        adTotalCountTv.setText(String.valueOf(homeData.itemTotalCount));
        scanTotalCountTv.setText(String.valueOf(homeData.scanTotalCount));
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

    /**
     * Binds the fragment's shared row list to list rows. It reads the list on every call, so
     * counts and items match the list after each notifyDataSetChanged.
     */
    class MomentsAdAdAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ActivityBean> activityListList;
        private Context context;

        public MomentsAdAdAdapter(Context context, List<ActivityBean> activityListList) {
            // The LayoutInflater and the later startActivity calls both need this context.
            // getActivity() passed from the fragment would be null if the fragment were not
            // attached.
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }

            this.inflater = LayoutInflater.from(context);
            this.activityListList = activityListList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Treats a null list as zero rows.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret;
            // Reuses a recycled row when the list offers one. The ViewHolder stored in the row's
            // tag avoids repeating findViewById on every bind.
            if (null != convertView) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_friend_circle_ad, parent,
                        false);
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
                holder.hasSignpLL = (LinearLayout) ret.findViewById(R.id.bbzx_ta_has_sign_up_ll);
                holder.emptyLine = ret.findViewById(R.id.empty_line);
                // The divider is made visible once, when the holder is built, and is never hidden
                // afterwards, so every row shows it.
                holder.emptyLine.setVisibility(View.VISIBLE);
                ret.setTag(holder);
            }
            final ActivityBean activityList = activityListList.get(position);
            if (activityList != null) {
                holder.contentTv.setText(activityList.theme);
                holder.personNameTv.setText(activityList.publisher);
                holder.timeTv.setText(activityList.publishTimeStr);
                holder.signUpCountTv.setText(activityList.signupCount + "");
                holder.shareCountTv.setText(activityList.shareCount + "");
                holder.scanCountTv.setText(activityList.scanCount + "");

                // Listeners are set on every bind and capture this position's item. A recycled row
                // therefore opens the item it now shows, not the one it showed before.
                holder.contentLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the item's detail URL, share fields, ad style and id to the
                        // moments web view.
                        Intent intent = new Intent(context, BrowseMomentsActivityWebView.class);
                        intent.putExtra("detailUrl", activityList.detailUrl);
                        intent.putExtra("shareLogo", activityList.shareLogo);
                        intent.putExtra("shareTile", activityList.shareTile);
                        intent.putExtra("shareDesp", activityList.shareDesp);
                        intent.putExtra("shareDesp", activityList.shareDesp);
                        intent.putExtra("shareUrl", activityList.shareUrl);
                        intent.putExtra("adStyle", activityList.adStyle);
                        intent.putExtra("activityId", activityList.activityId);
                        context.startActivity(intent);
                    }
                });
                holder.hasSignpLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the sign-up list for this item, passing its id, its export URL and
                        // fromType 1.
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
         * Caches a row's child views and is stored as that row view's tag.
         */
        private class ViewHolder {
            TextView contentTv;
            TextView signUpCountTv;
            TextView shareCountTv;
            TextView scanCountTv;
            TextView personNameTv;
            TextView timeTv;
            LinearLayout contentLl;
            LinearLayout hasSignpLL;
            View emptyLine;
        }
    }
}
