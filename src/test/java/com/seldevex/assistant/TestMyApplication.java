package com.seldevex.assistant;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The app under Robolectric: a device whose shared storage is mounted (the file caches need it),
 * talking to the stub server. Robolectric picks this class up in place of MyApplication.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        StubServer.shared();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
