/*
 * Shows a paged, pull-to-refresh list of red packet records of one type, "INCOME" or "PAY", and
 * opens a flow screen for a tapped record. newInstance stores the type in the arguments;
 * onCreateView reads it, binds IoRedDtailAdapter to memberList and requests the first page right
 * away. A pull down resets pageNum and mCount, a pull up requests the next page, and updateView
 * appends rows and decides when pull-up stops. A successful answer also reveals a share control on
 * the host activity when that is AllCollectPersonActivity or BillingManageListActivity.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.BillingManageListActivity;
import com.galvobex.teacher.assistant.manualcollection.AllCollectPersonActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.IRedFlowActivity;
import com.seldevex.assistant.activity.ORedFlowActivity;
import com.seldevex.assistant.adapter.IoRedDtailAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.IORedDetaliBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：    红包收支明细页面
 */

public class IncomeRedPacketFragment extends Fragment {
    private TextView emptyTv;
    private ListView listView;
    private PullToRefreshListView pulltorefreshListview;
    private IoRedDtailAdapter adapter;
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Static, so the latest totalCount is shared by every instance of this fragment; updateView
     * compares it with pageNum * pageSize.
     */
    public static int mCount; // 总数据数量
    /**
     * Shared with the adapter by reference; rows are only added or cleared here, followed by
     * notifyDataSetChanged.
     */
    private List<IORedDetaliBean.IORedPacket> memberList = new ArrayList<IORedDetaliBean.IORedPacket>();
    String packettype;
    Context context;

    public static final String PACKETTYPE = "params_type";

    /**
     * The type is kept in the fragment arguments, is sent as packetType and picks the screen
     * opened on a tap.
     */
    public static IncomeRedPacketFragment newInstance(String type) {

        IncomeRedPacketFragment fragment = new IncomeRedPacketFragment();
        Bundle args = new Bundle();
        args.putString(PACKETTYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept from onAttach and used for the adapter and as the source of the intents.
        context = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.red_lsit_fragment, null);
        emptyTv = (TextView) view.findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);
        listView = pulltorefreshListview.getRefreshableView();
        // The fragment must be created through newInstance, because otherwise the arguments read
        // here are not set.
        packettype = getArguments().getString(PACKETTYPE);
        adapter = new IoRedDtailAdapter(context, memberList);
        listView.setAdapter(adapter);
        registListener();
        // The first request is sent as soon as the view is built, with pageNum 0.
        requestData();
        return view;
    }

    private void registListener() {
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                int tempPos = position - 1;
                if (tempPos < 0 || tempPos >= memberList.size())
                    return;
                Intent intent1=new Intent();
                intent1.putExtra("redPacketId",memberList.get(tempPos).redPacketId);
                // The record's redPacketId goes to IRedFlowActivity for "INCOME" and to
                // ORedFlowActivity for "PAY".
                if ("INCOME".equals(packettype))
                    intent1.setClass(context, IRedFlowActivity.class);
                else if ("PAY".equals(packettype))
                    intent1.setClass(context, ORedFlowActivity.class);
                startActivity(intent1);
            }
        });
    }

    /**
     * Appends a non-empty page and advances pageNum; with mCount 12 and pageSize 10, the first
     * page leaves 10 < 12 and pull up stays, and the second gives 20 >= 12, so only pull down
     * remains. A null or empty page also leaves only pull down.
     */
    private void updateView(List<IORedDetaliBean.IORedPacket> list) {

        if (list != null && list.size() > 0) {
            pageNum = pageNum + 1;
            memberList.addAll(list);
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

    public void requestData() {

    if (!NetWorkUtils.isNetworkConnected(getActivity())) {
        Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        pulltorefreshListview.onRefreshComplete();

    } else {
        // A blocking loading message is shown; both callbacks dismiss it before the detached
        // check, so it is closed even when the answer is otherwise ignored.
        SimpleHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        values.put("packetType",packettype);
        HttpUtil.getInstance().get(ConstantUrl.GETREDPACKETLIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (getActivity() == null) return;
                pulltorefreshListview.onRefreshComplete();
                if (response != null) {
                    IORedDetaliBean bean = GsonUtils.jsonToBean(response, IORedDetaliBean.class);
                    if (bean != null && "0000".equals(bean.code)) {
                        if (bean.data != null) {
                            if ("B0000".equals(bean.data.status)) {
                                mCount = bean.data.totalCount;
                                // Only a "B0000" answer tells the host activity to show its share
                                // control; other host activities get nothing.
                                if (getActivity() instanceof AllCollectPersonActivity) {
                                    AllCollectPersonActivity activity  = (AllCollectPersonActivity) getActivity();
                                    activity.tvShare.setVisibility(View.VISIBLE);
                                    activity.isShareShow = true;
                                }else if(getActivity() instanceof BillingManageListActivity){
                                    BillingManageListActivity activity  = (BillingManageListActivity) getActivity();
                                    activity.showShare();
                                }
                                // Uses pageNum as it is when the answer arrives; 0 means a
                                // first-page answer, so the old rows are replaced instead of
                                // extended.
                                if (pageNum == 0) {
                                    memberList.clear();
                                    updateView(bean.data.redPacketModelList);
                                } else {
                                    updateView(bean.data.redPacketModelList);
                                }
                            } else {
                                // The empty text appears only when no rows are loaded, whether the
                                // status is not "B0000" or the request failed.
                                if (memberList.size() == 0)
                                    emptyTv.setVisibility(View.VISIBLE);
                                pulltorefreshListview.onRefreshComplete();
                                Toast.makeText(getActivity(), bean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception exception) {
                SimpleHUD.dismiss();
                if (getActivity() == null) return;
                if (memberList.size() == 0)
                    emptyTv.setVisibility(View.VISIBLE);
                pulltorefreshListview.onRefreshComplete();
                Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }
}


}
