/*
 * Shows a paged list of application entries that the user pulls down to reload and pulls up to
 * extend. requestData sends the current page number and page size. Its callback either appends the
 * returned page through updateView or ends the refresh with the empty-state text and a toast.
 * pageNum counts pages already loaded and mCount holds the server's total; comparing the two
 * decides whether pull-up stays enabled. A pull-down or a posted EventbusVerifyStuBean resets both
 * to zero and reloads from the first page.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.HasPayFeesAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.HasPayFeesBean;
import com.seldevex.assistant.eventbus.EventbusVerifyStuBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class HasPayFeesFragment extends Fragment {
    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.empty_tv)
    TextView emptyTv;
    /**
     * Set in onAttach and used for the adapter and the failure toast.
     */
    private Activity context;
    private HasPayFeesAdapter adapter;
    /**
     * Belongs to the fragment, not its view, so a recreated view reuses the loaded rows and skips
     * the first request; the adapter wraps this same list.
     */
    ArrayList<HasPayFeesBean.DataBean.ApplicationsBean> applications = new ArrayList<>();
    private ListView listView;
    /**
     * Number of pages appended so far, which is also the index of the next page to request.
     */
    private int pageNum = 0;//pageNum 起始 0
    private int pageSize = 10;//单页面数据条数
    /**
     * Total item count from the last successful response; zero until then.
     */
    private int mCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hasentrance, null);
        ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so verify events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
        adapter = new HasPayFeesAdapter(context,applications);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setListener needs listView, so it must run after this lookup.
        listView = pulltorefreshListview.getRefreshableView();
        setListener();
    }

    private void setListener() {
        listView.setAdapter(adapter);
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Re-enables pull-up, which updateView turns off once every item is loaded, and
                // restarts paging from the first page.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum already points past the last loaded page, so this fetches the next one.
                requestData();
            }
        });

        // Loads automatically only when no rows are held yet.
        if(applications.size()==0){
            requestData();
        }

    }

    /**
     * 加载数据并显示
     */
    public void requestData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", Constansts.getFrom());
        params.put("version", Constansts.getVerName());
        params.put("teacherId",String.valueOf(0));
        params.put("pageNum",String.valueOf(pageNum));
        params.put("pageSize",String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.HAS_PAYFEES_URL, params, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                // The binder nulls this field on unbind, so a response arriving after the view is
                // destroyed is dropped.
                if (pulltorefreshListview == null) {
                    return;
                }
                if (response != null) {
                    HasPayFeesBean requestBean = GsonUtils.jsonToBean(response, HasPayFeesBean.class);
                    // A parse failure, a code mismatch or missing data only ends the refresh and
                    // leaves the list as it was.
                    if (requestBean != null && "0000".equals(requestBean.getCode()) && requestBean.getData() != null) {
                        if ("B0000".equals(requestBean.getData().getStatus())) {
                            mCount = requestBean.getData().getCount();
                            // A total of zero or less disables pulling and shows the empty text.
                            if(mCount<=0){
                                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                                emptyTv.setVisibility(View.VISIBLE);
                            }else{
                                emptyTv.setVisibility(View.GONE);
                            }
                            // A first-page response replaces the rows; later pages are appended.
                            if(pageNum==0){
                                applications.clear();
                            }
                            updateView(requestBean.getData().getApplications());
                        } else {
                            // For a first-page request the rows are cleared and the empty text
                            // shown before the server's message is toasted; on later pages the
                            // loaded rows stay.
                            if(pageNum==0){
                                applications.clear();
                                adapter.notifyDataSetChanged();
                                emptyTv.setVisibility(View.VISIBLE);
                            }
                            pulltorefreshListview.onRefreshComplete();
                            Toast.makeText(getActivity(), requestBean.getData().getTxt(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        pulltorefreshListview.onRefreshComplete();
                    }
                } else {
                    pulltorefreshListview.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (pulltorefreshListview == null) {
                    return;
                }
                // The empty text appears only when the failed request was for the first page.
                if(pageNum==0){
                    emptyTv.setVisibility(View.VISIBLE);
                }
                pulltorefreshListview.onRefreshComplete();//刷新完成
                Toast.makeText(context, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 进行数据更新
     */
    private void updateView(ArrayList<HasPayFeesBean.DataBean.ApplicationsBean> applications) {
        if (applications != null && applications.size() > 0) {
            // Incremented before the check below. With mCount 25, the first page gives 1*10 < 25
            // and keeps both directions, while the third gives 30 >= 25 and leaves only pull-down.
            pageNum ++;
            this.applications.addAll(applications);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();

            // Once pages loaded times page size reaches the total, the mode ends as
            // PULL_FROM_START, so only pull-down refresh remains.
            if((pageNum*pageSize)>=mCount){
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

        }else{
            // An empty or null page adds nothing and also leaves only pull-down enabled.
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();

            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

    }

    /**
     * Delivered on the main thread by EventBus; any such event resets paging and reloads like a
     * pull-down.
     */
    public void onEventMainThread(EventbusVerifyStuBean bean) {
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        mCount = 0;
        requestData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

}
