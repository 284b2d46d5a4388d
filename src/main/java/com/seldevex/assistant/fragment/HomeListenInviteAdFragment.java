/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server, where each row opens
 * either a web view of the activity or the list of students signed up to it. onViewCreated loads
 * the first page when no rows are held and a teacher id is stored. requestData sends pageNum and
 * pageSize; its callback clears the rows on page 0 and hands new ones to updateView, which
 * advances pageNum and turns off pull-up once the server's total is reached. A pull-down or a
 * "listenInvite" EventBus message restarts from page 0, and the fragment stays registered on the
 * bus from onCreateView until onDestroyView.
 */
package com.seldevex.assistant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ChannelStudentListActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.webview.BrowseListenInviteActivityWebView;
import com.seldevex.assistant.window.AuditExplainWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeListenInviteAdFragment extends Fragment {

    /**
     * Built on the first tap of the explain icon and reused afterwards.
     */
    private AuditExplainWindow auditWindow;
    private PullToRefreshListView pulltorefreshListview;
    private ListenInviteAdAdapter adapter;
    /**
     * Zero-based index of the next page to request; only updateView advances it, and only when a
     * non-empty page arrives.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total row count reported by the server, compared against pageNum * pageSize to decide
     * whether more pages exist.
     */
    private int mCount;
    /**
     * The adapter is given this same list object, so adding to or clearing it and then calling
     * notifyDataSetChanged changes what the list shows.
     */
    List<ActivityBean> mActivityListList = new ArrayList<ActivityBean>();
    /**
     * Shown when the server reports no rows or a load fails with nothing loaded; also passed as
     * the anchor view for the explain window.
     */
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each recreated view registers again
        // after the previous unregister.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_home_moments_ad, null);

        emptyView = view.findViewById(R.id.bbzx_ta_empty_rl);
        ImageView explainIv = (ImageView) view.findViewById(R.id.explain_iv);

        pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);
        ListView refreshableView = pulltorefreshListview.getRefreshableView();
        adapter = new ListenInviteAdAdapter(getActivity(), mActivityListList);
        refreshableView.setAdapter(adapter);
        // Pulling starts disabled and is switched to BOTH only when a load actually starts.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);

        explainIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (auditWindow == null) {
                    auditWindow = new AuditExplainWindow(getActivity(), emptyView);
                    auditWindow.setTitle("帮帮妙招");
                    auditWindow.setContent(getString(R.string.bbzx_ta_home_pager_info));
                }
                auditWindow.showWindow();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Mode BOTH re-enables pull-up, which updateView may have switched off after the
                // last page.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum already points at the next unloaded page, so no adjustment is needed
                // here.
                requestData();
            }
        });

        // A stored id of -1 means no teacher is known, and then no request is made.
        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        // When the view is rebuilt while this fragment instance still holds rows, they are shown
        // again without reloading.
        if (mActivityListList.size() != 0) {
            emptyView.setVisibility(View.GONE);
        }
        if (mActivityListList.size() == 0 && teacherId != -1) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            requestData();
        }
    }

    public void requestData() {
        // When offline, only the refresh indicator is stopped; paging state and rows stay as they
        // were.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {

            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("activityTemplate", String.valueOf(5));
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));

            HttpUtil.getInstance().get(ConstantUrl.APP_REQUEST_ACTIVITY_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The response can arrive after the fragment is detached; getActivity is then
                    // null and nothing may touch views or show a Toast.
                    if (getActivity() == null) return;
                    pulltorefreshListview.onRefreshComplete();
                    if (response != null) {
                        ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(response, ActivityManagerBean.class);
                        if (activityManagerBean != null) {
                            // Success requires code "0000" and status "B0000"; other codes or null
                            // data end the refresh at the line above and change nothing else.
                            if ("0000".equals(activityManagerBean.code)) {
                                if (activityManagerBean.data != null) {
                                    if ("B0000".equals(activityManagerBean.data.status)) {
                                        mCount = activityManagerBean.data.totalCount;
                                        if (mCount <= 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                        }

                                        // Clearing only once the first page has arrived keeps the
                                        // old rows visible while a refresh is in flight, and makes
                                        // a refresh replace the list rather than append to it.
                                        if (pageNum == 0) {
                                            mActivityListList.clear();
                                        }

                                        List<ActivityBean> activityList = activityManagerBean.data.activityList;
                                        updateView(activityList);
                                    } else {
                                        if (mActivityListList.size() == 0) {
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
                    // A failed request keeps the existing rows; the empty view appears only when
                    // nothing has been loaded.
                    if (mActivityListList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Appends a page and decides whether pull-up stays available. With pageSize 10 and mCount 25,
     * the first page gives pageNum 1 and 10 < 25, so the mode stays BOTH; the third page gives
     * pageNum 3 and 30 >= 25, so only pull-down remains.
     */
    private void updateView(List<ActivityBean> list) {
        if (list != null && list.size() > 0) {
            pageNum++;
            mActivityListList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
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
     * Binds rows of the fragment's shared list to the bbzx_ta_item_friend_circle_ad layout and
     * sets tap actions on each row.
     */
    class ListenInviteAdAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<ActivityBean> activityListList;
        private Context context;

        public ListenInviteAdAdapter(Context context, List<ActivityBean> activityListList) {
            // The context is needed for the inflater and for starting activities, so a null one is
            // rejected at once.
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.activityListList = activityListList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return activityListList != null ? activityListList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return activityListList != null ? activityListList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled row is reused, and its ViewHolder tag keeps the findViewById lookups to
            // one per row view.
            if (convertView != null) {
                view = convertView;
            } else {
                view = inflater.inflate(R.layout.bbzx_ta_item_friend_circle_ad, parent, false);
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
                holder.hasSignpLL = (LinearLayout) view.findViewById(R.id.bbzx_ta_has_sign_up_ll);

                view.setTag(holder);
            }

            final ActivityBean activityList = activityListList.get(position);

            if (activityList != null) {
                holder.contentTv.setText(activityList.theme);
                holder.personNameTv.setText(activityList.publisher);
                holder.timeTv.setText(activityList.publishTimeStr);
                // The counts are concatenated with "" to pass a String, because setText with an
                // int would look the number up as a resource id.
                holder.signUpCountTv.setText(activityList.signupCount + "");
                holder.shareCountTv.setText(activityList.shareCount + "");
                holder.scanCountTv.setText(activityList.scanCount + "");
                // Listeners are set again on every bind, so a recycled row always opens the item
                // now at its position, captured as the final activityList.
                holder.contentLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The web view is given the item's detail URL, logo, style and id as
                        // extras.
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
                        // Tapping the signed-up area opens the student list for this activity
                        // along with its export URL.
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

        private class ViewHolder {
            TextView contentTv;
            TextView signUpCountTv;
            TextView shareCountTv;
            TextView scanCountTv;
            TextView personNameTv;
            TextView timeTv;
            LinearLayout contentLl;
            LinearLayout hasSignpLL;
        }
    }

    /**
     * Called by the greenrobot EventBus on the main thread for each posted HomeTabEventbus. Only
     * the "listenInvite" message restarts loading from page 0, and the null check skips events
     * that arrive before the list view exists.
     */
    public void onEventMainThread(HomeTabEventbus event) {
        if ("listenInvite".equals(event.getMsg())) {
            if (pulltorefreshListview != null) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops delivery to this fragment once its views are gone, since the handler would
        // otherwise touch destroyed views.
        EventBus.getDefault().unregister(this);
    }

}
