/*
 * Shows a grouped bar chart of QR-code scan counts and sign-up counts per time block for one day,
 * fetched from the server. onAttach prepares the typeface and a year/month/day picker,
 * onCreateView styles the chart, and onViewCreated reads activityId and channelId from the host
 * activity's intent and loads today's data. Picking a date calls back into onClick, which reloads
 * through requestData. A successful response fills the summary text and hands the time-block list
 * to updateBarChart, which either builds two data sets or refreshes the existing ones.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.BarBean;
import com.seldevex.assistant.mpchart.MyMarkerView;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.widget.ChangeYearTimeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BarChartFragment extends Fragment implements ChangeYearTimeDialog.OnChangeTimeListener {

    private BarChart mChart;
    private Typeface mTfLight;

    private Activity activity;
    private TextView bardesTv;
    /**
     * Both default to -1 when the launching intent lacks the extra, and are then sent to the
     * server as "-1".
     */
    private long activityId, channelId;
    private TextView yearTv, monthDayTv;
    private ChangeYearTimeDialog changeTimeDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        mTfLight = Typeface.createFromAsset(activity.getAssets(), "OpenSans-Light.ttf");
        changeTimeDialog = new ChangeYearTimeDialog(activity);
        changeTimeDialog.setYearWheelViewVisible(View.VISIBLE);
        changeTimeDialog.setMonthWheelViewVisible(View.VISIBLE);
        changeTimeDialog.setDayWheelViewViewVisible(View.VISIBLE);
        // The request date carries only year, month and day, so the hour and minute wheels are
        // hidden.
        changeTimeDialog.setHourWheelViewViewVisible(View.GONE);
        changeTimeDialog.setMinuteWheelViewViewVisible(View.GONE);
        changeTimeDialog.setOnChangeTimeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bar_chart_fragment, null);
        view.findViewById(R.id.month_day_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTimeDialog.show();
            }
        });

        mChart = (BarChart) view.findViewById(R.id.chart1);
        bardesTv = (TextView) view.findViewById(R.id.bardesTv);
        yearTv = (TextView) view.findViewById(R.id.year_tv);
        monthDayTv = (TextView) view.findViewById(R.id.month_day_tv);

        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        // custom markerview
        MyMarkerView mv = new MyMarkerView(activity, R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart
        mChart.setNoDataText("暂无报表数据");

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(mTfLight);
        xAxis.setGranularity(1f);
        // Granularity 1 with centred labels puts one label in the middle of each group, which is
        // about 1 unit wide; the x formatter in updateBarChart turns that position back into an
        // index.
        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });
        leftAxis.setAxisMinimum(0f);
        mChart.getAxisRight().setEnabled(false);
        leftAxis.setTextColor(Color.parseColor("#999999"));
        leftAxis.setTextSize(11f);
        //设置虚线
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setTextSize(11f);
        xAxis.setGridColor(Color.parseColor("#979797"));
        mChart.setBorderWidth(3f);
        mChart.setBackgroundColor(Color.parseColor("#333333"));
        mChart.setScaleYEnabled(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = activity.getIntent();
        activityId = intent.getLongExtra("activityId", -1);
        channelId = intent.getLongExtra("channelId", -1);
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);  //获取年
        int norMonth = c.get(Calendar.MONTH) + 1;  //获取月份，0表示1月份
        int norDay = c.get(Calendar.DAY_OF_MONTH);  //获取当前天数
        yearTv.setText("" + norYear);
        monthDayTv.setText(norMonth + "月" + norDay + "日");
        // Month and day are joined without zero padding, so single-digit values stay single-digit
        // in the statisticDate sent to the server; onClick builds the string the same way.
        String date = norYear + "-" + norMonth + "-" + norDay;
        requestData(date);
    }

    public void requestData(String date) {
        boolean isNetConnect = NetWorkUtils.isNetworkConnected(getActivity());//判断网络
        if (!isNetConnect) {
            Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SimpleHUD.showLoadingMessage(activity, "正在加载数据...", true);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("channelId", channelId + "");
            values.put("activityId", String.valueOf(activityId));
            values.put("statisticDate", date);
            HttpUtil.getInstance().get(ConstantUrl.GETQRCODESTATISTICLIST_URL, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    // A null body, unparseable JSON, a code other than "0000" or a missing data
                    // block all end the callback silently, with no toast and no chart change.
                    if (response == null) {
                        return;
                    }
                    BarBean qRcodeBean = GsonUtils.jsonToBean(response, BarBean.class);
                    if (qRcodeBean == null) {
                        return;
                    }
                    if (!"0000".equals(qRcodeBean.code) || qRcodeBean.data == null) {
                        return;
                    }
                    // Code "0000" only means the call went through; the actual outcome is read
                    // from data.status.
                    if ("B0000".equals(qRcodeBean.data.status)) {//请求数据成功
                        bardesTv.setText("共扫码：" + qRcodeBean.data.scanTotalCount + "次，报名人数：" + qRcodeBean.data.signupTotalCount + "人，报名率：" + qRcodeBean.data.signupRate);

                        // A successful day with no time blocks clears the chart, so it shows the
                        // no-data text set in onCreateView instead of the previous day's bars; the
                        // next non-empty load then builds both data sets afresh.
                        if (qRcodeBean.data.statisticList != null && qRcodeBean.data.statisticList.size() > 0) {
                            List<BarBean.BarPer> barPers = qRcodeBean.data.statisticList;
                            updateBarChart(barPers);
                        } else {//为空的时候清除报表里面数据
                            mChart.clear();
                        }

                    } else {//获取数据失败，弹出提示
                        Toast.makeText(activity, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception e) {//请求接口失败
                    SimpleHUD.dismiss();
                    Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    //更新表格数据
    private void updateBarChart(List<BarBean.BarPer> barPerList) {
        // Default layout for several groups: two bars of 0.3, each followed by a 0.06 gap, plus a
        // group gap of 0.28 add up to a group width of 1.0 on the x axis.
        float groupSpace = 0.28f;
        float barSpace = 0.06f;
        float barWidth = 0.3f;
        int startYear = 0;
        final List<String> timeBlocks = new ArrayList<>();
        int groupCount = barPerList.size();//总共分了多少组
        ArrayList<BarEntry> yVals1 = new ArrayList<>();//报名数量
        ArrayList<BarEntry> yVals2 = new ArrayList<>();//扫码数量
        ArrayList<Integer> maxNums = new ArrayList<>();
        int maxNum = 0;
        // A single group gets thinner bars and a wider gap, giving 2 × (0.15 + 0.06) + 0.56 = 0.98
        // as its group width.
        if (groupCount == 1) {
            groupSpace = 0.56f;
            barSpace = 0.06f;
            barWidth = 0.15f;
        }
        for (int i = 0; i < groupCount; i++) {
            BarBean.BarPer barPer = barPerList.get(i);
            timeBlocks.add(barPer.timeBlock);
            // Entries are added only for positive counts, so a zero count produces no entry and no
            // bar, and the two data sets can end up with different lengths.
            if (barPer.signupCount > 0) {
                int v1 = barPer.signupCount;
                yVals1.add(new BarEntry(i, v1));//Y轴显示的数量
                maxNums.add(v1);
            }

            if (barPer.scanCount > 0) {
                int v2 = barPer.scanCount;
                yVals2.add(new BarEntry(i, v2));
                maxNums.add(v2);
            }
        }
        // Sorting ascending puts the largest count last; with no positive counts maxNum stays 0.
        Collections.sort(maxNums);
        if (maxNums.size() > 0) {
            maxNum = maxNums.get(maxNums.size() - 1);
        }
        // When the chart already holds data, the existing sets are reused: index 0 must be the
        // sign-up set and index 1 the scan set, matching the order they are created in below.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            BarDataSet set2 = (BarDataSet) mChart.getData().getDataSetByIndex(1);
            set1.setValues(yVals1);
            set2.setValues(yVals2);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals1, "报名数");
            set1.setColor(Color.parseColor("#FF9A00"));
            BarDataSet set2 = new BarDataSet(yVals2, "扫码数");
            set2.setColor(Color.parseColor("#0096ff"));
            set1.setBarBorderColor(Color.parseColor("#FF9A00"));
            set2.setBarBorderColor(Color.parseColor("#0096FF"));
            set1.setBarBorderWidth(3f);//设置柱状图多边形填充边框宽度
            set2.setBarBorderWidth(3f);

            BarData data = new BarData(set1, set2);
            data.setValueTextColor(Color.parseColor("#999999"));
            data.setValueFormatter(new LargeValueFormatter());
            data.setValueTypeface(mTfLight);

            mChart.setData(data);
        }

        // specify the width each bar should have
        mChart.getBarData().setBarWidth(barWidth);

        // restrict the x-axis range
        mChart.getXAxis().setAxisMinimum(startYear);

        // barData.getGroupWith(...) is a helper that calculates the width each group needs based on the provided parameters
        mChart.getXAxis().setAxisMaximum(startYear + mChart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
        // Group width is the number of data sets times (bar width plus bar space) plus group
        // space, using the bar width applied just above: 2 × (0.3 + 0.06) + 0.28 = 1.0, so three
        // groups span x from 0 to 3.0.
        mChart.getXAxis().setAxisMaximum(startYear + mChart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
        // Labels land at group centres such as 0.5, 1.5 and 2.5, which truncate to indexes 0, 1
        // and 2 into timeBlocks; any value outside the list yields an empty label.
        mChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value >= 0 && value < timeBlocks.size()) {
                    return timeBlocks.get((int) value);
                } else {
                    return "";
                }
            }
        });
        // Repositions the bars from x = 0 with the same spacing used for the axis range, so it
        // must run after the data and bar width are set.
        mChart.groupBars(startYear, groupSpace, barSpace);
        mChart.invalidate();
        mChart.animateXY(2000, 2000);
        // The left-axis top snaps to 10, 50 or 100 for small data and otherwise equals the largest
        // count: a peak of 7 gives 10, 30 gives 50, 80 gives 100 and 250 gives 250.
        if (maxNum < 10) {
            mChart.getAxisLeft().setAxisMaximum(10);
        } else if (maxNum < 50) {
            mChart.getAxisLeft().setAxisMaximum(50);
        } else if (maxNum < 100) {
            mChart.getAxisLeft().setAxisMaximum(100);
        } else {
            mChart.getAxisLeft().setAxisMaximum(maxNum);
        }
    }

    @Override
    public void onClick(int year, int month, int day, int hours, int minselect) {
        yearTv.setText("" + year);
        monthDayTv.setText(month + "月" + day + "日");
        String date = year + "-" + month + "-" + day;
        requestData(date);
    }
}
