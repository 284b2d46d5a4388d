package com.seldevex.assistant;

import android.os.Environment;

import com.amap.api.maps2d.MapsInitializer;

import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The app under Robolectric: a device whose shared storage is mounted (the file caches need it),
 * talking to the stub server, with the map library kept off the network (only this machine is
 * reached). Robolectric picks this class up in place of MyApplication.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        StubServer.shared();
        MapsInitializer.setNetworkEnable(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
