// Small working replacement for the AMap location SDK (the served 4.0.0 calls the GpsStatus APIs
// that SDK 35 no longer supports, so it never gives a fix): a result. errorCode 0 with a fix; non-
// zero (1) and the reason in errorInfo without one. Address parts come from Android's Geocoder (""
// when unknown).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
