/*
 * Shows a paged list of activities from a list endpoint: pull-down reloads from page 0 and pull-up
 * appends the next page. The shared state is activityList, which the adapter reads directly, plus
 * pageNum and mCount. requestData sends the current pageNum. Its response handler clears the list
 * when pageNum is 0 and stores totalCount in mCount. updateView appends the page, advances pageNum
 * and stops pull-up once pageNum*pageSize reaches mCount. An EventBus message resets paging the
 * same way a pull-down does. HotActivityAdapter picks one of three row layouts per item, and every
 * row opens its item in BrowseActivityWebView.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.webview.BrowseActivityWebView;
import com.seldevex.assistant.window.MoreActivityWindow;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotActivityFragment extends Fragment {

    /**
     * Key passed to MobclickAgent.onPageStart and onPageEnd in onResume and onPause.
     */
    private final String mPageName = "AnalyticsHomeFragment";
    private MoreActivityWindow moreActivityWindow;
    private PullToRefreshListView pulltorefreshListview;
    private HotActivityAdapter adapter;

    private View emptyView;
    /**
     * pageNum only grows in updateView, after a non-empty page arrives, so a failed, empty or
     * rejected request leaves it unchanged and the next pull-up asks for the same page again.
     */
    private int pageNum = 0;        // 分页获取数据时的页码
    private int pageSize = 10;       // 每页加载数据的条数，默认为10条
    /**
     * Holds totalCount from the last accepted response. updateView compares it with
     * pageNum*pageSize to decide when paging ends. A pull-down and the refresh event reset it to
     * 0.
     */
    private int mCount;

    /**
     * The adapter keeps a reference to this same list, so rows change only when this list is
     * cleared or appended and notifyDataSetChanged is called.
     */
    List<ActivityBean> activityList = new ArrayList<>();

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so event delivery follows the view's
        // lifetime.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.bbzx_ta_fragment_hot_activity, null);
        emptyView = view.findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        // The adapter constructor throws IllegalArgumentException for a null context, so it has to
        // be built while getActivity() returns the host.
        adapter = new HotActivityAdapter(getActivity(),activityList);
        listView.setAdapter(adapter);
        // Pulling stays off until onViewCreated decides whether to load.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restores BOTH because updateView may have reduced the mode to PULL_FROM_START
                // after the last page. Resetting pageNum to 0 makes the response handler clear the
                // list before adding the first page.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the current pageNum, which updateView has already advanced past the last
                // page it appended.
                requestData();
            }
        });

        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        // activityList is a field of the fragment instance, so when a recreated view finds it
        // already filled, no request is sent and the adapter shows the held rows. A stored teacher
        // id of -1 also skips the load.
        if(activityList.size() == 0 && teacherId != -1){
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            requestData();
        }
    }

    /**
     * Resets paging like a pull-down so the next response replaces the list, but it leaves the
     * pull mode as it is. The null check skips the reload when the list view has not been looked
     * up.
     */
    public void onEventMainThread(CircleEventbus event){
        String msg = event.getMsg();
        if("refreshSelectActivity".equals(msg)){
            if(pulltorefreshListview != null){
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
        // Without a network it only shows a toast and ends the refresh indicator, so paging state
        // is left unchanged.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            // activityTemplate is always sent as -98; pageNum and pageSize select the slice. For
            // example, pageNum 2 with pageSize 10 asks for the third page of ten.
            values.put("activityTemplate", String.valueOf(-98));
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));

            HttpUtil.getInstance().get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // Returns before touching any view when the fragment has detached. In that
                    // case the indicator is not completed, but there is no screen left to show it.
                    if (getActivity() == null) return;
                    pulltorefreshListview.onRefreshComplete();
                    if (response != null) {
                        ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(response, ActivityManagerBean.class);
                        if (activityManagerBean != null) {
                            if ("0000".equals(activityManagerBean.code)) {
                                if (activityManagerBean.data != null) {
                                    if ("B0000".equals(activityManagerBean.data.status)) {

                                        // The empty view follows the server's totalCount, not the
                                        // number of rows in this page or in the list.
                                        mCount = activityManagerBean.data.totalCount;
                                        if (mCount <= 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                        }

                                        // Page 0 replaces the list and later pages append.
                                        // Example: pageNum 0, the list is cleared, ten items are
                                        // added and updateView moves pageNum to 1.
                                        if (pageNum == 0) {
                                            activityList.clear();
                                        }

                                        List<ActivityBean> activityListList = activityManagerBean.data.activityList;
                                        updateView(activityListList);
                                    } else {
                                        // On a status other than "B0000", rows already shown stay
                                        // visible. The empty view appears only when nothing is
                                        // loaded, and data.txt is shown as a toast.
                                        if (activityList.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                        pulltorefreshListview.onRefreshComplete();
                                        Toast.makeText(getActivity(), activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (getActivity() == null) return;
                    // On failure, loaded rows stay, the empty view appears only for an empty list,
                    // and pageNum is untouched, so a retry asks for the same page.
                    if (activityList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Example with pageSize 10 and mCount 25: after pages 1 and 2, 10 and 20 are below 25, so the
     * mode stays BOTH. After page 3, pageNum is 3 and 30 >= 25, so pull-up is turned off. A null
     * or empty page leaves pageNum as it is and also drops the mode to PULL_FROM_START.
     */
    private void updateView(List<ActivityBean> activityListList) {
        if (activityListList != null && activityListList.size() > 0) {

            pageNum++;
            activityList.addAll(activityListList);

            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();

            if (pageNum * pageSize >= mCount) {
                // The mode ends at PULL_FROM_START after these two calls, so only pull-down
                // remains until a pull-down sets BOTH again.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * ListView recycles rows separately per view type, so getViewTypeCount (3) must cover every
     * value getItemViewType returns (0 to 2). Otherwise a recycled row could come back with the
     * wrong layout and holder.
     */
    class HotActivityAdapter extends BaseAdapter {

        private int typeCount = 3;
        private final int ACTIVITY_TYPE = 0;
        private final int MOMENTS_TYPE = 1;
        private final int LISTEN_TYPE = 2;

        private LayoutInflater inflater;
        private List<ActivityBean> activityListList;

        public HotActivityAdapter(Context context, List<ActivityBean> activityListList) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            inflater = LayoutInflater.from(context);
            this.activityListList = activityListList;
        }

        @Override
        public int getCount() {
            return activityListList != null ? activityListList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (activityListList != null ? activityListList.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return typeCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Only items with an empty activityType are checked for activityTemplate: 4 gives the
            // moments layout and 5 the listen layout. Null items, any non-empty activityType and
            // every other template use the activity layout. Example: activityType "" with template
            // 5 gives LISTEN_TYPE.
            int type = ACTIVITY_TYPE;
            ActivityBean activityList = activityListList.get(position);
            if (activityList != null && TextUtils.isEmpty(activityList.activityType)) {
                if (activityList.activityTemplate == 4) {
                    type = MOMENTS_TYPE;
                } else if (activityList.activityTemplate == 5) {
                    type = LISTEN_TYPE;
                }
            }
            return type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View ret = null;
            switch (getItemViewType(position)) {
                case ACTIVITY_TYPE:
                    ret = activityView(position, convertView, parent);
                    break;
                case MOMENTS_TYPE:
                    ret = momentsView(position, convertView, parent);
                    break;
                case LISTEN_TYPE:
                    ret = listenInviteView(position, convertView, parent);
                    break;
                default:
                    break;
            }
            // The listener is set again on every bind with the current position, so a recycled row
            // opens the item now at that position. The bean is cast to Serializable to travel as
            // the activityData extra, with isShowEdit set to false.
            ret.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BrowseActivityWebView.class);
                    intent.putExtra("activityData", (Serializable) activityListList.get(position));
                    intent.putExtra("isShowEdit", false);
                    HotActivityFragment.this.startActivity(intent);
                }
            });
            return ret;
        }

        // 活动样式
        private View activityView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bbzx_ta_item_hot_activity, parent, false);
            }
            // The holder is cached in the view tag. Because convertView is recycled only within
            // the same view type, the cast matches this layout and the findViewById lookups run
            // once per inflated row.
            ActivityViewHolder holder = (ActivityViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ActivityViewHolder();
                holder.postetBg = (ImageView) convertView.findViewById(R.id.poster_bg_iv);
                holder.themeTv = (TextView) convertView.findViewById(R.id.theme_tv);
                holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
                holder.timeDespTv = (TextView) convertView.findViewById(R.id.time_desp_tv);
                holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
                holder.feeTv = (TextView) convertView.findViewById(R.id.fee_tv);

                convertView.setTag(holder);
            }
            ActivityBean activityList = activityListList.get(position);
            if (activityList != null) {

                ImageLoader.getInstance().displayImage(activityList.posterImage, holder.postetBg, ImageLoaderUtils.getPosterBgDefault());
                holder.themeTv.setText(activityList.theme);
                holder.timeTv.setText(activityList.publishTimeStr);
                holder.timeDespTv.setText(activityList.timeDesp);
                holder.feeTv.setText(activityList.tuitionDesp);
                // When an address is present it is appended directly to the city; otherwise only
                // the city is shown.
                if (!TextUtils.isEmpty(activityList.address)) {
                    holder.addressTv.setText(activityList.activityCity + activityList.address);
                } else {
                    holder.addressTv.setText(activityList.activityCity);
                }
            }
            return convertView;
        }

        // 朋友圈样式
        private View momentsView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bbzx_ta_item_hot_moments, parent, false);
            }
            MomentsViewHolder holder = (MomentsViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new MomentsViewHolder();
                holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
                holder.personNameTv = (TextView) convertView.findViewById(R.id.public_person_name_tv);
                holder.timeTv = (TextView) convertView.findViewById(R.id.public_time_tv);
                holder.tipTv = (TextView) convertView.findViewById(R.id.tip_tv);

                convertView.setTag(holder);
            }
            ActivityBean activityList = activityListList.get(position);
            if (activityList != null) {

                holder.contentTv.setText(activityList.theme);
                holder.personNameTv.setText(activityList.publisher);
                holder.timeTv.setText(activityList.publishTimeStr);
                holder.tipTv.setText("广告");
            }
            return convertView;
        }

        // 听课邀约样式
        private View listenInviteView(int position, View convertView, ViewGroup parent) {
            // Reuses the moments layout and holder and differs only in the tip label. Its separate
            // view type still keeps its recycled rows apart from moments rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bbzx_ta_item_hot_moments, parent, false);
            }
            MomentsViewHolder holder = (MomentsViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new MomentsViewHolder();
                holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
                holder.personNameTv = (TextView) convertView.findViewById(R.id.public_person_name_tv);
                holder.timeTv = (TextView) convertView.findViewById(R.id.public_time_tv);
                holder.tipTv = (TextView) convertView.findViewById(R.id.tip_tv);

                convertView.setTag(holder);
            }
            ActivityBean activityList = activityListList.get(position);
            if (activityList != null) {

                holder.contentTv.setText(activityList.theme);
                holder.personNameTv.setText(activityList.publisher);
                holder.timeTv.setText(activityList.publishTimeStr);
                holder.tipTv.setText("邀约");
            }
            return convertView;
        }

        private class MomentsViewHolder {
            TextView contentTv, personNameTv, timeTv, tipTv;
        }

        private class ActivityViewHolder {
            ImageView postetBg;
            TextView themeTv, timeTv, timeDespTv, addressTv, feeTv;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
