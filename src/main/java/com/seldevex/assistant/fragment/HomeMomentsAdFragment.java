/*
 * Shows a paged list of activity items from the server in a pull-to-refresh list, backed by one
 * list that the fragment fills and the inner adapter reads. Pulling down, a "moments" tab event,
 * or the view appearing with an empty list and a stored teacher id resets paging and calls
 * requestData; pulling up fetches the next page. A matching response goes to updateView, which
 * appends rows, advances pageNum and narrows the refresh mode once every item the server counted
 * is loaded. Tapping a row opens a web view for the item or its sign-up list.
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
import com.seldevex.assistant.webview.BrowseMomentsActivityWebView;
import com.seldevex.assistant.window.AuditExplainWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeMomentsAdFragment extends Fragment {

    private  PullToRefreshListView pulltorefreshListview;
    private View emptyView;
    private AuditExplainWindow auditWindow;
    private MomentsAdAdAdapter adapter;
    /**
     * Zero-based index of the next page to request; updateView raises it by one per non-empty
     * page, and the refresh paths set it back to 0.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total item count last reported by the server, compared with pageNum * pageSize to decide
     * when no pages remain.
     */
    private int mCount;
    /**
     * The fragment owns this list and hands the same instance to the adapter, so each change to it
     * must be followed by notifyDataSetChanged before the rows show it.
     */
    List<ActivityBean> mActivityListList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so tab events reach the fragment only while its
        // view exists and a recreated view registers again.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_home_moments_ad, null);
        emptyView = view.findViewById(R.id.bbzx_ta_empty_rl);
        ImageView explainIv = (ImageView) view.findViewById(R.id.explain_iv);
        //获取控件
        pulltorefreshListview = (PullToRefreshListView)view.findViewById(R.id.pulltorefresh_listview);
        //获取listview
        ListView listView =pulltorefreshListview.getRefreshableView();
        //填充内容
        adapter = new  MomentsAdAdAdapter(getActivity(), mActivityListList);
        listView.setAdapter(adapter);
        //设置刷新模式
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);

        explainIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explanation window is built on the first tap and reused on later taps.
                if (auditWindow == null) {
                    auditWindow = new AuditExplainWindow(getActivity(),emptyView);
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
        // Pull-down restarts from page 0 and reopens pull-up in case an earlier last page had
        // closed it; pull-up just requests the current pageNum.
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });

        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        if (mActivityListList.size() != 0) {
            emptyView.setVisibility(View.GONE);
        }

        // The first page is requested only when nothing is loaded yet and the stored teacher id is
        // not -1; a recreated view over a filled list keeps those rows without a new request.
        if (mActivityListList.size() == 0 && teacherId != -1L) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            requestData();
        }

    }

    /**
     * Offline, a toast is shown and the refresh ends. pageNum and the list are left unchanged.
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
            return;
        } else {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("activityTemplate", String.valueOf(4));
            // pageNum moves forward only inside updateView after a page arrives, so a failed or
            // rejected request asks for the same page again next time.
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            String url = ConstantUrl.APP_REQUEST_ACTIVITY_LIST;
            HttpUtil.getInstance().get(url, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The callback can arrive after the fragment is detached; it then returns
                    // before touching views, toasts or resources.
                    if (getActivity() == null) return;
                    pulltorefreshListview.onRefreshComplete();
                    if (response != null) {
                        ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(response, ActivityManagerBean.class);
                        if (activityManagerBean != null && "0000".equals(activityManagerBean.code)) {
                            if (activityManagerBean.data != null) {
                                if ("B0000".equals(activityManagerBean.data.status)) {
                                    // totalCount sets the empty view here and also feeds the
                                    // end-of-list check in updateView.
                                    mCount = activityManagerBean.data.totalCount;
                                    if (mCount <= 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }

                                    // A page-0 result replaces the rows instead of appending, so a
                                    // pull-down refresh does not show each item twice.
                                    if(pageNum == 0){
                                        mActivityListList.clear();
                                    }

                                    List<ActivityBean> activityList = activityManagerBean.data.activityList;

                                    updateView(activityList);
                                } else {
                                    // Any other status keeps rows already loaded, shows the empty
                                    // view only when there are none, and shows the server's txt.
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

                @Override
                public void onFailure(Exception e) {
                    if (getActivity() == null) return;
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
     * Appends a non-empty page and counts it; a null or empty page adds nothing and leaves only
     * pull-down, since there is nothing further to fetch.
     */
    private void updateView(List<ActivityBean> list) {
        if (list != null && list.size() > 0) {
            pageNum++;
            mActivityListList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();

            // Example with pageSize 10 and totalCount 23: pages arrive as pageNum 0, 1 and 2,
            // pageNum becomes 3, 3 * 10 = 30 >= 23, so only pull-down remains.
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
     * Delivered on the main thread for "moments" tab events. The null check skips refreshes before
     * the view exists. Paging restarts from page 0 with both directions open again.
     */
    public void onEventMainThread(HomeTabEventbus event) {
        if ("moments".equals(event.getMsg())) {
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
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the fragment's list directly instead of a copy, so its count and rows follow the
     * fragment's changes as soon as it is notified.
     */
    class MomentsAdAdAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<ActivityBean> activityListList;
        private Context context;

        public MomentsAdAdAdapter(Context context, List<ActivityBean> activityListList) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            inflater = LayoutInflater.from(context);
            this.activityListList = activityListList;
            this.context = context;
        }

        @Override
        public int getCount() {
            int ret = 0;
            // A null list counts as empty instead of failing.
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
            // The row index doubles as the id, so an id refers to a different item after a page-0
            // reload reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret;
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_friend_circle_ad, parent, false);
            }

            // A recycled row already carries its ViewHolder in the tag, so the findViewById
            // lookups run once per inflated row.
            ViewHolder holder = (ViewHolder) ret.getTag();
            if (null == holder) {
                holder = new ViewHolder();
                holder.contentTv = (TextView) ret.findViewById(R.id.content_tv);        // 内容
                holder.signUpCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_sign_up_tv); // 已报名
                holder.shareCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_share_count_tv); // 分享人数
                holder.scanCountTv = (TextView) ret.findViewById(R.id.bbzx_ta_scan_count_tv);  // 浏览次数
                holder.personNameTv = (TextView) ret.findViewById(R.id.bbzx_ta_activity_public_person_name_tv);  // 发布者
                holder.timeTv = (TextView) ret.findViewById(R.id.bbzx_ta_activity_public_time_tv);  // 发布时间
                holder.contentLl = (LinearLayout) ret.findViewById(R.id.content_ll); // 中间内容
                holder.hasSignpLL = (LinearLayout) ret.findViewById(R.id.bbzx_ta_has_sign_up_ll);
                ret.setTag(holder);
            }
            // Captured as final for the click listeners, which are set again on every bind so a
            // recycled row opens the item now at its position.
            final ActivityBean activityList = activityListList.get(position);
            if (activityList != null) {
                holder.contentTv.setText(activityList.theme);
                holder.personNameTv.setText(activityList.publisher);
                holder.timeTv.setText(activityList.publishTimeStr);
                holder.signUpCountTv.setText(activityList.signupCount + ""); // 报名人数
                holder.shareCountTv.setText(activityList.shareCount + ""); // 分享人数
                holder.scanCountTv.setText(activityList.scanCount + ""); // 浏览次数

                holder.contentLl.setOnClickListener(new View.OnClickListener() { // 中间内容跳转至webview
                    @Override
                    public void onClick(View v) {
                        // Passes the item's detail page, share fields, ad style and id to the web
                        // view under these exact extra keys.
                        Intent mIntent = new Intent(context, BrowseMomentsActivityWebView.class);
                        mIntent.putExtra("detailUrl", activityList.detailUrl);
                        mIntent.putExtra("shareLogo", activityList.shareLogo);
                        mIntent.putExtra("shareTile", activityList.shareTile);
                        mIntent.putExtra("shareDesp", activityList.shareDesp);
                        mIntent.putExtra("shareDesp", activityList.shareDesp);
                        mIntent.putExtra("shareUrl", activityList.shareUrl);
                        mIntent.putExtra("adStyle", activityList.adStyle);
                        mIntent.putExtra("activityId", activityList.activityId);
                        context.startActivity(mIntent);
                    }
                });

                // 已报名列表
                holder.hasSignpLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the sign-up list for this item with its id, exportUrl and a
                        // fromType of 1.
                        Intent intent = new Intent(context,ChannelStudentListActivity.class);
                        intent.putExtra("activityId",activityList.activityId);
                        intent.putExtra("exportUrl",activityList.exportUrl);
                        intent.putExtra("fromType",1);
                        context.startActivity(intent);
                    }
                });
            }
            return ret;
        }

        /**
         * Holds the row's views; one instance per inflated row, kept in that row's tag.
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

        }
    }
}
