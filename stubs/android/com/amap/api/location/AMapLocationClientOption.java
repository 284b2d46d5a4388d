// Small working replacement for the AMap location SDK (the served 4.0.0 calls the GpsStatus APIs
// that SDK 35 no longer supports, so it never gives a fix): the options of a request.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean needAddress;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean wifiActiveScan;
    private boolean mockEnable;
    private boolean onceLocation;

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /** Hight_Accuracy: the best enabled provider (GPS, else network). */
    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
