/*
 * Process-wide startup. It installs multidex, then in onCreate stores a static context and
 * instance and sets up the app helpers, push, image loading, debugging and crash reporting. It
 * also makes text scale follow display density. Android runs onCreate in every process of the app,
 * so the chat SDK starts only in the main process or the io.rong.push process, and its event hooks
 * only in the main process. getCurProcessName supplies the process name for that check.
 */
package com.seldevex.assistant;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.facebook.stetho.Stetho;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.richtext.QrcodeFileCache;
import com.seldevex.assistant.rongyun.RongCloudEvent;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CookiesManager;
import com.seldevex.assistant.util.DensityUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;

public class MyApplication extends MultiDexApplication {
    /**
     * Set in onCreate and null before it; getContext hands it to code that has no Context of its
     * own.
     */
    private static Context mContext;
    /**
     * Starts true; isClosed and setClosed read and write it, and since it is public other code can
     * too.
     */
    public boolean isClosed = true;
    private static MyApplication application;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before onCreate, so classes outside the main dex can be
        // used from then on.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getApplication and getContext already return non-null to anything the
        // following init calls reach.
        application = this;
        mContext = getApplicationContext();
        Constansts.init(getApplicationContext());
        CookiesManager.init(getApplicationContext());
        initApplication();
        initImageLoader();
        initStetho();
        DensityUtil.init(getApplicationContext());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        FileCache.createInstance(this);
        QrcodeFileCache.createInstance(this);
        initBugly();

        // tie text scaling to the display density
        Resources resources = getResources(); 
        DisplayMetrics dm = resources.getDisplayMetrics(); 
        // With scaledDensity equal to density, sp sizes ignore the user's font size setting: at
        // density 2.0 and font scale 1.3, 14sp becomes 28px instead of 36.4px.
        dm.scaledDensity = dm.density;

        UploadImgUtil.getInstance().initOSS();
        
        // getCurProcessName returns null if no running process matches, and both equals calls then
        // yield false, so nothing below runs.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(MyApplication.getCurProcessName(getApplicationContext()))) {

            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIM.init(this);
            
            // The same check again, so the push process gets RongIM.init but not
            // RongCloudEvent.init.
            if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
                RongCloudEvent.init(this);
            }
        }
        
    }

    private void initStetho() {
        Stetho.initializeWithDefaults(this);
    }

    public static Context getContext() {
        return mContext;
    }

    private void initApplication() {
        // Creates the camera directory, including missing parents, if it is not already a
        // directory.
        File file = new File(Constansts.CAMERA_DIR);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    private void initImageLoader() {
        // Later setters on the builder replace earlier ones, so the effective options are no
        // memory caching, IN_SAMPLE_INT scaling, disk caching, a 50 ms delay and RGB_565 at 2
        // bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(50).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE).cacheInMemory(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The disk cache lives in the same directory that initApplication creates.
        File cacheFileSub = new File(Constansts.CAMERA_DIR);

        if (!cacheFileSub.isDirectory()) {
            cacheFileSub.mkdirs();
        }
        // LruDiskCache can throw IOException; if it does, ImageLoader is initialised with the
        // default disk cache instead.
        try {
            // Effective limits are a 10 MiB memory cache (10,485,760 bytes), a 500 MiB disk cache
            // with MD5 file names, newest requests first, processors+1 threads at priority 3
            // (NORM_PRIORITY 5 minus 2), and 3000 ms connect and 5000 ms read timeouts; a 4-core
            // device gets 5 threads.
            ImageLoaderConfiguration config =
                    new ImageLoaderConfiguration.Builder(
                            getApplicationContext())
                            .memoryCache(
                                    new UsingFreqLimitedMemoryCache(
                                            10 * 1024 * 1024))
                            .diskCache(
                                    new LruDiskCache(cacheFileSub,
                                            new Md5FileNameGenerator(),
                                            500 * 1024 * 1024))
                            .tasksProcessingOrder(QueueProcessingType.LIFO)
                            .threadPoolSize(Runtime.getRuntime().availableProcessors() + 1)
                            .threadPriority(Thread.NORM_PRIORITY - 2)
                            .defaultDisplayImageOptions(options)
                            .denyCacheImageMultipleSizesInMemory()
                            .diskCacheFileCount(120)
                            .imageDownloader(
                                    new BaseImageDownloader(
                                            getApplicationContext(), 3 * 1000,
                                            5 * 1000)).build();
            ImageLoader.getInstance().init(config);
        } catch (IOException e) {
            e.printStackTrace();
            ImageLoader.getInstance().init(
                    new ImageLoaderConfiguration.Builder(getApplicationContext())
                            .defaultDisplayImageOptions(options).build());
        }

    }

    private void initBugly(){
        // Crash reports are tagged with the channel and version name read by AppInfoUtils; the
        // false argument turns off the SDK's debug mode.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(AppInfoUtils.getChannelName(this));
        strategy.setAppVersion(AppInfoUtils.getVersionNameInfo(this));
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    public static String getCurProcessName(Context context) {

        // Scans the running processes for this pid and returns that process's name, or null when
        // none matches.
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public static MyApplication getApplication(){
        // Null until onCreate has run.
        return application;
    }
    public void setClosed(boolean closed) {
        isClosed = closed;
    }
}
