/*
 * Shows a paged, pull-to-refresh list of instalment bills for a chosen date range, with receivable
 * and uncollected totals that also choose which bills are requested. onBindView binds the views
 * and builds the adapter over mList, and initData sets today's range, registers for date-range
 * events, wires the click handlers and loads page 0. Each full refresh (pull-down, total switch,
 * date event) resets pageNum to 0 before calling requestData. requestData sends one GET built from
 * the current fields, and its callback ignores any reply but the newest, fills the totals and
 * hands the rows to updateView, which appends them and advances pageNum. billSort is static, so
 * every instance shares its value until onDestroy sets it back to 1.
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
import com.seldevex.assistant.eventbus.StartEndEventbus;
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

/*
 *分期中 统计结算分期中的
 * */
public class CreditInstalmentFragment extends MyBaseFragemnt {

    /**
     * Being static, a choice made in one instance is also seen by every other instance's next
     * request; onDestroy puts it back to 1.
     */
    public static int billSort = 1; //1：应收款。0：待收款
    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;

    @Bind(R.id.receivable_money_tv)
    TextView receivable_money_tv;
    @Bind(R.id.receivable_money)
    TextView receivable_money;
    @Bind(R.id.receivable_money_ll)
    LinearLayout receivable_money_ll;

    @Bind(R.id.uncollected_monty_tv)
    TextView uncollected_monty_tv;
    @Bind(R.id.uncollected_monty)
    TextView uncollected_monty;
    @Bind(R.id.uncollected_monty_ll)
    LinearLayout uncollected_monty_ll;
    @Bind(R.id.settlement_yuan_tv)
    TextView settlement_yuan_tv;

    @Bind(R.id.rlContent)
    RelativeLayout rlContent;
    @Bind(R.id.tvRight)
    TextView tvRight;

    @Bind(R.id.totalrealamount_tv)
    TextView totalrealamount_tv;
    @Bind(R.id.settlement_detail_ll)
    LinearLayout settlement_detail_ll;
    @Bind(R.id.credit_instalment_ll)
    LinearLayout credit_instalment_ll;
    /**
     * Date range as yyyy-MM-dd strings, sent as startDate and endDate; initData sets both to today
     * and each date event replaces them.
     */
    private String start = "";
    private String end = "";

    @Bind(R.id.settlement_question_ll)
    LinearLayout settlement_question_ll;
    private String fragmentType;
    private List<ElectronicBillInfo> mList;

    private NewElectronicBillingAdapter mAdapter;
    private ListView listView;
    /**
     * Index of the next page to request, starting at 0; it only grows in updateView after a
     * non-empty page.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Counts the requests sent; each callback compares its own number with this so that only the
     * reply to the newest request changes the screen.
     */
    private int requestSeq = 0;
    /**
     * Copied from the last successful reply that carried data, and returned by isSetEmail.
     */
    private int mIsSetEmail;

    /**
     * Stores the bill type and side flag in the arguments bundle; initData reads fragmentType
     * back, and it becomes billType in every request.
     */
    public static CreditInstalmentFragment newInstance(String fragmentType, boolean leftOrRight) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentType", fragmentType);
        bundle.putBoolean("left", leftOrRight);
        CreditInstalmentFragment fragment = new CreditInstalmentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    //选择时间后的回调
    public void onEventMainThread(StartEndEventbus event) {
        start = event.start;
        end = event.end;
        // When both ends are the same day only one date is shown before the arrow, otherwise the
        // text reads start 至 end.
        if (start.equals(end)) {
            tvRight.setText(start + ">");
        } else {
            tvRight.setText(start + " 至 " + end + ">");
        }
        // Mode goes back to BOTH because an earlier short page may have turned pull-up loading
        // off.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;//起始页为0，每次刷新数据都要重新设0
        requestData();
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_creditinstalment;
    }

    @Override
    public void initData() {

        // Default range is today only, formatted with the device's default locale and time zone.
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        start = sdf.format(d);
        end = start;
        tvRight.setText(start + ">");

        // Registering is what lets onEventMainThread receive date-range events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentType = bundle.getString("fragmentType");
        }
        // Of the two header blocks, only the instalment totals are shown on this screen.
        settlement_detail_ll.setVisibility(View.GONE);
        credit_instalment_ll.setVisibility(View.VISIBLE);
        receivable_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        receivable_money.getPaint().setAntiAlias(true);//抗锯齿
        uncollected_monty.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        uncollected_monty.getPaint().setAntiAlias(true);//抗锯齿
        //应收款
        receivable_money_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting receivables darkens that pair and greys the uncollected pair, then
                // reloads from page 0 with billSort 1 so the list matches the highlighted total.
                receivable_money_tv.setTextColor(Color.parseColor("#333333"));
                receivable_money.setTextColor(Color.parseColor("#333333"));
                uncollected_monty_tv.setTextColor(Color.parseColor("#999999"));
                uncollected_monty.setTextColor(Color.parseColor("#999999"));
                billSort = 1;//1：应收款。0：待收款
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                requestData();

            }
        });

        uncollected_monty_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the receivable handler: highlights the uncollected pair and reloads
                // page 0 with billSort 0.
                receivable_money_tv.setTextColor(Color.parseColor("#999999"));
                receivable_money.setTextColor(Color.parseColor("#999999"));
                uncollected_monty_tv.setTextColor(Color.parseColor("#333333"));
                uncollected_monty.setTextColor(Color.parseColor("#333333"));
                billSort = 0;//1：应收款。0：待收款
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                requestData();
            }
        });
        // One dialog is made up front and reused; each click re-attaches listeners that only
        // dismiss it and sets the explanation text before showing it.
        final SignUpDialog signUpDialog = new SignUpDialog(getActivity());
        settlement_question_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpDialog.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signUpDialog.dismiss();
                    }
                }).setSureBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signUpDialog.dismiss();
                    }
                }).setContentText("结算金额指平台成功结算给机构的款项，结算时间稍晚于学员付款时间。").show();
            }
        });
        // Loads the first page for today's range and the current billSort.
        pageNum = 0;
        requestData();
    }

    @Override
    public void onBindView(View view) {
        // Fills the @Bind fields through the generated binder; the code below and initData both
        // use those fields.
        ButterKnife.bind(this, view);
        tvRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // 初始化适配器
        mList = new ArrayList<ElectronicBillInfo>();
        listView = pulltorefreshListview.getRefreshableView();
        // The adapter holds mList itself, so the rows change only through clear or addAll on mList
        // followed by notifyDataSetChanged.
        mAdapter = new NewElectronicBillingAdapter(getActivity(), mList, fragmentType);
        listView.setDividerHeight(0);
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // 下拉刷新的监听
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 0 and turns pull-up back on, which updateView may
                // have switched off.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps pageNum, so it asks for the page after the last non-empty one
                // received, and its rows are appended.
                requestData();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开选择时间的页面
                Intent intent = new Intent(getActivity(), ChoseStartEndTimeActivity.class);
                // Hands the current range and bill type to the picker screen.
                intent.putExtra("isleft", true);
                intent.putExtra("fragmentType", fragmentType);
                intent.putExtra("start", start);
                intent.putExtra("end", end);
                startActivity(intent);
            }
        });

    }


    /**
     * 请求网络数据
     */
    public void requestData() {
        // Both callbacks dismiss the overlay before their staleness check, so even a superseded
        // reply removes it.
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        // Taking the number before sending lets the callbacks tell whether a newer request began
        // meanwhile; after two quick taps, for example, only the reply with seq 2 is applied.
        final int seq = ++requestSeq;
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        values.put("billType", fragmentType);
        values.put("startDate", start);
        values.put("endDate", end);
        values.put("billSort", billSort + "");

        // Parameters are read from the fields at the moment of the call, so callers set pageNum,
        // billSort and the range first.
        HttpUtil.getInstance().get(ConstantUrl.GETSTAGESBILLLIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String content) {
                SimpleHUD.dismiss();
                // Drops replies to superseded requests and replies that arrive once the fragment
                // has no activity, when getActivity returns null.
                if (seq != requestSeq || getActivity() == null) return;
                if (content != null) {
                    ElectronicListResponseBean bean = GsonUtils.jsonToBean(content, ElectronicListResponseBean.class);
                    if (bean != null && "0000".equals(bean.code)) {
                        // Status is read only when data is present; a successful code with null
                        // data takes the branch further down.
                        if (bean.data == null || bean.data.status.equals("B0000")) {
                            if (bean.data != null) {
                                mIsSetEmail = bean.data.isSetEmail;
                                // Each total is replaced only when the reply carries a non-empty
                                // value, so a blank field keeps the previous text.
                                if (!StringUtil.isEmpty(bean.data.billTotalAmount)) {
                                    receivable_money_tv.setText(bean.data.billTotalAmount);
                                }
                                if (!StringUtil.isEmpty(bean.data.billNoTotalAmount)) {
                                    uncollected_monty_tv.setText(bean.data.billNoTotalAmount);
                                }
                                if (!StringUtil.isEmpty(bean.data.totalRealAmount)) {
                                    totalrealamount_tv.setText(bean.data.totalRealAmount);
                                }

                                // On the first page the old rows are cleared before updateView
                                // appends, so a refresh replaces the list rather than adding to
                                // it; the empty label is decided from this page alone.
                                if (pageNum == 0) {
                                    mList.clear();
                                    if (bean.data.electronicBillList == null || bean.data.electronicBillList.size() <= 0) {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    } else {
                                        tvEmpty.setVisibility(View.GONE);
                                    }
                                }
                                updateView(bean.data.electronicBillList);

                            } else {
                                // A success with no data empties a first page, keeps the rows of
                                // a later one and stops the refresh indicator.
                                if (pageNum == 0) {
                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                if (mList.size() == 0) {
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                                pulltorefreshListview.onRefreshComplete();
                            }

                        } else {
                            // Any other status keeps the rows already shown, shows the server
                            // message and stops the indicator.
                            if (mList.size() == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
                            pulltorefreshListview.onRefreshComplete();
                        }


                    } else {
                        // Reached when the body does not parse or its code is not 0000; only the
                        // refresh indicator is stopped.
                        pulltorefreshListview.onRefreshComplete();
                    }
                }

            }

            @Override
            public void onFailure(Exception error) {
                SimpleHUD.dismiss();
                // Same guard as in onResponse; a failure keeps the rows already shown and reveals
                // the empty label only when there are none.
                if (seq != requestSeq || getActivity() == null) return;
                pulltorefreshListview.onRefreshComplete();
                if (mList.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                SingletonToastUtils.showToast(getResources().getString(R.string.bbzx_ta_connect_failure));
            }
        });

    }

    /**
     * Appends one page and advances pageNum only when the page has rows. A page shorter than
     * pageSize, for example 7 of 10, counts as the last one and leaves only pull-from-start, so
     * pull-up loading stops until a full refresh sets BOTH again; an empty or null page does the
     * same without moving pageNum.
     */
    private void updateView(List<ElectronicBillInfo> list) {
        if (list != null && list.size() > 0) {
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

    public int isSetEmail() {
        return mIsSetEmail;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//注销
        // Resets the shared static choice so the next instance starts on receivables.
        billSort = 1;
    }
}
