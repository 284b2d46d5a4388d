/*
 * Shows a paged, pull-to-refresh list of activities fetched for the stored teacher and returns the
 * one the user taps to the caller. requestData sends pageNum and pageSize; a page-0 reply replaces
 * the rows and a later reply appends to them. updateView advances pageNum and stops pull-up once
 * the reported total is reached. Pull-down and a "refreshSelectActivity" event both restart from
 * page 0, and the first load in initData also starts at page 0. A tap puts the item's poster,
 * share URL and theme into the result and finishes.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.domain.ActivityManagerBean;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView pulltorefreshListview;
    /**
     * Zero-based page to request next; it also equals the number of non-empty pages loaded since
     * the last reset.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total item count reported by the server, compared against pageNum * pageSize to tell whether
     * more pages remain.
     */
    private int mCount;
    /**
     * Backing list shared with the adapter: cleared on a page-0 reply and appended to for later
     * pages.
     */
    List<ActivityBean> mActivityListList = new ArrayList<>();
    private ActivityManagerBean.Data activityData;
    private View emptyView;
    private SelectActivityAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_select;
    }

    @Override
    public void onBindView() {
        // Registered here and unregistered in onDestroy, so CircleEventbus messages reach the
        // activity for as long as it exists.
        EventBus.getDefault().register(this);
        emptyView = findViewById(R.id.empty_view);

        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        final ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new SelectActivityAdapter(this, mActivityListList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.bbzx_ta_publish_activity_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectActivity.this, PostActivity.class);
                intent.putExtra("activityTemplateType", 0);
                intent.putExtra("enterType", 1);
                startActivity(intent);
            }
        });

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Uses pulltorefreshListview, so onBindView must already have run and assigned it.
     */
    @Override
    public void initData() {
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging and restores both pull directions, which undoes the pull-up lock
                // that updateView sets after the last page.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the page at the current pageNum, which updateView has already
                // moved past the last page loaded.
                requestData();
            }
        });
        // Skips the first request when rows are already present.
        if (mActivityListList.size() == 0) {
            requestData();
        }
    }

    /**
     * EventBus delivers each posted CircleEventbus to this method on the main thread.
     * "refreshSelectActivity" reloads from page 0, and "activityAuditing" closes the screen.
     */
    public void onEventMainThread(CircleEventbus event) {
        String msg = event.getMsg();
        if ("refreshSelectActivity".equals(msg)) {
            if (pulltorefreshListview != null) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }
        } else if ("activityAuditing".equals(msg)) {
            finish();
        }
    }

    public void requestData() {
        // When offline, no request is sent and onRefreshComplete stops any refresh indicator that
        // is running.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
            return;
        }
        // The query carries the stored teacher id, a fixed isClassroom of 1 and the current
        // pageNum and pageSize, all as strings.
        long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("teacherId", String.valueOf(teacherId));
        values.put("isClassroom", String.valueOf(1));
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_ACTIVITY_MOMENTS_LIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String t) {
                if (t != null) {
                    ActivityManagerBean activityManagerBean = GsonUtils.jsonToBean(t, ActivityManagerBean.class);
                    // A reply that does not parse, or lacks code "0000" with data, goes to
                    // showLoadFailure. If data.status is not "B0000", data.txt is shown instead.
                    if (activityManagerBean != null && "0000".equals(activityManagerBean.code) && activityManagerBean.data != null) {
                        activityData = activityManagerBean.data;
                        if ("B0000".equals(activityData.status)) {
                            mCount = activityManagerBean.data.totalCount;
                            // The empty view follows the server's total count, not the number of
                            // rows on screen.
                            if (mCount < 1) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            // A page-0 reply replaces the old rows so that a refresh does not
                            // duplicate them. The clear runs only after a successful reply, so old
                            // rows stay on failure.
                            if (pageNum == 0) {
                                mActivityListList.clear();
                            }
                            List<ActivityBean> activityList = activityManagerBean.data.activityList;
                            updateView(activityList);
                        } else {
                            // Keeps any rows already loaded and shows the empty view only when
                            // nothing has been loaded.
                            if (mActivityListList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            pulltorefreshListview.onRefreshComplete();
                            Toast.makeText(SelectActivity.this, activityManagerBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showLoadFailure();
                    }
                } else {
                    showLoadFailure();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (mActivityListList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                pulltorefreshListview.onRefreshComplete();
                Toast.makeText(SelectActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same handling as onFailure: stop the refresh, show the empty view only if there are no rows,
     * and show the connection-failure text.
     */
    private void showLoadFailure() {
        if (mActivityListList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        pulltorefreshListview.onRefreshComplete();
        Toast.makeText(SelectActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes one page; a non-empty page advances pageNum and is appended. With mCount 25 and
     * pageSize 10, after the second page 20 < 25, so both directions stay on. After the third page
     * 30 >= 25, so pull-up no longer fetches.
     */
    private void updateView(List<ActivityBean> list) {
        if (list != null && list.size() > 0) {
            pageNum++;
            mActivityListList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                // The mode ends as PULL_FROM_START; the last setMode call decides it.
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
     * Returns the chosen activity to the caller as RESULT_OK data through setResult, then closes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The refreshable ListView counts one leading row before the data, so one is subtracted;
        // positions that fall outside the list are ignored.
        position = position - 1;
        if (position >= 0 && position < mActivityListList.size()) {
            if (mActivityListList.get(position) == null) {
                return;
            }
            Intent intent = new Intent();
            // The extras keys netUrl, adLink and activityTitle carry posterImage, shareUrl and
            // theme, and the caller must read the same keys.
            intent.putExtra("netUrl", mActivityListList.get(position).posterImage);
            intent.putExtra("adLink", mActivityListList.get(position).shareUrl);
            intent.putExtra("activityTitle", mActivityListList.get(position).theme);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Adapter over the activity's own list instance, so calling notifyDataSetChanged after
     * changing mActivityListList is enough to refresh it.
     */
    class SelectActivityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ActivityBean> activityListList;
        private Context context;

        public SelectActivityAdapter(Context context, List<ActivityBean> activityListList) {
            // Fails fast on a null context, which LayoutInflater.from needs.
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.activityListList = activityListList;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the ListView offers one and caches the child views in a
            // ViewHolder tag, so findViewById runs once per inflated row.
            View view = null;
            if (convertView != null) {
                view = convertView;
            } else {
                view = inflater.inflate(R.layout.bbzx_ta_item_home, parent, false);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.postetBg = (ImageView) view.findViewById(R.id.bbzx_ta_activity_poster_iv);
                holder.themeTv = (TextView) view.findViewById(R.id.bbzx_ta_activity_theme_tv);
                holder.countView = view.findViewById(R.id.count_info_ll);
                holder.countView = view.findViewById(R.id.count_info_ll);
                holder.statusTv = (TextView) view.findViewById(R.id.bbzx_ta_activity_status_tv);
                holder.personNameTv = (TextView) view.findViewById(R.id.bbzx_ta_activity_public_person_name_tv);
                holder.timeTv = (TextView) view.findViewById(R.id.bbzx_ta_activity_public_time_tv);
                view.setTag(holder);
            }
            // This list does not use the row's count area or status label, so both are hidden on
            // every bind, recycled rows included.
            holder.countView.setVisibility(View.GONE);
            holder.statusTv.setVisibility(View.GONE);
            ActivityBean activityList = activityListList.get(position);
            if (activityList != null) {
                // Loads the poster through Universal Image Loader with the default poster options
                // from ImageLoaderUtils.
                ImageLoader.getInstance().displayImage(activityList.posterImage, holder.postetBg, ImageLoaderUtils.getPosterBgDefault());
                holder.themeTv.setText(activityList.theme);
                holder.personNameTv.setText(activityList.publisher);
                holder.timeTv.setText(activityList.publishTimeStr);
            }
            return view;
        }

        private class ViewHolder {
            ImageView postetBg;
            TextView themeTv;
            View countView;
            TextView statusTv;
            TextView personNameTv;
            TextView timeTv;
        }
    }

    @Override
    protected void onResume() {
        // The MobclickAgent onResume and onPause calls mark when this screen is in the foreground
        // for Umeng analytics.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onBindView; without it EventBus would keep a reference to
        // the destroyed activity and keep delivering to it.
        EventBus.getDefault().unregister(this);
    }

}
