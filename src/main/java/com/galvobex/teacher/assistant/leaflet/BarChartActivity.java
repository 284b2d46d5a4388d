/*
 * Shows one day's QR-code statistics as a grouped bar chart of signup and scan counts per time
 * block. When isone is set, it also shows the first pushed QR code with its image and counts.
 * onCreate configures the chart and a date-only dialog, reads taskId, channelId and isone from the
 * intent, and requests today's statistics. Picking a date in the dialog reaches onClick, which
 * requests that date again. HttpUtil callbacks feed updateBarChart, or updateView, which builds QR
 * bitmaps on a worker thread before posting the results back to the UI thread.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.BarBean;
import com.seldevex.assistant.domain.PushQRCodeBean;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.mpchart.MyMarkerView;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.richtext.ImageCacheUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.widget.ChangeYearTimeDialog;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The activity registers itself as the dialog's OnChangeTimeListener in onCreate, so every date
 * the user picks comes back through onClick below.
 */
public class BarChartActivity extends Activity implements ChangeYearTimeDialog.OnChangeTimeListener{
    private BarChart mChart;
    private Typeface mTfLight;
    Activity activity;
    private TextView bardesTv;
    private TextView yearTv;
    private TextView monthDayTv;
    private ChangeYearTimeDialog changeTimeDialog;

    private LinearLayout qrcode_item;
    private ImageView qrcodeIv;
    private TextView scanNumTv;
    private TextView applyNumTv;
    private TextView orderTv;
    /**
     * The value must be numeric text, because requestData(String) passes it to Integer.parseInt
     * before deciding whether to send activityId.
     */
    String taskId;
    /**
     * Defaults to -1 when the extra is absent, and requestData(String) sends channelId only when
     * it is positive.
     */
    private long channelId;
    TextView title_tv;
    View one_qrcode_ll;
    /**
     * The field's initial true is always replaced in onCreate by the intent extra, which defaults
     * to false.
     */
    boolean isone =true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.bar_chart_activity);
        mTfLight = Typeface.createFromAsset(activity.getAssets(), "OpenSans-Light.ttf");
        qrcode_item =  (LinearLayout)findViewById(R.id.qrcode_item);
         title_tv =  (TextView) findViewById(R.id.title_tv);
        qrcodeIv =  (ImageView)findViewById(R.id.qrcode_iv);
        scanNumTv =  (TextView)findViewById(R.id.scan_num_tv);
        applyNumTv =  (TextView)findViewById(R.id.apply_num_tv);
        orderTv =  (TextView)findViewById(R.id.order_tv);
        changeTimeDialog = new ChangeYearTimeDialog(activity);
        // The arguments 0 and 8 match View.VISIBLE and View.GONE, so year, month and day wheels
        // show and hour and minute wheels are hidden.
        changeTimeDialog.setYearWheelViewVisible(0);
        changeTimeDialog.setMonthWheelViewVisible(0);
        changeTimeDialog.setDayWheelViewViewVisible(0);
        changeTimeDialog.setHourWheelViewViewVisible(8);
        changeTimeDialog.setMinuteWheelViewViewVisible(8);
        changeTimeDialog.setOnChangeTimeListener(this);
        findViewById(R.id.month_day_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {changeTimeDialog.show();
            }
        });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        one_qrcode_ll = findViewById(R.id.one_qrcode_ll);
        mChart = (BarChart) findViewById(R.id.chart1);
        bardesTv =  (TextView) findViewById(R.id.bardesTv);
        yearTv =  (TextView) findViewById(R.id.year_tv);
        monthDayTv =  (TextView) findViewById(R.id.month_day_tv);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        MyMarkerView mv = new MyMarkerView(activity, R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        mChart.setNoDataText("暂无报表数据");
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(mTfLight);
        // Granularity 1 with centred labels yields one label per group index, placed between that
        // group's two bars rather than on a bar edge.
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        // Counts are whole numbers, so tick values are truncated to int text; a tick at 7.5 would
        // read "7".
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int)value);
            }
        });
        leftAxis.setAxisMinimum(0f);
        mChart.getAxisRight().setEnabled(false);
        leftAxis.setTextColor(Color.parseColor("#999999"));
        leftAxis.setTextSize(11);
        leftAxis.enableGridDashedLine(10, 10, 0);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setTextSize(11);
        xAxis.setGridColor(Color.parseColor("#979797"));
        mChart.setBorderWidth(3);
        mChart.setBackgroundColor(Color.parseColor("#333333"));
        mChart.setScaleYEnabled(false);
        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskId");
        channelId = intent.getLongExtra("channelId", -1);
        isone = getIntent().getBooleanExtra("isone",false);
        // Calendar.MONTH is zero-based, hence the +1; nothing is zero-padded, so March 5 gives
        // "3月5日" and a date ending in "-3-5".
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        int norMonth = c.get(Calendar.MONTH) + 1;
        int norDay = c.get(Calendar.DAY_OF_MONTH);
        yearTv.setText(""+norYear);
        monthDayTv.setText(norMonth + "月" + norDay + "日");
        // Statistics are always requested, and the QR list is requested in addition only when
        // isone is true.
        requestData(norYear+"-"+norMonth+"-"+norDay);
        if(isone){
            title_tv.setText("扫码次数");
            qrcode_item.setVisibility(View.VISIBLE);
            requestData();
        }else {
            title_tv.setText(intent.getStringExtra("position"));
            qrcode_item.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the query for one day's per-time-block statistics; channelId and activityId are added
     * only when positive, so either filter can be left out.
     */
    public void requestData(String date) {
        SimpleHUD.showLoadingMessage(activity, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
         if(channelId>0)
        values.put("channelId", channelId+"");
        if(Integer.parseInt(taskId)>0)
        values.put("activityId", taskId);
        values.put("statisticDate", date);
        HttpUtil.getInstance().get(ConstantUrl.GETQRCODESTATISTICLIST_URL, values, new HttpUtil.UICallback() {
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // Only result code "0000" with data status "B0000" touches the summary and chart;
                // any other data status shows data.txt as a toast instead.
                if (response != null) {
                    BarBean qRcodeBean = GsonUtils.jsonToBean(response, BarBean.class);
                    if (qRcodeBean != null && "0000".equals(qRcodeBean.code)) {
                        if (qRcodeBean.data != null) {
                            if ("B0000".equals(qRcodeBean.data.status)) {
                                bardesTv.setText("共扫码：" + qRcodeBean.data.scanTotalCount + "次，报名人数：" + qRcodeBean.data.signupTotalCount + "人，报名率：" + qRcodeBean.data.signupRate);

                                if (qRcodeBean.data.statisticList != null && qRcodeBean.data.statisticList.size() > 0) {
                                    List<BarBean.BarPer> barPers = qRcodeBean.data.statisticList;
                                    updateBarChart(barPers);
                                }else {
                                    mChart.clear();
                                }


                            } else {
                                Toast.makeText(activity, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Fills two parallel data sets, signups and scans, indexed by time block, then lays them out
     * as side-by-side groups and picks a rounded y maximum.
     */
    private void updateBarChart(List<BarBean.BarPer> barPerList) {
        // Group width is sets × (barWidth + barSpace) + groupSpace: 2 × (0.3 + 0.06) + 0.28 = 1.0,
        // so each group fills one x unit.
        float groupSpace = 0.28f;
        float barSpace = 0.06f;
        float barWidth = 0.3f;
        final List<String> timeBlocks = new ArrayList<>();
        int groupCount = barPerList.size();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        ArrayList<Integer> maxNums = new ArrayList<>();
        // Stays 0, so the groups are laid out from x = 0.
        int startYear = 0;
        int maxNum = 0;
        // A single group uses narrower bars, 2 × (0.15 + 0.06) + 0.56 = 0.98, which keeps the lone
        // pair from filling the whole chart width.
        if(groupCount ==1){
            groupSpace = 0.56f;
            barSpace = 0.06f;
            barWidth = 0.15f;
        }
        for (int i = 0; i < groupCount; i++) {
            BarBean.BarPer barPer = barPerList.get(i);
            timeBlocks.add(barPer.timeBlock);
            // Every block gets an entry in both sets so groups stay aligned; only positive counts
            // feed the peak. Each entry keeps its group index i as its x value.
            yVals1.add(new BarEntry(i, barPer.signupCount));
            if(barPer.signupCount>0){
                int signupNum = barPer.signupCount;
                maxNums.add(signupNum);
            }
            yVals2.add(new BarEntry(i, barPer.scanCount));
            if(barPer.scanCount>0){
                int  scanNum = barPer.scanCount;
                maxNums.add(scanNum);
           }
        }
        // After sorting, the last element is the peak; counts 3, 12 and 0 give maxNums [3, 12] and
        // maxNum 12, and an all-zero day leaves maxNum at 0.
        Collections.sort(maxNums);
        if(maxNums.size()>0)
            maxNum = maxNums.get(maxNums.size()-1).intValue();

        // When data already exists, the two existing sets at indices 0 and 1 get new values. This
        // keeps their colours and labels, and the chart must be notified so it recomputes bounds.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            BarDataSet set2 = (BarDataSet) mChart.getData().getDataSetByIndex(1);
            set1.setValues(yVals1);
            set2.setValues(yVals2);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

        } else {
            // First use creates both sets, orange for signups and blue for scans, with the same
            // colour as the border.
            BarDataSet set1 = new BarDataSet(yVals1, "报名数");
            set1.setColor(Color.parseColor("#FF9A00"));//这是一个RGB的颜色，也可以用int a =0x00ff00;
            BarDataSet  set2 = new BarDataSet(yVals2, "扫码数");
            set2.setColor(Color.parseColor("#0096ff"));
            set1.setBarBorderColor(Color.parseColor("#FF9A00"));
            set2.setBarBorderColor(Color.parseColor("#0096FF"));
            set1.setBarBorderWidth(3);
            set2.setBarBorderWidth(3);

            BarData data = new BarData(set1, set2);
            data.setValueTextColor(Color.parseColor("#999999"));
            data.setValueFormatter(new LargeValueFormatter());
            data.setValueTypeface(mTfLight);
            mChart.setData(data);
        }
        // Bar width must be set on the data before groupBars, because grouping uses it to place
        // each bar; axis bounds span groupCount group widths, e.g. 0 to 5 for five blocks.
        mChart.getBarData().setBarWidth(barWidth);
        mChart.getXAxis().setAxisMinimum(startYear);
        mChart.getXAxis().setAxisMaximum(startYear + mChart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
        mChart.getXAxis().setAxisMaximum(startYear + mChart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
        // Centred label positions fall between integers and are truncated to an index, so 2.5
        // shows timeBlocks[2]; positions outside the list show nothing.
        mChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if(value>=0&&value<timeBlocks.size()){
                    return timeBlocks.get((int) value);
                }else {
                    return "";
                }

            }
        });
        // Shifts every entry from its integer index into its slot within the group starting at
        // startYear, which is why each entry was created with its group index as x.
        mChart.groupBars(startYear, groupSpace, barSpace);
        mChart.invalidate();
        mChart.animateXY(2000, 2000);
              // The y ceiling snaps to 10, 50 or 100 for small peaks and otherwise uses the peak
              // itself; 7 gives 10, 35 gives 50, 80 gives 100 and 250 gives 250.
              if(maxNum<10){
            mChart.getAxisLeft().setAxisMaximum(10);
        }else if(maxNum<50){
            mChart.getAxisLeft().setAxisMaximum(50);
        }else if(maxNum<100){
            mChart.getAxisLeft().setAxisMaximum(100);
        }else {
            mChart.getAxisLeft().setAxisMaximum(maxNum);
        }
    }
    /**
     * Callback from the date dialog; hours and minselect are ignored since those wheels are
     * hidden, and the labels and query use the same unpadded format as onCreate.
     */
    public void onClick(int year,int month,int day,int hours,int minselect) {
        yearTv.setText(""+year);
        monthDayTv.setText(month + "月" + day + "日");
        String date = year+"-"+month+"-"+day;
        requestData(date);
    }


    /**
     * Fetches the pushed QR codes for taskId alone, after checking connectivity so an offline
     * device gets a toast and no loading indicator.
     */
    public void requestData() {
    	if(!NetWorkUtils.isNetworkConnected(activity)){
    		Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
    		return;
    	}
        SimpleHUD.showLoadingMessage(activity, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("activityId", taskId);
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST, values, new HttpUtil.UICallback() {
            public void onResponse(String response) {
                if (response != null) {
                    // With a non-empty list the loading indicator is dismissed here, and
                    // updateView dismisses it again after posting the QR view.
                    SimpleHUD.dismiss();
                    PushQRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, PushQRCodeBean.class);
                    if (qRcodeBean != null && "0000".equals(qRcodeBean.code)) {

                        if ("B0000".equals(qRcodeBean.data.status)) {
                        if(qRcodeBean.data.qrcodeList!=null&&qRcodeBean.data.qrcodeList.size()>0){
                            updateView(qRcodeBean.data.qrcodeList);
                        }else {
                        SimpleHUD.dismiss();
                        }

                        } else {
                            Toast.makeText(activity, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                        }

                    }else if (qRcodeBean != null) {
                        Toast.makeText(activity, qRcodeBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * For each entry with a URL, resolves a bitmap in three steps: the in-memory cache keyed by
     * the URL's md5, then the file cache, then generating an 800-pixel QR image with the
     * subscript. Freshly generated bytes are stored in both caches.
     */
    private void updateView(final List<QRCodeData> qrcodeList) {


        new Thread(){
            @Override
            public void run() {
                for(int i=0;i<qrcodeList.size();i++){
                    QRCodeData qrCode = qrcodeList.get(i);
                    if (!TextUtils.isEmpty(qrCode.url)) {
                        qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                        Bitmap drawable = ImageCacheUtils.getInstance().getImage(CipherUtils.md5(qrCode.url));
                        if (drawable != null) {
                            qrCode.bitmap = drawable;
                        } else {
                            byte[] bytes = FileCache.getInstance().getFileContent(qrCode.url);
                            // Bytes found in the file cache are not decoded here; only fileName is
                            // recorded, and the UI step then loads the file through ImageLoader.
                            if (bytes == null || bytes.length == 0) {
                                bytes = EncodingHandler.createQRImage(qrCode.url, 800, qrCode.subscript);
                                if (bytes != null && bytes.length > 0) {
                                    FileCache.getInstance().putContent(qrCode.url, bytes);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    ImageCacheUtils.getInstance().putImage(CipherUtils.md5(qrCode.url),bitmap);
                                    qrCode.bitmap = bitmap;
                                    qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);

                                }
                            } else {
                                qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                            }
                        }

                    }
                }
                // The loop runs off the main thread, so view changes have to be posted back with
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first code is displayed; get(0) relies on requestData() calling
                        // this only for a non-empty list.
                        QRCodeData qRcode = qrcodeList.get(0);
                        if (qRcode != null) {
                            // An entry without a URL gets a plain placeholder and a non-clickable
                            // image.
                            if (TextUtils.isEmpty(qRcode.url)) {
                                qrcodeIv.setClickable(false);
                                qrcodeIv.setImageResource(R.drawable.bbzx_ta_white_rect_shape);
                            } else {
                                if (qRcode.bitmap != null) {
                                    qrcodeIv.setImageBitmap(qRcode.bitmap);
                                } else if (!StringUtil.isEmpty(qRcode.fileName)) {
                                    ImageLoader.getInstance().displayImage("file://" +qRcode.fileName,qrcodeIv);
                                }
                            }
                            orderTv.setText(qRcode.subscript);
                            scanNumTv.setText("扫码" + qRcode.scanCount + "次");
                            applyNumTv.setText("采集" + qRcode.signupCount + "人");
                        }
                        SimpleHUD.dismiss();
                    }
                });
            }
        }.start();
    }
}
