/*
 * Shows a paged list of installment applications for one status, with a student count and total
 * amount for a chosen day or month. onBindView builds the views and the adapter over
 * installmentApplicationList, and puts today's date in dateTv. initData hooks up pull-to-refresh
 * and reads the status extra. onResume and each date or view-mode change reset pageNum and mCount,
 * then call requestData. Its callback fills the header totals and hands each page to updateView,
 * which appends rows, advances pageNum and narrows the refresh mode once every row is loaded. The
 * text of dateTv is shared state: it is both shown and sent as the query date.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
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
import com.seldevex.assistant.adapter.InstallmentStudentListAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.InstallmentStudentBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.widget.ChangeYMDDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 学员已通过列表
 */
public class HasPassActivity extends BaseActivity{
    private TextView emptyTv;
    private TextView titleTv;
    private InstallmentStudentListAdapter adapter;
    private PullToRefreshListView pulltorefreshListview;

    /**
     * Zero-based page index sent with each request. updateView increments it after each non-empty
     * page, and every reset sets it back to 0.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total row count from the last successful response. It is used with pageNum and pageSize to
     * decide whether more pages remain.
     */
    private int mCount;
    /**
     * Status from the starting Intent, or -1 if absent. It is sent as the status query parameter
     * and also given to the adapter.
     */
    private int mStatus;

    /**
     * Backing list shared with the adapter. A first-page response clears it and updateView appends
     * to it, so the adapter is notified after each change.
     */
    private List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList = new ArrayList<>();

    @Bind(R.id.zhengzhoubank_tv)
    TextView zhengzhoubankTv;//郑州银行入口

    @Bind(R.id.check_date_way_tv)
    TextView checkDateWayTv;//查看方式

    @Bind(R.id.check_date_way_ll)
    LinearLayout checkDateWayLl;//查看方式布局

    @Bind(R.id.date_tv)
    TextView dateTv;//时间

    @Bind(R.id.check_date_tv)
    TextView checkDateTv;//选择

    @Bind(R.id.num_tv)
    TextView numTv;//分期学员人数

    @Bind(R.id.money_tv)
    TextView moneyTv;//分期金额

    @Bind(R.id.money_bottom_tv)
    TextView money_bottom_tv;//底部分期金额Text

    @Bind(R.id.num_bottom_tv)
    TextView num_bottom_tv;//底部分期学员Text

    /**
     * Also picks the dateType query value ("day" or "month"), and whether dateTv holds yyyy.MM.dd
     * or yyyy.MM.
     */
    private int wayDate = 0; // 0:按日查看 1:按月查看

    @Override
    public int getContentView() {
        return R.layout.has_pass_activity;
    }

    @Override
    public void onBindView() {
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        titleTv = (TextView) findViewById(R.id.bbzx_ta_title_tv);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        // Fills the @Bind fields, so it must run before checkDateTv and dateTv are used below.
        ButterKnife.bind(this);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new InstallmentStudentListAdapter(this, installmentApplicationList);
        listView.setAdapter(adapter);

        checkDateTv.setText(Html.fromHtml("<u>选择</u>")); // 添加下划线
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Swaps dashes for dots for display, so yyyy-MM-dd becomes yyyy.MM.dd. requestData turns
        // the dots back into dashes before sending.
        String dateNowStr = sdf.format(d).replace("-", ".");
        dateTv.setText(dateNowStr);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts over. The mode goes back to BOTH, so pull-up works again
                // after updateView narrowed it. pageNum and mCount are reset so the response
                // replaces the list.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the current pageNum, which updateView has already advanced, so
                // this fetches the next page.
                requestData();
            }
        });
        // Read after onBindView created the adapter, so setStatus has an adapter to act on.
        mStatus = getIntent().getIntExtra("status", -1);
        adapter.setStatus(mStatus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity comes to the front, the list reloads from the first page with the
        // current dateTv and wayDate.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        mCount = 0;
        requestData();
    }

    /**
     * 请求获取分期学员数据
     */
    public void requestData() {
        // With no connection the refresh indicator is stopped right away, since no callback will
        // arrive to stop it.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("status", String.valueOf(mStatus));
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            if (wayDate == 0) {
                values.put("dateType", "day");
            } else{
                values.put("dateType", "month");
            }
            //分期类型
            values.put("capitalType", "SECONDSTAGE");
            // Turns the dotted display text back into dashes, so day mode sends yyyy-MM-dd and
            // month mode sends yyyy-MM.
            String time = dateTv.getText().toString().replace(".", "-");
            values.put("date", time);

            HttpUtil.getInstance().get(ConstantUrl.APP_INSTALLMENT_STUDENT_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // Stops the refresh indicator first, so it ends even when the body is null or
                    // fails to parse. Those cases return silently, with no toast.
                    pulltorefreshListview.onRefreshComplete();
                    if (response != null) {
                        InstallmentStudentBean installmentStudentBean = GsonUtils.jsonToBean(response, InstallmentStudentBean.class);
                        if (installmentStudentBean != null) {
                            if ("0000".equals(installmentStudentBean.code) && installmentStudentBean.data != null) {
                                // Totals and rows are applied only when code is "0000" and
                                // data.status is "B0000". Any other data.status takes the else
                                // branch and shows data.txt.
                                if ("B0000".equals(installmentStudentBean.data.status)) {
                                    mCount = installmentStudentBean.data.count;
                                    moneyTv.setText(installmentStudentBean.data.totalLoanAmount);

                                    if (installmentStudentBean.data.isOpenZzbankStages == 0) {
                                        zhengzhoubankTv.setVisibility(View.GONE);
                                    } else {
                                        zhengzhoubankTv.setVisibility(View.VISIBLE);
                                    }
                                    // numTv shows the count reported by the server, not the number
                                    // of rows loaded so far.
                                    numTv.setText("" + installmentStudentBean.data.count);
                                    if (mCount <= 0) {
                                        if (emptyTv != null) {
                                            emptyTv.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (emptyTv != null) {
                                            emptyTv.setVisibility(View.GONE);
                                        }
                                    }
                                    // A first-page response clears the old rows before updateView
                                    // appends, so a reset replaces the list rather than adding to
                                    // it.
                                    if (pageNum == 0) {
                                        installmentApplicationList.clear();
                                    }
                                    updateView(installmentStudentBean.data.applications);
                                } else {
                                    // When the first page is rejected, the list is emptied and the
                                    // empty view shown. On later pages the rows already loaded are
                                    // kept.
                                    if (pageNum == 0) {
                                        installmentApplicationList.clear();
                                        adapter.notifyDataSetChanged();
                                        emptyTv.setVisibility(View.VISIBLE);
                                    }
                                    pulltorefreshListview.onRefreshComplete();
                                    Toast.makeText(HasPassActivity.this, installmentStudentBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // The empty view is shown only when the first page fails. Failures on later
                    // pages keep the current rows.
                    if (pageNum == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(HasPassActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 刷新用户列表
     */
    private void updateView(List<InstallmentStudentBean.InstallmentApplication> list) {
        // Only a non-empty page advances pageNum. An empty page leaves the index unchanged and
        // switches off pull-up.
        if (list != null && list.size() > 0) {
            pageNum++;
            installmentApplicationList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();

            // Example with pageSize 10 and mCount 25: after the third page pageNum is 3 and 30 >=
            // 25, so pull-up is switched off and only pull-down remains.
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // A null or empty page also leaves only pull-down, so the user cannot keep pulling up
            // for more.
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.zhengzhoubank_tv, R.id.check_date_tv, R.id.check_date_way_ll})
    public void onClick(View view) {
        // The bank entry opens a new screen. The two dialog branches each reload from the first
        // page once the user picks something.
        switch (view.getId()) {
            case R.id.zhengzhoubank_tv://进入郑州银行分期列表
                Intent intent = new Intent();
                intent.setClass(this, InstallmentStudentListActivity.class);
                // Opens InstallmentStudentListActivity with status 2 and the boolean "zhengzhou"
                // extra set to true.
                intent.putExtra("status", 2);
                intent.putExtra("zhengzhou", true);
                startActivity(intent);
                break;
            case R.id.check_date_way_ll:// 查看方式
                MenuDialog menuDialog = new MenuDialog(this);
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Captured when the menu opens. Choosing a mode resets dateTv to this date,
                // replacing any date picked earlier.
                final String dateNowStr = sdf.format(d);
                menuDialog.setMenus("按日查看", "按月查看");
                menuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // pos is stored as is, so the menu order must match wayDate: position 0 is
                        // by-day and 1 is by-month.
                        wayDate = pos;
                        if (wayDate == 0){
                            num_bottom_tv.setText("分期学员/人");
                            money_bottom_tv.setText("分期金额/元");
                            // 按日查看
                            checkDateWayTv.setText("按日查看");
                            String[] split = dateNowStr.split("-");
                            // The yyyy-MM-dd string splits into three parts. By-day joins all
                            // three with dots, while by-month below drops the day.
                            dateTv.setText(split[0] + "." + split[1] + "." + split[2]);
                        } else {
                            num_bottom_tv.setText("分期学员/人");
                            money_bottom_tv.setText("分期金额/元");
                            // 按月查看
                            checkDateWayTv.setText("按月查看");
                            String[] split = dateNowStr.split("-");
                            dateTv.setText(split[0] + "." + split[1]);
                        }
                        // Same reset as a pull-down, so the new mode and date take effect from
                        // page 0.
                        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                        pageNum = 0;
                        mCount = 0;
                        requestData();
                    }
                });
                menuDialog.show();
                break;
            case R.id.check_date_tv: {
                //选择日期
                final ChangeYMDDialog changeTimeDialog = new ChangeYMDDialog(this);
                // In month mode the day wheel is hidden, so only a year and month are chosen.
                if (wayDate == 0){
                    changeTimeDialog.setdayWheelViewViewVisible(View.VISIBLE);
                } else {
                    changeTimeDialog.setdayWheelViewViewVisible(View.GONE);
                }
                changeTimeDialog.setOnChangeTimeListener(new ChangeYMDDialog.OnChangeTimeListener() {
                    public void onClick(int year, int month, int day) {
                        String seletMouth = month + "";
                        String selectDay = day + "";
                        // Pads single digits to match the two-digit display form. For example,
                        // month 3 and day 7 become 03 and 07.
                        if (month < 10){
                            //月份逐个位数补零
                            seletMouth = "0" + month;
                        }
                        if (day < 10){
                            //日期逐个位数补零
                            selectDay = "0" + day;
                        }
                        if (wayDate == 0){
                            // 按日查看
                            dateTv.setText(year + "." + seletMouth + "." + selectDay);
                        } else {
                            // 按月查看
                            dateTv.setText(year + "." + seletMouth);
                        }
                        // Same reset as a mode change, so results for the new date replace the old
                        // ones.
                        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                        pageNum = 0;
                        mCount = 0;
                        requestData();
                    }
                });
                changeTimeDialog.show();
                break;
            }
        }
    }
}
