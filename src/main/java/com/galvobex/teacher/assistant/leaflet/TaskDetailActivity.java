/*
 * Shows the detail of one leaflet task, passed in as a serialized MajorInfo under the "majorInfo"
 * extra. onCreate binds the views, prepares the map and a two-option dialog, then calls
 * handIntent. handIntent fills the counters, wires navigation to follow-up screens, and calls
 * requestData. requestData fetches locations from the server and drops markers for the task
 * centre, the registrants and the leaflet staff. The map listener methods then handle marker taps,
 * info windows, a bouncing centre label and a scale readout. onNewIntent reruns the same path for
 * a different task on the same instance.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galvobex.teacher.assistant.leaflet.adapter.CusImageLoadingListener;
import com.galvobex.teacher.assistant.manualcollection.CollectionDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.CollectDetailBean;
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeInfo;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.DoubleSelectDialog;
import com.seldevex.assistant.domain.Location;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.L;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.widget.RoundImage;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 *传单任务详情
 */

public class TaskDetailActivity extends Activity implements AMap.OnMapClickListener,AMap.OnMapTouchListener,
        AMap.OnMarkerClickListener,AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener
        ,AMap.OnCameraChangeListener  {
    /**
     * Views filled by ButterKnife.bind in onCreate; they are null until that call, so nothing may
     * touch them earlier.
     */
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.task_name_tv)
    TextView taskNameTv;
    @Bind(R.id.type_tv)
    TextView typeTv;
    @Bind(R.id.bbzx_ta_activity_public_time_tv)
    TextView bbzxTaActivityPublicTimeTv;
    @Bind(R.id.content_ll)
    LinearLayout contentLl;
    @Bind(R.id.leaflet_person_count_tv)
    TextView leafletPersonCountTv;
    /**
     * This row, like the other counter rows, also has a ButterKnife click binding, but handIntent
     * later replaces that listener with its own.
     */
    @Bind(R.id.leaflet_person_ll)
    LinearLayout leafletPersonLl;
    @Bind(R.id.manual_collect_count_tv)
    TextView manualCollectCountTv;
    @Bind(R.id.manual_collect_ll)
    LinearLayout manualCollectLl;
    @Bind(R.id.qrcode_num_tv)
    TextView qrcodeNumTv;
    @Bind(R.id.qrcode_num_ll)
    LinearLayout qrcodeNumLl;
    @Bind(R.id.scan_count_tv)
    TextView scanCountTv;
    @Bind(R.id.scan_ll)
    LinearLayout scanLl;
    @Bind(R.id.scan_collect_tv)
    TextView scanCollectTv;
    @Bind(R.id.scan_collect_ll)
    LinearLayout scanCollectLl;
    @Bind(R.id.task_map)
    MapView mapView;
    @Bind(R.id.map_des_tv)
    TextView mapDesTv;
    @Bind(R.id.look_collet_result_ll)
    LinearLayout lookColletResultLl;
    @Bind(R.id.action_person_btn)
    Button actionPersonBtn;
    /**
     * Set to this in onCreate and used as the Context for the Intents built in listeners.
     */
    Activity context;
    @Bind(R.id.map_scrollview)
    ScrollView map_scrollview;
    @Bind(R.id.distance_tv)
    TextView distance_tv;
    @Bind(R.id.constructor_location_iv)
    ImageView constructor_location_iv;
    /**
     * The task being shown. handIntent parses several of its String counters with
     * Integer.parseInt, so they must hold plain integers.
     */
    private MajorInfo majorInfo;
    /**
     * Offers two ways to start a new task: option 0 opens BillingManageEmptyActivity and option 1
     * opens SelectLeafletTypeActivity.
     */
    DoubleSelectDialog doubleDialog;

    private AMap mAMap;
    /**
     * Stays null until the first successful response, so the recenter button and the centre marker
     * code only work after data has arrived.
     */
    private LatLng mrklatLng;//构造区域中心点经纬度
    private Marker markercircle;//构建营销范围图标
    /**
     * The bouncing label marker over the centre; null whenever it is not on the map, and every
     * removal path resets it to null.
     */
    private Marker   markercircleInfo;
    /**
     * The last staff marker tapped, kept so that a tap on the empty map can hide its info window.
     */
    private Marker oldMarker;//上个点击的点
    /**
     * Reused by onMarkerClick for the label marker; requestData declares its own local variable of
     * the same name.
     */
    private MarkerOptions markerOption;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would keep returning the intent that first created the
        // activity.
        setIntent(intent);
        majorInfo = (MajorInfo) intent.getSerializableExtra("majorInfo");
        // Reloads with the new majorInfo after the previous task's markers are removed.
        mAMap.clear();
        // clear() already removed the label marker, so the field is reset; otherwise onMarkerClick
        // would try to destroy a stale marker instead of creating a new one.
        markercircleInfo = null;
        handIntent();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail_activity);
        // Must run before majorInfo is used in handIntent, which writes to the bound views.
        ButterKnife.bind(this);
        majorInfo = (MajorInfo) getIntent().getSerializableExtra("majorInfo");
        context=this;
        // The MapView receives onCreate before init asks it for the map.
        mapView.onCreate(savedInstanceState);
        init();
        // The activity itself implements all six map callbacks, so each one is registered with
        // this.
        mAMap.setOnMapTouchListener(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnInfoWindowClickListener(this);
        mAMap.setOnCameraChangeListener(this);
        mAMap.setInfoWindowAdapter(this);
        doubleDialog = new DoubleSelectDialog(this);
        doubleDialog.setOnItemOptListener(new DoubleSelectDialog.OnItemOptListener() {
            @Override
            public void onOpt(int i) {
                Intent intent = new Intent();
                // Any option index other than 0 or 1 does nothing, and the fresh Intent is left
                // unused.
                switch(i){
                    case 0:
                        BillingManageEmptyActivity.showActivity(TaskDetailActivity.this);
                        break;
                    case 1:
                        intent.setClass(TaskDetailActivity.this, SelectLeafletTypeActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Runs last, after the map and its listeners exist, because handIntent ends by calling
        // requestData, which adds markers.
        handIntent();
    }
    /**
     * Fills every counter from majorInfo and wires the row listeners. These override
     * ButterKnife's, so taps on these rows never reach onClick. It also decides which rows are
     * disabled, then starts the network load. It is called again from onNewIntent.
     */
    private void handIntent() {
        // One Intent is shared by all the listeners created below, so extras such as "from",
        // "isone" and "isall" added by one tap stay on it for later taps.
        final Intent intent = new Intent();
        intent.putExtra("taskId",majorInfo.majorId+"");
        typeTv.setText(majorInfo.taskTypeName);
        leafletPersonCountTv.setText(majorInfo.employeeNum+"");
        manualCollectCountTv.setText(majorInfo.registrantNum);
        // Only task types "3" and "6" get a special colour and special zero handling; any other
        // type keeps the layout defaults.
        if( majorInfo.taskType.equals("3")){
            typeTv.setTextColor(Color.parseColor("#0996ff"));
        }else if(majorInfo.taskType.equals("6")){
            typeTv.setTextColor(Color.parseColor("#2BBB9B"));
        }
        leafletPersonLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingManageListActivity.showActivity(context,majorInfo.majorId+"","");

            }
        });
        manualCollectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CollectionDetailActivity reads taskId as a long; the other screens read a String.
                context.startActivity(new Intent(context, CollectionDetailActivity.class).putExtra("taskId", majorInfo.majorId));
            }
        });

        taskNameTv.setText(majorInfo.majorName);
        bbzxTaActivityPublicTimeTv.setText(majorInfo.teacherName+"."+majorInfo.createTime);
        qrcodeNumTv.setText(majorInfo.qrcodeNum);
        scanCountTv.setText(majorInfo.scanQrcodeNum);
        scanCollectTv.setText(majorInfo.qrcodeRegistrantNum);
        // A zero or negative QR count disables the row and shows a dash in place of the number.
        // Any positive count makes the row open a viewer.
        if(Integer.parseInt(majorInfo.qrcodeNum)<=0){
            qrcodeNumLl.setClickable(false);
            qrcodeNumTv.setText("—");
        }else{
            qrcodeNumLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("from","tasklist");
                    // Exactly one code opens the single-code screen; two or more open the grid.
                    if(Integer.parseInt(majorInfo.qrcodeNum)==1){
                        intent.setClass(context, LookOneQrCodeActivity.class);
                    }else{
                        intent.setClass(context, LookGridQRCodeListActivity.class);
                    }
                    context.startActivity(intent);
                }
            });
        }

        // With no scans, type "3" shows "0" and stays tappable, while type "6" shows a dash.
        if(Integer.parseInt(majorInfo.scanQrcodeNum)<=0){
            if( majorInfo.taskType.equals("3")){
                scanCountTv.setText("0");
            }else if(majorInfo.taskType.equals("6")){
                scanLl.setClickable(false);
                scanCountTv.setText("—");
            }
        }
       // Calling setOnClickListener makes the view clickable again, which undoes the
       // setClickable(false) just above.
       scanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.parseInt(majorInfo.qrcodeNum)>1){
                    intent.setClass(context, ScanTimesActivity.class);
                }else{
                    intent.putExtra("isone",true);
                    intent.setClass(context, BarChartActivity.class);
                }
                context.startActivity(intent);
            }
        });
        // Reapplies the disable for type "6" with no scans, because the listener registration
        // re-enabled the row.
        if(Integer.parseInt(majorInfo.scanQrcodeNum)<=0&&majorInfo.taskType.equals("6")){
            scanLl.setClickable(false);
        }

        // Same zero handling as the scan row, applied to the registrations collected by scanning.
        if(Integer.parseInt(majorInfo.qrcodeRegistrantNum)<=0){
            if( majorInfo.taskType.equals("3")){
                scanCollectTv.setText("0");
            }else if(majorInfo.taskType.equals("6")){
                scanCollectLl.setClickable(false);
                scanCollectTv.setText("—");
            }

        }
        // More than one QR code opens the per-code collection list; otherwise the student list
        // opens with "isall" set.
        scanCollectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.parseInt(majorInfo.qrcodeNum)>1){
                    intent.setClass(context, ScanCollectActivity.class);
                }else{
                    intent.setClass(context, ScanCollectStudentctivity.class);
                    intent.putExtra("isall",true);
                }
                context.startActivity(intent);
            }
        });
        // Needed for the same reason as the scan row: the listener just registered turned
        // clickable back on.
        if(Integer.parseInt(majorInfo.qrcodeRegistrantNum)<=0&&majorInfo.taskType.equals("6")){
            scanCollectLl.setClickable(false);
        }
        //只有一个二维码和没有二维码的时候，不显示扫码填写的信息
        if(majorInfo.employeeNum>0&&Integer.parseInt(majorInfo.qrcodeNum)>1){
            // This is never set back to hidden here, so after onNewIntent the row keeps whatever
            // visibility an earlier task gave it.
            lookColletResultLl.setVisibility(View.VISIBLE);
        }
        // Example: employeeNum 3, registrantNum "2" and qrcodeRegistrantNum "5" give
        // "3名发单人员正在工作，共收集7人". With both counts at "0", nothing is appended.
        mapDesTv.setText(majorInfo.employeeNum+"名发单人员正在工作");
        if (Integer.parseInt(majorInfo.registrantNum)>0||Integer.parseInt(majorInfo.qrcodeRegistrantNum)>0){
            mapDesTv.append("，共收集"+(Integer.parseInt(majorInfo.registrantNum)+Integer.parseInt(majorInfo.qrcodeRegistrantNum))+"人");
        }
        // The label changes only when QR codes exist but no staff are assigned. With zero codes
        // the layout's own text stays.
        if(Integer.parseInt(majorInfo.qrcodeNum)>0&&majorInfo.employeeNum<=0){
            actionPersonBtn.setText("指派发单人员");
        }
        // The button shows only while no staff are assigned; it opens the same staff list as the
        // leaflet-person row.
        if(majorInfo.employeeNum>0){
            actionPersonBtn.setVisibility(View.GONE);
        }else{
            actionPersonBtn.setVisibility(View.VISIBLE);
        }

        requestData();
    }
    /**
     * 初始化AMap对象
     */
    private void init() {
        // The guard makes repeated calls harmless and keeps the UiSettings setup to a single pass.
        if (mAMap == null) {
            mAMap = mapView.getMap();
            UiSettings brandTask = mAMap.getUiSettings();
            brandTask.setZoomGesturesEnabled(true);// 启用手势缩放
            brandTask.setMyLocationButtonEnabled(false);//去掉回到当前位置按钮
            brandTask.setZoomControlsEnabled(false);//设置不显示
            brandTask.setLogoPosition(2);//设置logo显示位置
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The MapView needs each activity lifecycle call forwarded to it; onResume,
        // onSaveInstanceState and onDestroy do the same.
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
        mapView.onDestroy();
    }
    /**
     * Rows that handIntent gave their own listeners are still listed, but their taps never arrive
     * here, and the switch has no case for them.
     */
    @OnClick({R.id.constructor_location_iv,R.id.bbzx_ta_back, R.id.history_task_tv, R.id.new_task_tv, R.id.leaflet_person_ll, R.id.manual_collect_ll, R.id.qrcode_num_ll, R.id.scan_ll, R.id.scan_collect_ll, R.id.look_collet_result_ll, R.id.action_person_btn})
    public void onClick(View view) {
        final Intent intent = new Intent();
        intent.putExtra("taskId",majorInfo.majorId+"");
        switch (view.getId()) {
            case R.id.constructor_location_iv:
                // Before the first successful response there is no centre to fly to, so the tap is
                // ignored.
                if(mrklatLng==null) break;
                // Flies to the centre at zoom 18 with a 30° tilt and north up, animated over 1500
                // ms; it matches the initial move in requestData.
                mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mrklatLng,18,30,0)), 1500, null);
                break;
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.history_task_tv:
                intent.setClass(context,TaskListActivity.class);
                startActivity(intent);
                break;
            case R.id.new_task_tv:
                doubleDialog.show();
                break;

            case R.id.look_collet_result_ll:
                // Uses the same routing as the scan row: more than one code opens
                // ScanTimesActivity, otherwise BarChartActivity with "isone".
                if(Integer.parseInt(majorInfo.qrcodeNum)>1){
                    intent.setClass(context, ScanTimesActivity.class);
                }else{
                    intent.putExtra("isone",true);
                    intent.setClass(context, BarChartActivity.class);
                }
                context.startActivity(intent);
                break;
            case R.id.action_person_btn:
                BillingManageListActivity.showActivity(context,majorInfo.majorId+"","");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mapView.onResume ();
    }


    //获取集合详情信息
    public void requestData() {
        // Asks for the task's map data ("showMap" is 1) and draws it. The blocking HUD is
        // dismissed in both callbacks. Calling it again adds markers on top of existing ones
        // unless the map was cleared first, as onNewIntent does.
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("showMap","1");

        if(!StringUtil.isEmpty(majorInfo.majorId+"")) values.put("majorId", majorInfo.majorId+"");
        // false keeps the loading HUD from being cancelled by the user, so it stays until one of
        // the callbacks dismisses it.
        SimpleHUD.showLoadingMessage(TaskDetailActivity.this, "正在加载数据...",false);
        HttpUtil.getInstance().get(ConstantUrl.GETLEAFLETCOLLECTIONEMPLOYEEINFO, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String content) {
                SimpleHUD.dismiss();
                // A null body, a non-"0000" code or a non-"B0000" status only hides the HUD: no
                // message is shown and the map stays empty.
                if (content != null) {
                    CollectDetailBean homeActivityBean = GsonUtils.jsonToBean(content, CollectDetailBean.class);
                    if (homeActivityBean != null && "0000".equals(homeActivityBean.code) &&
                            homeActivityBean.data != null && "B0000".equals(homeActivityBean.data.status)) {
                            List<Location> registrantLocationList=homeActivityBean.data.registrantLocationList;
                            List<EmployeeInfo> employeeInfoList=homeActivityBean.data.employeeInfoList;
                            Location mrktSchoolLocation=homeActivityBean.data.mrktSchoolLocation;
                           // Stored in the field so that the recenter button and the label marker
                           // can reuse it later.
                           mrklatLng= new LatLng(mrktSchoolLocation.latitude,mrktSchoolLocation.longitude);
                            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mrklatLng,18,30,0)), 1500, null);
                            // The centre icon is anchored at its middle so that it sits exactly on
                            // the point rather than above it.
                            MarkerOptions markerOption = new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.construction_location_circle)))
                                    .anchor(0.5f, 0.5f)
                                    .position(mrklatLng);
                            markercircle = mAMap.addMarker(markerOption);
                        // Registrant markers have no title. That is how onMarkerClick tells them
                        // apart from staff markers.
                        if(registrantLocationList!=null){
                            for(int i=0;i<registrantLocationList.size();i++){
                                Location info=registrantLocationList.get(i);
                                LatLng latlng=new LatLng(info.latitude,info.longitude);
                                MarkerOptions markerOption1=new MarkerOptions();
                                markerOption1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.red_hot))).position(latlng);
                                mAMap.addMarker(markerOption1);
                            }
                        }
                        if(employeeInfoList!=null){
                            for(int i=0;i<employeeInfoList.size();i++){
                                final EmployeeInfo employeeInfo=employeeInfoList.get(i);
                                // Each staff member gets a separately inflated view, because the
                                // marker icon is snapshotted from that view once the avatar
                                // arrives.
                                View view = LayoutInflater.from(TaskDetailActivity.this).inflate(R.layout.mark_head_icon, null);
                               final ImageView imageView_ = (ImageView) view.findViewById(R.id.head_icon);
                                ImageLoader.getInstance().displayImage(employeeInfo.avatar, imageView_, new CusImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {
                                        // The marker is added only after the avatar has loaded, so
                                        // staff whose image fails to load get no marker, and
                                        // markers appear in load order rather than list order.
                                        if(loadedImage!=null){
                                            Bitmap bitmap=ImageSecondSample.getResizedBitmap(loadedImage,80,80);
                                            RoundImage drawable = new RoundImage(bitmap);
                                            imageView_.setImageDrawable(drawable);
                                            // The title is the registrant count with "人", for
                                            // example "4人". The snippet is time, " | " and sign
                                            // count with "次". getInfoWindow shows both.
                                            mAMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(imageView_)).anchor(0.5f, 0.5f).position(new LatLng(employeeInfo.latitude,employeeInfo.longitude)).title(employeeInfo.registrantNum+"人").snippet(employeeInfo.time+" | "+employeeInfo.signNum+"次"));
                                        }
                                    }
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {
                                        // On failure only the listener's base handling runs; no
                                        // marker is added for this staff member.
                                        super.onLoadingFailed(imageUri, view, failReason);
                                    }
                                }) ;
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                SimpleHUD.dismiss();
                // Only network-level failures show the toast; a response the server rejected is
                // handled silently in onResponse.
                Toast.makeText(TaskDetailActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // While a finger is down or moving on the map, the enclosing ScrollView may not intercept
        // the touch, so the gesture pans the map instead of scrolling the page.
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_MOVE:
                // 禁止ScrollView的滑动
                map_scrollview.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_DOWN:
                // 禁止ScrollView的滑动
                map_scrollview.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger hands scrolling back to the ScrollView.
                map_scrollview.requestDisallowInterceptTouchEvent(false);
                break;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
       // Returning a full view from getInfoWindow replaces the whole default window, which is why
       // getInfoContents can return null.
       View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window,
        null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 监听点击点Marker事件。
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if(mAMap!=null){
            // A tap on the centre icon, or on its label, toggles the label: it is created and
            // bounced when absent and destroyed when present.
            if (marker.equals(markercircle)||marker.equals( markercircleInfo)) { //如果是构建的范围图标
                if(markercircleInfo==null){
                    View   view = getLayoutInflater().inflate(R.layout.circle_info_window, null);
                    markerOption = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .anchor(0.5f, 0.5f)
                            .position(mrklatLng)
                            .draggable(true);  //设置标志可移动
                    markercircleInfo = mAMap.addMarker(markerOption);
                    markercircleInfo.showInfoWindow();
                    // The label is dropped in with a bounce that ends at mrklatLng.
                    jumpPoint(markercircleInfo );//设置标志为跳动的点
                }else{
                    markercircleInfo.destroy();
                    markercircleInfo=null;
                }
            }
            // Only staff markers carry a title, so this toggles their info window and ignores
            // registrant markers.
            if(!StringUtil.isEmpty(marker.getTitle())){//带标题的发单人员标记点
                oldMarker=marker;
                if(marker.isInfoWindowShown()){
                    marker.hideInfoWindow();
                }else{
                    marker.showInfoWindow();
                }
            }
        }
        // Returning true for every marker consumes the tap, so the map's default marker handling
        // does not run on top of the toggling above.
        return true;
    }
    /**
     * 设置标志为跳动的点
     */
    public void jumpPoint(final Marker marker) {
        // Moves the marker from a point 100 screen pixels above its position back down to it over
        // 1500 ms, using BounceInterpolator.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mAMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        markerPoint.offset(0, -100);
        // The start position is worked out in screen space and converted back, so the drop height
        // is the same 100 px at any zoom.
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time is clamped to 1. For example, at 750 ms the input is 0.5, and t = 0
                // puts the marker at the start point while t = 1 puts it on its target.
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (elapsed < duration) {
                    // Reposts about every 16 ms until 1500 ms have passed. The last run uses t =
                    // 1, so the marker ends exactly on its target.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Copies the marker's title and snippet into the custom info window; markers without them show
     * empty text.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        TextView titleUi = (TextView) view.findViewById(R.id.title);
        TextView snippetUi = (TextView) view.findViewById(R.id.snippet);
        titleUi.setText(title);
        snippetUi.setText(snippet);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping bare map hides the last staff info window and removes the centre label if it is
        // showing.
        if(oldMarker!=null){
            oldMarker.hideInfoWindow();
        }
        if(markercircleInfo!=null){
            markercircleInfo.destroy();
            markercircleInfo=null;
        }
    }


//    监听地图Camera状态的改变
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Any camera movement removes the centre label, including the recenter animation from
            // onClick.
            if(markercircleInfo!=null){
                markercircleInfo.destroy();
                markercircleInfo=null;
            }
    }
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The meters per pixel are multiplied by 107.0f. A scale of 5 gives "535.0m". A scale of
        // 20 gives 2140, which is shown as "2.1Km".
        float meterPerPixel = mAMap.getScalePerPixel() * 107.0f ;
        // The "#.0" pattern drops a leading zero, so 0.43 formats as ".4".
        DecimalFormat formatter = new DecimalFormat("#.0");
        // The 9.35 switch point corresponds to 9.35 × 107 ≈ 1000 m, so values under about a
        // kilometre stay in metres.
        if(mAMap.getScalePerPixel()<9.35){
            distance_tv.setText( formatter.format(meterPerPixel)+"m");
        }else{
            distance_tv.setText( formatter.format(meterPerPixel / 1000)+"Km");
        }

        L.d("==========", "每像素代表" + mAMap.getScalePerPixel() + "米------" + cameraPosition.zoom);
    }
}
