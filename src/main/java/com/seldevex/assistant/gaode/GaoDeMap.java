/*
 * Wraps an AMap location client set up for one high-accuracy fix with address lookup and mock
 * locations disallowed, and hands the result to a GaoDeMapResult callback. Create it with a
 * context and a callback, call startLocation, then call recycleResource to destroy the client.
 * After that, startLocation does nothing.
 */
package com.seldevex.assistant.gaode;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GaoDeMap implements AMapLocationListener {
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String CITY_NAME = "city_name";
    public static String ERROR_CODE = "error_code";

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    private GaoDeMapResult gaoDeMapResult = null;

    public GaoDeMap(Context context, GaoDeMapResult mapResult) {
        this.gaoDeMapResult = mapResult;
        //初始化定位
        mLocationClient = new AMapLocationClient(context);
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置开启wifi扫描
        mLocationOption.setWifiActiveScan(true);
        // 设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //只获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
    }

    /**
     * Does nothing once recycleResource has nulled the client.
     */
    public void startLocation() {
        if (mLocationClient != null) {
            //启动定位
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The location is passed on unchecked, so the callback itself must inspect its error code.
        if (gaoDeMapResult != null) {
            gaoDeMapResult.onMapResult(aMapLocation);
        }
    }

    public void recycleResource() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            // Nulling the client makes later startLocation or recycleResource calls no-ops, so
            // releasing twice is harmless.
            mLocationClient = null;
        }
    }

    public interface GaoDeMapResult {
        void onMapResult(AMapLocation aMapResult);
    }
}
