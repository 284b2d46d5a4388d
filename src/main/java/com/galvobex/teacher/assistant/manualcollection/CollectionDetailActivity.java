/*
 * Shows the collected registrants of one task as a paged list under a map that marks the school
 * and each registrant's location, with a date filter and a data export. requestData loads one page
 * for the intent's taskId and the current collectionDate. The first page resets the list and
 * redraws the markers, and updateView appends each page and changes the pull modes once all rows
 * are in. Pull-down and each date picked through a CheckItemInfo event restart at page 0. The
 * export dialog's months and days become a date range for exportregistrant, and the MapView
 * follows the activity lifecycle.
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
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.FullListView;
import com.seldevex.assistant.widget.StartEndTimeDialog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**采集管理--采集详情
 */
public class CollectionDetailActivity extends BaseActivity implements AMap.OnMapClickListener,
        AMap.OnMapTouchListener, AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener,AMap.OnCameraChangeListener{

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
    MapView mapView;//地图
    @Bind(R.id.distance_tv)
    TextView distance_tv;//比例尺距离
    @Bind(R.id.constructor_location_iv)
    ImageView constructor_location_iv;//定位
    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefreshScrollview;
    /**
     * Backing list shared with the adapter; requestData clears it on page 0 and updateView appends
     * to it, then notifies the adapter.
     */
    ArrayList<Student> studentList = new ArrayList<Student>();//手工采集
    private AMap mAMap;
    /**
     * Last response data whose code was "0000" and whose status was "B0000"; replaced on every
     * such page.
     */
    public CollectDetailBean.Data homeData;
    /**
     * Index of the next page to request; it starts at 0 and updateView raises it only after a
     * non-empty page.
     */
    private int pageNum = 0;//分页参数
    private int pageSize = 10;//分页参数
    private StuCollectAdapter adapter;
    Activity activity;
    LatLng mrklatLng;
    /**
     * Empty or "全部" means no date filter, and requestData then leaves out the collectionDate
     * parameter.
     */
    String collectionDate = "";//采集日期
    //创建一个标记.
    public Marker markercircle;//定值标记点
    /**
     * Extra marker shown over the school location on a marker click. It is nulled whenever it is
     * destroyed or the map is cleared, and onMarkerClick uses null to decide whether to add it or
     * remove it.
     */
    public Marker markercircleInfo;//InfoWindow
    public Marker oldMarker;
    /**
     * Total from the last response's totalCount. updateView compares it with pageNum * pageSize to
     * decide when paging stops.
     */
    private int mCount;//采集人数

    @Override
    public int getContentView() {
        return R.layout.activity_collection_detail;
    }

    /**
     * Called through EventBus on the main thread once this activity is registered in onBindView.
     * An empty name is ignored; otherwise the date becomes the filter and paging restarts at page
     * 0, so the next response clears the list and markers.
     */
    public void onEventMainThread(final CheckItemInfo byTime) {
        if(!StringUtil.isEmpty(byTime.name)){
            pageNum = 0;
            // BOTH re-enables pull-up, which updateView may have switched off after the last page
            // of the earlier filter.
            pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
            tvTime.setText(byTime.name);
            mCount=0;
            collectionDate = byTime.name;
            requestData();//根据时间查询采集人员
        }
    }

    private StartEndTimeDialog startEndTimeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView needs this lifecycle call before use, and it receives the same saved state
        // that onSaveInstanceState fills.
        mapView.onCreate(savedInstanceState);//地图
    }

    @Override
    public void onBindView() {
        // Stored for the listeners and callbacks below, which need a Context.
        activity = this;
        startEndTimeDialog = new StartEndTimeDialog(activity);
        // Views must be bound before any of the field access below, including the map in init.
        ButterKnife.bind(this);
        // Matched by the unregister in onDestroy. Without it, onEventMainThread never receives
        // date picks.
        EventBus.getDefault().register(this);
        String title = getIntent().getStringExtra("title");
        // The extra's value is used only as a flag; the fixed title text is added only when it is
        // non-empty.
        if(!TextUtils.isEmpty(title)){
           titleBar.addCenterText("采集详情");
        }
        // Must run before the listener calls below, because it is what assigns mAMap.
        init();//初始化地图
        mAMap.setOnMapTouchListener(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnInfoWindowClickListener(this);
        mAMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
        mAMap.setInfoWindowAdapter(this);// 自定义infowinfow窗口

        // 设置下拉刷新模式(视下拉提示文字为准)
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ScrollView scrollView = pulltorefreshScrollview.getRefreshableView();
        scrollView.smoothScrollTo(0, 0);
        scrollView.setFocusable(true);

        // OnRefreshListener2 separates the two gestures: pull-down reloads from the first page,
        // and pull-up loads the next pageNum.
        pulltorefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestData();
            }
        });

        // Loads the first page only when the list is still empty.
        if (studentList.size() == 0) {
            requestData();
        }
    }

    private void init() {
        if (mAMap == null) {
            mAMap=mapView.getMap();
            final UiSettings uiSettings = mAMap.getUiSettings();
            // Only pinch zoom stays on; the location button and zoom controls are off, and this
            // activity's own location image recenters the map instead.
            uiSettings.setZoomGesturesEnabled(true);//仅通过双指缩放改变地图大小
            uiSettings.setMyLocationButtonEnabled(false);//不显示定位按钮
            uiSettings.setZoomControlsEnabled(false);//关闭缩放控件
            uiSettings.setLogoPosition(2);//地图的logo显示在右下角
        }
    }

    /*
    * 注册监听器
    * */
    private void registListener() {
       // The left item closes the screen and the right item starts an export. Export needs an
       // email on the user profile; without one the user is sent to DataToEmailActivity instead of
       // the dialog.
       titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
           @Override
           public void onItemClick(BaseTitleBar titleBar, int id) {
               if(id == R.id.left_layout){
                   finish();
               }else if(id == R.id.right_layout){
                   if (!StringUtil.isEmpty(MyUserInfo.getInstance().getUserData().getEmail())) {
                        startEndTimeDialog.show();
                   } else {
                       startActivity(new Intent(activity, DataToEmailActivity.class));
                   }

               }
           }
       });

        startEndTimeDialog.setOnChangeTimeListener(new StartEndTimeDialog.OnChangeTimeListener() {
            @Override
            public void onClick(int startMonth, int startDay, int endMonth, int endDay) {

                // The dialog gives only months and days, so the year is inferred. A range that
                // does not move forward within this year starts in the previous year. For example,
                // start month 12 and end month 1 put the start in the previous year. An equal
                // month and day export that one day.
                int year = Calendar.getInstance().get(Calendar.YEAR);

                if (startMonth <= endMonth) {
                    if (startMonth < endMonth || startDay <= endDay) {
                        // Parts are joined without zero padding, so month 3 and day 5 give
                        // "year-3-5".
                        exportregistrant(year + "-" + startMonth + "-" + startDay, year + "-" + endMonth + "-" + endDay);
                    } else {
                        exportregistrant(year - 1 + "-" + startMonth + "-" + startDay, year + "-" + endMonth + "-" + endDay);
                    }
                } else {
                    exportregistrant(year - 1 + "-" + startMonth + "-" + startDay, year + "-" + endMonth + "-" + endDay);
                }
             }
        });

        // Adds the right-side text that the title bar listener above treats as the export action.
        titleBar.addRightText(R.string.export_stu, R.color.recharge);
        rlSelctDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(CollectionDetailActivity.this,CheckListActivity.class);
                // The taskId extra is read as a long (0 if absent) and passed on as a string.
                intent.putExtra("taskId",String.valueOf(getIntent().getLongExtra("taskId", 0)));
                // An unset date is shown to the next screen as "全部".
                intent.putExtra("collectionDate",TextUtils.isEmpty(collectionDate)?"全部":collectionDate);
                startActivity(intent);

            }
        });
    }

    /*
    * 导出采集数据
    * taskId;startTime;endTime
    * */
    public void exportregistrant(String startTime, String endTime) {
        // The request carries the caller's date strings unchanged, plus the same taskId as the
        // list requests.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("from", Constansts.getFrom());
        hashMap.put("version", Constansts.getVerName());
        hashMap.put("startTime", startTime);
        hashMap.put("endTime", endTime);
        hashMap.put("taskId", String.valueOf(getIntent().getLongExtra("taskId", 0)));

        // The loading HUD is dismissed in both callbacks, including when the response is null.
        SimpleHUD.showLoadingMessage(activity, "正在导出数据...", true);
        HttpUtil.getInstance().get(ConstantUrl.EXPORTREGISTRANT, hashMap, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String json) {
                SimpleHUD.dismiss();
                if (json != null) {
                    CommonBean commonBean = GsonUtils.jsonToBean(json, CommonBean.class);
                    // Nothing is shown if parsing fails or the code is not "0000".
                    if (commonBean != null && "0000".equals(commonBean.code)) {
                        if (commonBean.data != null) {
                            // Status "B0040" also opens DataToEmailActivity, and the server text
                            // is still shown as a toast afterward.
                            if ("B0040".equals(commonBean.data.status)) {
                                activity.startActivity(new Intent(activity, DataToEmailActivity.class));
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
                Toast.makeText(activity, activity.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initData() {
        // The adapter wraps studentList itself, so later changes need only notifyDataSetChanged.
        adapter = new StuCollectAdapter(this, studentList);
        fullListView.setAdapter(adapter);
        // Listeners are registered here, so they depend on startEndTimeDialog, which onBindView
        // creates.
        registListener();
    }


    @OnClick({R.id.constructor_location_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.constructor_location_iv:
                if (mrklatLng != null) {
                    // Flies back to the school position set by the first page, at zoom 18 and tilt
                    // 30 over 1500 ms. Before any data has loaded, mrklatLng is null and nothing
                    // happens.
                    mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mrklatLng, 18, 30, 0)), 1500, null);
                }
                break;
        }
    }

    /**
     * 手工采集数据
     * taskId;pageSize;pageNum;showMap
     */
    public void requestData() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("from", Constansts.getFrom());
        hashMap.put("version", Constansts.getVerName());
        // pageNum starts at 0, and each non-empty page raises it by one, so the second request
        // sends "1".
        hashMap.put("pageNum", String.valueOf(pageNum));
        hashMap.put("pageSize", String.valueOf(pageSize));
        hashMap.put("showMap", "1");//展示地图的接口
        hashMap.put("taskId", String.valueOf(getIntent().getLongExtra("taskId", 0)));
        // Either an unset date or "全部" means all dates, so the filter is sent only for a real
        // date.
        if(!StringUtil.isEmpty(collectionDate)&&!"全部".equals(collectionDate)){
         hashMap.put("collectionDate",collectionDate);//采集日期
        }
        HttpUtil.getInstance().get(ConstantUrl.GETREGISTRANTLISTWITHOUTTAG, hashMap, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    CollectDetailBean homeActivityBean = GsonUtils.jsonToBean(response, CollectDetailBean.class);
                    // Every branch below that does not reach updateView completes the refresh
                    // itself, so the pull indicator does not stay spinning.
                    if (homeActivityBean != null && "0000".equals(homeActivityBean.code)) {
                        if (homeActivityBean.data != null) {
                            if ("B0000".equals(homeActivityBean.data.status)) {
                                homeData = homeActivityBean.data;
                                // The total is refreshed on every page, so the header and the stop
                                // check in updateView use the latest count.
                                mCount = homeData.totalCount;
                                tvCollectionNum.setText("共采集" +mCount +"人");
                                if (pageNum == 0) {
                                    studentList.clear();//加载第一页数据清空集合
                                    // Clearing the map removes every marker, including the info
                                    // marker, so its reference is dropped too and the next marker
                                    // click adds a new one.
                                    mAMap.clear();
                                    markercircleInfo = null;
                                    Location location = homeActivityBean.data.mrktSchoolLocation;//学校经纬度
                                     mrklatLng = new LatLng(location.latitude, location.longitude);
                                     // The camera recenters on the school only for page 0; later
                                     // pages leave the map alone.
                                     mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mrklatLng, 18, 30, 0)), 1500, null);
                                     MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.construction_location_circle))).anchor(0.5f,0.5f)
                                                                          .position(mrklatLng);
                                     markercircle = mAMap.addMarker(markerOption);//学校所在位置标记点
                                    //遍历所有采集到的人员的经纬度
                                    if (homeActivityBean.data.registrantLocationList != null) {
                                        // Registrant markers are drawn only from the page-0
                                        // response, so loading more pages adds list rows but no
                                        // new markers.
                                        for (int i = 0; i < homeActivityBean.data.registrantLocationList.size(); i++) {
                                            Location loc = homeActivityBean.data.registrantLocationList.get(i);
                                            LatLng latlng = new LatLng(loc.latitude, loc.longitude);//每个人采集的位置
                                            MarkerOptions markOpt = new MarkerOptions();//采集人位置标记点
                                            markOpt.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.
                                                                             decodeResource(getResources(), R.mipmap.red_hot)))
                                                    .position(latlng);
                                            mAMap.addMarker(markOpt);
                                        }
                                    }

                                    /**
                                     * 去掉之前获取焦点
                                     */

                                    pulltorefreshScrollview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted so the scroll runs after the layout pass and
                                            // the view returns to the top after the list has been
                                            // reloaded.
                                            pulltorefreshScrollview.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
                                        }
                                    });
                                }
                                List<Student> activityList = homeActivityBean.data.registrantList;
                                // Runs for every page that reaches this point, including page 0,
                                // after the map has been rebuilt.
                                updateView(activityList);
                            } else{
                                pulltorefreshScrollview.onRefreshComplete();
                                Toast.makeText(CollectionDetailActivity.this, homeActivityBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            pulltorefreshScrollview.onRefreshComplete();
                            Toast.makeText(CollectionDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        pulltorefreshScrollview.onRefreshComplete();
                        Toast.makeText(CollectionDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                pulltorefreshScrollview.onRefreshComplete();
                Toast.makeText(CollectionDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateView(List<Student> list) {
        if (list != null && list.size() > 0) {
            // Example: with pageSize 10 and mCount 25, the third non-empty page makes pageNum 3.
            // Since 30 >= 25, pull-up is switched off and only pull-down remains; after page two,
            // 20 < 25 keeps paging.
            pageNum++;
            studentList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshScrollview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or null page leaves pageNum unchanged and allows only pull-down, which
            // restarts from page 0.
            adapter.notifyDataSetChanged();
            pulltorefreshScrollview.onRefreshComplete();
            pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    /*
    * 解决scroolView与地图手势冲突
    * onTouch事件，当手指触摸屏幕的时候requestDisallowInterceptTouchEvent(true)禁止父控件拦截事件
    * 放开的时候解除控件的禁止，让父控件获得控制权
    */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Called by the map for touches on it. Holding off the parent ScrollView from intercepting
        // lets drags pan the map rather than scroll the page.
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pulltorefreshScrollview.getRefreshableView().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Releasing lets the ScrollView take gestures again after the finger lifts.
                pulltorefreshScrollview.getRefreshableView().requestDisallowInterceptTouchEvent(false);
                break;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Each call inflates a fresh view, and render fills it with the marker's title and
        // snippet.
        View view = getLayoutInflater().inflate(R.layout.custom_info_window,
                null);
        render(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if(null != mAMap ){
            // Clicking either the school marker or the extra marker toggles the extra marker: it
            // is added and dropped in when absent, and destroyed when present.
            if(marker.equals(markercircle)||marker.equals(markercircleInfo)){
                if(markercircleInfo== null){
                    // The inflated layout is turned into the marker icon and centered on the
                    // school position.
                    View windowView = getLayoutInflater().inflate(R.layout.circle_info_window, null);
                    MarkerOptions markOptions = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(windowView)).anchor(0.5f,0.5f)
                            .position(mrklatLng)
                            .draggable(true);

                    markercircleInfo = mAMap.addMarker(markOptions );
                    markercircleInfo.showInfoWindow();

                    jumpPoint(markercircleInfo);

                }else{
                   markercircleInfo.destroy();
                   markercircleInfo=null;
                }
            }
            // Only markers with a title open the info window; the latest one is remembered in
            // oldMarker.
            if(!StringUtil.isEmpty(marker.getTitle())){
                oldMarker = marker;
                if(!marker.isInfoWindowShown()){
                    marker.showInfoWindow();
                }
            }

        }

        // Returning true reports the click as handled on every path.
        return true;
    }

    /**
     * Drops the marker from 100 screen pixels above its position with a bounce over 1500 ms,
     * redrawing about every 16 ms on the thread that created the Handler.
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mAMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        //从markerPoint 高 -100  markerPoint.y-100
        markerPoint.offset(0, -100);
        // The start point is computed through the current projection, so the drop height is fixed
        // in pixels and its distance in degrees depends on the zoom.
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Linear blend weighted by the bounced fraction t: t = 0 gives the raised start,
                // and t = 1 gives the real position.
                double lng = t * markerLatlng.longitude + (1 - t)* startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)* startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // 动画未结束时继续下一帧
                if (elapsed < duration) {
                    // Reposts until 1500 ms have passed. The last frame runs with elapsed at or
                    // past the duration.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * 自定义infoWinfow窗口
     */
    public void render(Marker marker, View view) {
        // Both fields can be null; the inflated layout's title and snippet TextViews simply show
        // what the marker holds.
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        TextView titleUi =((TextView) view.findViewById(R.id.title));
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        titleUi.setText(title);
        snippetUi.setText(snippet);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map removes the extra school marker if it is showing.
        if(markercircleInfo!= null){
            markercircleInfo.destroy();
            markercircleInfo=null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback here is forwarded to the MapView, which needs resume, pause,
        // save and destroy to keep its state.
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
        // Unregistering here stops EventBus from calling onEventMainThread on a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
    }

    /*
    * cameraPosition 移动后的状态
    * */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Distance covered by 107 pixels at the current scale. For example, a scale of 2.0 gives
        // 214.0.
        float distance = 107 * mAMap.getScalePerPixel();
        DecimalFormat decimalFormat = new DecimalFormat("#.0");//保留一位小数
        // Since 107 × 9.35 ≈ 1000, spans under about 1 km show in metres. A scale of 10 gives
        // 1070, shown as "1.1Km". The "#.0" pattern drops a leading zero, so 0.5 shows as ".5".
        if(mAMap.getScalePerPixel()<9.35){
            distance_tv.setText(decimalFormat.format(distance) +"m");
        }else{
            distance_tv.setText(decimalFormat.format(distance/1000) +"Km");
        }

        L.d("==========","每像素代表" + mAMap.getScalePerPixel() + "米------"+cameraPosition.zoom);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera move removes the extra school marker, because its info window is tied to the
        // earlier view.
        if(markercircleInfo!= null){
            markercircleInfo.destroy();
            markercircleInfo=null;
        }
    }
}
