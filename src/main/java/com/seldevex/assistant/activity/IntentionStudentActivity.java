/*
 * Shows a paged, filterable list of intention students loaded from the server and lets the user
 * export that filtered list for a date range. onBindView wires three TagWindow drop-downs whose
 * option lists requestTagData fills; picking an entry stores its id, resets paging and calls
 * requestData. requestData sends the current page number and the non-empty filter ids, and
 * updateView appends the returned students, then either advances the page or stops pull-up loading
 * once the reported total is reached. pageNum, mCount and the three tag ids are shared by the
 * filter handlers, the pull listeners, requestData and exportregistrant, so any new first-page
 * query must reset pageNum and mCount before calling requestData.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.adapter.StuCollectAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.FilterTag;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.Student;
import com.seldevex.assistant.domain.StudentListBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.widget.StartEndTimeDialog;
import com.seldevex.assistant.window.TagWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 意向学生
 */
public class IntentionStudentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private PullToRefreshListView pulltorefreshListview;
    private View emptyView;
    private ListView listView;
    private StuCollectAdapter adapter;
    /**
     * Index of the next page to request; while it is 0 the next successful answer replaces
     * studentList instead of appending, and updateView increments it after each non-empty page.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total record count from the last successful list answer; updateView compares it with pageNum
     * * pageSize to decide whether more pages remain.
     */
    private int mCount;

    private StartEndTimeDialog startEndTimeDialog;
    private TagWindow intentionWindow;
    private TagWindow wayWindow;
    private TagWindow dateWindow;
    LinearLayout filter_ll;
    /**
     * Option lists for the three drop-downs, handed to the TagWindows in onBindView and filled
     * later by requestTagData, which then calls classNotifyDataSetChanged on each window.
     */
    private List<ClassSimpleBean> intentionList = new ArrayList<>();
    private List<ClassSimpleBean> wayList = new ArrayList<ClassSimpleBean>();
    private List<ClassSimpleBean> dateList = new ArrayList<>();
    private TextView intentionTagTv;
    private TextView wayTagTv;
    private TextView dateTagTv;
    private ImageView intentionTagIv;
    private ImageView wayTagIv;
    private ImageView dateTagIv;
    /**
     * Ids of the chosen filter entries; an empty string leaves that filter out of both the list
     * and export requests, except that the list request falls back to sortId "01".
     */
    private String intentionTagId = "";
    private String wayTagId = "";
    private String dateTagId = "";
    /**
     * Backing list of the adapter; it is cleared only when a first-page answer arrives and is
     * grown by updateView.
     */
    ArrayList<Student> studentList = new ArrayList<Student>();

    @Override
    public int getContentView() {
        return R.layout.intention_student_list_activity;
    }

    @Override
    public void onBindView() {
        startEndTimeDialog = new StartEndTimeDialog(this);
        emptyView = findViewById(R.id.empty_view_rl);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        listView = pulltorefreshListview.getRefreshableView();
        adapter = new StuCollectAdapter(this, studentList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        filter_ll = (LinearLayout) findViewById(R.id.filter_ll);
        intentionTagTv = (TextView) findViewById(R.id.intention_name_tag_tv);
        wayTagTv = (TextView) findViewById(R.id.way_tag_tv);
        dateTagTv = (TextView) findViewById(R.id.date_tag_tv);
        intentionTagIv = (ImageView) findViewById(R.id.intention_tag_iv);
        wayTagIv = (ImageView) findViewById(R.id.way_tag_iv);
        dateTagIv = (ImageView) findViewById(R.id.date_tag_iv);

        // Pulling stays off until initData installs the refresh listener and switches the mode to
        // BOTH.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
        findViewById(R.id.date_tag_ll).setOnClickListener(this);
        findViewById(R.id.way_tag_ll).setOnClickListener(this);
        findViewById(R.id.intention_tag_ll).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_export_tv).setOnClickListener(this);
        // The empty listener makes the empty view clickable, so taps on it are consumed there.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All three drop-downs anchor on filter_ll and follow one pattern: dismissing flips the
        // arrow icon back down, and picking an item makes it the only selected entry, shows its
        // name, stores its id and reloads from the first page.
        intentionWindow = new TagWindow(IntentionStudentActivity.this, filter_ll);
        intentionWindow.setClassData(intentionList);
        intentionWindow.setTextType("intention");
        intentionWindow.setCusOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                intentionTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_down_icon);
            }
        });
        intentionWindow.setCusItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is looked up in intentionList itself.
                ClassSimpleBean classBean = intentionList.get(position);
                if (classBean != null) {
                    intentionTagTv.setText(classBean.tagName);
                    // Clearing every flag first leaves exactly one selected entry for the window
                    // to highlight.
                    for (int i = 0; i < intentionList.size(); i++) {
                        intentionList.get(i).selected = false;
                    }
                    intentionTagId = classBean.tagId;
                    classBean.selected = true;
                    intentionWindow.classNotifyDataSetChanged();

                    // Both pull directions come back on because updateView may have limited the
                    // list to pull-from-start after the last page; pageNum and mCount go to 0 so
                    // the answer replaces the rows.
                    pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                    pageNum = 0;
                    mCount = 0;
                    requestData();
                    intentionWindow.dismiss();
                }
            }
        });
        wayWindow = new TagWindow(IntentionStudentActivity.this, filter_ll);
        wayWindow.setClassData(wayList);
        wayWindow.setTextType("way");
        wayWindow.setCusOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wayTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_down_icon);
            }
        });
        wayWindow.setCusItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassSimpleBean classBean = wayList.get(position);
                if (classBean != null) {
                    // Same steps as the intention filter, but these entries carry regTypeName and
                    // regTypeId.
                    wayTagTv.setText(classBean.regTypeName);
                    for (int i = 0; i < wayList.size(); i++) {
                        wayList.get(i).selected = false;
                    }
                    wayTagId = classBean.regTypeId;
                    classBean.selected = true;
                    wayWindow.classNotifyDataSetChanged();

                    pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                    pageNum = 0;
                    mCount = 0;
                    requestData();
                    wayWindow.dismiss();
                }
            }
        });
        dateWindow = new TagWindow(IntentionStudentActivity.this, filter_ll);
        dateWindow.setClassData(dateList);
        dateWindow.setTextType("date");
        dateWindow.setCusOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dateTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_down_icon);
            }
        });
        dateWindow.setCusItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassSimpleBean classBean = dateList.get(position);
                if (classBean != null) {
                    // Same steps again with sortName and sortId; the chosen sortId replaces the
                    // "01" that requestData otherwise sends.
                    dateTagTv.setText(classBean.sortName);
                    for (int i = 0; i < dateList.size(); i++) {
                        dateList.get(i).selected = false;
                    }
                    dateTagId = classBean.sortId;
                    classBean.selected = true;
                    dateWindow.classNotifyDataSetChanged();

                    pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                    pageNum = 0;
                    mCount = 0;
                    requestData();
                    dateWindow.dismiss();
                }
            }
        });


        //导出的时间
        startEndTimeDialog.setOnChangeTimeListener(new StartEndTimeDialog.OnChangeTimeListener() {
            @Override
            public void onClick(int month, int day, int endmonth, int endday) {
                // The dialog supplies only months and days, so the year is inferred. A start
                // earlier in the year than or equal to the end keeps both dates in the current year:
                // with year Y, 3-1 to 5-10 gives Y-3-1 and Y-5-10, and 4-5 to 4-5 gives that one day.
                // Any later start is placed in the previous year: 11-20 to 2-10 gives (Y-1)-11-20
                // and Y-2-10.
                int norYear = Calendar.getInstance().get(Calendar.YEAR);
                if (month <= endmonth) {
                    if (month < endmonth || day <= endday) {
                        exportregistrant(norYear + "-" + month + "-" + day, norYear + "-" + endmonth + "-" + endday);
                    } else {
                        exportregistrant(norYear - 1 + "-" + month + "-" + day, norYear + "-" + endmonth + "-" + endday);
                    }
                } else {
                    exportregistrant(norYear - 1 + "-" + month + "-" + day, norYear + "-" + endmonth + "-" + endday);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Pull-down restarts at page 0 with both directions enabled; pull-up just requests the
        // page pageNum already points at, because updateView advanced it after the previous page.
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
        // The first list load and the tag load start together and neither waits for the other, so
        // the first list request goes out with all filter ids empty.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();
        requestTagData();
    }

    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            //导出
            case R.id.bbzx_ta_export_tv:
                // Export needs an email on the user's profile: without one the user is sent to
                // DataToEmailActivity; with one the date-range dialog opens and its listener calls
                // exportregistrant.
                if (StringUtil.isEmpty(MyUserInfo.getInstance().getUserData().getEmail())) {
                    startActivity(new Intent(this, DataToEmailActivity.class));
                } else {
                    startEndTimeDialog.show();
                }
                break;
            case R.id.intention_tag_ll:
                // The arrow points up while a drop-down is open; that window's dismiss listener
                // turns it back down.
                intentionTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_up_icon);
                intentionWindow.cusShowAsDropDown();
                break;
            case R.id.way_tag_ll:
                wayTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_up_icon);
                wayWindow.cusShowAsDropDown();
                break;
            case R.id.date_tag_ll:
                dateTagIv.setImageResource(R.mipmap.bbzx_ta_small_triangle_up_icon);
                dateWindow.cusShowAsDropDown();
                break;
        }
    }

    /**
     * Asks the server to export the list for startTime to endTime, year-month-day strings built by
     * the dialog listener without zero padding, sending the same non-empty filter ids as the list
     * request but no paging and no default sortId. A "0000" answer with data shows data.txt, and a
     * data status of "B0040" also opens DataToEmailActivity; a "0000" answer without data shows
     * msg. Other codes and unparsable answers only dismiss the HUD.
     */
    public void exportregistrant(String startTime, String endTime) {
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("startTime", startTime);
        values.put("endTime", endTime);
        if (!StringUtil.isEmpty(intentionTagId)) {
            values.put("tagId", intentionTagId);
        }
        if (!StringUtil.isEmpty(wayTagId)) {
            values.put("regTypeId", wayTagId);
        }
        if (!StringUtil.isEmpty(dateTagId)) {
            values.put("sortId", dateTagId);
        }
        SimpleHUD.showLoadingMessage(this, "正在导出...", true);
        HttpUtil.getInstance().get(ConstantUrl.EXPORTREGISTRANT, values,
                new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String result) {
                        SimpleHUD.dismiss();
                        if (result != null) {
                            CommonBean filterTag = GsonUtils
                                    .jsonToBean(result, CommonBean.class);
                            if (filterTag != null && "0000".equals(filterTag.code)) {
                                if (filterTag.data != null) {
                                    if ("B0040".equals(filterTag.data.status)) {
                                        startActivity(new Intent(IntentionStudentActivity.this, DataToEmailActivity.class));
                                    }
                                    Toast.makeText(IntentionStudentActivity.this, filterTag.data.txt, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(IntentionStudentActivity.this, filterTag.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(IntentionStudentActivity.this,
                                getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 标签数据请求
     */
    public void requestTagData() {
        // Fetches the option lists of all three drop-downs. Only an answer with code "0000" and
        // status "B0000" is applied: its lists are appended to the existing ones and the first
        // entry of each is marked selected, so each window highlights its first entry before the
        // user picks one.
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.GETREGISTRANTLISTPAGE, values,
                new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String result) {
                        if (result != null) {
                            FilterTag filterTag = GsonUtils
                                    .jsonToBean(result, FilterTag.class);
                            if (filterTag != null && "0000".equals(filterTag.code)) {
                                if (filterTag.data != null && "B0000".equals
                                        (filterTag.data.status)) {
                                    intentionList.addAll(filterTag.data.intentionList);
                                    wayList.addAll(filterTag.data.regTypeList);
                                    dateList.addAll(filterTag.data.sortList);
                                    intentionList.get(0).selected = true;
                                    wayList.get(0).selected = true;
                                    dateList.get(0).selected = true;
                                    intentionWindow.classNotifyDataSetChanged();
                                    wayWindow.classNotifyDataSetChanged();
                                    dateWindow.classNotifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(IntentionStudentActivity.this,
                                getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Without a network no request is sent, and the pull indicator is stopped so the list does
        // not stay in its refreshing state.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this,"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        }else {
            // The blocking HUD is shown only for a first-page load. Pull-up loads rely on the
            // list's own indicator. Every answer and onFailure dismiss the HUD.
            if (pageNum == 0) {
                SimpleHUD.showLoadingMessage(this, "加载中...", false);
            }
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            if (!StringUtil.isEmpty(intentionTagId)) {
                values.put("tagId", intentionTagId);
            }
            if (!StringUtil.isEmpty(wayTagId)) {
                values.put("regTypeId", wayTagId);
            }
            if (!StringUtil.isEmpty(dateTagId)) {
                values.put("sortId", dateTagId);
            } else {
                values.put("sortId", "01");
            }

            HttpUtil.getInstance().get(ConstantUrl.GETREGISTRANTLISTWITHTAG, values,
                    new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String result) {
                            // The HUD and pull indicator are stopped before parsing, so they end
                            // even when the answer is not applied.
                            SimpleHUD.dismiss();
                            pulltorefreshListview.onRefreshComplete();
                            if (result != null) {
                                StudentListBean studentArchiveListBean = GsonUtils
                                        .jsonToBean(result, StudentListBean.class);
                                if (studentArchiveListBean != null && "0000".equals(studentArchiveListBean.code)) {
                                    if (studentArchiveListBean.data != null) {
                                        if ("B0000".equals(studentArchiveListBean.data.status)) {
                                            // totalCount sets the empty view (shown for 0 or less)
                                            // and is kept in mCount for the end-of-list check in
                                            // updateView.
                                            mCount = studentArchiveListBean.data.totalCount;
                                            if (mCount <= 0) {
                                                emptyView.setVisibility(View.VISIBLE);
                                            } else {
                                                emptyView.setVisibility(View.GONE);
                                            }
                                            // Only a first-page answer clears the rows, so a
                                            // filter change or pull-down replaces the list while
                                            // pull-up appends to it.
                                            if (pageNum == 0) {
                                                studentList.clear();
                                            }
                                            updateView(studentArchiveListBean.data.registrantList);
                                        } else {
                                            pulltorefreshListview.onRefreshComplete();
                                            // Other statuses leave the list as it is and show the
                                            // server's txt.
                                            Toast.makeText(IntentionStudentActivity.this, studentArchiveListBean.data.txt, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            SimpleHUD.dismiss();
                            pulltorefreshListview.onRefreshComplete();
                            // The empty view appears on failure only when nothing is listed, so
                            // rows already shown stay visible.
                            if (studentList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(IntentionStudentActivity.this,
                                    getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    /**
     * 刷新数据
     *
     * @param list
     */
    private void updateView(List<Student> list) {
        // With pageSize 10 and mCount 23, pages of 10, 10 and 3 rows take pageNum to 1, 2 and 3;
        // after the third, 3 * 10 = 30 >= 23, so pull-up is switched off. An empty or null page
        // also switches pull-up off without moving pageNum.
        if (null != list && list.size() > 0) {
            pageNum++;
            studentList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            //没有更多数了
            if (pageNum * pageSize >= mCount) {
                // Setting DISABLED and then PULL_FROM_START leaves pull-down refresh as the only
                // gesture.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        SimpleHUD.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
