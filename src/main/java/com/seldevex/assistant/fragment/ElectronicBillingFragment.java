/*
 * Shows a paged, pull-to-refresh list of electronic bills of one type, with the total order count
 * and total amount. A dialog narrows the list to a 1-, 2- or 3-month window. newInstance stores
 * the type in the arguments, and initData reads it and makes the first request. onBindView binds
 * the views, attaches the adapter to mList and wires the refresh and window-picker listeners.
 * requestData sends pageNum, pageSize, the type and the window, and its callback resets mList or
 * adds to it through updateView, which advances pageNum and turns off pull-up after a short or
 * empty page.
 */
package com.seldevex.assistant.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.ElectronicBillInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.ElectronicBillingAdapter;
import com.seldevex.assistant.base.MyBaseFragemnt;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ElectronicListResponseBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.widget.ChangeTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElectronicBillingFragment extends MyBaseFragemnt {
    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    private ListView listView;
    private List<ElectronicBillInfo> mList;
    private ElectronicBillingAdapter mAdapter;
    /**
     * Index of the next page to request. It is reset to 0 before a fresh load and advanced only in
     * updateView, when a non-empty page arrives.
     */
    private int pageNum = 0;
    /**
     * Sent to the server as the page size and also used as the last-page threshold: a page with
     * fewer rows than this means there is nothing more to fetch.
     */
    private int pageSize = 10;
    private String fragmentType;
    @Bind(R.id.tvTotalNum)
    TextView tvTotalNum;
    @Bind(R.id.tvTotalMoney)
    TextView tvTotalMoney;
    @Bind(R.id.rlContent)
    RelativeLayout rlContent;
    /**
     * Copied from each successful response's data and returned by isSetEmail. It stays 0 until
     * such a response arrives.
     */
    private int mIsSetEmail;
    @Bind(R.id.tvRight)
    TextView tvRight;

    /**
     * The labels offered by the dialog. onSelect compares against these exact strings, so changing
     * one here needs the same change there.
     */
    private String[] timeList = new String[]{"近1个月", "近2个月", "近3个月"};

    private ChangeTextDialog changeDialog;
    /**
     * Sent as the timeInterval parameter. The picker sets it to -1, -2 or -3 for the three labels
     * in timeList.
     */
    private int mTimeInterval = -1;//默认为查询1个月

    /**
     * The type goes into a Bundle of arguments because Android restores arguments when it
     * recreates a fragment; plain fields are not restored.
     */
    public static ElectronicBillingFragment newInstance(String fragmentType) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentType", fragmentType);
        ElectronicBillingFragment fragment = new ElectronicBillingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_electronic_billing;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, fragmentType stays null and is put into the request map under
            // billType as null.
            fragmentType = bundle.getString("fragmentType");
        }
        // This request's callback writes to the views bound in onBindView, so those fields must be
        // bound before a response arrives.
        requestData();
    }

    @Override
    public void onBindView(View view) {
        ButterKnife.bind(this, view);
        // Underlines the window label so it reads as a link.
        tvRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        changeDialog = new ChangeTextDialog(getActivity());
        mList = new ArrayList<>();
        // The pull-to-refresh wrapper holds an inner ListView, and the adapter and divider
        // settings go on that inner list.
        listView = pulltorefreshListview.getRefreshableView();
        // The adapter is handed mList itself. The response handler only clears and appends to
        // mList and then calls notifyDataSetChanged; it never swaps in a new list.
        mAdapter = new ElectronicBillingAdapter(getActivity(), mList);
        listView.setDividerHeight(0);
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Turns pull-up back on, since updateView may have disabled it after a last page.
                // Resetting to page 0 makes the response clear mList instead of appending to it.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests pageNum as it stands. updateView has already advanced it past the last
                // page received.
                requestData();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDialog.show(timeList);
                changeDialog.setOnChangeTextListener(new ChangeTextDialog.OnChangeTextListener() {
                    @Override
                    public void onSelect(String text) {
                        tvRight.setText(text+">");
                        // Maps the chosen label to an interval; for example, 近2个月 sends
                        // timeInterval=-2. A text not in timeList leaves mTimeInterval unchanged
                        // but still reloads from page 0.
                        if ("近1个月".equals(text)) {
                            mTimeInterval = -1;
                        } else if ("近2个月".equals(text)) {
                            mTimeInterval = -2;
                        } else if ("近3个月".equals(text)) {
                            mTimeInterval = -3;
                        }
                        // Same reset as a pull-down, so rows for the new window replace the list
                        // instead of being added to it.
                        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                        pageNum = 0;
                        requestData();
                    }
                });
            }
        });

    }


    public void requestData() {
        // Both callbacks dismiss this loading HUD first. When result is null, onResponse only
        // dismisses it and leaves the refresh indicator running.
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        HashMap<String, String> map = new HashMap<>();
        map.put("from", Constansts.getFrom());
        map.put("version", Constansts.getVerName());
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("billType", fragmentType);
        map.put("timeInterval", "" + mTimeInterval);
        HttpUtil.getInstance().get(ConstantUrl.GETELECTRONICBILLLIST, map, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String result) {
                SimpleHUD.dismiss();
                if (result != null) {
                    ElectronicListResponseBean responseBean = GsonUtils.jsonToBean(result, ElectronicListResponseBean.class);
                    // Passes when the code matches and data is either null or has the matching
                    // status. With null data, the branch below only ends the refresh, and shows
                    // the empty text if the list is empty.
                    if (responseBean != null && "0000".equals(responseBean.code)) {
                        if (responseBean.data == null || "B0000".equals(responseBean.data.status)) {
                            if (responseBean != null && responseBean.data != null) {
                                tvTotalNum.setText(responseBean.data.totalOrder);
                                tvTotalMoney.setText(responseBean.data.totalRealAmount);
                                mIsSetEmail=responseBean.data.isSetEmail;
                                // On a first page the old rows are dropped, and the empty text
                                // follows whether this page has rows. On later pages the empty
                                // text is left unchanged.
                                if (pageNum == 0) {
                                    mList.clear();
                                    if (responseBean.data.electronicBillList == null || responseBean.data.electronicBillList.size() <= 0) {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    } else {
                                        tvEmpty.setVisibility(View.GONE);
                                    }
                                }
                                updateView(responseBean.data.electronicBillList);
                            } else {
                                if (mList.size() == 0) {
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                                pulltorefreshListview.onRefreshComplete();
                            }
                        } else {
                            // Reaching here means data is non-null with a different status, so its
                            // txt field is shown as the message.
                            Toast.makeText(getActivity(), responseBean.data.txt, Toast.LENGTH_SHORT).show();
                            pulltorefreshListview.onRefreshComplete();
                        }

                    } else {
                        pulltorefreshListview.onRefreshComplete();
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                if (mList.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                pulltorefreshListview.onRefreshComplete();
                SingletonToastUtils.showToast(getResources().getString(R.string.bbzx_ta_connect_failure));
            }
        });
    }

    /**
     * A non-empty page advances pageNum, appends the rows and ends the refresh. A page shorter
     * than pageSize (for example 4 of 10) is taken as the last and turns pull-up off. An empty or
     * null page also turns pull-up off, without advancing pageNum.
     */
    private void updateView(List<ElectronicBillInfo> data) {
        if (data != null && data.size() > 0) {
            pageNum++;
            mList.addAll(data);
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (data.size() < pageSize) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    /**
     * Returns the flag from the most recent successful response, or 0 before any.
     */
    public int isSetEmail() {
        return mIsSetEmail;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
