/*
 * Brand exposure screen that shows a featured case card, two total counters and a paged list of
 * activities, all fetched from the home-page data endpoint with activityTemplate 4. Pull-down
 * resets pageNum and mCount and fetches page 0; pull-up fetches the next page. requestData sends
 * the query, and its callback updates the empty view, redraws the header on page 0 and hands the
 * rows to updateView, which appends them, advances pageNum and stops pull-up once the last page is
 * reached. mActivityListList is shared by reference with MomentsAdAdAdapter, so appending followed
 * by notifyDataSetChanged is how the list refreshes. The buttons open ad creation, website
 * creation, more cases or the featured case's detail page, and send users with no stored teacher
 * id to registration.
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

/**
 * 品牌曝光
 */
public class BrandExposureActivity extends Activity implements View.OnClickListener {

    /**
     * Reported to MobclickAgent in both onResume and onPause; start and end must use the same
     * name.
     */
    private final String mPageName = "HomeBrandExposureFragment";
    Activity activity;
    private PullToRefreshScrollView pulltorefreshScrollview;
    private MomentsAdAdAdapter adapter;
    /**
     * Shared with the adapter as the same object; it is cleared on a page-0 response and appended
     * in updateView but never reassigned, so the adapter keeps seeing its contents.
     */
    List<ActivityBean> mActivityListList = new ArrayList<ActivityBean>();
    private View emptyView;

    private ImageView fineCaseBgIv;
    private TextView fineCaseThemeTv;
    private TextView fineCaseScanCountTv;
    private TextView fineCaseShareCountTv;
    private TextView fineCaseSignupCountTv;
    private TextView adTotalCountTv;
    private TextView scanTotalCountTv;

    /**
     * Index of the next page to request: starts at 0, goes back to 0 on pull-down and grows only
     * when a response brings a non-empty list.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    private long teacherId;
    private String fineCaseActivityDetail;
    private HomeActivityBean.Data homeData;
    /**
     * Total item count from the last accepted response; updateView compares it with pageNum *
     * pageSize to tell whether more pages remain.
     */
    private int mCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_exposure);
        activity = this;
        pulltorefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.pulltorefresh_scrollview);
        FullListView listView = (FullListView) findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_view);
        fineCaseBgIv = (ImageView) findViewById(R.id.fine_case_iv);
        fineCaseThemeTv = (TextView) findViewById(R.id.fine_case_theme_tv);
        fineCaseScanCountTv = (TextView) findViewById(R.id.fine_case_scan_count_tv);
        fineCaseShareCountTv = (TextView) findViewById(R.id.fine_case_share_count_tv);
        fineCaseSignupCountTv = (TextView) findViewById(R.id.fine_case_sign_up_tv);
        adTotalCountTv = (TextView) findViewById(R.id.ad_count_tv);
        scanTotalCountTv = (TextView) findViewById(R.id.scan_count_tv);
        adapter = new MomentsAdAdAdapter(activity, mActivityListList);
        listView.setAdapter(adapter);
        ScrollView scrollView = pulltorefreshScrollview.getRefreshableView();
        scrollView.smoothScrollTo(0, 0);
        scrollView.setFocusable(true);
        findViewById(R.id.make_moments_tv).setOnClickListener(this);
        findViewById(R.id.top_make_moments_tv).setOnClickListener(this);
        findViewById(R.id.top_make_website_tv).setOnClickListener(this);
        findViewById(R.id.more_fine_case_tv).setOnClickListener(this);
        fineCaseBgIv.setOnClickListener(this);

        // OnRefreshListener2 gives separate callbacks for pulling from the top and from the
        // bottom.
        pulltorefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Re-enables pulling from both ends, since updateView may have limited the mode to
                // pull-from-start after the last page.
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
                //重置页数
                pageNum = 0;
                mCount = 0;
                requestData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Uses the current pageNum, which updateView already advanced past the last page
                // it appended.
                requestData();
            }
        });
        // onClick treats -1L as having no teacher id and sends such users to registration instead.
        teacherId = SharedPf.getInstance(activity).getLong(Constansts.TEACHER_ID);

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
        // One Intent is filled in per case; the registration branches build their own Intent
        // instead.
        Intent intent = new Intent();
        switch (id) {
            case R.id.top_make_moments_tv:
            case R.id.make_moments_tv:
                if (teacherId != -1L) {
                    intent.setClass(activity, FriendCircleAdActivity.class);
                    activity.startActivity(intent);
                } else {
                    startActivity(new Intent(activity, RegisterActivity.class));
                    // The registration screen opens with the app's own open/close animations.
                    activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.top_make_website_tv:
                if (teacherId != -1L) {
                    intent.setClass(activity, MicroAgencyWebsiteActivity.class);
                    intent.putExtra("isShowStuCenterBottom", true);
                    activity.startActivity(intent);
                } else {
                    startActivity(new Intent(activity, RegisterActivity.class));
                    activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.more_fine_case_tv:
                intent.setClass(activity, FineCaseActivity.class);
                // Same template value 4 that requestData sends, so the detail list matches this
                // screen's data.
                intent.putExtra("activityTemplate", 4);
                activity.startActivity(intent);
                break;
            case R.id.fine_case_iv:
                // The URL stays null until a response with a featured case arrives, so tapping the
                // image before then does nothing.
                if (!TextUtils.isEmpty(fineCaseActivityDetail)) {
                    intent.setClass(activity, BrowseCloudCourseActivityWebView.class);
                    intent.putExtra("detailUrl", fineCaseActivityDetail);
                    activity.startActivity(intent);
                }
                break;

        }

    }

    public void requestData() {
        // Offline: the refresh indicator is stopped and no request is sent, leaving pageNum and
        // the list unchanged.
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshScrollview.onRefreshComplete();
            return;
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("activityTemplate", String.valueOf(4));
        // Pages are numbered from 0 and sent as strings along with the page size.
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_HOME_PAGER_DATA_LIST, values, new HttpUtil.UICallback() {

            @Override
            public void onResponse(String result) {
                // Stopped first so every return path below leaves the indicator stopped.
                pulltorefreshScrollview.onRefreshComplete();
                // A null result is dropped without any other UI change.
                if (result == null) {
                    return;
                }
                HomeActivityBean homeActivityBean = GsonUtils.jsonToBean(result, HomeActivityBean.class);
                if (homeActivityBean != null) {
                    if ("0000".equals(homeActivityBean.code) && homeActivityBean.data != null) {
                        // Only status "B0000" is treated as carrying list data; any other status
                        // shows data.txt as a toast.
                        if ("B0000".equals(homeActivityBean.data.status)) {
                            homeData = homeActivityBean.data;
                            // Replaced by each accepted response, so the end-of-list check in
                            // updateView uses the latest total.
                            mCount = homeData.totalCount;
                            // 如果没有数据显示暂无更多的空数据提示
                            if (mCount <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            // Page 0 means a first load or a pull-down: the header is redrawn from
                            // the new homeData and old rows are cleared before updateView appends,
                            // so a pull-down replaces rows instead of duplicating them.
                            if (pageNum == 0) {
                                updateFineCaseView();
                                mActivityListList.clear();
                            }
                            // May be null or empty; updateView handles both without advancing the
                            // page.
                            List<ActivityBean> activityList = homeActivityBean.data.activityList;
                            // 更新数据
                            updateView(activityList);
                        } else {
                            // 列表为空时显示空数据提示
                            if (mActivityListList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            pulltorefreshScrollview.onRefreshComplete();
                            Toast.makeText(activity, homeActivityBean.data.txt, Toast.LENGTH_SHORT).show();
                        }


                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // 列表为空时显示空数据提示
                if (mActivityListList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                pulltorefreshScrollview.onRefreshComplete();
                Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Example: mCount 25, pageSize 10. The first page makes pageNum 1 (10 < 25) and the second
     * makes it 2 (20 < 25), both leaving pull-up on; the third makes it 3, 30 >= 25, so the mode
     * drops to pull-from-start and pull-up stops.
     */
    private void updateView(List<ActivityBean> list) {

        if (list != null && list.size() > 0) {

            pageNum++;
            mActivityListList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshScrollview.onRefreshComplete();
            // Also true when mCount is 0 or negative, so any non-empty page then ends paging at
            // once.
            if (pageNum * pageSize >= mCount) {

                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {

            // A null or empty page appends nothing and leaves pageNum unchanged, but still turns
            // pull-up off.
            adapter.notifyDataSetChanged();
            pulltorefreshScrollview.onRefreshComplete();
            pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    /**
     * Reads homeData, which requestData's callback assigns just before calling this for page 0.
     * The counters are set even when there is no featured case, in which case the card keeps
     * whatever it showed before, and an empty homeLogo leaves the previous image in place.
     */
    private void updateFineCaseView() {
        ActivityBean fineCaseData = homeData.fineCase;
        if (fineCaseData != null) {
            if (!TextUtils.isEmpty(fineCaseData.homeLogo)) {
                ImageLoader.getInstance().displayImage(fineCaseData.homeLogo, fineCaseBgIv, ImageLoaderUtils.getPosterBgDefault());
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
        // 友盟数据统计相关
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟数据统计相关
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Binds each ActivityBean's theme, publisher, time and counts into a row; tapping the content
     * opens the web detail page, and tapping the sign-up area opens the student list for that
     * activity.
     */
    class MomentsAdAdAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 布局装载器对象
        private List<ActivityBean> activityListList;
        private Context context;

        public MomentsAdAdAdapter(Context context, List<ActivityBean> activityListList) {

            // LayoutInflater.from needs a context, so a null one is rejected here rather than
            // failing later during inflation.
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.activityListList = activityListList;
            this.context = context;

        }

        @Override
        public int getCount() {
            int ret = 0;
            // A null list reports 0 rows instead of throwing.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View ret = null;
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_friend_circle_ad, parent, false);
            }
            // 利用ViewHolder来缓存子控件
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
                holder.emptyLine = (View) ret.findViewById(R.id.empty_line);
                // Set only when the holder is first built; later binds do not change it.
                holder.emptyLine.setVisibility(View.VISIBLE);
                ret.setTag(holder);
            }
            final ActivityBean activityList = activityListList.get(position);
            // A null entry skips binding, so the row's views keep whatever they held before.
            if (activityList != null) {
                holder.contentTv.setText(activityList.theme);
                holder.personNameTv.setText(activityList.publisher);
                holder.timeTv.setText(activityList.publishTimeStr);
                // Appending "" turns the numeric counts into text for setText.
                holder.signUpCountTv.setText(activityList.signupCount + "");
                holder.shareCountTv.setText(activityList.shareCount + "");
                holder.scanCountTv.setText(activityList.scanCount + "");

                // Listeners are reattached on every bind and capture this position's item, so a
                // recycled row opens the activity it now shows.
                holder.contentLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the detail URL and the share fields to the web view under these
                        // exact keys, which the receiving screen must read.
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
                        // Passes the activity id and export URL along with the fixed fromType
                        // value 1.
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

        private class ViewHolder {
            TextView contentTv;
            TextView signUpCountTv;
            TextView shareCountTv;
            TextView scanCountTv;
            TextView personNameTv;
            TextView timeTv;
            LinearLayout contentLl, hasSignpLL;
            View emptyLine;
        }

    }

}
