/*
 * Shows a paged list of phone audit records for a chosen start date, with count labels above it,
 * and reloads from the first page whenever the date, the risk filter or a pull-down changes.
 * requestData sends the current date text, pageNum, pageSize and an optional riskType; its
 * callback fills the counts and hands the page to updateView, which appends rows, advances pageNum
 * and turns pull-up loading off when a short page arrives. pageNum and riskType are shared state:
 * every reset path sets pageNum to 0 and the list mode to BOTH before calling requestData, while
 * pull-up reuses the current pageNum as the next page.
 */
package com.seldevex.assistant.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.PhoneCheckAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.InstallmentStudentBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.widget.ChangeYMDDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PhoneCheckActivity extends BaseActivity {
    private PullToRefreshListView pulltorefreshListview;
    private PhoneCheckAdapter adapter;
    /**
     * Index of the next page to fetch; 0 means the next successful response replaces the list
     * instead of appending to it.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Backing list shared with the adapter; it is cleared and filled in place, so the adapter
     * keeps seeing the same object.
     */
    private List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList = new ArrayList<InstallmentStudentBean.InstallmentApplication>();
    private TextView emptyTv;
    @Bind(R.id.check_date_tv)
    TextView checkDateTv;
    @Bind(R.id.date_tv)
    TextView dateTv;
    @Bind(R.id.check_date_way_tv)
    TextView checkDateWayTv;
    @Bind(R.id.check_date_way_ll)
    LinearLayout checkDateWayLl;
    @Bind(R.id.num_tv)
    TextView numTv;
    @Bind(R.id.money_tv)
    TextView moneyTv;
    @Bind(R.id.money_bottom_tv)
    TextView money_bottom_tv;
    @Bind(R.id.num_bottom_tv)
    TextView num_bottom_tv;
    @Bind(R.id.zhengzhoubank_tv)
    TextView zhengzhoubankTv;

    /**
     * At 0 no filter is sent; a positive value is sent as the riskType parameter. The risk row
     * sets it to 1, while the phone row and a new date set it back to 0.
     */
    private int riskType;

    /**
     * EventBus calls this on the main thread for posted String events; only the exact text
     * PhoneCheckActivity triggers a reload from page 0.
     */
    public void onEventMainThread(String event) {
        if (event.equals("PhoneCheckActivity")) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            pageNum = 0;
            requestData();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.phone_check_activity;
    }

    @Override
    public void onBindView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        // The bound fields are null until this call, so it has to come before the setText calls on
        // checkDateTv and dateTv below.
        ButterKnife.bind(this);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new PhoneCheckAdapter(this, installmentApplicationList);
        listView.setAdapter(adapter);
        checkDateTv.setText(Html.fromHtml("<u>选择</u>"));
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The dashed yyyy-MM-dd form becomes yyyy.MM.dd; this label text is what requestData later
        // sends as startDate, so the date picker below writes the same dotted shape.
        String dateNowStr = sdf.format(d).replace("-", ".");
        dateTv.setText(dateNowStr);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.phonenum_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 0;
                // The phone row clears the risk filter and restarts from page 0; the risk row
                // below sets the filter to 1 instead.
                riskType = 0;
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                requestData();
            }
        });
        findViewById(R.id.risk_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                riskType = 1;
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                requestData();
            }
        });
    }


    @Override
    public void initData() {
        // Assumes onBindView has already assigned pulltorefreshListview. Pull-down restarts at
        // page 0 with both directions enabled; pull-up keeps pageNum, which updateView has already
        // moved past the last loaded page.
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
        // The first load also starts from page 0 in BOTH mode.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        requestData();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void requestData() {
        // Without a connection the refresh is still completed, so the list does not stay in its
        // refreshing state.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            SimpleHUD.showLoadingMessage(this, "加载中...", true);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            String time = dateTv.getText().toString();
            values.put("startDate", time);
            // At 0 the riskType key is left out of the request instead of being sent as 0.
            if (riskType > 0) {
                values.put("riskType", riskType + "");
            }
            HttpUtil.getInstance().get(ConstantUrl.GETPHONEAUDITRECORD, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // Only a non-null body with code 0000, non-null data and status B0000 updates
                    // the list; a null body, one that parses to null, another code or null data
                    // goes through onFailure, while another status shows data.txt.
                    if (response != null) {
                        SimpleHUD.dismiss();
                        InstallmentStudentBean installmentStudentBean = GsonUtils.jsonToBean(response, InstallmentStudentBean.class);
                        if (installmentStudentBean != null && "0000".equals(installmentStudentBean.code)) {
                            if (installmentStudentBean.data == null) {
                                onFailure(null);
                                return;
                            }
                            if ("B0000".equals(installmentStudentBean.data.status)) {
                                // An isOpenZzbankStages of 0 hides zhengzhoubankTv; any other
                                // value shows it.
                                if (installmentStudentBean.data.isOpenZzbankStages == 0) {
                                    zhengzhoubankTv.setVisibility(View.GONE);
                                } else {
                                    zhengzhoubankTv.setVisibility(View.VISIBLE);
                                }
                                numTv.setText(installmentStudentBean.data.phoneAuditCount);
                                moneyTv.setText(installmentStudentBean.data.riskCount);
                                // Clearing before updateView means a page-0 response replaces the
                                // old rows, while a later page is appended after them.
                                if (pageNum == 0) {
                                    installmentApplicationList.clear();
                                }
                                updateView(installmentStudentBean.data.phoneAuditList);
                            } else {
                                // A rejection of page 0 empties the list and shows the empty
                                // label; a rejection while loading more keeps the rows already
                                // shown.
                                if (pageNum == 0) {
                                    installmentApplicationList.clear();
                                    adapter.notifyDataSetChanged();
                                    emptyTv.setVisibility(View.VISIBLE);
                                }
                                pulltorefreshListview.onRefreshComplete();
                                Toast.makeText(PhoneCheckActivity.this, installmentStudentBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            onFailure(null);
                        }
                    } else {
                        onFailure(null);
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    // The empty label is shown only for a failed first page, so a failed load-more
                    // leaves the existing rows visible.
                    if (pageNum == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(PhoneCheckActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void updateView(List<InstallmentStudentBean.InstallmentApplication> list) {
        // With pageSize 10, a page of 10 rows moves pageNum from 0 to 1 and keeps pull-up on; a
        // page of 7 is appended but switches the mode to PULL_FROM_START, so pulling up requests
        // nothing further.
        if (list != null && list.size() > 0) {
            emptyTv.setVisibility(View.GONE);
            pageNum++;
            installmentApplicationList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (list.size() < pageSize) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (pageNum == 0) {
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Shared handler for the three views the view binder wires to onClick; only check_date_tv has
     * a case, which opens a year-month-day picker.
     */
    @OnClick({R.id.check_date_tv, R.id.check_date_way_ll, R.id.zhengzhoubank_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_date_tv:
                ChangeYMDDialog changeTimeDialog = new ChangeYMDDialog(this);
                changeTimeDialog.setdayWheelViewViewVisible(View.VISIBLE);
                changeTimeDialog.setOnChangeTimeListener(new ChangeYMDDialog.OnChangeTimeListener() {
                    @Override
                    public void onClick(int year, int month, int day) {
                        // Month and day are zero-padded to two digits, so month 3 and day 7 give
                        // year.03.07, the same dotted form onBindView writes and requestData sends
                        // as startDate.
                        String seletMouth = "" + month;
                        String selectDay = "" + day;
                        if (month < 10) {
                            seletMouth = "0" + month;
                        }
                        if (day < 10) {
                            selectDay = "0" + day;
                        }
                        dateTv.setText(year + "." + seletMouth + "." + selectDay);
                        // A new date also clears the risk filter and restarts from page 0.
                        riskType = 0;
                        pageNum = 0;
                        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                        requestData();
                    }
                });
                changeTimeDialog.show();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
