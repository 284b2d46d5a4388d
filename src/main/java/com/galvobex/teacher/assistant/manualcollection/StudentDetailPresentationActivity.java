/*
 * Shows one student's detail: name, phone, a count, a list of records and a map. showActivity
 * passes an id. initData builds the list adapter, sets listeners and calls requestData, which
 * fetches the report, fills the text views and list, centres the map on a location, and adds a
 * marker there plus one marker per record. The map sits inside a scroll view, so onTouch keeps the
 * scroll view from taking drags meant for the map. Marker, map and camera callbacks show, hide or
 * remove info windows and a pop-up marker, and onCameraChangeFinish keeps the scale label current.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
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
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.adapter.StudentIntentionalRecordAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.StudentAnalysisReportBean;
import com.galvobex.teacher.assistant.manualcollection.domain.StudentDetailBean;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.Location;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.L;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ToastUtil;
import com.seldevex.assistant.view.FullListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity itself fills every map listener role and acts as the info-window adapter;
 * onBindView registers it for each one.
 */
public class StudentDetailPresentationActivity extends BaseActivity implements AMap.OnMapClickListener,
        AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
        AMap.OnCameraChangeListener {
    @Bind(R.id.titleBar)
    BaseTitleBar titleBar;
    @Bind(R.id.tvStudentName)
    TextView tvStudentName;
    @Bind(R.id.tvStudnentPhone)
    TextView tvStudnentPhone;
    @Bind(R.id.tvNum)
    TextView tvNum;
    @Bind(R.id.lvTaskList)
    FullListView lvTaskList;
    @Bind(R.id.map_scrollview)
    ScrollView map_scrollview;
    @Bind(R.id.task_map)
    MapView mapView;
    //申明AMap对象
    private AMap mAMap;
    private StudentIntentionalRecordAdapter adapter;
    /**
     * Owned by this activity and shared with adapter: requestData appends to this same list and
     * then notifies the adapter, so the list object must not be replaced.
     */
    List<StudentDetailBean.RegistrantInfo> registrantInfoList = new ArrayList<StudentDetailBean.RegistrantInfo>();
    /**
     * Fallback id, read by requestData only when the intent has no regId extra; being static, it
     * keeps the last value passed to showActivity across instances.
     */
    private static String mobile;

    /**
     * The id travels through the static field and the intent, so it must be set here
     * before the activity loads its data.
     */
    public static void showActivity(Context context, String regId) {
        mobile = regId;
        Intent intent = new Intent(context, StudentDetailPresentationActivity.class);
        intent.putExtra("regId", regId);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_student_detail_presentation;
    }

    /**
     * The null check means the map is fetched and configured only once. It enables pinch zoom and
     * hides the my-location and zoom buttons; it must run after mapView is bound.
     */
    private void init() {
        if (mAMap == null) {
            mAMap = mapView.getMap();
            UiSettings uiSettings = mAMap.getUiSettings();
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setMyLocationButtonEnabled(false);
            //隐藏地图上的放大缩小按钮
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setLogoPosition(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is used right after super.onCreate, so the view binding must already be done by
        // then; the saved bundle lets the map restore its own state.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onBindView() {
        // Binding comes first because init reads mapView, and init comes before the listener calls
        // because they all use mAMap.
        ButterKnife.bind(this);
        init();
        mAMap.setOnMapTouchListener(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnInfoWindowClickListener(this);
        mAMap.setOnCameraChangeListener(this);
        mAMap.setInfoWindowAdapter(this);
    }

    private void registListener() {

        // Only the left item is handled, and it closes the screen; other item ids do nothing.
        titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar baseTitleBar, int itemId) {
                switch (itemId) {
                    case R.id.left_layout:
                        finish();
                        break;
                }
            }
        });

        tvStudnentPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone label opens nothing; otherwise the dial screen opens with the
                // number filled in, without placing the call.
                if (!TextUtils.isEmpty(tvStudnentPhone.getText().toString())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvStudnentPhone.getText().toString()));
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void initData() {
        // The adapter is created over the still-empty list before the request starts, so the
        // response only has to append and notify.
        adapter = new StudentIntentionalRecordAdapter(this, registrantInfoList);
        lvTaskList.setAdapter(adapter);
        registListener();
        requestData();
    }

    private void requestData() {
        // The loading message is dismissed first in both onResponse and onFailure, so it closes
        // whatever the outcome.
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("regId", getIntent().hasExtra("regId") ? getIntent().getStringExtra("regId") : mobile);
        HttpUtil.getInstance().get(ConstantUrl.GETREGISTRANTINFOREPORT, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String url) {
                SimpleHUD.dismiss();
                // A null body is ignored once the loading message has closed.
                if (url != null) {
                    StudentAnalysisReportBean base = GsonUtils
                            .jsonToBean(url, StudentAnalysisReportBean.class);
                    // Outcomes: a null bean shows nothing; a code other than "0000" shows
                    // base.msg; "0000" with null data does nothing; a data.status other than
                    // "B0000" shows data.txt; only "0000" together with "B0000" fills the screen.
                    if (base != null && "0000".equals(base.code)) {
                        if (base.data != null) {
                            if ("B0000".equals(base.data.status)) {
                                StudentAnalysisReportBean.Data dataBean = base.data;
                                Location location = dataBean.mrktSchoolLocation;
                                StudentAnalysisReportBean.StrudentInfo strudentInfo = dataBean.registrantInfo;
                                tvStudentName.setText(strudentInfo.name);
                                tvStudnentPhone.setText(strudentInfo.mobile);
                                tvNum.setText(strudentInfo.collectionNum);
                                // Appending keeps the adapter's list reference; if requestData ran
                                // twice, the records would appear twice.
                                registrantInfoList.addAll(dataBean.registrantList);
                                adapter.notifyDataSetChanged();
                                // Kept in a field so the recentre button and the pop-up marker can
                                // reuse it; the camera then animates over 1500 ms to this point at
                                // zoom 18, tilt 30 and bearing 0.
                                mrklatLng = new LatLng(location.lat, location.lon);
                                //给地图设置显示范围
                                mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                                        new CameraPosition(mrklatLng, 18, 30, 0)), 1500, null);
                                // The circle icon is anchored at (0.5, 0.5), so the middle of the
                                // icon sits exactly on the location.
                                BitmapDescriptor markerIcon1 = BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.construction_location_circle));
                                MarkerOptions markerOption1 = new MarkerOptions()
                                        .icon(markerIcon1).anchor(0.5f, 0.5f)
                                        .position(mrklatLng);
                                // Kept so onMarkerClick can tell a click on this marker from a
                                // click on a record marker.
                                markercircle = mAMap.addMarker(markerOption1);
                                // One marker per record, in list order. The date becomes the title
                                // and the time the snippet, and getInfoWindow shows both.
                                // onMarkerClick toggles windows only for markers whose title
                                // StringUtil.isEmpty does not flag.
                                for (int i = 0; i < dataBean.registrantList.size(); i++) {
                                    StudentDetailBean.RegistrantInfo registrantInfo = dataBean.registrantList.get(i);
                                    LatLng latLng = new LatLng(registrantInfo.latitude, registrantInfo.longitude);
                                    MarkerOptions markerOption = new MarkerOptions();
                                    markerOption
                                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.collect_stu_icon)))
                                            .title(registrantInfo.date)
                                            .snippet(registrantInfo.time)
                                            .position(latLng);
                                    mAMap.addMarker(markerOption);
                                }
                                // Posting defers the scroll until the view updates queued above
                                // have been processed, then jumps to the top of the page.
                                map_scrollview.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        map_scrollview.fullScroll(ScrollView.FOCUS_UP);//滚动到最顶部
                                    }
                                });
                            } else {
                                ToastUtil.show(StudentDetailPresentationActivity.this, base.data.txt);
                            }
                        }
                    } else if (base != null) {
                        ToastUtil.show(StudentDetailPresentationActivity.this, base.msg);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                // On failure a fixed connection-failure message appears; the screen keeps its
                // empty state and nothing retries.
                Toast.makeText(StudentDetailPresentationActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Location from the last successful response; it is null until then, which the recentre button
     * checks.
     */
    LatLng mrklatLng;

    /**
     * Recentres on the stored location with the same zoom, tilt and 1500 ms animation used after
     * loading; before the data arrives, the click does nothing.
     */
    @OnClick({R.id.constructor_location_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.constructor_location_iv:
                if (mrklatLng == null) {
                    break;
                }
                mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(mrklatLng, 18, 30, 0)), 1500, null);
                break;
        }
    }

    /**
     * While a finger is down or moving, the scroll view may not intercept, so drags pan the map
     * instead of scrolling the page; on release, interception is allowed again.
     */
    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时禁用滚动
                map_scrollview.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // move 也需要禁用
                map_scrollview.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // 恢复滚动
                map_scrollview.requestDisallowInterceptTouchEvent(false);
                break;
        }
    }


    /**
     * Builds a fresh view from custom_info_window for this marker and fills it through render, so
     * the whole window comes from here.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, view);
        return view;
    }

    /**
     * Returns null; getInfoWindow already supplies the window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * There are two separate checks. A click on the location marker or on the pop-up toggles the
     * pop-up: the first click creates it and bounces it, the next destroys it. A click on any
     * titled marker toggles that marker's own info window and stores it in oldMarker. Returning
     * true marks the click as handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mAMap != null) {
            if (marker.equals(markercircle) || marker.equals(markercircleInfo)) {
                if (markercircleInfo == null) {
                    View view = getLayoutInflater().inflate(R.layout.circle_info_window, null);
                    // The pop-up is an extra marker whose icon is the circle_info_window view,
                    // placed on mrklatLng; that field is always set before markercircle exists.
                    MarkerOptions markerOption2 = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view)).anchor(0.5f, 0.5f)
                            .position(mrklatLng)
                            .draggable(true);
                    markercircleInfo = mAMap.addMarker(markerOption2);
                    markercircleInfo.showInfoWindow();
                    jumpPoint(markercircleInfo);
                } else {
                    // The second click removes the pop-up and clears the field, so the next click
                    // builds it again.
                    markercircleInfo.destroy();
                    markercircleInfo = null;
                }
            }
            if (!StringUtil.isEmpty(marker.getTitle())) {
                // Marker气泡显示
                oldMarker = marker;
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
            }
        }
        return true;
    }

    /**
     * marker点击时跳动一下
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mAMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        // A negative y offset moves up on screen, so the start point lies 100 pixels above the
        // marker.
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Example: after 750 ms the interpolator gets 0.5 as input, and the blend below
                // moves the marker that interpolated fraction of the way from the start point to
                // its position.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (elapsed < duration) {
                    // 16 ms between frames gives roughly 60 updates a second; once elapsed reaches
                    // 1500 ms, no further frame is posted.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * The last titled marker clicked; onMapClick hides its window. It is never cleared, so it may
     * point to a marker whose window is already hidden.
     */
    public Marker oldMarker;

    @Override
    public void onInfoWindowClick(Marker marker) {


    }

    /**
     * Copies the marker's title and snippet into the title and snippet text views of the given
     * view; for record markers these are the date and time.
     */
    public void render(Marker marker, View view) {

        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        titleUi.setText(title);
        snippetUi.setText(snippet);
    }

    /**
     * A tap on empty map closes the last opened info window and removes the pop-up marker, if
     * either exists.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (oldMarker != null) {
            oldMarker.hideInfoWindow();
        }
        if (markercircleInfo != null) {
            markercircleInfo.destroy();
            markercircleInfo = null;
        }
    }

    /**
     * Any camera movement removes the pop-up marker and clears its field.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (markercircleInfo != null) {
            markercircleInfo.destroy();
            markercircleInfo = null;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map writes its state into the same bundle that onCreate later passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    /**
     * The scale label is getScalePerPixel times 107 pixels. Below 9.35 per pixel it shows metres;
     * otherwise it divides by 1000 and shows Km. Since 9.35 × 107 ≈ 1000, metres run up to about
     * 1000. Example: 2.0 gives "214.0m"; 10.0 gives 1.07, shown as "1.1Km"; values under 1 print
     * with no leading zero, such as ".5m".
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        float pixel = mAMap.getScalePerPixel() * 107;
        DecimalFormat df = new DecimalFormat("#.0");
        if (mAMap.getScalePerPixel() < 9.35) {//一米为单位直到1Km
            distance_tv.setText(df.format(pixel) + "m");
        } else {
            distance_tv.setText(df.format(pixel / 1000) + "Km");
        }
        L.d("==========", "每像素代表" + mAMap.getScalePerPixel() + "米------" + cameraPosition.zoom);
    }

    /**
     * Marker on the stored location, set by requestData; onMarkerClick compares clicks against it.
     */
    public Marker markercircle;


    /**
     * Pop-up marker shown over markercircle, null when absent. onMarkerClick creates it; a second
     * click, a map tap or any camera change destroys it.
     */
    public Marker markercircleInfo;

    @Bind(R.id.distance_tv)
    TextView distance_tv;
    @Bind(R.id.constructor_location_iv)
    ImageView constructor_location_iv;
}
