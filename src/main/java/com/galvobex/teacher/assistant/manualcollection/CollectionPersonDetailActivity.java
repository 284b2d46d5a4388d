/*
 * Shows one collector's detail screen for a task: the collector's profile, a paged list of the
 * registrants they collected, and a map with a school location marker plus one marker per
 * registrant location. requestData sends taskId and employeeId from the launching Intent, together
 * with pageNum, pageSize and the optional collectionDate filter. Its callback fills the header,
 * rebuilds the map only when pageNum is 0, and passes the page to updateView, which appends it,
 * advances pageNum and changes the pull modes once mCount rows are loaded. Pull-down, a date
 * delivered as a CheckItemInfo event, and the first bind each start a fetch, and the first two
 * reset pageNum and mCount to 0 before it. The title bar's export action sends a date range to a
 * separate endpoint, and the map callbacks manage a bouncing overlay marker and a distance scale
 * label.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.adapter.StuCollectAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.CheckItemInfo;
import com.galvobex.teacher.assistant.manualcollection.domain.CollectDetailBean;
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeInfo;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.DataToEmailActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.Location;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.Student;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.L;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.FullListView;
import com.seldevex.assistant.widget.StartEndTimeDialog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CollectionPersonDetailActivity extends BaseActivity implements AMap.OnMapClickListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener{
    @Bind(R.id.titleBar)
    BaseTitleBar titleBar;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.rlSelctDate)
    RelativeLayout rlSelctDate;
    @Bind(R.id.viewDivider)
    LinearLayout viewDivider;
    @Bind(R.id.tvCollectionNum)
    TextView tvCollectionNum;
    @Bind(R.id.fullListView)
    FullListView fullListView;
    @Bind(R.id.task_map)
    MapView mapView;
    @Bind(R.id.distance_tv)
    TextView distance_tv;
    @Bind(R.id.constructor_location_iv)
    ImageView constructor_location_iv;
    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefreshScrollview;
    @Bind(R.id.head_icon)
    CircleImageView head_icon;
    @Bind(R.id.name_tv)
    TextView name_tv;
    @Bind(R.id.mobile_tv)
    TextView mobile_tv;
    /**
     * Holds the most recent accepted response data. It is replaced on every accepted page, not
     * only the first.
     */
    public CollectDetailBean.Data homeData;
    /**
     * markercircle is the school location marker added with the first page. markercircleInfo is
     * the overlay that marker clicks toggle, and it is null whenever that overlay is not on the
     * map.
     */
    public Marker markercircle, markercircleInfo;
    /**
     * The last clicked marker that had a title; it is only ever assigned here.
     */
    public Marker oldMarker;
    private AMap mAMap;
    ArrayList<Student> studentList = new ArrayList<>();
    private StuCollectAdapter adapter;
    /**
     * Zero-based index of the next page to request. updateView increments it after each non-empty
     * page, and every reset sets it back to 0.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total row count reported by the server. It is compared with pageNum times pageSize to decide
     * when paging stops.
     */
    private int mCount;
    /**
     * The school location taken from the first page. It stays null until a first page loads, which
     * the location button checks.
     */
    LatLng mrklatLng;
    Activity activity;
    private StartEndTimeDialog startEndTimeDialog;
    /**
     * The date filter chosen through CheckItemInfo. An empty value or 全部 means no filter is sent.
     */
    String collectionDate = "";


    @Override
    public int getContentView() {
        return R.layout.activity_collection_person_detail;
    }

    /**
     * EventBus delivers each posted CheckItemInfo here on the main thread, and an event with an
     * empty name is ignored. A non-empty name becomes the filter, and paging restarts at page 0
     * with both pull directions enabled before the new fetch.
     */
    public void onEventMainThread(CheckItemInfo event) {
        if (!StringUtil.isEmpty(event.name)) {
            pageNum = 0;
            pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
            tvTime.setText(event.name);
            mCount = 0;
            collectionDate = event.name;
            requestData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView must already be bound when this runs, otherwise the field is null here.
        mapView.onCreate(savedInstanceState); //此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。

    }

    /**
     * ButterKnife.bind runs before init because init reads mapView, and the map listeners are set
     * only after init has created mAMap. The list starts in pull-from-end mode, so pull-down
     * refresh becomes available only after an event, an empty page or the end of paging changes
     * the mode.
     */
    @Override
    public void onBindView() {
        activity = this;
        startEndTimeDialog = new StartEndTimeDialog(activity);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        init();

        mAMap.setOnMapTouchListener(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnInfoWindowClickListener(this);
        mAMap.setOnCameraChangeListener(this);
        mAMap.setInfoWindowAdapter(this);

        //设置上拉加载更多
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ScrollView scrollView = pulltorefreshScrollview.getRefreshableView();
        scrollView.smoothScrollTo(0, 0);
        scrollView.setFocusable(true);
        pulltorefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts at page 0, so the first-page branch of requestData clears the
                // list and redraws the map.
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up keeps pageNum where updateView left it, so it fetches the next page.
                requestData();
            }
        });

        // Fetches on first bind only when no rows are present yet.
        if (studentList.size() == 0) {
            requestData();
        }
    }


    /**
     * Creates mAMap once from mapView and configures its controls. Later calls do nothing because
     * mAMap is already set.
     */
    private void init() {
        if (mAMap == null) {
            mAMap = mapView.getMap();
            UiSettings uiSettings = mAMap.getUiSettings();
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setLogoPosition(2);
        }
    }


    private void registListener() {

        startEndTimeDialog.setOnChangeTimeListener(new StartEndTimeDialog.OnChangeTimeListener() {
            @Override
            public void onClick(int month, int day, int endmonth, int endday) {
                // The dialog returns only months and days, so the year is derived here. If the end
                // falls before the start in month/day order, the range is taken to wrap a year end
                // and the start moves to the previous year. For example, start month 12 day 20 and
                // end month 1 day 5 in year Y give (Y-1)-12-20 to Y-1-5. Within the same month the
                // days decide, so 3/10 to 3/4 also wraps. Months and days are not zero-padded.
                int norYear = Calendar.getInstance().get(Calendar.YEAR);
                if (month <= endmonth) {
                    if (month < endmonth || day <= endday) {
                        exportregistrant(norYear + "-" + month + "-" + day, norYear + "-" + endmonth + "-" + endday);
                    } else {
                        //结束时间小于开始时间
                        exportregistrant(norYear - 1 + "-" + month + "-" + day, norYear + "-" + endmonth + "-" + endday);
                    }
                } else {
                    //结束时间小于开始时间
                    exportregistrant(norYear - 1 + "-" + month + "-" + day, norYear + "-" + endmonth + "-" + endday);
                }
            }
        });

        titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar bar, int id) {
                // The left item closes the screen. The right item shows the date dialog only when
                // the user data has an email; without one it opens DataToEmailActivity instead.
                if (id == R.id.left_layout) {
                    finish();
                } else if (id == R.id.right_layout) {
                    if (StringUtil.isEmpty(MyUserInfo.getInstance().getUserData().getEmail())) {
                        startActivity(new Intent(activity, DataToEmailActivity.class));
                    } else {
                        startEndTimeDialog.show();
                    }
                }
            }
        });

        titleBar.addRightText(R.string.export_stu, R.color.recharge);
        rlSelctDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CheckListActivity with the same task and employee ids and the current
                // filter, sending 全部 when no filter is set.
                Intent intent = new Intent(CollectionPersonDetailActivity.this, CheckListActivity.class);
                intent.putExtra("taskId", getIntent().getStringExtra("taskId"));
                intent.putExtra("employeeId", getIntent().getStringExtra("employeeId"));
                intent.putExtra("collectionDate", TextUtils.isEmpty(collectionDate)?"全部":collectionDate);
                startActivity(intent);
            }
        });
    }


    //导出名单
    public void exportregistrant(String start, String end) {
        // Sends the range as startTime and endTime together with the employeeId from the Intent.
        // Unlike requestData, it sends no taskId and no collectionDate.
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("startTime", start);
        values.put("endTime", end);
        values.put("version", Constansts.getVerName());
        values.put("employeeId",getIntent().getStringExtra("employeeId"));

        SimpleHUD.showLoadingMessage(activity, "正在导出数据...", true);

        HttpUtil.getInstance().get(ConstantUrl.EXPORTREGISTRANT, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                    // Only code 0000 produces feedback; other codes and unparsable responses just
                    // close the loading dialog. Status B0040 also opens DataToEmailActivity before
                    // the server's text is shown.
                    if (commonBean != null && "0000".equals(commonBean.code)) {

                        if (commonBean.data != null) {

                            if ("B0040".equals(commonBean.data.status)) {
                                startActivity(new Intent(activity, DataToEmailActivity.class));
                            }
                            Toast.makeText(activity, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, commonBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }

        });
    }


    @Override
    public void initData() {
        // The adapter is built on studentList itself, so updateView only has to add rows to that
        // list and notify the adapter. registListener runs from here, after the views are bound.
        adapter = new StuCollectAdapter(this, studentList);
        fullListView.setAdapter(adapter);
        registListener();
    }



    @OnClick({R.id.constructor_location_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.constructor_location_iv:

                // mrklatLng is set only by a first page, so before that the button does nothing.
                // Once set, the button recenters the camera at zoom 18, 30° tilt and bearing 0
                // over 1500 ms.
                if (mrklatLng != null) {
                    mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mrklatLng, 18, 30, 0)), 1500, null);
                }
                break;
        }
    }


    public void requestData() {

        // Without a network the pull indicator is still completed so it does not keep spinning,
        // and no paging state changes.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshScrollview.onRefreshComplete();
            return;
        }

        SimpleHUD.showLoadingMessage(this, "正在处理...", true);

        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        values.put("showMap", "1");
        values.put("employeeId", getIntent().getStringExtra("employeeId"));
        values.put("taskId", getIntent().getStringExtra("taskId"));
        // 全部 stands for no filter, so neither it nor an empty value is sent.
        if (!StringUtil.isEmpty(collectionDate) && !"全部".equals(collectionDate)) {
            values.put("collectionDate", collectionDate);
        }

        HttpUtil.getInstance().get(ConstantUrl.GETREGISTRANTLISTWITHOUTTAG, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // The loading dialog and the pull indicator are both finished first, whatever the
                // response contains.
                pulltorefreshScrollview.onRefreshComplete();
                if (response != null) {
                    CollectDetailBean homeActivityBean = GsonUtils.jsonToBean(response, CollectDetailBean.class);

                    // Only code 0000 with status B0000 updates the screen. Any other code is
                    // silent, while another status shows data.txt.
                    if (homeActivityBean != null && "0000".equals(homeActivityBean.code)) {
                        if (homeActivityBean.data != null) {
                            if ("B0000".equals(homeActivityBean.data.status)) {

                                homeData = homeActivityBean.data;
                                // mCount and the header count are refreshed from totalCount on
                                // every page, not just the first.
                                mCount = homeData.totalCount;
                                tvCollectionNum.setText("共采集" + mCount +"人");
                                EmployeeInfo employeeInfo = homeActivityBean.data.employeeInfo;
                                if(employeeInfo != null){
                                    ImageLoader.getInstance().displayImage(employeeInfo.avatar,head_icon);
                                    name_tv.setText(employeeInfo.nickname);
                                    mobile_tv.setText(employeeInfo.mobile);
                                }
                                // On the first page the list and every map overlay are reset.
                                // mAMap.clear() also removes the overlay marker, so
                                // markercircleInfo is nulled to keep onMarkerClick from toggling a
                                // marker that is no longer on the map.
                                if (pageNum == 0) {
                                    studentList.clear();
                                    mAMap.clear();
                                    markercircleInfo = null;
                                    final Location mrktSchoolLocation = homeActivityBean.data.mrktSchoolLocation;
                                    mrklatLng = new LatLng(mrktSchoolLocation.latitude, mrktSchoolLocation.longitude);
                                    mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mrklatLng, 18, 30, 0)), 1500, null);
                                    MarkerOptions options = new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                                    .decodeResource(getResources(), R.mipmap.construction_location_circle))).anchor(0.5f, 0.5f)
                                            .position(mrklatLng);
                                    // The centered circle marker becomes markercircle, which
                                    // onMarkerClick compares against.
                                    markercircle = mAMap.addMarker(options);
                                    // Each registrant location gets a plain marker with no title,
                                    // so clicking one shows no info window.
                                    if(homeActivityBean.data.registrantLocationList != null && homeActivityBean.data.registrantLocationList.size() > 0){
                                        for (int i=0;i<homeActivityBean.data.registrantLocationList.size();i++){
                                            Location info = homeActivityBean.data.registrantLocationList.get(i);
                                            LatLng latlng = new LatLng(info.latitude, info.longitude);
                                            MarkerOptions markerOption1 = new MarkerOptions();
                                            markerOption1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                                    .decodeResource(getResources(), R.mipmap.red_hot))).position(latlng);
                                            mAMap.addMarker(markerOption1);
                                        }
                                    }


                                    // Posted so that the scroll runs after layout, which returns
                                    // the page to the top after a reset.
                                    pulltorefreshScrollview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            pulltorefreshScrollview.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
                                        }
                                    });
                                }
                                // Later pages skip the map block above and only append their rows.
                                List<Student> activityList = homeActivityBean.data.registrantList;
                                updateView(activityList);


                            }else{

                                pulltorefreshScrollview.onRefreshComplete();
                                Toast.makeText(CollectionPersonDetailActivity.this, homeActivityBean.data.txt, Toast.LENGTH_SHORT).show();



                            }
                        }

                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                pulltorefreshScrollview.onRefreshComplete();
                Toast.makeText(CollectionPersonDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Appends a page and advances pageNum. Once pageNum times pageSize reaches mCount, pull-up is
     * turned off and only pull-down remains. For example, with mCount 23 and pageSize 10, the
     * third page makes pageNum 3, and 30 ≥ 23 stops paging. A null or empty page also leaves only
     * pull-down, and it still notifies the adapter. That matters on page 0, where the list was
     * just cleared.
     */
    private void updateView(List<Student> list) {
        if (list != null && list.size() > 0) {
            pageNum++;
            studentList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshScrollview.onRefreshComplete();

            if (pageNum * pageSize >= mCount) {
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshScrollview.onRefreshComplete();
            pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        }

    }


    /**
     * 对MapView的操作必须全部都要放在onCreate之后，否则可能会出现异常。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each of these lifecycle calls is forwarded to mapView so the map follows the activity's
        // state.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscription made in onBindView, so events stop reaching this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
    }


    @Override
    public void onTouch(MotionEvent motionEvent) {

        // While a finger is down or moving on the map, the scroll view is told not to intercept,
        // so drags pan the map instead of scrolling the page. Lifting the finger hands scrolling
        // back to the scroll view.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pulltorefreshScrollview.getRefreshableView().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                pulltorefreshScrollview.getRefreshableView().requestDisallowInterceptTouchEvent(false);
                break;
        }

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh custom_info_window view is inflated for every request, and render fills it from
        // the marker's title and snippet.
        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);

        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义window中view布局与内容
     *
     * @param marker
     * @param view
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        String snippet = marker.getSnippet();

        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));

        titleUi.setText(title);
        snippetUi.setText(snippet);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Consumes every click by returning true. A click on the school marker or on the overlay
     * toggles the overlay. The first click adds a draggable marker drawn from circle_info_window
     * at mrklatLng and bounces it in, and the next click destroys it. Separately, any marker with
     * a title shows its info window and is remembered in oldMarker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Before the map exists, the click is only consumed.
        if (mAMap == null) {
            return true;
        }
        if (marker.equals(markercircle) || marker.equals(markercircleInfo)) {
            if (markercircleInfo == null) {
                View infoWindow = getLayoutInflater().inflate(R.layout.circle_info_window, null);
                MarkerOptions options = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromView(infoWindow)).anchor(0.5f, 0.5f)
                        .position(mrklatLng)
                        .draggable(true);
                markercircleInfo = mAMap.addMarker(options);
                markercircleInfo.showInfoWindow();

                jumpPoint(markercircleInfo);

            } else {
                markercircleInfo.destroy();
                markercircleInfo = null;
            }
        }
        if (!StringUtil.isEmpty(marker.getTitle())) {
            oldMarker = marker;
            if (!marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }
        return true;
    }

    /**
     * Animates marker from a point 100 screen pixels above its position down to its real position
     * over 1500 ms. BounceInterpolator makes it drop and bounce. The start point goes through the
     * current projection, so the 100-pixel offset applies at the current zoom.
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mAMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each frame converts the elapsed time into bounced progress t. Latitude and
                // longitude are blended between start and target by t, so t of 0 leaves the marker
                // at the raised start, t of 1 puts it exactly on markerLatlng, and t of 0.5 places
                // it halfway.
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // keep animating until the bounce has finished
                if (t < 1.0) {
                    // Reposts roughly every 16 ms, as long as t is still below 1.0.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map click removes the overlay. onCameraChange does the same whenever the view moves,
        // including during the location button's camera animation.
        if (markercircleInfo != null) {
            markercircleInfo.destroy();
            markercircleInfo = null;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (markercircleInfo != null) {
            markercircleInfo.destroy();
            markercircleInfo = null;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The label shows 107 times getScalePerPixel() with one decimal place. Below a scale of
        // 9.35 the value is shown in m, so 2.0 gives 214.0m. At 9.35 or above it is divided by
        // 1000, so 20.0 gives 2140, shown as 2.1Km. The #.0 pattern drops a leading zero, so 0.004
        // would show .4m.
        float v = 107 * mAMap.getScalePerPixel();
        final DecimalFormat df = new DecimalFormat("#.0");
        if (mAMap.getScalePerPixel() < 9.35) {
            distance_tv.setText(df.format(v) + "m");
        } else {
            distance_tv.setText(df.format(v / 1000) + "Km");
        }
        L.d("==========", "每像素代表" + mAMap.getScalePerPixel() + "米" + "------" + cameraPosition.zoom);

    }
}
