/*
 * Shows a map above a list of push addresses that the user fills in, then hands the finished list
 * back to the caller. The list starts from the intent's memberList extra, and each row is filled
 * by a PhotoEventbus event tagged gaodeMap, which also places that row's marker on the map. Save
 * posts the whole list as a PushAddressEvent. The AMap instance and the per-row markers live in
 * static fields that init sets up and onDestroy clears, and the MapView gets each lifecycle call
 * forwarded from the matching activity method.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.adapter.SelectAddressAdapter;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.AddressBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.eventbus.PushAddressEvent;
import com.seldevex.assistant.gaode.GaoDeMap;
import com.seldevex.assistant.util.L;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加推送地点的地图界面
 **/

public class SelectPushAddressActivity extends Activity implements AMap.OnMapClickListener, AMap.OnMapTouchListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, GaoDeMap.GaoDeMapResult {

    /**
     * This is static and shared by every instance of the page. init only asks the MapView for a
     * map while this is null, so onDestroy has to reset it or a later page would keep drawing on a
     * destroyed map.
     */
    public static AMap mAMap;
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.task_map)
    MapView mapView;
    @Bind(R.id.constructor_location_iv)
    ImageView constructorLocationIv;
    @Bind(R.id.task_map_rl)
    RelativeLayout taskMapRl;
    @Bind(R.id.listView)
    NoScrollListView listView;
    @Bind(R.id.save_tv)
    TextView save_tv;
    @Bind(R.id.add_new_address_tv)
    TextView add_new_address_tv;
    @Bind(R.id.distance_tv)
    TextView distance_tv;
    @Bind(R.id.scrollview)
    ScrollView scrollview;
    SelectAddressAdapter addressAdapter;
    /**
     * The adapter holds this same list, and rows are edited in place by index, so the adapter
     * rows, the marker slots and this list share one set of positions.
     */
    private ArrayList<AddressBean> memberList = new ArrayList<>();
    Activity activity;

    private GaoDeMap gaoDeMap;
    /**
     * Static list that holds, at each row's index, the current marker of that address row (null
     * while the row has none), set through onEventMainThread.
     */
    public static List<Marker> markerList = new ArrayList<>();
    /**
     * Only events whose message is gaodeMap and whose position is zero or more are handled. The
     * position must already be a row of memberList, because set replaces an entry and does not
     * grow the list.
     */
    public void onEventMainThread(PhotoEventbus event) {

        if ("gaodeMap".equals(event.getMsg())) {
      if(event.getPosition() >= 0){
            // Longitude and latitude are turned into strings for the row. The save button later
            // checks only the first row's latitude for emptiness.
            AddressBean addressBean = new AddressBean(event.getProviceStr(), event.getmTitle(), String.valueOf(event.getLongitude()), String.valueOf(event.getLatitude()), event.getDetailAddress());
            memberList.set(event.getPosition(), addressBean);
          addressAdapter.notifyDataSetChanged();
          // markerList grows with null slots so it can be indexed by row. For example, with two
          // entries and position 3 it gains two nulls and reaches size 4.
          while (markerList.size() <= event.getPosition()) {
              markerList.add(null);
          }
          Marker oldMarker = markerList.get(event.getPosition());
          // Choosing a new place for a row replaces that row's marker instead of adding a second
          // one.
          if (oldMarker != null) {
              oldMarker.remove();
          }
          LatLng latlng = new LatLng(event.getLatitude(), event.getLongitude());

          MarkerOptions markerOption = new MarkerOptions();
          markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                  R.mipmap.add_address_poi))).position(latlng);
          Marker marker = mAMap.addMarker(markerOption);
          markerList.set(event.getPosition(), marker);
      }
        }



    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_push_addrss);
        ButterKnife.bind(this);
        activity = this;
        // The MapView has to receive onCreate before init asks it for the map.
        mapView.onCreate(savedInstanceState);
        gaoDeMap = new GaoDeMap(this,this);
        gaoDeMap.startLocation();
        init();
        EventBus.getDefault().register(this);
        // Rows come from the caller under the memberList key. An empty list still gets one blank
        // row below, so the page always shows an entry to fill.
        ArrayList<AddressBean> mberList = getIntent().getParcelableArrayListExtra("memberList");
        memberList.addAll(mberList);
        // The adapter is built before the blank row is added. This still works because the adapter
        // holds this same list and is refreshed afterwards.
        addressAdapter = new SelectAddressAdapter(this, memberList);
        if (memberList.size() == 0) {
            memberList.add(new AddressBean("","","","",""));
        }
        listView.setAdapter(addressAdapter);
        addressAdapter.notifyDataSetChanged();


       mAMap.setOnMapTouchListener(this);
       mAMap.setOnMapClickListener(this);
       mAMap.setOnMarkerClickListener(this);
       mAMap.setOnInfoWindowClickListener(this);
       mAMap.setOnCameraChangeListener(this);
        // 设置自定义InfoWindow样式
        mAMap.setInfoWindowAdapter(this);
        scrollview.smoothScrollTo(0, 0);
        scrollview.setFocusable(true);

    }


    /**
     * The UI setup runs only on the pass that fetches mAMap. It turns on pinch zoom and hides the
     * built-in location button and zoom controls, since the page has its own locate button.
     */
    private void init() {
        if (mAMap == null) {
            mAMap = mapView.getMap();

            UiSettings uiSettings = mAMap.getUiSettings();
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setLogoPosition(2);//logo位置
        }
    }


    @OnClick({R.id.constructor_location_iv, R.id.bbzx_ta_back, R.id.save_tv, R.id.add_new_address_tv})
    public void onClick(View view) {

        switch (view.getId()) {
            //工地界面定位

            case R.id.constructor_location_iv:
                gaoDeMap.startLocation();
                break;
            //关闭工地界面
            case R.id.bbzx_ta_back:
                finish();
                break;
            //保存地推地址
            case R.id.save_tv:
                // Only the first row is checked. If its latitude is empty, the user is asked to
                // choose a spot and the page stays open.
                if (memberList.size() > 0 && StringUtil.isEmpty(memberList.get(0).latitude)) {
                    Toast.makeText(this, "请选择地推地点", Toast.LENGTH_SHORT).show();
                } else {
                    // The whole address list goes out in its own event type, and then the page
                    // closes.
                    EventBus.getDefault().post(new PushAddressEvent(memberList));
                    finish();
                }
                break;
            //增加推广区域
            case R.id.add_new_address_tv:
                // Appends a blank row; its marker slot is created only when an event fills that
                // row.
                memberList.add(new AddressBean("", "", "", "", ""));
                addressAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // While a finger is down or moving on the map, the ScrollView is told not to intercept, so
        // drags pan the map instead of scrolling the page. Lifting the finger hands scrolling back
        // to the page.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollview.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                scrollview.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollview.requestDisallowInterceptTouchEvent(true);
                break;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated each time a marker's window is requested, and render fills in
        // that marker's title and snippet.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);

        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * 自定义view并且绑定数据方法
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(com.galvobex.teacher.assistant.R.id.title));

        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view
                .findViewById(R.id.snippet));

        titleUi.setText(title);
        snippetUi.setText(snippet);
    }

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
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        // 地图随MapView销毁，下次进入需重新获取
        mAMap = null;
        // The markers belonged to the map that was just destroyed, so the static list is emptied
        // and the next page does not find those stale markers in its slots.
        markerList.clear();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // This is the length of 107 screen pixels in metres at the current scale. Below 9.35 m per
        // pixel that length is under about 1000 m and is shown in metres; otherwise it is shown in
        // kilometres. For example, 2 m per pixel gives 214 and the label 214.0m, and 20 m per
        // pixel gives 2140 and the label 2.1Km.
        float v = mAMap.getScalePerPixel() * 107;
       DecimalFormat df =new DecimalFormat("#.0");
        if(mAMap.getScalePerPixel() < 9.35){
            distance_tv.setText(df.format(v) + "m");
        }else {
            distance_tv.setText(df.format(v /1000.0f) + "Km");
        }

        L.d("==========", "每像素代表" + mAMap.getScalePerPixel() + "米" + "------" + cameraPosition.zoom);
    }

    @Override
    public void onMapResult(AMapLocation aMapLocation) {
        // An error code of 0 marks a successful fix. Anything else, including a null result, falls
        // to the dialog that offers the system settings.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            final LatLng mrklatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // Moves the camera to the fix over 1500 ms, at zoom 18, tilt 30 and bearing 0.
            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mrklatLng, 18, 30, 0)), 1500, null);

            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.construction_location_circle))).anchor(0.5f, 0.5f)
                    .position(mrklatLng);
            // This position marker is not kept in markerList, so address edits never remove it.
            mAMap.addMarker(markerOption);

        } else {
            final NewTipDialog dialog = new NewTipDialog(activity);
            dialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the general system Settings screen, where the user can turn on
                    // location access.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                    dialog.dismiss();
                }
            }).setContentText(" 请在设置- >隐私- >定位服务 中打开对“示例应用”的授权").setLeftText("取消").setRightText("去设置").show();
        }
    }
}
