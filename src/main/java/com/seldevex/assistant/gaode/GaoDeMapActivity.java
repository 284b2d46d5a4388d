/*
 * Lets the user pick a place on an AMap 2D map and hands it to the rest of the app through
 * EventBus. Each time the camera settles on a new center, a nearby POI search fills the list 30
 * items per page; submitting a keyword runs a keyword search instead, and pulling up at the list
 * end fetches the next page. The search callback, list clicks and the confirm button share the POI
 * list, currentPage, selectPosition and the stored center LatLonPoint. Tapping a row unhooks the
 * camera listener so centering on that row does not restart the search, and touching the map hooks
 * it back.
 */
package com.seldevex.assistant.gaode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.adapter.ActivityAddressAdapter;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.CustomPoi;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GaoDeMapActivity extends Activity implements LocationSource,
        AMap.OnCameraChangeListener, AMapLocationListener,PoiSearch.OnPoiSearchListener,AdapterView.OnItemClickListener{

    private AMap mAMap;
    private MapView mapView;
    /**
     * Set by the map in activate and cleared in deactivate; location fixes are forwarded to the
     * map only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
 
    /**
     * Page number the next search will request: reset to 0 for a new center or keyword and raised
     * by one after each successful result, so pulling up asks for page 1, 2 and so on.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Center of the last search, compared in onCameraChangeFinish to decide whether the map moved
     * enough to search again; starts at 0.0, so the first real center always triggers a search.
     */
    private double lastlatitude;
    private double lastlongitude;

    private TranslateAnimation translateAnimation;
    private PullToRefreshListView pulltorefreshListview;
    private ListView listView;
    private ActivityAddressAdapter addressAdapter;
    /**
     * The same list object is held by addressAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CustomPoi> mAddressPoiList = new ArrayList<CustomPoi>();;
    /**
     * True until the first camera settle, which zooms the map to level 18.
     */
    private boolean isFirst = true;
    EditText constructor_filter_edit;
    /**
     * Index into mAddressPoiList of the chosen row; defaults to 0 and is range-checked by the
     * confirm button before use.
     */
    private int selectPosition;
    private boolean isItemClick = false;
    ImageView map_cur_iv;
    ProgressBar map_progress;
    private InputMethodManager imm;
    /**
     * Set when a keyword search is submitted and cleared at the next camera settle; while set, the
     * first page of results moves the map onto the first hit.
     */
    private boolean activeSerach;
    /**
     * Map center used for searches, null until the first camera settle; pull-up loading is skipped
     * while it is null.
     */
    LatLonPoint LatLonPoint; // 经纬度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbzx_ta_activity_gaode_map);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        map_progress=(ProgressBar) findViewById(R.id.map_progress);
        mapView = (MapView) findViewById(R.id.bbzx_ta_map);
        map_cur_iv=(ImageView) findViewById(R.id.map_cur_iv);
        mapView.onCreate(savedInstanceState);
        init();
        initView();

        // X stays at the same value and Y goes 90 pixels lower, giving an upward move of the
        // center marker over 1000 ms that plays once more after the first run; doSearchQuery
        // starts it and onPoiSearched cancels it.
        int[] location = new int[2];
        map_cur_iv.getLocationInWindow(location);
        
        translateAnimation = new TranslateAnimation(location[0], location[0], location[1],
                location[1] -90);
        translateAnimation.setDuration(1000L);
        translateAnimation.setRepeatCount(1);
        map_cur_iv.setAnimation(translateAnimation);
        
        // 设置地图触摸监听，按下时重新开启地图移动监听
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent motionEvent) {
				if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
					// Restores the camera listener that onItemClick removes, so dragging the map
					// again makes the list follow the new center.
					mAMap.setOnCameraChangeListener(GaoDeMapActivity.this);
				}
			}
		});
       
    }

    private void initView() {
        constructor_filter_edit = (EditText) findViewById(R.id.constructor_filter_edit);

        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);


        listView = pulltorefreshListview.getRefreshableView();
        addressAdapter = new ActivityAddressAdapter(this, mAddressPoiList);
        listView.setAdapter(addressAdapter);
        
        // Only pulling from the end is enabled, so the empty onPullDownToRefresh never runs.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView.setOnItemClickListener(this);
        pulltorefreshListview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {


                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Reuses the current search text, so an empty box loads the next nearby
                        // page and a keyword loads the next keyword page, with currentPage already
                        // advanced by the last result.
                        if (LatLonPoint != null) {
                            doSearchQuery(constructor_filter_edit.getText().toString().trim(), LatLonPoint);
                        }
                    }
                });

        findViewById(R.id.bbzx_ta_sure_tv).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty list or no selection falls to the toast below instead of
                        // reading a POI.
                        if (selectPosition >= 0 && selectPosition < mAddressPoiList.size()) {
                        	CustomPoi customPoi=mAddressPoiList.get(selectPosition);
                        	PoiItem poiItem=customPoi.poiItem;
                        	String snippet = poiItem.getSnippet();
                            LatLonPoint pointLatLong = poiItem.getLatLonPoint();
                            String provinceStr = "";
                            // For the four municipalities (and an empty province) the city name is
                            // left out: province plus district, while elsewhere the string is
                            // province, city and district joined with no separator.
                            if (!TextUtils.isEmpty(poiItem.getProvinceName()) && !poiItem.getProvinceName().startsWith("北京") && !poiItem.getProvinceName().startsWith("天津")
                                    && !poiItem.getProvinceName().startsWith("重庆") && !poiItem.getProvinceName().startsWith("上海")) {
                                provinceStr = poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName();
                            } else {
                                provinceStr = poiItem.getProvinceName() + poiItem.getAdName();
                            }
                            PhotoEventbus eventbus = new PhotoEventbus("gaodeMap");
                            // The caller's "position" extra defaults to -1, so it is only copied
                            // into the event when the caller supplied a non-negative one.
                            if (getIntent().getIntExtra("position", -1) >= 0) {
                                eventbus.setPosition(getIntent().getIntExtra("position", -1));
                            }
                            eventbus.setProvinceName(poiItem.getProvinceName());
                            eventbus.setCityName(poiItem.getCityName());
                            eventbus.setDetailAddress(snippet);
                            eventbus.setProviceStr(provinceStr);
                            eventbus.setmTitle(poiItem.getTitle());
                            double latitude = pointLatLong.getLatitude();
                            double longitude = pointLatLong.getLongitude();
                            eventbus.setLongitude(longitude);
                            eventbus.setLatitude(latitude);
                            // Posted before finish so subscribers get the chosen place while this
                            // activity closes.
                            EventBus.getDefault().post(eventbus);
                            finish();
                        } else {
                            Toast.makeText(GaoDeMapActivity.this, "请选择地理位置", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        findViewById(R.id.constructor_search_ll).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Focus is made possible and requested before toggling the keyboard so
                        // typed input goes into the search box.
                        constructor_filter_edit.setFocusable(true);
                        constructor_filter_edit.setFocusableInTouchMode(true);
                        constructor_filter_edit.requestFocus();
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

        constructor_filter_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String content = constructor_filter_edit.getText().toString().trim();
                // An empty box only shows a toast; either way the action is consumed by returning
                // true.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(GaoDeMapActivity.this, "请输入您要搜索的内容", Toast.LENGTH_SHORT).show();
                } else {
                    activeSerach = true;
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // A new keyword starts again from page 0 so the result replaces the list
                    // instead of being appended.
                    currentPage = 0;
                    doSearchQuery(content, LatLonPoint);
                }
                return true;
            }
        });
        constructor_filter_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
    	// Guard keeps the map setup and listener registration to a single run even if init is
    	// called again.
    	if (mAMap == null) {
            mAMap = mapView.getMap();
            mAMap.getUiSettings().setZoomGesturesEnabled(true);
            setUpMap();
            mAMap.setOnCameraChangeListener(this);
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义系统定位小蓝点
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.map_current_iv));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setLocationSource(this);// 设置定位监听
       mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // Turning on my-location makes the map call activate on this LocationSource, which starts
        // the location client.
        mAMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location here releases the client; the next activate builds a fresh one because
        // deactivate nulls mlocationClient.
        deactivate();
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

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
       /* 地图移动时的回调 */
    	
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
       // Any camera settle ends the keyword mode, so later page-0 results no longer move the map
       // onto the first hit.
       activeSerach=false;
        // Zooming here moves the camera again, so the check below still uses the center this
        // callback received.
        if (isFirst) {// 首次回调时将地图缩放到18级
            isFirst = false;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude), 18));
        }
        // 地图中心变化后按新中心重新检索周边
        // Either coordinate counts, by more than the map's rounding (2e-5 degrees, about 2 m).
        if (Math.abs(lastlatitude - cameraPosition.target.latitude) > 2e-5
                || Math.abs(lastlongitude - cameraPosition.target.longitude) > 2e-5) {
            currentPage = 0;
            // A field named LatLonPoint holds the center; the constructor call refers to the AMap
            // type of the same name.
            LatLonPoint = new LatLonPoint(cameraPosition.target.latitude,
                    cameraPosition.target.longitude);
            // An empty keyword makes doSearchQuery search within the radius around this center.
            doSearchQuery("", LatLonPoint);
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created only once per activate/deactivate cycle, so repeated activate
        // calls do not start a second client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();// 开始定位
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            // The client is stopped and destroyed before the reference is dropped so it stops
            // sending fixes.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位结果回调，失败时提示去设置中打开定位授权
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes arriving after deactivate are ignored because mListener is null then.
        if (mListener != null && amapLocation != null) {
            // Error code 0 is the only case treated as success; any other code shows the settings
            // dialog and logs the code and info.
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // Passing the fix to the map's listener is what moves the my-location dot.
                mListener.onLocationChanged(amapLocation);
            } else {
                final NewTipDialog dialog = new NewTipDialog(GaoDeMapActivity.this);
                dialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).
                        setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the system settings screen with request code 0 so the user
                                // can grant location access.
                                startActivityForResult(new Intent
                                        (android.provider.Settings.ACTION_SETTINGS), 0);
                                dialog.dismiss();
                            }
                        }).setContentText(" 请在设置- >隐私- >定位服务 中打开对“示例应用”的授权").
                        setLeftText("取消").setRightText("去设置").show();


                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 根据关键字检索地理位置，关键字为空时检索中心点周边
     *
     * @param searchText 搜索关键字
     * @param centerPoint 中心点经纬度
     */
    private void doSearchQuery(String searchText, LatLonPoint centerPoint) {
        // The marker animation runs only for a first page, not when loading more.
        if (currentPage == 0) {
            translateAnimation.start();
        }
         // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        PoiSearch.Query query = new PoiSearch.Query(searchText, "", "");
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码
        // Records the center even for keyword searches, so a later camera settle compares against
        // where this search was made.
        if (centerPoint != null) {
            lastlatitude = centerPoint.getLatitude();
            lastlongitude = centerPoint.getLongitude();
        }

        // A keyword search has no bound and an empty city, so it covers the whole country; only an
        // empty keyword gets the bound around the center.
        if (!StringUtil.isEmpty(searchText)) {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } else {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            if (centerPoint != null) {
                // Limits the nearby search to 1000 m around the center; with a null center the
                // search runs without a bound.
                poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000, true));// 设置中心点经纬度周围1000米内
            }
            
            poiSearch.searchPOIAsyn();
        }
        // The spinner is hidden again in onPoiSearched whatever the result.
        map_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        translateAnimation.cancel();
        map_progress.setVisibility(View.GONE);
        // The code treats 1000 as success; any other code clears the list and disables pulling
        // until a later success turns it back on.
        if (rCode == 1000) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            if (poiResult != null) {
                // A first page replaces the list; an empty first page stops here with a toast,
                // without advancing currentPage.
                if (currentPage == 0) {
                    mAddressPoiList.clear();
                    if (poiResult.getPois().size() == 0) {
                        mAddressPoiList.clear();
                        pulltorefreshListview.onRefreshComplete();
                        addressAdapter.notifyDataSetChanged();
                        Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                List<PoiItem> poiItems = poiResult.getPois();
                    for (int i = 0; i < poiItems.size(); i++) {
                        mAddressPoiList.add(new CustomPoi(false, poiItems.get(i)));
                    }
                // Pulling is turned off while the list has no items.
                if (mAddressPoiList.size() <= 0) {
                   pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // selectPosition and isSelect go back to the first item only on page 0. Loading
                // more pages keeps the current selection.
                pulltorefreshListview.onRefreshComplete();
                addressAdapter.notifyDataSetChanged();
                // Page 0 always has at least one item here because an empty page 0 returned above,
                // so get(0) has something to mark.
                if (currentPage == 0) {
                    selectPosition = 0;
                    listView.setSelection(0);
                    mAddressPoiList.get(0).isSelect = true;
                }
             // 精准的去定位
                if (currentPage == 0 && activeSerach) {
                    mAMap.clear();
                    CustomPoi customPoi = mAddressPoiList.get(0);
                    LatLng latLng = new LatLng(customPoi.poiItem.getLatLonPoint().getLatitude(), customPoi.poiItem.getLatLonPoint().getLongitude());
                    // Centers on the hit at zoom 18, tilt 30 and bearing 0, animated over 1500 ms;
                    // mAMap.clear() first removes map overlays.
                    mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 30, 0)), 1500, null);
                }
                // Advancing only on success means a failed page is requested again on the next
                // pull.
                currentPage++;
            } else {
                // A null result clears the list but keeps pulling enabled, unlike the error branch
                // below.
                mAddressPoiList.clear();
                pulltorefreshListview.onRefreshComplete();
                addressAdapter.notifyDataSetChanged();
                Toast.makeText(this, "暂无内容", Toast.LENGTH_SHORT).show();
            }
        } else {
            mAddressPoiList.clear();
            pulltorefreshListview.onRefreshComplete();
            addressAdapter.notifyDataSetChanged();
            Toast.makeText(this, "暂无内容", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);

        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Removing the camera listener keeps the animation to the tapped place from triggering a
    	// new nearby search that would replace the list; a map touch restores it.
    	mAMap.setOnCameraChangeListener(null);
        // The code treats list row 0 as not a data row, so subtracting one gives the index into
        // mAddressPoiList; taps outside the list range are ignored.
        position = position - 1;
        if (position < mAddressPoiList.size() && position >= 0) {
            // All flags are cleared before one is set so only one row ever shows as selected.
            for (int i = 0; i < mAddressPoiList.size(); i++) {
                mAddressPoiList.get(i).isSelect = false;
            }
            selectPosition = position;
            mAddressPoiList.get(position).isSelect = true;
            addressAdapter.notifyDataSetChanged();
            mAMap.clear();
            CustomPoi customPoi = mAddressPoiList.get(position);
            LatLng latLng = new LatLng(customPoi.poiItem.getLatLonPoint().getLatitude(), customPoi.poiItem.getLatLonPoint().getLongitude());
            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 30, 0)), 1500, null);
        }
    }
}
