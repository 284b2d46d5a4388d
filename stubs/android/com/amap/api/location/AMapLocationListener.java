// Small working replacement for the AMap location SDK (the served 4.0.0 calls the GpsStatus APIs
// that SDK 35 no longer supports, so it never gives a fix): receives each result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
