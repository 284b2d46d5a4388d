/*
 * Shows a paged list of bills for a chosen date range, in one of two modes picked by the "left"
 * argument. The settlement mode queries the electronic bill list; the instalment mode queries the
 * stages bill list and can sort it by receivable or uncollected amount. onBindView binds the views
 * and wires the adapter and pull-to-refresh. initData then sets today's range, registers for
 * StartEndEventbus2 range changes and loads page zero. Every reload path resets pageNum to zero
 * and calls requestData, whose callback fills the totals and hands the page to updateView, which
 * appends rows and advances pageNum.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.seldevex.assistant.activity.ChoseStartEndTimeActivity;
import com.seldevex.assistant.adapter.NewElectronicBillingAdapter;
import com.seldevex.assistant.base.MyBaseFragemnt;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SignUpDialog;
import com.seldevex.assistant.domain.ElectronicListResponseBean;
import com.seldevex.assistant.eventbus.StartEndEventbus2;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//结算详情
public class CreditDetailFragment extends MyBaseFragemnt {

    /**
     * Adapter over mList itself, so rows change by clearing or appending to mList and then calling
     * notifyDataSetChanged.
     */
    private NewElectronicBillingAdapter mAdapter;
    private List<ElectronicBillInfo> mList;

    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    /**
     * Inner ListView taken from the pull-to-refresh wrapper in onBindView; the adapter is set on
     * this view, not on the wrapper.
     */
    private ListView listView;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    @Bind(R.id.receivable_money_tv)
    TextView receivable_money_tv;///应收金额
    @Bind(R.id.receivable_money)
    TextView receivable_money;//应收
    @Bind(R.id.receivable_money_ll)
    LinearLayout receivable_money_ll;
    @Bind(R.id.uncollected_monty_tv)
    TextView uncollected_monty_tv;///未收金额
    @Bind(R.id.uncollected_monty)
    TextView uncollected_monty;//未收
    @Bind(R.id.uncollected_monty_ll)
    LinearLayout uncollected_monty_ll;
    @Bind(R.id.settlement_yuan_tv)
    TextView settlement_yuan_tv;

    @Bind(R.id.rlContent)
    RelativeLayout rlContent;

    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.totalrealamount_tv)
    TextView totalrealamount_tv;///实收金额
    @Bind(R.id.settlement_detail_ll)
    LinearLayout settlement_detail_ll;///结算详情布局
    @Bind(R.id.credit_instalment_ll)
    LinearLayout credit_instalment_ll;///赊销分期布局
    @Bind(R.id.settlement_question_ll)
    LinearLayout settlement_question_ll;///结算疑问

    /**
     * Returns the isSetEmail value from the latest successful response that carried data, and 0
     * until one arrives.
     */
    public int isSetEmail() {
        return mIsSetEmail;
    }

    private int mIsSetEmail;

    /**
     * Both arguments are read back in initData. fragmentType is sent as billType and passed to the
     * adapter; left picks instalment mode (true) or settlement mode (false).
     */
    public static CreditDetailFragment newInstance(String fragmentType, boolean left) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentType", fragmentType);
        bundle.putBoolean("left", left);
        CreditDetailFragment fragment = new CreditDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String fragmentType;
    private boolean isleft;

    //默认以今天开始时间

    private String start = "";
    private String end = "";
    /**
     * Sort value sent as billSort in instalment mode: 1 after tapping the receivable amount, 0
     * after tapping the uncollected amount. Because it is static, every instance shares it and it
     * outlives any one fragment.
     */
    public static int billSort = 1;

    /**
     * Receives a new date range on the main thread, as EventBus's onEventMainThread naming
     * implies. The label shows a single date when both ends match and "start 至 end" otherwise.
     * Mode goes back to BOTH because updateView may have turned pull-up off after a short last
     * page. Setting pageNum to 0 makes the next response replace the list.
     */
    public void onEventMainThread(StartEndEventbus2 event) {
        start = event.start;
        end = event.end;
        tvRight.setVisibility(View.VISIBLE);
        if (start.equals(end)) {
            tvRight.setText(start + ">");
        } else {
            tvRight.setText(start + " 至 " + end + ">");
        }
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        requestData();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_creditinstalment;
    }

    @Override
    public void initData() {

        //默认加载当天数据
        Date d = new Date();
        // Today, formatted yyyy-MM-dd, becomes both ends of the range, so the first load covers
        // one day.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        start = sdf.format(d);
        end = start;
        tvRight.setText(start + ">");
        // Registration comes after the default range is set, so an incoming event overrides it.
        // tvRight is used just above, so onBindView must already have bound the views.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();

        if (bundle != null) {
            fragmentType = bundle.getString("fragmentType");
            isleft = bundle.getBoolean("left");
        }

        // Only one of the two layouts is shown. setFlags replaces the whole paint flag set with
        // underline, so anti-aliasing has to be switched back on right after.
        if (!isleft) {

            settlement_detail_ll.setVisibility(View.VISIBLE);
            credit_instalment_ll.setVisibility(View.GONE);

            settlement_yuan_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            settlement_yuan_tv.getPaint().setAntiAlias(true);

        } else {

            settlement_detail_ll.setVisibility(View.GONE);
            credit_instalment_ll.setVisibility(View.VISIBLE);

            receivable_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            receivable_money.getPaint().setAntiAlias(true);

            uncollected_monty.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            uncollected_monty.getPaint().setAntiAlias(true);
        }

        //应收金额
        receivable_money_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Darkens the receivable pair and greys the uncollected pair to mark the chosen
                // sort, then reloads from page zero with billSort 1.
                receivable_money_tv.setTextColor(Color.parseColor("#333333"));
                receivable_money.setTextColor(Color.parseColor("#333333"));

                uncollected_monty_tv.setTextColor(Color.parseColor("#999999"));
                uncollected_monty.setTextColor(Color.parseColor("#999999"));

                billSort = 1;

                pageNum = 0;
                requestData();
            }
        });
        //未收金额
        uncollected_monty_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the receivable handler: the uncollected pair is highlighted, billSort
                // becomes 0 and the list reloads from page zero.
                receivable_money_tv.setTextColor(Color.parseColor("#999999"));
                receivable_money.setTextColor(Color.parseColor("#999999"));

                uncollected_monty_tv.setTextColor(Color.parseColor("#333333"));
                uncollected_monty.setTextColor(Color.parseColor("#333333"));

                billSort = 0;

                pageNum = 0;
                requestData();
            }
        });

        // One dialog is built up front and reused. Each tap on the question row reattaches
        // listeners that only dismiss it and sets the fixed explanation text before showing it.
        final SignUpDialog signUpDialog = new SignUpDialog(getActivity());
        signUpDialog.setimgCloseVisibility(View.GONE);

        settlement_question_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpDialog.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signUpDialog.dismiss();
                    }
                })
                        .setSureBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                signUpDialog.dismiss();
                            }
                        })
                        .setContentText("待结算指学员成功付款的金额，平台于付款日次日（节假日顺延）发起结算，款项到账时间以银行到账信息为准。")
                        .show();
            }
        });

        // First load: page zero for today's range.
        pageNum = 0;
        requestData();
    }

    @Override
    public void onBindView(View view) {
        // Binding must come first, because every line below uses bound views.
        ButterKnife.bind(this, view);
        tvRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mList = new ArrayList<ElectronicBillInfo>();
        listView = pulltorefreshListview.getRefreshableView();
        // fragmentType is passed as it stands when this method runs.
        mAdapter = new NewElectronicBillingAdapter(getActivity(), mList,fragmentType);
        listView.setDividerHeight(0);
        listView.setAdapter(mAdapter);

        // The adapter is given setIsLeft(false) in both modes.
        mAdapter.setIsLeft(false);
        mAdapter.notifyDataSetChanged();

        // Pull-down restarts from page zero and turns pull-up back on. Pull-up requests the page
        // at the current pageNum, which updateView advanced after the last non-empty page.
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });

        //选择起止时间
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the range picker and passes it the current mode, bill type and range.
                Intent intent = new Intent(getActivity(), ChoseStartEndTimeActivity.class);
                intent.putExtra("isleft", isleft);
                intent.putExtra("fragmentType", fragmentType);
                intent.putExtra("start", start);
                intent.putExtra("end", end);
                startActivity(intent);
            }
        });
    }

    /**
     * Zero-based index of the next page to request. A full reload resets it to 0, and updateView
     * increments it for each non-empty page.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Counter used to ignore responses from requests that a newer one has superseded.
     */
    private int requestSeq = 0;

    /**
     * Each call takes a new sequence number. For example, a load sends seq 1, and the user taps
     * the uncollected amount before it returns, so seq 2 is sent. When reply 1 arrives, 1 != 2, so
     * only the loading HUD is dismissed, and the rows and totals come from reply 2.
     */
    public void requestData() {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        final int seq = ++requestSeq;
        String url = ConstantUrl.GETELECTRONICBILLLIST;
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        values.put("billType", fragmentType);
        values.put("startDate", start);
        values.put("endDate", end);
        // Instalment mode switches the endpoint and adds billSort; settlement mode sends no sort.
        if (isleft) {
            values.put("billSort", billSort + "");
            url = ConstantUrl.GETSTAGESBILLLIST;
        }

        HttpUtil.getInstance().get(url, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (seq != requestSeq) return;
                if (null != response) {
                    ElectronicListResponseBean resULT = GsonUtils.jsonToBean(response, ElectronicListResponseBean.class);
                    // Only code "0000" is handled. Under it, success means a null data or
                    // data.status "B0000". Any other status shows the server's msg. Other codes
                    // and unparsable responses only dismiss the loading HUD and end the refresh.
                    if (resULT != null && "0000".equals(resULT.code)) {
                        if (null == resULT.data || "B0000".equals(resULT.data.status)) {
                            if (null != resULT.data) {
                                mIsSetEmail = resULT.data.isSetEmail;
                                // A total is overwritten only by a non-empty string, so an empty
                                // field keeps the amount shown before.
                                if (!StringUtil.isEmpty(resULT.data.billTotalAmount)) {
                                    receivable_money_tv.setText(resULT.data.billTotalAmount);
                                }
                                if (!StringUtil.isEmpty(resULT.data.billNoTotalAmount)) {
                                    uncollected_monty_tv.setText(resULT.data.billNoTotalAmount);
                                }

                                if (!StringUtil.isEmpty(resULT.data.totalRealAmount)) {
                                    totalrealamount_tv.setText(resULT.data.totalRealAmount);
                                }
                                // On page zero the old rows are dropped before updateView appends,
                                // so a reload replaces the list. The empty label is decided by
                                // this first page only.
                                if (pageNum == 0) {
                                    mList.clear();
                                    if (resULT.data.electronicBillList == null || resULT.data.electronicBillList.size() <= 0) {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    } else {
                                        tvEmpty.setVisibility(View.GONE);
                                    }
                                }
                                updateView(resULT.data.electronicBillList);
                            } else {
                                // A success without data leaves the existing rows in place and
                                // shows the empty label only if no rows were loaded.
                                if (mList.size() == 0) {
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                                pulltorefreshListview.onRefreshComplete();
                            }
                        } else {
                            if (mList.size() == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                            // For any other status the server's msg is shown and the current rows
                            // are kept.
                            Toast.makeText(getActivity(), resULT.msg, Toast.LENGTH_SHORT).show();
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
                // Same staleness check as in onResponse, made after the HUD is dismissed.
                if (seq != requestSeq) return;
                pulltorefreshListview.onRefreshComplete();
                if (mList.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                SingletonToastUtils.showToast(getResources().getString(R.string.bbzx_ta_connect_failure));
            }
        });

    }

    /**
     * Appends a page and decides whether more pages may exist. With pageSize 10, a full page of 10
     * moves pageNum from 0 to 1 and keeps pull-up. A following page of 4 moves it to 2 and sets
     * PULL_FROM_START, so pull-up stays off until a refresh restores BOTH. A null or empty page
     * leaves pageNum unchanged and also turns pull-up off.
     */
    private void updateView(List<ElectronicBillInfo> list) {
        if (null != list && list.size() > 0) {
            pageNum++;
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (list.size() < pageSize) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
