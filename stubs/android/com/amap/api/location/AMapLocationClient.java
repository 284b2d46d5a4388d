// Small working replacement for the AMap location SDK (the served 4.0.0 calls the GpsStatus APIs
// that SDK 35 no longer supports, so it never gives a fix): the client. startLocation reports one
// result on the main thread: the newest last known fix of Android's LocationManager, else one new
// fix (requestSingleUpdate), else an error (location off, no permission, or no fix within 30 s).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final long TIMEOUT_MS = 30000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * needAddress stays false unless setLocationOption sets it. AMap's option returns the address
     * by default.
     */
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener pending;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopLocation();
            report(null, "no fix within 30 s");
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Gives exactly one result per call, whatever setOnceLocation was given. The AMap client,
     * unless set to once-location, keeps reporting at its interval until stopped.
     */
    public void startLocation() {
        stopLocation();
        try {
            Location last = null;
            for (String provider : locationManager.getProviders(true)) {
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            }
            if (last != null) {
                report(last, null);
                return;
            }
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER
                    : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : null;
            if (provider == null) {
                report(null, "location is switched off");
                return;
            }
            pending = new LocationListener() {
                @Override
                public void onLocationChanged(Location fix) {
                    stopLocation();
                    report(fix, null);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            locationManager.requestSingleUpdate(provider, pending, Looper.getMainLooper());
            handler.postDelayed(timeout, TIMEOUT_MS);
        } catch (SecurityException e) {
            report(null, "no location permission");
        }
    }

    public void stopLocation() {
        handler.removeCallbacks(timeout);
        if (pending != null) {
            locationManager.removeUpdates(pending);
            pending = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Builds the result (geocoding off the main thread when the address is wanted) and hands it on. */
    private void report(final Location fix, final String error) {
        final boolean needAddress = option.needAddress && fix != null && Geocoder.isPresent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = new AMapLocation(fix != null ? fix : new Location(""));
                if (fix == null) {
                    result.errorCode = 1;
                    result.errorInfo = error;
                } else if (needAddress) {
                    fillAddress(result);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocationChanged(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void fillAddress(AMapLocation result) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(result.getLatitude(), result.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                result.province = orEmpty(a.getAdminArea());
                result.city = orEmpty(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
                result.district = orEmpty(a.getSubLocality());
                result.street = orEmpty(a.getThoroughfare());
                result.streetNum = orEmpty(a.getSubThoroughfare());
            }
        } catch (IOException e) {
            // no geocoding service reachable: the fix is reported without its address
        }
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
