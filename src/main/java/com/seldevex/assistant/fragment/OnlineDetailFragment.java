/*
 * Shows a paged list of electronic bills for one bill type over a date range, with totals above
 * it, and reloads it when the range, the sort or a pull gesture changes. onBindView binds the
 * views and sets up the adapter, the pull listeners and the date button. initData then defaults
 * the range to today, registers for date-range events, picks one of two header layouts from the
 * "left" argument and loads the first page. Every reload goes through requestData, whose reply
 * either replaces the list when pageNum is 0 or appends to it through updateView, which also
 * advances pageNum. pageNum, mList, start, end and billSort form the state shared between the
 * listeners and the reply handlers.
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
import com.seldevex.assistant.eventbus.StartEndEventbus4;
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

public class OnlineDetailFragment extends MyBaseFragemnt {

    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    private ListView listView;

    /**
     * Zero-based page index sent as pageNum. It is reset to 0 to reload from the top, and
     * updateView raises it by one only after a non-empty page arrives, so a pull-up after an empty
     * reply asks for the same page again.
     */
    private int pageNum = 0;
    /**
     * Rows requested per page. A reply with fewer rows than this is taken as the last page.
     */
    private int pageSize = 10;
    /**
     * Counts sent page requests. A reply is applied only if no newer request was sent after it.
     */
    private int requestSeq = 0;

    /**
     * Bill type read from the arguments. It is sent as billType and also passed to the adapter and
     * to the date picker.
     */
    private String fragmentType;
    /**
     * True shows the amount-statistics header, sends billSort and uses GETSTAGESBILLLIST. False
     * shows the settlement header and uses GETELECTRONICBILLLIST.
     */
    private boolean isleft;

    /**
     * Backing list held by mAdapter. The reply handlers clear and append to this same instance, so
     * it must not be replaced after onBindView.
     */
    private List<ElectronicBillInfo> mList;
    private NewElectronicBillingAdapter mAdapter;
    /**
     * Date range in yyyy-MM-dd form. It is set to today in initData and replaced by
     * StartEndEventbus4 events; start equal to end means a single day.
     */
    private String start = "";
    private String end = "";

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
    /**
     * 账单排序:1.选中应收金额 0.选中未收金额，默认1
     **/
    public static int billSort = 1;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.totalrealamount_tv)
    TextView totalrealamount_tv;
    @Bind(R.id.settlement_detail_ll)
    LinearLayout settlement_detail_ll;
    @Bind(R.id.credit_instalment_ll)
    LinearLayout credit_instalment_ll;
    @Bind(R.id.settlement_question_ll)
    LinearLayout settlement_question_ll;
    private int mIsSetEmail;//0:表示没设置，1表示设置过了

    /**
     * Stores both values as arguments under "fragmentType" and "left", which initData reads back.
     * Because they are arguments, they survive the system recreating the fragment.
     */
    public static OnlineDetailFragment newInstance(String fragmentType, boolean isleft) {

        Bundle bundle = new Bundle();
        bundle.putString("fragmentType", fragmentType);
        bundle.putBoolean("left", isleft);
        OnlineDetailFragment fragment = new OnlineDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, but only
     * between the register call in initData and the unregister call in onDestroyView. A range with
     * equal ends shows one date followed by ">"; otherwise the two dates are joined by 至.
     */
    public void onEventMainThread(StartEndEventbus4 event) {
        start = event.start;
        end = event.end;

        tvRight.setVisibility(View.VISIBLE);
        if (start.equals(end)) {
            tvRight.setText(start + ">");

        } else {
            tvRight.setText(start + " 至 " + end + ">");
        }
        // Restarting at page 0 makes the reply clear the old rows. Mode BOTH re-enables pull-up,
        // which a short last page may have turned off.
        pageNum = 0;
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_creditinstalment;
    }

    @Override
    public void initData() {
        //默认都取当天的数据
        Date d = new Date();
        // Same yyyy-MM-dd format as the range text shown on tvRight and sent as startDate and
        // endDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        start = sdf.format(d);
        end = start;
        tvRight.setText(start + ">");
        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        if (arguments != null) {

            fragmentType = arguments.getString("fragmentType");
            isleft = arguments.getBoolean("left");
        }
        // When isleft is false, only the settlement header is shown and only its amount label is
        // underlined. When it is true, both amount labels of the statistics header are underlined
        // as tap targets.
        if (!isleft) {
            settlement_detail_ll.setVisibility(View.VISIBLE);
            credit_instalment_ll.setVisibility(View.GONE);
            settlement_yuan_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            settlement_yuan_tv.getPaint().setAntiAlias(true);
        } else {//金额统计
            settlement_detail_ll.setVisibility(View.GONE);
            credit_instalment_ll.setVisibility(View.VISIBLE);
            receivable_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            receivable_money.getPaint().setAntiAlias(true);
            uncollected_monty.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            uncollected_monty.getPaint().setAntiAlias(true);

        }
        // Highlights the receivable pair with #333333 and dims the other pair with #999999. It
        // then sets billSort to 1 and reloads from page 0; the listener below does the reverse
        // with billSort 0.
        receivable_money_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receivable_money_tv.setTextColor(Color.parseColor("#333333"));
                receivable_money.setTextColor(Color.parseColor("#333333"));
                uncollected_monty_tv.setTextColor(Color.parseColor("#999999"));
                uncollected_monty.setTextColor(Color.parseColor("#999999"));
                billSort = 1;
                pageNum = 0;
                requestData();
            }
        });
        uncollected_monty_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receivable_money_tv.setTextColor(Color.parseColor("#999999"));
                receivable_money.setTextColor(Color.parseColor("#999999"));
                uncollected_monty_tv.setTextColor(Color.parseColor("#333333"));
                uncollected_monty.setTextColor(Color.parseColor("#333333"));
                billSort = 0;
                pageNum = 0;
                requestData();
            }
        });
        // Created once and reused on every tap. Its close and confirm buttons both only dismiss
        // it.
        final SignUpDialog signUpDialog = new SignUpDialog(getActivity());
        signUpDialog.setimgCloseVisibility(View.GONE);

        settlement_question_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                }).setContentText("结算金额指平台成功结算给机构的款项，结算时间稍晚于学员付款时间。")
                        .show();

            }
        });
        // First load, which always starts at page 0 with today's range.
        pageNum = 0;
        requestData();
    }


    @Override
    public void onBindView(View view) {
        // Binding must come before any use of the annotated fields. initData uses them too, so it
        // depends on this having run first.
        ButterKnife.bind(this, view);
        tvRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mList = new ArrayList<>();
        listView = pulltorefreshListview.getRefreshableView();
        mAdapter = new NewElectronicBillingAdapter(getActivity(), mList, fragmentType);
        listView.setDividerHeight(0);
        listView.setAdapter(mAdapter);

        mAdapter.setIsLeft(false);
        mAdapter.notifyDataSetChanged();

        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 0 and turns pull-up back on.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum is not reset here, and updateView has already advanced it. For example,
                // after two full pages pageNum is 2, so this asks for the third page.
                requestData();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current range and mode to the picker. The chosen range comes back as
                // a StartEndEventbus4 event, not as an activity result.
                Intent intent = new Intent(getActivity(), ChoseStartEndTimeActivity.class);
                intent.putExtra("isleft", isleft);
                intent.putExtra("fragmentType", fragmentType);
                intent.putExtra("start", start);
                intent.putExtra("end", end);

                startActivity(intent);

            }
        });
    }


    public void requestData() {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        // Each call takes a new number. For example, tapping a header sends seq 5 and a pull-down
        // then sends seq 6; when the reply for 5 arrives it only closes the loading message and is
        // then dropped.
        final int seq = ++requestSeq;
        String url = ConstantUrl.GETELECTRONICBILLLIST;
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("pageNum", pageNum + "");//页码（0-N,必填）
        values.put("pageSize", pageSize + "");//每页大小（正整数，必填）
        values.put("startDate", start);
        values.put("endDate", end);
        values.put("billType", fragmentType);

        // Only the statistics mode sends billSort. billSort is static, so every instance shares it
        // and it keeps its value when the fragment is recreated.
        if (isleft) {//金额统计
            values.put("billSort", "" + billSort);
            url = ConstantUrl.GETSTAGESBILLLIST;
        }
        HttpUtil.getInstance().get(url, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String res) {
                SimpleHUD.dismiss();
                if (seq != requestSeq) return;
                if (res != null) {
                    ElectronicListResponseBean responseBean = GsonUtils.jsonToBean(res, ElectronicListResponseBean.class);
                    // A code of "0000" means the call succeeded. Within that, a null data or a
                    // data status of "B0000" counts as usable; any other status shows the server's
                    // msg as a toast.
                    if (responseBean != null && "0000".equals(responseBean.code)) {
                        if (responseBean.data == null || "B0000".equals(responseBean.data.status)) {
                            if (responseBean.data != null) {
                                mIsSetEmail = responseBean.data.isSetEmail;
                                // Each total is updated only when the reply carries a non-empty
                                // value, so an empty value keeps the figure already shown.
                                if (!StringUtil.isEmpty(responseBean.data.billTotalAmount)) {
                                    receivable_money_tv.setText(responseBean.data.billTotalAmount);
                                }
                                if (!StringUtil.isEmpty(responseBean.data.billNoTotalAmount)) {
                                    uncollected_monty_tv.setText(responseBean.data.billNoTotalAmount);
                                }
                                if (!StringUtil.isEmpty(responseBean.data.totalRealAmount)) {
                                    totalrealamount_tv.setText(responseBean.data.totalRealAmount);
                                }
                                // The empty label is decided only on the first page. A later empty
                                // page leaves the label as it is and just stops pull-up in
                                // updateView.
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
                                // No data block: the empty label appears only if no rows are
                                // shown, and the indicator is finished.
                                if (mList.size() == 0) tvEmpty.setVisibility(View.VISIBLE);
                                pulltorefreshListview.onRefreshComplete();
                            }
                        } else {
                            if (mList.size() == 0)
                                tvEmpty.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), responseBean.msg, Toast.LENGTH_SHORT).show();
                            pulltorefreshListview.onRefreshComplete();
                        }
                    } else {
                        // A reply that cannot be parsed or has a code other than "0000" only
                        // finishes the indicator; the rows and the label stay as they were.
                        pulltorefreshListview.onRefreshComplete();
                    }

                }
            }

            @Override
            public void onFailure(Exception error) {
                SimpleHUD.dismiss();
                if (seq != requestSeq) return;
                // On network failure the current rows stay, and the refresh indicator is
                // completed here.
                pulltorefreshListview.onRefreshComplete();
                if (mList.size() == 0)
                    tvEmpty.setVisibility(View.VISIBLE);
                SingletonToastUtils.showToast(getResources().getString(R.string.bbzx_ta_connect_failure));
            }
        });
    }

    private void updateView(List<ElectronicBillInfo> electronicBillList) {

        // For example, 23 bills at pageSize 10 arrive as pages of 10, 10 and 3. pageNum goes to 1,
        // 2 and 3, and the 3-row page switches to PULL_FROM_START so that pull-up stops.
        if (electronicBillList != null && electronicBillList.size() > 0) {
            pageNum++;
            mList.addAll(electronicBillList);
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (electronicBillList.size() < pageSize) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty page leaves pageNum unchanged and turns pull-up off. A pull-down or a new
            // range is then needed to load again.
            mAdapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Returns 0 until a reply with data has been applied, and after that the isSetEmail value from
     * the last applied reply.
     */
    public int isSetEmail() {
        return mIsSetEmail;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initData. Without it, the event bus would keep this
        // fragment reachable and keep delivering range events to views that are gone.
        EventBus.getDefault().unregister(this);
    }

}
